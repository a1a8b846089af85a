package garterio.gui;

import java.awt.Graphics2D;

/**
 * A {@link ViewRenderingListener} will be informed each time the given view is
 * updated.
 */
public interface ViewRenderingListener {

	/**
	 * Informs that the given view has been updated.
	 * 
	 * @param view
	 *            The {@link View} that is updated.
	 */
	public abstract void viewUpdated(View view, Graphics2D g2);

}
