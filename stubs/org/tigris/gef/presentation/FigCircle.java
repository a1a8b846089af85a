/*
 * Stand-in for the graph editing framework org.tigris.gef, which no package registry serves.
 * A small working replacement holding only what ComPlan calls: an ellipse in its box.
 */
package org.tigris.gef.presentation;

import java.awt.Color;
import java.awt.Graphics2D;

public class FigCircle extends Fig {

	private static final long serialVersionUID = 1L;

	public FigCircle(int x, int y, int w, int h) {
		super(x, y, w, h);
	}

	public FigCircle(int x, int y, int w, int h, boolean filled) {
		super(x, y, w, h);
		setFilled(filled);
	}

	public FigCircle(int x, int y, int w, int h, Color lineColor, Color fillColor) {
		super(x, y, w, h, lineColor, fillColor);
	}

	public FigCircle(int x, int y, int w, int h, boolean filled, Color lineColor, Color fillColor) {
		super(x, y, w, h, lineColor, fillColor);
		setFilled(filled);
	}

	@Override
	public void paint(Object g) {
		Graphics2D g2 = (Graphics2D) g;
		if (isFilled()) {
			g2.setColor(getFillColor());
			g2.fillOval(_x, _y, _w, _h);
		}
		if (getLineWidth() > 0) {
			g2.setStroke(getStroke());
			g2.setColor(getLineColor());
			g2.drawOval(_x, _y, _w, _h);
		}
	}
}
