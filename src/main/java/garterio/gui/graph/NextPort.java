package garterio.gui.graph;

import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.presentation.NetPort;

/**
 * "Upper-end" port of OrderingEdge. A NextPort can be connected by a single
 * {@link OrderingEdge} to a {@link PreviousPort}.
 * 
 * @structure Port of an {@link OrderingEdge}. Outgoing edge to a PreviousPort
 */
public class NextPort extends AbstractActivityPort {

    private static final long serialVersionUID = 1L;

    /**
     * @param activityNode
     *            the owner node, containing this port
     */
    public NextPort(ActivityNode activityNode) {
        super(activityNode);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.tigris.gef.graph.presentation.NetPort#canConnectTo(org.tigris.gef.graph.GraphModel,
     *      java.lang.Object)
     */
    @Override
    public boolean canConnectTo(GraphModel gm, Object anotherPort) {
        // Only a PreviousPort is accepted, and only if this activity may come before that port's
        // activity. The base check must pass too.
        boolean canConnect = super.canConnectTo(gm, anotherPort);
        
        if (anotherPort instanceof PreviousPort) {
            PreviousPort destinationPort = (PreviousPort) anotherPort;

            canConnect &= this.getActivityNode().getActivity().
                canComeBefore(destinationPort.getActivityNode().getActivity());
        } else {
            // Ordering means to connect only to another
            // previous node
            canConnect = false;
        }
        
        return canConnect;
    }

    /**
     * Returns the edge class to connect two activity ports with another Activity port
     * 
     * @return the class
     */
    @Override
    protected Class defaultEdgeClass(NetPort otherPort) {
        try {
            // Looked up by name; a failed lookup returns null instead of throwing.
            return (Class.forName("garterio.gui.graph.OrderingEdge"));
        } catch (ClassNotFoundException ignore) {
            return null;
        }
    }
}
