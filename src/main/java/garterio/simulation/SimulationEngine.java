/*
 * Drives a simulation clock and the elements that follow it. init gathers one state for each
 * subordinate agent of every commander in ReferenceHolder, and every active visual constraint that
 * is also a SimulationCritic, binding each to this engine. Each step call goes to all agent states
 * first, then to critics, and only afterwards updates currentTime. Elements therefore read the old
 * time while computing the new one.
 */
package garterio.simulation;

import garterio.activities.parameters.Commander;
import garterio.constraints.SimulationCritic;
import garterio.constraints.VisualConstraint;
import garterio.constraints.VisualConstraints;
import garterio.misc.ReferenceHolder;
import garterio.resources.Agent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

public class SimulationEngine
{

	private ArrayList<SimulationCritic> simulationCritics;
	private ArrayList<AgentSimulationState> agentSimulationStates;
	
	private Calendar currentTime;
	
	public SimulationEngine()
	{
		this.simulationCritics = new ArrayList<SimulationCritic>();
		this.agentSimulationStates = new ArrayList<AgentSimulationState>();
	}
	
	public void init(Calendar startTime)
	{
		// The caller's Calendar is kept itself, and stepForward and stepBackwards mutate that same
		// object.
		this.currentTime = startTime;
		// Clearing first lets init run again without duplicating elements.
		this.agentSimulationStates.clear();
		this.simulationCritics.clear();
		
		for (Commander commander : ReferenceHolder.commanders.getCommanders().values())
		{
			HashSet<Agent> agents = commander.getSubordinates();
			for(Agent agent : agents)
			{
				agent.initAgentSimulationState(this);
				// The state is read back only after initAgentSimulationState has been given this
				// engine.
				AgentSimulationState agentSimulationState = agent.getAgentSimulationState();
				this.agentSimulationStates.add(agentSimulationState);
			}
		}
		
		for (VisualConstraint constraint : VisualConstraints.getActiveConstraints())
		{
			if (constraint instanceof SimulationCritic)
			{
				SimulationCritic simulationCritic = (SimulationCritic) constraint;
				simulationCritic.initSimulation(this);
				this.simulationCritics.add(simulationCritic);
			}
		}
	}
	
	public void stepForward(int step)
	{
		for (SimulationElement simulationElement : this.agentSimulationStates)
		{
			simulationElement.stepForward(step);
		}
		
		for (SimulationElement simulationElement : this.simulationCritics)
		{
			simulationElement.stepForward(step);
		}
		
		// Runs after the elements because they compute their target as getCurrentTime plus step;
		// advancing first would apply the step twice.
		this.currentTime.add(Calendar.MINUTE, step);
	}
	
	public void stepTo(Calendar time)
	{
		for (SimulationElement simulationElement : this.agentSimulationStates)
		{
			simulationElement.stepTo(time);
		}
		
		for (SimulationElement simulationElement : this.simulationCritics)
		{
			simulationElement.stepTo(time);
		}
		
		// Adopts the caller's Calendar object as the clock.
		this.currentTime = time;
	}
	
	public void stepBackwards(int step)
	{
		for (SimulationElement simulationElement : this.agentSimulationStates)
		{
			simulationElement.stepBackward(step);
		}
	
		for (SimulationElement simulationElement : this.simulationCritics)
		{
			simulationElement.stepBackward(step);
		}
		
		// Moves the clock by the same step minutes the states added to reach their target.
		this.currentTime.add(Calendar.MINUTE, step);
	}

	public Calendar getCurrentTime()
	{
		return currentTime;
	}

	public void setCurrentTime(Calendar currentTime)
	{
		this.currentTime = currentTime;
	}

	/**
	 * Returns the live list, so changes by callers affect what the step methods iterate.
	 */
	public ArrayList<AgentSimulationState> getAgentSimulationStates()
	{
		return this.agentSimulationStates;
	}
	
}
