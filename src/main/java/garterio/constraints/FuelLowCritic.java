/*
 * At each simulation time it is moved to, checks whether any agent's fuel level is zero or below.
 * If so, it marks itself inconsistent and stores a message naming the first such agent.
 * initSimulation must supply the engine before any step call.
 */
package garterio.constraints;

import garterio.gui.View;
import garterio.simulation.AgentSimulationState;
import garterio.simulation.DefaultAgentSimulationState;
import garterio.simulation.SimulationEngine;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Calendar;

public class FuelLowCritic extends SimulationCritic implements TextCritic {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Null until initSimulation runs, and every step method reads it.
	 */
	private SimulationEngine engine;
	private String information;
	
	@Override
	public void stepForward(int step) {
		// The time is cloned so that adding minutes leaves the engine's current time unchanged.
		Calendar nextTime = (Calendar) engine.getCurrentTime().clone();				
		nextTime.add(Calendar.MINUTE, step);
		stepTo(nextTime);		
	}

	@Override
	public void stepBackward(int step) {
		Calendar previousTime = (Calendar) engine.getCurrentTime().clone();				
		previousTime.add(Calendar.MINUTE, step);
		stepTo(previousTime);
	}
	
	@Override
	public void stepTo(Calendar time) {
		// The fuel level property must be an Integer. A null value would throw on unboxing.
		// information keeps the last failure message after the state becomes consistent again.
		ArrayList<AgentSimulationState> simulationStates = engine.getAgentSimulationStates();
		for (AgentSimulationState state : simulationStates) {			
			Integer fuelLevel = (Integer) state.getProperty(DefaultAgentSimulationState.FUEL_LEVEL);
			logger.debug(state.getAgent() + " has fuel level " + fuelLevel);
			// Zero counts as out of fuel; the first such agent ends the scan, so later agents are
			// not reported.
			if(fuelLevel <= 0) {
				information = "Agent " + state.getAgent() + " has not enough fuel" ;
				setConsistent(false);
				return;
			}
		}
		setConsistent(true);
	}

	@Override
	public String getDescription() { 
		return "Displays the fuel status of\n" +
				"the various resources\n" +
				"during the mission and\n" +
				"reacts to low fuel levels";
	}
	
	@Override
	public void viewUpdated(View v, Graphics2D g2) {
	}

	@Override
	public void initSimulation(SimulationEngine engine) {
		this.engine = engine;		
	}

	@Override
	public String getText() {
		// Null before any failure has been seen.
		return information;
	}
		
}
