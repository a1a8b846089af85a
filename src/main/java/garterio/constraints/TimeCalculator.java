/*
 * Simulates an activity on each parameter change and compares the simulated duration with the time
 * its schedule currently gives it. Too little time, or, in aggressive mode, more than maxSlack too
 * much, marks the activity as violating. Under the MODIFY_VALUES policy the start or end time is
 * then moved to fit the simulated duration. Simulated times feed viewUpdated, which draws the
 * current area, the needed area and an arrow between them, and failure messages feed getText.
 */
package garterio.constraints;

import garterio.activities.Activity;
import garterio.activities.ActivityUtils;
import garterio.activities.IncompleteActivityException;
import garterio.activities.parameters.Parameter;
import garterio.activities.parameters.TimeParameter;
import garterio.gui.TimeView;
import garterio.gui.View;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Compares the simulated time an activity needs with the time allocated to it.
 */
public class TimeCalculator extends StandardConstraint implements TextCritic {

	private static final long serialVersionUID = 1L;

	private HashMap<Activity, String> errorMessages = new HashMap<Activity, String>();

	private ConstraintPolicy policy = ConstraintPolicy.VISUALIZE;

	/**
	 * Last simulated duration per activity; an entry is kept when a later simulation fails, so
	 * drawing can use an older value.
	 */
	private HashMap<Activity, Long> timesToComplete = new HashMap<Activity, Long>();

	private boolean aggressive = false;
	/**
	 * In the same unit as the simulated duration, which the adjustment below adds as minutes.
	 */
	int maxSlack = 10;

	@Override
	public <T> void paramChanged(Activity activity, Parameter<T> p) {
		if (activity.canBeSimulated() == true) {
			try {
				Long timeToComplete = activity.simulate();
				errorMessages.remove(activity);
				timesToComplete.put(activity, timeToComplete);
				Long currentTime = ActivityUtils.getCurrentTimeForActivity(activity);
				// Example with maxSlack 10 and a simulated 30: a current time of 25 is too little,
				// 41 is too much, and anything from 30 to 40 passes.
				boolean notEnoughTime = currentTime < timeToComplete;
				boolean tooMuchTime = currentTime > timeToComplete + maxSlack;
				if (notEnoughTime) 
					this.debug("Not enough time for " + activity+ ": "+currentTime);
				else if (tooMuchTime)
					this.debug("Too much time for "+activity+": "+currentTime);
				if (notEnoughTime || (isAggressive() && tooMuchTime)) {
					// Here true means violating, and the consistency check below looks for true.
					violationActivities.put(activity, true);
					if (this.policy == ConstraintPolicy.MODIFY_VALUES) {
						TimeParameter startTime = ActivityUtils.getStartTimeParameter(activity);
						TimeParameter endTime = ActivityUtils.getEndTimeParameter(activity);
						// An edited end stays fixed and the start moves back by the simulated
						// minutes; any other change keeps the start and moves the end, e.g. start
						// 9:00 and 30 minutes give end 9:30.
						if (p == endTime) {
							Calendar newTime = (Calendar)endTime.getValue().clone();
							newTime.add(Calendar.MINUTE, -1 * timeToComplete.intValue());
							startTime.setValue(newTime);
						} else {
							Calendar newTime = (Calendar)startTime.getValue().clone();
							newTime.add(Calendar.MINUTE, timeToComplete.intValue());
							endTime.setValue(newTime);
						}
					}
				} else {
					// Only activities that violated before get a false entry, so one that has
					// always passed has no entry at all.
					if (violationActivities.containsKey(activity)) {
						violationActivities.put(activity, false);
					} 
				}
				this.setConsistent(violationActivities.containsValue(true) == false);
			} catch (IncompleteActivityException exception) {
				String message = "\nCannot calculate time for " + activity + " since it is incompletely specified:" + "\n\"" + exception.getMessage() + "\"\n";
				errorMessages.put(activity, message);
				// A failed simulation marks the whole constraint inconsistent, whatever the other
				// activities' results.
				this.setConsistent(false);
			}
		} else {
			this.setConsistent(false);
			errorMessages.put(activity, activity + " incompletely specified, cannot simulate. Check the ActivityStructureCritic for more information");
		}
	}

	public boolean isAggressive() {
		return aggressive;
	}

