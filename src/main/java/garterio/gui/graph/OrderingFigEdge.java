package garterio.gui.graph;

import org.tigris.gef.presentation.FigEdgePoly;

/**
 * 
 * Just to have a graphical representation of Ordering edges
 */
public final class OrderingFigEdge extends FigEdgePoly {

    /**
     * Polyline edge type kept separate so ordering edges have their own figure class.
     */
    private static final long serialVersionUID = 1L;

}
