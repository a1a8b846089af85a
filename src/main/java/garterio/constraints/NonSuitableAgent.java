/*
 * On a resource view, draws a thick line from each evaluated activity to each of its agents,
 * coloured by how suitable that agent is for the activity. Only ResourceView is registered as
 * applicable; any other view reaching viewUpdated is logged as an error and nothing is drawn.
 * paramChanged does nothing, and all drawing happens in viewUpdated.
 */
package garterio.constraints;

import garterio.activities.Activity;
import garterio.activities.ActivityUtils;
import garterio.activities.parameters.AgentParameter;
import garterio.activities.parameters.Parameter;
import garterio.gui.ResourceView;
import garterio.gui.View;
import garterio.misc.Utils;
import garterio.resources.Agent;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/** This critic draws lines between the agents of the evaluated activities
 * and those activities with a color depending on how good a fit they are. */
public class NonSuitableAgent extends StandardConstraint {
					
	private static final long serialVersionUID = 1L;
		
	@Override
	public <T> void paramChanged(Activity a, Parameter<T> param) {
	}
	
	@Override
	protected void initApplicableViews() {
		applicableViews.add(ResourceView.class);		
	}

	@Override
	public void viewUpdated(View v, Graphics2D g2) {						
		if(v instanceof ResourceView) {
			ResourceView resourceView = (ResourceView) v;							
			renderCritiqueResourceView(resourceView, g2);			
		} else {
			Logger.getLogger(this.getClass()).error("This critic is inapplicable for view " + v.getClass().getSimpleName());
		}
	}

	private void renderCritiqueResourceView(ResourceView resourceView, Graphics2D g2) {
		// Paint and stroke are saved here and restored at the end, so the 4-pixel stroke and
		// suitability colours don't carry over into later drawing on the same Graphics2D.
		Paint paint = g2.getPaint();		
		Stroke stroke = g2.getStroke();
		
		g2.setStroke(new BasicStroke(4));
		
		ArrayList<Activity> selectedActivities = resourceView.getEvaluationActivities();
		
		// A null evaluation list draws nothing.
		if(selectedActivities != null) {
			for (Activity activity : selectedActivities) {
				AgentParameter parameter = ActivityUtils.getMainAgentParameter(activity);
				// Activities without a main agent parameter are skipped, because agent label
				// positions come from that parameter.
				if(parameter != null) {
					Point activityLocation = Utils.getCenter(resourceView.getActivityArea(activity));					
					HashSet<Agent> selectedAgents = ActivityUtils.getAgentsInActivity(activity);
					for (Agent agent : selectedAgents) {
						g2.setPaint(Agent.getSuitability(agent,activity).getPaint());
						Point agentLabelLocation = parameter.getAgentLocation(agent);
						// The agent location is relative to the agent panel, so it is converted
						// into the view's coordinates before the line is drawn from the centre of
						// the activity's area.
						agentLabelLocation = SwingUtilities.convertPoint(parameter.getAgentPanel(), agentLabelLocation, resourceView);
						g2.drawLine(activityLocation.x,activityLocation.y,agentLabelLocation.x,agentLabelLocation.y);
					}
				}				
			}
		}
		
		g2.setPaint(paint);
		g2.setStroke(stroke);		
	}

	@Override
	public String getDescription() {
		// Uses the platform line separator so each phrase of the description starts on its own
		// line.
		String nl = System.getProperty("line.separator");
		return "Draws lines between selected agents and their" + nl + 
				" respective activities with a color depending" + nl +
					"on how well suited they are for the activity." + nl + 
					"If they're well suited the color is green.";
	}

	
}
