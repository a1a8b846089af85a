/*
 * Tracks one agent's fuel level as the simulation clock moves. initSimulation must run first: it
 * keeps the engine, sets fuel to the agent's fuel capacity parameter and sorts the agent's
 * activities by end time. Every step resets fuel to capacity, then consumes each activity in order
 * whose end time lies strictly before the target time. The level is therefore rebuilt from scratch
 * on each call rather than carried over. stepForward and stepBackward derive the target from the
 * engine's current time plus the step in minutes.
 */
package garterio.simulation;

import garterio.activities.Activity;
import garterio.activities.ActivityUtils;
import garterio.activities.TransportationActivity;
import garterio.gui.GeoView;
import garterio.resources.Agent;
import garterio.scenarios.standard.AgentParameterName;

import java.awt.Graphics2D;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class DefaultAgentSimulationState implements AgentSimulationState
{

	/**
	 * Property key for the fuel level; its value is always stored as an Integer.
	 */
	public static final String FUEL_LEVEL = "fuel level";

	private static final long serialVersionUID = 1L;
	
	/**
	 * Backing map for setProperty and getProperty.
	 */
	private HashMap<String, Object> state;
	private Agent agent;
	/**
	 * Empty until initSimulation replaces it with the agent's list and sorts that list in place.
	 */
	private ArrayList<Activity> activitiesForAgent;
	private transient Logger logger;
	/**
	 * Set only by initSimulation; stepForward and stepBackward throw a NullPointerException before
	 * that.
	 */
	private SimulationEngine engine;

	/** The transient logger is null after deserialization, so a loaded state gets it back here. */
	private Object readResolve() {
		logger = Logger.getLogger(this.getClass());
		return this;
	}
	
	public DefaultAgentSimulationState(Agent agent)
	{
		this.state = new HashMap<String, Object>();
		this.logger = Logger.getLogger(this.getClass());
		this.activitiesForAgent = new ArrayList<Activity>();
		this.agent = agent;
	}
	
	public void setProperty(String key, Object value)
	{
		this.state.put(key, value);
	}
	
	public Object getProperty(String name)
	{
		// A missing key and a key mapped to null both give null.
		if (this.state.containsKey(name))
			return this.state.get(name);
		return null;
	}
	
	public void renderState(GeoView view, Graphics2D g)
	{
		
	}
	
	public Agent getAgent()
	{
		return this.agent;
	}
	
	public void initSimulation(SimulationEngine engine)
	{
		this.engine = engine;
		this.setProperties();
		
		this.activitiesForAgent = this.agent.getActivitiesForAgent();
		this.sortActivities(activitiesForAgent);
	}
	
	private void sortActivities(List<Activity> activities)
	{
		// Ascending end time, which stepTo relies on to stop at the first activity that has not
		// yet ended.
		Collections.sort(activities, new Comparator<Activity>()
		{
			@Override
			public int compare(Activity o1, Activity o2)
			{
				Calendar endTime1 = ActivityUtils.getEndTimeParameter(o1).getValue();
				Calendar endTime2 = ActivityUtils.getEndTimeParameter(o2).getValue();
				return endTime1.compareTo(endTime2);
			}			
		});
	}
	
	public void stepTo(Calendar time)
	{
		// Restarting from capacity keeps repeated calls consistent. With capacity 50 and two
		// finished trips costing 10 each, every call yields 30, not 30 then 10.
		this.setProperties();
		
		for (Activity activity : this.activitiesForAgent)
		{
			Calendar endTime = ActivityUtils.getEndTimeParameter(activity).getValue();
			
			// An end time equal to or after the target stops the loop, and the sort means every
			// later activity ends at or after it too.
			if (time.after(endTime) == false)
			{
				logger.debug(activity+" comes after " + DateFormat.getTimeInstance(DateFormat.SHORT).format(time.getTime()) + ", aborting");
				break;
			}
			this.consumeActivity(activity);
		}
	}
	
	public void stepForward(int step)
	{
		// The clone keeps the engine's own Calendar from moving here; the engine adds the step
		// itself once all elements have stepped.
		Calendar nextTime = (Calendar) this.engine.getCurrentTime().clone();
		nextTime.add(Calendar.MINUTE, step);
		this.stepTo(nextTime);
	}
	
	protected void setProperties()
	{
		this.setProperty(FUEL_LEVEL, this.agent.getParamByClassAndName(Integer.class, AgentParameterName.FUEL_CAPACITY).getValue());
	}
	
	public void consumeActivity(Activity activity)
	{
		if (activity.canBeSimulated() && activity instanceof TransportationActivity)
		{
			TransportationActivity transportActivity = (TransportationActivity) activity;
			
			// The raw distance is divided by 100000 before it is multiplied by consumption. For
			// example, fuel 50, consumption 8 and a scaled distance of 0.3 give 47.6, which the
			// int cast truncates to 47.
			double distance  = transportActivity.getStartLocation().distanceTo(transportActivity.getEndLocation()) / 100000d;
			Integer fuelConsumption = this.getAgent().getParamByClassAndName(Integer.class, AgentParameterName.FUEL_CONSUMPTION).getValue();
			Integer fuelLevel = (Integer) this.getProperty(FUEL_LEVEL);			
			
			int newFuelLevel = (int) (fuelLevel.intValue() - fuelConsumption.intValue() * distance);
			logger.debug(new StringBuilder("New fuel level of ").append(this.getAgent()).append(" after ").append(activity).append(": ").append(newFuelLevel).toString());
			this.setProperty(FUEL_LEVEL, newFuelLevel);
		}
	}
	
	public void stepBackward(int step)
	{
		// Same arithmetic as stepForward: step is added to a copy of the engine time.
		Calendar previousTime = (Calendar) this.engine.getCurrentTime().clone();
		previousTime.add(Calendar.MINUTE, step);
		this.stepTo(previousTime);
	}
	
}
