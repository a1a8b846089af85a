/*
 * Shows a bar chart of how many agents of each class the evaluated activities use at the time
 * view's current time, plus an "All" total. viewUpdated resets the counts and recounts them from
 * the active activities. It then copies them into the dataset behind the chart panel that
 * getComponent returns. Parameter changes are ignored.
 */
package garterio.constraints;

import garterio.activities.Activity;
import garterio.activities.ActivityUtils;
import garterio.activities.parameters.Parameter;
import garterio.activities.parameters.TimeParameter;
import garterio.gui.TimeView;
import garterio.gui.View;
import garterio.misc.ReferenceHolder;
import garterio.resources.Agent;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;

public class ResourceUsageCritic extends StandardConstraint implements GUIComponentCritic {
	private static final long serialVersionUID = 1L;
	public static final int MAX_USAGE = 1000;

	/**
	 * The single column key shared by every bar, so each agent class becomes its own row and
	 * series.
	 */
	private String activities = "All activities";
	private DefaultCategoryDataset dataset = new DefaultCategoryDataset();		
	private JFreeChart chart = ChartFactory.createBarChart("Resource usage", "Resource type", "Usage", dataset, PlotOrientation.VERTICAL, true, false, false);
	private ChartPanel panel = new ChartPanel(chart);	
		
	/**
	 * Keys are agent class simple names plus "All"; no key is ever removed, so a class seen once
	 * keeps a bar, shown as zero when it is unused.
	 */
	private HashMap<String, Integer> usageMap = new HashMap<String,Integer>();
	
	ResourceUsageCritic() {
		// Seeds "All" so the chart has a bar before the first update.
		usageMap.put("All", 0);			
		updateDataSet();
	}

	private void updateDataSet() {
		for (Map.Entry<String, Integer> entry : usageMap.entrySet()) {
			dataset.setValue(entry.getValue(), entry.getKey(), activities);	
		}
	}
	
	@Override
	protected void initApplicableViews() {		
		applicableViews.add(TimeView.class);
	}

	private boolean isActivityActive(Activity activity) {
		boolean active = false;
		Calendar currentTime = ReferenceHolder.timeView.getCurrentTime();
		TimeParameter startParam = ActivityUtils.getStartTimeParameter(activity);
		TimeParameter endParam = ActivityUtils.getEndTimeParameter(activity);
		// An activity missing a start or an end counts as inactive. Both bounds are inclusive:
		// with start 10:00, end 11:00 and current time 11:00, the activity is active.
		if(startParam.hasValue() && endParam.hasValue()) {
			active = !startParam.getValue().after(currentTime) && !endParam.getValue().before(currentTime);
		}
		return active;
	}
	
	@Override
	public String getDescription() {
		return "Displays information on resource usage";		
	}

	/** Counts the agents per type used by the activities active at the time view's current time */
	@Override
	public void viewUpdated(View v, Graphics2D g2) {
		if(v instanceof TimeView) {
			TimeView timeView = (TimeView) v;
			ArrayList<Activity> activityList = timeView.getEvaluationActivities();
			Set<String> usageKeys = usageMap.keySet();
			// Counts are zeroed rather than removed, so updateDataSet also resets bars of classes
			// no longer in use.
			for (String key : usageKeys) {
				usageMap.put(key, 0);
			}
			for (Activity activity : activityList) {
				boolean active = isActivityActive(activity);
				if(active) {
					HashSet<Agent> agents = ActivityUtils.getAgentsInActivity(activity);
					for (Agent agent : agents) {
						// For example, one active activity with two agents of one class and one of
						// another adds 2 and 1 to those rows and 3 to "All"; an agent used by two
						// active activities is counted once for each.
						String agentType = agent.getClass().getSimpleName();
						if(usageMap.containsKey(agentType)) {
							usageMap.put(agentType,usageMap.get(agentType) + 1);
						} else {
							usageMap.put(agentType,1);
						}
					}
					usageMap.put("All", usageMap.get("All") + agents.size());
				}
			}
			updateDataSet();
		}
	}

	@Override
	public <T> void paramChanged(Activity a, Parameter<T> param) {
	}

	@Override
	public JComponent getComponent() {
		return panel;
	}
}