	public void setAggressive(boolean aggressive) {
		this.aggressive = aggressive;
	}

	@Override
	public String getDescription() {
		return "Calculates the time it takes for activities to complete depending on the resources currently used. If there is less time allocated to a mission compared to what it requires, display a rectangle to highlight the activity";
	}

	@Override
	public void viewUpdated(View v, Graphics2D g2) {
		Set<Map.Entry<Activity, Long>> entries = this.timesToComplete.entrySet();
		g2.setColor(this.getColor());
		for (Map.Entry<Activity, Long> entry : entries) {
			Activity activity = entry.getKey();
			Shape activityShape = v.getActivityArea(activity);
			// Draws only activities with a recorded duration and a true violation flag, and only
			// when the view has a shape for them.
			if (violationActivities.containsKey(activity)) {
				if (violationActivities.get(activity)) {
					if (activityShape!=null) {
						Rectangle area = activityShape.getBounds();
						Rectangle targetArea = getCalculatedArea(activity, area);
						g2.draw(area);
						g2.draw(targetArea);
						double x0 = area.getMaxX();
						double x1 = targetArea.getMaxX();
						double y = area.getCenterY();
						// The arrow runs horizontally at mid-height from the right edge of the
						// current area to the right edge of the needed one.
						GeneralPath arrow = createArrowBetween(x0,y,x1,y);
						g2.draw(arrow);
					}
				}
			}
		}
	}

	private GeneralPath createArrowBetween(double x0, double y0, double x1, double y1) {
		return createArrowBetween((float)x0, (float)y0, (float)x1, (float)y1);
	}

	private GeneralPath createArrowBetween(float p1x, float p1y, float p2x, float p2y) {
		GeneralPath path = new GeneralPath();
		// Curve from start to end, followed by the arrow head at the end
        float cx = p1x + (p2x - p1x) / 2;
        float cy = p1y + (p2y - p1y) / 2;
        float arrSize = 5;
        // Each head stroke is arrSize long, going adjSize along both axes from the tip at 45
        // degrees to the line; for a rightward arrow the strokes end about 3.5 units back and 3.5
        // above or below.
        float adjSize = (float)(arrSize / Math.sqrt(2));
        float ex = p2x - cx;
        float ey = p2y - cy;
        // If both points coincide, abs_e is zero and the head coordinates become NaN.
        float abs_e = (float)Math.sqrt(ex*ex + ey*ey);
        ex = ex/abs_e;
        ey = ey/abs_e;
        path.moveTo(p1x, p1y);
        path.quadTo(cx, cy, p2x, p2y);
        path.lineTo(p2x + (ey-ex)*adjSize , p2y - (ex+ey)*adjSize);
        path.moveTo(p2x, p2y);
        path.lineTo(p2x - (ey+ex)*adjSize , p2y + (ex-ey)*adjSize);
        return path;
	}

	private GeneralPath createArrowBetween(Point start, Point end) {
		float p1x = (float)start.getX();
		float p1y = (float)start.getY();
		float p2x = (float)end.getX();
		float p2y = (float)end.getY();
		return createArrowBetween(p1x, p1y, p2x, p2y);
	}

	private Rectangle getCalculatedArea(Activity activity, Rectangle area) {
		long currentActivityTime = ActivityUtils.getCurrentTimeForActivity(activity);
		// Time per pixel of the current area: a current time of 60 over 120 pixels gives 0.5, so a
		// needed time of 90 gives a width of 180, at the same position and height.
		double currentTimeRatio = (double)currentActivityTime / area.getWidth();
		double calculatedAreaWidth = this.timesToComplete.get(activity) / currentTimeRatio;
		return new Rectangle(area.getLocation(), new Dimension((int)calculatedAreaWidth, (int)area.getHeight()));
	}

	@Override
	protected void initApplicableViews() {
		this.applicableViews.add(TimeView.class);
	}

	public ConstraintPolicy getPolicy() {
		return policy;
	}

	public void setPolicy(ConstraintPolicy policy) {
		this.policy = policy;
	}

	@Override
	public String getText() {
		StringBuffer s = new StringBuffer();
		// Messages are joined in HashMap order, which is unspecified, with no separator added.
		Collection<String> messageSet = this.errorMessages.values();
		for (String message : messageSet) {
			s.append(message);
		}
		return s.toString();
	}

}
