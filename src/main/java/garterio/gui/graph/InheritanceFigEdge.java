package garterio.gui.graph;

import org.tigris.gef.presentation.FigEdgeLine;

/**
 * 
 * Just to have a graphical representation of Inheritance edges
 */
public final class InheritanceFigEdge extends FigEdgeLine {

    /**
     * Separate type so inheritance edges can be told apart by class; drawn as a straight line.
     */
    private static final long serialVersionUID = 1L;
}
