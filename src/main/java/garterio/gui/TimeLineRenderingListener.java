package garterio.gui;

import java.awt.geom.Rectangle2D;

/**
 * An interface implemented by mechanisms that wish to be informed
 * when nodes (rectangle) in the plot have been changed.
 */
public interface TimeLineRenderingListener {

	void updateActivityArea(Comparable key, Rectangle2D area);
	
}
