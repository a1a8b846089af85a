package garterio.gui.graph;

import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.presentation.NetPort;

/**
 * "Upper-end" port of InheritanceEdge. A ChildPort can be connected by a single
 * {@link InheritanceEdge} to a {@link ParentPort}.
 * 
 * @structure Port of an {@link InheritanceEdge}. Outgoing edge to a ParentPort
 */
public class ChildPort extends AbstractActivityPort {

    private static final long serialVersionUID = 1L;

    /**
     * @param node
     *            the owner node, containing this port
     */
    public ChildPort(ActivityNode node) {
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
        // The base result survives only when the other port is a ParentPort and this child
        // activity accepts that parent. A child port never links to another child port.
        boolean canConnect = super.canConnectTo(gm, anotherPort);
        
        
        if (anotherPort instanceof ParentPort) {
            ParentPort destinationPort = (ParentPort) anotherPort;
           
            // delegate checking to activities
            canConnect &= this.getActivityNode().getActivity().canBeChildOf(
                    destinationPort.getActivityNode().getActivity());
            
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
