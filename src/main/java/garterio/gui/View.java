package garterio.gui;

import garterio.activities.Activity;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.util.List;

import javax.swing.JPanel;

/**
 * A view that constraints can inspect for activity areas and selected activities, and draw over.
 */
public interface View {

	/**
	 * Retrieves the area of the given activity in the view.
	 * 
	 * @return The shape covering the activity in the view.
	 */
	public abstract Shape getActivityArea(Activity activity);

	/**
	 * Retrieves the evaluation activities in the view.
	 * 
	 * @return List of evaluation activities in the view.
	 */
	public abstract List<Activity> getEvaluationActivities();

	public abstract void updateView(Graphics2D g2);

	public abstract JPanel getConstraintPanel();

}
