package garterio.gui.graph;

import garterio.activities.Activity;

import org.apache.log4j.Logger;
import org.tigris.gef.base.Layer;
import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.presentation.NetEdge;
import org.tigris.gef.presentation.FigEdge;

/**
 * 
 * This class maintains an ordering edge between two Activities. In short, it
 * connects {@link NextPort}s and {@link PreviousPort}s.
 */
public class OrderingEdge extends NetEdge {

    private static final long serialVersionUID = 1L;

    // multiplicity between two activities, consequently these nodes, are one.
    private OrderingFigEdge figEdge;

    // initially null, set on connect
    private PreviousPort previousPort = null;

    private NextPort nextPort = null;

    private Activity beforeActivity;

    private Activity afterActivity;

    /*
     * (non-Javadoc)
     * 
     * @see org.tigris.gef.graph.presentation.NetEdge#makePresentation(org.tigris.gef.base.Layer)
     */
    public FigEdge makePresentation(Layer lay) {
        // Created once and drawn dashed, which sets ordering edges apart from inheritance edges.
        if (this.figEdge == null) {
            this.figEdge = new OrderingFigEdge();
            this.figEdge.setDashed(true);
        }
        return figEdge;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.tigris.gef.graph.MutableGraphSupport#connect(java.lang.Object,
     *      java.lang.Object)
     */
    @Override
    public boolean connect(GraphModel gm, Object srcPort, Object destPort) {

        // Ports may arrive in either order. The NextPort's activity is always recorded as the one
        // that comes first.
        boolean connect = super.connect(gm, srcPort, destPort);

        if ((srcPort instanceof PreviousPort)
                && (destPort instanceof NextPort)) {
            this.previousPort = (PreviousPort) srcPort;
            this.nextPort = (NextPort) destPort;
        } else if ((destPort instanceof PreviousPort)
                && (srcPort instanceof NextPort)) {
            this.previousPort = (PreviousPort) destPort;
            this.nextPort = (NextPort) srcPort;
        } else {
            Logger.getLogger(this.getClass()).error("Cannot connect " + srcPort.getClass().getSimpleName()
                    + " and " + destPort.getClass().getSimpleName()
                    + " with OrderingEdge");
            
            connect = false;
        }
        
        if (connect) {
            // the activity owning the next port comes first
            this.beforeActivity = nextPort.getActivityNode().getActivity();
            // second
            this.afterActivity = previousPort.getActivityNode().getActivity();

            // Registered only after both ports are identified and the base connection succeeded.
            this.beforeActivity.order(afterActivity);
           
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
        // Undoes the order registered in connect. Both ports are set only by a successful connect
        // and are null before it.
        this.nextPort.getActivityNode().getActivity().removeOrder(
                this.previousPort.getActivityNode().getActivity());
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
     * @return the afterActivity
     */
    public Activity getAfterActivity() {
        return afterActivity;
    }

    /**
     * @return the beforeActivity
     */
    public Activity getBeforeActivity() {
        return beforeActivity;
    }

}
