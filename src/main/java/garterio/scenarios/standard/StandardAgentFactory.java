/*
 * Builds and caches a fixed agent hierarchy: a top-level unit holding helicopter, ambulance and
 * police groups, each with two units given their own timeline colours. The no-argument
 * getAgentStructure builds the tree on its first call and returns the same root afterwards, and
 * the boolean overload can drop the cache to force a rebuild.
 */
package garterio.scenarios.standard;

import garterio.resources.Agent;
import garterio.resources.AgentFactory;
import garterio.resources.DefaultAgent;

import java.awt.Color;

/**
 * A factory that creates agents that are domain-specific to the emergency
 * response scenario.
 * 
 */

public class StandardAgentFactory implements AgentFactory {

    /**
     * The cached root; null until the first build and again after a forced update.
     */
    private Agent topLevelAgent;

    /*
     * (non-Javadoc)
     * 
     * @see garterio.resources.AgentFactory#getAgentStructure(boolean)
     */

    @Override
    public Agent getAgentStructure(boolean forceUpdate) {
        // Clearing the cache makes the call below build a new tree of new agent objects; any
        // earlier root held elsewhere is left as it is.
        if (forceUpdate)
            topLevelAgent = null;
        return getAgentStructure();
    }

    /*
     * (non-Javadoc)
     * 
     * @see garterio.resources.AgentFactory#getAgentStructure()
     */

    @Override
    public Agent getAgentStructure() {
        if (topLevelAgent == null) {
            topLevelAgent = new DefaultAgent("Top-level unit");

            // Each agent joins the tree by receiving its parent in the constructor; the locals are
            // needed only to set the colours.
            Agent helicopterGroup = new DefaultAgent(topLevelAgent, "Helicopter Group");
            Helicopter heli1 = new Helicopter(helicopterGroup, "Helicopter 1");
            heli1.setTimeLineColor(Color.BLUE);
            Helicopter heli2 = new Helicopter(helicopterGroup, "Helicopter 2");
            heli2.setTimeLineColor(Color.CYAN);

            Agent ambulanceGroup = new DefaultAgent(topLevelAgent, "Ambulance Group");
            Ambulance ambulance1 = new Ambulance(ambulanceGroup, "Ambulance 1");
            ambulance1.setTimeLineColor(Color.RED);
            Ambulance ambulance2 = new Ambulance(ambulanceGroup, "Ambulance 2");
            ambulance2.setTimeLineColor(Color.ORANGE);

            Agent policeGroup = new DefaultAgent(topLevelAgent, "Police Group");
            PoliceUnit police1 = new PoliceUnit(policeGroup, "Armored Car 1");
            police1.setTimeLineColor(Color.BLACK);
            PoliceUnit police2 = new PoliceUnit(policeGroup, "Armored Car 2");
            police2.setTimeLineColor(Color.LIGHT_GRAY);
        }

        return topLevelAgent;
    }

}
