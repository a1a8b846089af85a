package garterio.gui.graph;

import java.io.Serializable;

import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.presentation.NetPort;

/**
 * Abstract class whose subclasses are to be associated with ActivityNode, so as
 * to be used in ActivityGraphModel
 */
public abstract class AbstractActivityPort extends NetPort implements Serializable {

    /**
     * Kept alongside the owner passed to NetPort so subclasses get the node typed as ActivityNode
     * without a cast.
     */
    private ActivityNode activityNode;

    /**
     * @param node
     */
    public AbstractActivityPort(ActivityNode node) {
        super(node);
        this.activityNode = node;
    }

    /**
     * @return the activityNode
     */
    public ActivityNode getActivityNode() {
        return activityNode;
    }

    /**
     * 
     * Override canConnectTo here to make sure any connection to a port
     * contains another activity port.
     * 
     */
    @Override
    public boolean canConnectTo(GraphModel gm, Object anotherPort) {
        boolean canConnect = super.canConnectTo(gm, anotherPort);
        
        // Narrows the base check: a port of any other type is refused even when NetPort itself
        // would accept it.
        canConnect &= (anotherPort instanceof AbstractActivityPort);
        
        return canConnect;
    }

    
    /**
     * 
     * Override defaultEdgeClass here to be able to initialize our custom edge
     * classes.
     * @see org.tigris.gef.graph.presentation.NetPort#defaultEdgeClass()
     * 
     */
    protected abstract Class defaultEdgeClass(NetPort otherPort);
}
