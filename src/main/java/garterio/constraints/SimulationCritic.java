/*
 * Base for simulation-driven critics: it applies to the geographic and time views, ignores
 * parameter changes, and starts the time view's simulation on activation.
 */
package garterio.constraints;

import garterio.activities.Activity;
import garterio.activities.parameters.Parameter;
import garterio.gui.GeoView;
import garterio.gui.TimeView;
import garterio.misc.ReferenceHolder;
import garterio.simulation.SimulationElement;

public abstract class SimulationCritic extends StandardConstraint implements SimulationElement {

	@Override
	public void initApplicableViews() {
		applicableViews.add(GeoView.class);
		applicableViews.add(TimeView.class);
	}

	@Override
	public void setActive(boolean active) {
		boolean wasActive = isActive();
		super.setActive(active);
		// Only a change from inactive to active starts the simulation; setting active again while
		// already active does nothing more.
		if(isActive() && !wasActive) {		
			ReferenceHolder.timeView.initSimulation();
		}
	}
	
	@Override
	public <T> void paramChanged(Activity a, Parameter<T> param) {
	}

}
