/*
 * Stand-in for the graph editing framework org.tigris.gef, which no package registry serves.
 * A small working replacement holding only what ComPlan calls: a filled triangular arrow head.
 */
package org.tigris.gef.presentation;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.io.Serializable;

public class ArrowHeadTriangle implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final int LENGTH = 12, HALF_WIDTH = 6;

	/** Draws the head with its tip at the given point, pointing away from the other end. */
	public void paint(Graphics2D g2, Point from, Point tip) {
		double length = Math.max(1, tip.distance(from));
		double ux = (tip.x - from.x) / length, uy = (tip.y - from.y) / length;
		double baseX = tip.x - ux * LENGTH, baseY = tip.y - uy * LENGTH;
		Polygon head = new Polygon();
		head.addPoint(tip.x, tip.y);
		head.addPoint((int) (baseX - uy * HALF_WIDTH), (int) (baseY + ux * HALF_WIDTH));
		head.addPoint((int) (baseX + uy * HALF_WIDTH), (int) (baseY - ux * HALF_WIDTH));
		g2.setStroke(new BasicStroke(1));
		g2.fill(head);
	}
}
