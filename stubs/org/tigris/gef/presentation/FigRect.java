/*
 * Stand-in for the graph editing framework org.tigris.gef, which no package registry serves.
 * A small working replacement holding only what ComPlan calls: a rectangle.
 */
package org.tigris.gef.presentation;

import java.awt.Color;
import java.awt.Graphics2D;

public class FigRect extends Fig {

	private static final long serialVersionUID = 1L;

	public FigRect(int x, int y, int w, int h, boolean filled) {
		super(x, y, w, h);
		setFilled(filled);
	}

	public FigRect(int x, int y, int w, int h, Color lineColor, Color fillColor) {
		super(x, y, w, h, lineColor, fillColor);
	}

	@Override
	public void paint(Object g) {
		Graphics2D g2 = (Graphics2D) g;
		if (isFilled()) {
			g2.setColor(getFillColor());
			g2.fillRect(_x, _y, _w, _h);
		}
		if (getLineWidth() > 0) {
			g2.setStroke(getStroke());
			g2.setColor(getLineColor());
			g2.drawRect(_x, _y, _w, _h);
		}
	}
}
