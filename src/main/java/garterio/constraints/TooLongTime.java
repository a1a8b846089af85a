/*
 * Tracks whether each activity's scheduled duration exceeds its maximum time, and outlines the
 * offending activities in views. Creation, update and relevant parameter changes all go through
 * checkViolation. It stores a per-activity flag in the inherited violationActivities map and sets
 * the constraint's overall consistency from that map. viewUpdated reads the same map while
 * painting, so the outlines show the last check made for each activity.
 */
package garterio.constraints;

import garterio.activities.Activity;
import garterio.activities.ActivityUtils;
import garterio.activities.parameters.NumberSelectionParameter;
import garterio.activities.parameters.Parameter;
import garterio.activities.parameters.TimeParameter;
import garterio.gui.View;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.util.Map;
import java.util.Set;

public class TooLongTime extends StandardConstraint {

	private static final long serialVersionUID = 1L;

	@Override
	public void activityCreated(Activity activity) {
		checkViolation(activity, ActivityUtils.getStartTimeParameter(activity), ActivityUtils
				.getEndTimeParameter(activity));
	}
	
	@Override
	public void activityUpdated(Activity activity) {
		checkViolation(activity, ActivityUtils.getStartTimeParameter(activity), ActivityUtils
				.getEndTimeParameter(activity));		
	}

	@Override
	public <T> void paramChanged(Activity activity, Parameter<T> param) {
		TimeParameter startParam = ActivityUtils.getStartTimeParameter(activity);
		TimeParameter endParam = ActivityUtils.getEndTimeParameter(activity);
		NumberSelectionParameter maxTimeParam = ActivityUtils.getMaxTimeParameter(activity);
		// Parameters are matched by identity, so changes to any other parameter of the activity
		// are ignored.
		if (param == startParam || param == endParam || param == maxTimeParam) {
			checkViolation(activity, startParam, endParam);
		}
	}

	private void checkViolation(Activity activity, TimeParameter startParam, TimeParameter endParam) {
		// A null parameter or value leaves the activity's previous flag untouched, but consistency
		// is still recomputed below.
		try {
			// Duration is in whole minutes, truncated by integer division: start 10:00 and end
			// 11:30 give 5,400,000 ms / 60000 = 90, which is compared with getMaxTime; a max of 60
			// flags the activity.
			long activityTime = (endParam.getValue().getTimeInMillis() - startParam.getValue().getTimeInMillis()) / 60000;
			if (activityTime > activity.getMaxTime()) {
				violationActivities.put(activity, true);
			} else {
				violationActivities.put(activity, false);
			}
		} catch (NullPointerException e) {
		}
		// The constraint is consistent only while no tracked activity is flagged.
		setConsistent(!violationActivities.containsValue(true));
	}

	@Override
	public void viewUpdated(View v, Graphics2D g2) {
		
		Set<Map.Entry<Activity, Boolean>> set = violationActivities.entrySet();
		for (Map.Entry<Activity, Boolean> entry : set) {
			Activity activity = entry.getKey();
			Boolean violation = entry.getValue();
			Shape activityArea = v.getActivityArea(activity);
			if (violation && activityArea != null) {
				Color oldColor = g2.getColor();
				g2.setColor(getColor());
				
				float dash[] = { 3.0f };
				Stroke s = new BasicStroke(3.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, dash, 0.0f);
				Stroke oldStroke = g2.getStroke();
				g2.setStroke(s);
				g2.draw(activityArea);
		
				// Restoring the stroke and color leaves later painters on the same Graphics2D
				// unaffected.
				g2.setStroke(oldStroke);
				g2.setColor(oldColor);
			}
		}
	}

	@Override
	public String getDescription() {
String nl = System.getProperty("line.separator");
		
		return "Draws a red line around missions that take" + nl +
				"too long time to complete according to a" + nl +
				"specified max time." + nl + nl +
				"The maximum allowed time depends on the type of activity";
	}

}
