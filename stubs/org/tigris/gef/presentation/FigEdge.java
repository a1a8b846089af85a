/*
 * Stand-in for the graph editing framework org.tigris.gef, which no package registry serves.
 * A small working replacement holding only what ComPlan calls: the figure of an edge, a line
 * between the centres of two port figures, with optional arrow heads at its ends.
 */
package org.tigris.gef.presentation;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Line2D;

public abstract class FigEdge extends Fig {

	private static final long serialVersionUID = 1L;
	private Fig sourcePortFig, destPortFig;
	private ArrowHeadTriangle sourceArrowHead, destArrowHead;

	public void setSourcePortFig(Fig sourcePortFig) {
		this.sourcePortFig = sourcePortFig;
	}

	public void setDestPortFig(Fig destPortFig) {
		this.destPortFig = destPortFig;
	}

	public void setSourceArrowHead(ArrowHeadTriangle arrowHead) {
		this.sourceArrowHead = arrowHead;
	}

	public void setDestArrowHead(ArrowHeadTriangle arrowHead) {
		this.destArrowHead = arrowHead;
	}

	private Point center(Fig fig) {
		Rectangle bounds = fig.getBounds();
		return new Point((int) bounds.getCenterX(), (int) bounds.getCenterY());
	}

	@Override
	public Rectangle getBounds() {
		Rectangle bounds = new Rectangle(center(sourcePortFig));
		bounds.add(center(destPortFig));
		return bounds;
	}

	/** True near the line. */
	@Override
	public boolean contains(Point point) {
		return Line2D.ptSegDist(center(sourcePortFig).x, center(sourcePortFig).y, center(destPortFig).x,
				center(destPortFig).y, point.x, point.y) < 4;
	}

	@Override
	public void paint(Object g) {
		Graphics2D g2 = (Graphics2D) g;
		Point source = center(sourcePortFig);
		Point dest = center(destPortFig);
		g2.setColor(getLineColor());
		g2.setStroke(getStroke());
		g2.drawLine(source.x, source.y, dest.x, dest.y);
		if (sourceArrowHead != null) {
			sourceArrowHead.paint(g2, dest, source);
		}
		if (destArrowHead != null) {
			destArrowHead.paint(g2, source, dest);
		}
	}
}
