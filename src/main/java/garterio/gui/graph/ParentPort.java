package garterio.gui.graph;

import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.presentation.NetPort;

/**
 * "Side port" of InheritanceEdge. A ParentPort can be connected by multiple
 * InheritanceEdges to one or more ChildPorts.
 * 
 * @structure Port of an {@link InheritanceEdge}. Incoming edge from multiple
 *            {@link ChildPort}s
 */
public class ParentPort extends AbstractActivityPort {

    private static final long serialVersionUID = 1L;

    /**
     * @param node
     *            the owner node, containing this port
     */
    public ParentPort(ActivityNode node) {
        super(node);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.tigris.gef.graph.presentation.NetPort#canConnectTo(org.tigris.gef.graph.GraphModel,
     *      java.lang.Object)
     */
    @Override
    public boolean canConnectTo(GraphModel gm, Object anotherPort) {
        // Mirrors ChildPort by asking the child side's activity, so both ends give the same answer
        // for the same pair.
        boolean canConnect = super.canConnectTo(gm, anotherPort);
        
        if (anotherPort instanceof ChildPort) {
            ChildPort anotherChildPort = (ChildPort) anotherPort;
            
            // delegate checking to Activity
            canConnect &= anotherChildPort.getActivityNode().getActivity().
                canBeChildOf(this.getActivityNode().getActivity());
        } else {
            // cannot connect to anything else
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
            return (Class.forName("garterio.gui.graph.InheritanceEdge"));
        } catch (ClassNotFoundException ignore) {
            return null;
        }
    }
}
