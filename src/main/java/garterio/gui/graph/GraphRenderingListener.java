package garterio.gui.graph;

/**
 * Interface for the classes to be notified whenever a graph is rendered.
 */
public interface GraphRenderingListener {

    /**
     * A graph is rendered
     */
    void graphRendered();
}
