package garterio.gui.graph;

import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.presentation.NetPort;

/**
 * "Side port" of OrderingEdge. A PreviousPort can be connected by multiple
 * OrderingEdges to one or more NextPorts.
 * 
 * @structure Port of an {@link OrderingEdge}. Incoming edge from multiple
 *            NextPorts
 */
public class PreviousPort extends AbstractActivityPort {

    private static final long serialVersionUID = 1L;

    /**
     * @param activityNode
     */
    public PreviousPort(ActivityNode activityNode) {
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
        
        // Mirror of NextPort's check with roles swapped: the other port's activity must be able to
        // come before this one.
        boolean canConnect = super.canConnectTo(gm, anotherPort);
        
        if (anotherPort instanceof NextPort) {
            NextPort nextPort = (NextPort) anotherPort;
            
            canConnect &= nextPort.getActivityNode().getActivity().
                canComeBefore(this.getActivityNode().getActivity());
        } else {
            // cannot connect to anything other than same type of ports
            canConnect = false;
        }
        
        return canConnect;
    }

    /*
     * (non-Javadoc)
     * 
     * @see garterio.gui.graph.AbstractActivityPort#defaultEdgeClass()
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
