package garterio.gui;

import garterio.constraints.VisualConstraint;
import garterio.constraints.VisualConstraints;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public abstract class AbstractView extends JPanel implements View {

	protected ConstraintComponent critiqueComponent;
	
	public JPanel getConstraintPanel() {
		return critiqueComponent.getPanel();
	}

	public AbstractView(LayoutManager layout) {
		super(layout);
		init();
	}

	public AbstractView() {
		init();
	}

	/**
	 * Shared by both constructors, so critiqueComponent is set once construction finishes.
	 */
	private void init() {
		critiqueComponent = new ConstraintComponent(this);
		critiqueComponent.getPanel().setBorder(BorderFactory.createEtchedBorder());
	}
	
	@Override
	public void paint(Graphics g) {
		// Constraints paint after the superclass so their outlines lie on top of the view's
		// content.
		super.paint(g);  // let superclass paint first
		updateView((Graphics2D)g);
	}
	
	/**
	 * Called from paint, use this method to make the view repaint using the
	 * critique engine. If you override paint directly or updateView
 	 * is never called you won't have any critique constraints.
	 */
	public void updateView(Graphics2D g2) {
		// Only active constraints that accept this view draw.
		for (VisualConstraint constraint : VisualConstraints.getActiveConstraints()) {
			if (constraint.isApplicableFor(this)) {
				constraint.viewUpdated(this, g2);
			}
		}
	}
}
