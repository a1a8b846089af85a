package garterio.gui.graph;

import garterio.activities.Activity;

import org.apache.log4j.Logger;
import org.tigris.gef.base.Layer;
import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.presentation.NetEdge;
import org.tigris.gef.presentation.ArrowHeadTriangle;
import org.tigris.gef.presentation.FigEdge;

/**
 * ActivityNode maintains a collection of Activities with inheritance
 * relationship, each of which is a tree, which may be empty. One must note that
 * this does not manage everything specified by hierarchical activities. Only
 * the trees of parent-children relationships will be kept in this model.
 * <p>
 * This class maintains an edge between two Activities. In short, it connects
 * {@link ChildPort}s and {@link ParentPort}s.
 * 
 * @structure This is one of the ties between two nodes (two activities). A
 *            child activity cannot be a parent of another child.
 */
public class InheritanceEdge extends NetEdge {

    private static final long serialVersionUID = 1L;

    // multiplicity between two activities, consequently these nodes, are one.
    private InheritanceFigEdge edge;

    private ChildPort childPort;

    private ParentPort parentPort;

    private Activity child;

    private Activity parent;

    private transient Logger logger = Logger.getLogger(getClass());

    /*
     * (non-Javadoc)
     * 
     * @see org.tigris.gef.graph.presentation.NetEdge#makePresentation(org.tigris.gef.base.Layer)
     */
    public FigEdge makePresentation(Layer lay) {
        // Built once. The arrowhead goes on whichever end holds the ParentPort, chosen from the
        // source port's type at creation.
        if (edge == null) {
            this.edge = new InheritanceFigEdge();

            // add an arrow at the end of edge (class diagram)
            if (getSourcePort() instanceof ChildPort) {
                edge.setDestArrowHead(new ArrowHeadTriangle());
            } else if (getSourcePort() instanceof ParentPort) {
                edge.setSourceArrowHead(new ArrowHeadTriangle());
            }

        }
        return edge;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.tigris.gef.graph.MutableGraphSupport#connect(java.lang.Object,
     *      java.lang.Object)
     */
    @Override
    public boolean connect(GraphModel gm, Object srcPort, Object destPort) {

        // The base connection is made first. The result is then forced to false unless the ports
        // are one ChildPort and one ParentPort, in either order.
        boolean connect = super.connect(gm, srcPort, destPort);

        // Cleared so a rejected call keeps no ports from an earlier connect.
        childPort = null;
        parentPort = null;

        if ((srcPort instanceof ChildPort) && (destPort instanceof ParentPort)) {
            childPort = (ChildPort) srcPort;
            parentPort = (ParentPort) destPort;
        } else if ((destPort instanceof ChildPort)
                && (srcPort instanceof ParentPort)) {
            childPort = (ChildPort) destPort;
            parentPort = (ParentPort) srcPort;
        } else {
            logger.error("Cannot connect "
                    + srcPort.getClass().getSimpleName() + " and "
                    + destPort.getClass().getSimpleName()
                    + " with an InheritanceEdge");

            connect = false;
        }

        if (connect) {
            child = parentPort.getActivityNode().getActivity();
            parent = childPort.getActivityNode().getActivity();

            // Reached only when the port pair matched and the base connection succeeded.
            child.initParentRelationship(parent);
        }
        return connect;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.tigris.gef.graph.presentation.NetEdge#deleteFromModel()
     */
    @Override
    public void deleteFromModel() {
        super.deleteFromModel();
        // parentPort is set only by a successful connect. The relationship is ended on the
        // activity of the node owning that port.
        parentPort.getActivityNode().getActivity().endParentRelationship();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.tigris.gef.graph.GraphNode#getId()
     */
    public String getId() {
        // no use since this connects two activities
        return null;
    }

    /**
     * @return the child
     */
    public Activity getChild() {
        return child;
    }

    /**
     * @return the parent
     */
    public Activity getParent() {
        return parent;
    }

}
