/*
 * Test overlay for time views: for each activity the view evaluates, it outlines the view's time
 * chart area and that activity's area in gray, and logs an error when the view has no area for an
 * activity. Parameter changes are ignored.
 */
package garterio.constraints;

import garterio.activities.Activity;
import garterio.activities.parameters.Parameter;
import garterio.gui.TimeView;
import garterio.gui.View;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.util.List;

import org.apache.log4j.Logger;

public class TestActivityArea extends StandardConstraint {
	
	private static final long serialVersionUID = 1L;

	@Override
	public <T> void paramChanged(Activity activity,  Parameter<T> p) {}

	@Override
	public String getDescription() {
		return null;
	}
	
	protected void initApplicableViews() {
        this.applicableViews.add(TimeView.class);
    }

	@Override
	public void viewUpdated(View v, Graphics2D g2) {
		List<Activity> activities = v.getEvaluationActivities();
		for (Activity activity : activities) {
			Color oldColor = g2.getColor();
			g2.setColor(Color.GRAY);
			// Assumes a TimeView, the one class initApplicableViews lists; the chart outline is
			// drawn once per activity, so not at all when the list is empty.
			g2.draw(((TimeView)v).getTimeChartArea());
			Shape activityArea = v.getActivityArea(activity);
			if (activityArea != null) {
				g2.draw(activityArea);
			} else {
				Logger.getLogger(this.getClass()).error("No activity area for " + activity);
			}
			g2.setColor(oldColor);
		}
	}

}
