/*
 * Contract the engine drives: initSimulation receives the engine, then each element steps by
 * minutes or to a time.
 */
package garterio.simulation;

import java.io.Serializable;
import java.util.Calendar;

public interface SimulationElement extends Serializable
{

	public void initSimulation(SimulationEngine engine);
	
	public void stepForward(int step);
	public void stepBackward(int step);
	
	public void stepTo(Calendar time);
	
}
