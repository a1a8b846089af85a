/*
 * Per-agent simulation element that keeps named properties, applies activities to them, draws
 * itself with a Graphics2D on a GeoView and exposes its agent.
 */
package garterio.simulation;

import garterio.activities.Activity;
import garterio.gui.GeoView;
import garterio.resources.Agent;

import java.awt.Graphics2D;

public interface AgentSimulationState extends SimulationElement
{

	public void setProperty(String key, Object value);
	public Object getProperty(String name);

	public void consumeActivity(Activity activity);
	public void renderState(GeoView view, Graphics2D g);
	
	public Agent getAgent();
	
}
