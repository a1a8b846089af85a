package garterio.constraints;

import garterio.gui.View;
import garterio.gui.ViewRenderingListener;

import java.awt.Color;
import java.io.Serializable;
import java.util.List;

/**
 * A constraint that draws on views. AbstractView paints it only while it is active and accepts
 * that view.
 */
public interface VisualConstraint extends ViewRenderingListener, Serializable {
	
	public Color getColor();
	public void setColor(Color c);
	
	public List<Class<? extends View>> getApplicableViews();

	/**
	 * Implementations of this method should return true if
	 * the constraint should be applied to the given view
	 * and false otherwise.
	 * 
	 * @param view
	 * @return true if the constraint should be applied to view and false otherwise.
	 */
	public boolean isApplicableFor(View view);

	public void setActive(boolean checked);
	
	public boolean isActive();
}
