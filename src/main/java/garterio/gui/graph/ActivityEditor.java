package garterio.gui.graph;

import java.awt.Graphics;
import java.util.ArrayList;

import javax.swing.JComponent;

import org.tigris.gef.base.Diagram;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.Layer;
import org.tigris.gef.graph.GraphModel;

/**
 * An extension to {@link Editor} prepared to handle rendering listeners related
 * to {@link ActivityGraphModel}.
 */
public class ActivityEditor extends Editor {

    private static final long serialVersionUID = 1L;

    /**
     * Listeners are called in registration order after every paint. There is no removal, so a
     * listener stays registered for the editor's lifetime.
     */
    private ArrayList<GraphRenderingListener> renderingListeners = new ArrayList<GraphRenderingListener>();

    /**
     * @param gm
     * @param jComponent
     */
    public ActivityEditor(GraphModel gm, JComponent jComponent) {
        super(gm, jComponent);
    }

    /**
     * @param gm
     */
    public ActivityEditor(GraphModel gm) {
        super(gm);

    }

    public ActivityEditor() {
        super();
    }

    /**
     * @param d
     */
    public ActivityEditor(Diagram d) {
        super(d);
    }

    /**
     * @param gm
     * @param jComponent
     * @param lay
     */
    public ActivityEditor(GraphModel gm, JComponent jComponent, Layer lay) {
        super(gm, jComponent, lay);
    }

    /**
     * 
     * Override paint here to be able to notify listeners about rendering event.
     * 
     * @see org.tigris.gef.base.Editor#paint(java.awt.Graphics)
     */
    @Override
    public synchronized void paint(Graphics g) {
        super.paint(g);

        // Runs after super.paint, so listeners see the finished frame. Listeners run while the
        // editor's lock is still held, because paint is synchronized.
        for (GraphRenderingListener listener : renderingListeners) {
            listener.graphRendered();
        }
    }

    /**
     * @param renderingListener
     */
    public void addRenderingListener(GraphRenderingListener renderingListener) {
        this.renderingListeners.add(renderingListener);
    }

}
