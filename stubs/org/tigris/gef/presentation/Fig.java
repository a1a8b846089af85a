/*
 * Stand-in for the graph editing framework org.tigris.gef, which no package registry serves.
 * A small working replacement holding only what ComPlan calls: the base of all figures, a
 * box with line and fill colours, an owner and the layer it is shown in.
 */
package org.tigris.gef.presentation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.io.Serializable;

import org.tigris.gef.base.Layer;

public class Fig implements Serializable {

	private static final long serialVersionUID = 1L;
	protected int _x, _y, _w, _h;
	private Color lineColor = Color.BLACK;
	private Color fillColor = Color.WHITE;
	private boolean filled = false;
	private int lineWidth = 1;
	private boolean dashed = false;
	private Object owner;
	private transient Layer layer;

	public Fig() {
	}

	public Fig(int x, int y, int w, int h) {
		_x = x;
		_y = y;
		_w = w;
		_h = h;
	}

	/** A figure given both colours is filled. */
	public Fig(int x, int y, int w, int h, Color lineColor, Color fillColor) {
		this(x, y, w, h);
		this.lineColor = lineColor;
		this.fillColor = fillColor;
		this.filled = true;
	}

	public Object getOwner() {
		return owner;
	}

	public void setOwner(Object owner) {
		this.owner = owner;
	}

	/** @return the layer showing this figure; a detached one when no layer shows it */
	public Layer getLayer() {
		if (layer == null) {
			layer = new Layer();
		}
		return layer;
	}

	public void setLayer(Layer layer) {
		this.layer = layer;
	}

	public Rectangle getBounds() {
		return new Rectangle(_x, _y, _w, _h);
	}

	public int getWidth() {
		return _w;
	}

	public int getHeight() {
		return _h;
	}

	public boolean contains(Point point) {
		return getBounds().contains(point);
	}

	public void translate(int dx, int dy) {
		_x += dx;
		_y += dy;
	}

	public boolean isFilled() {
		return filled;
	}

	public void setFilled(boolean filled) {
		this.filled = filled;
	}

	public Color getFillColor() {
		return fillColor;
	}

	public void setFillColor(Color fillColor) {
		this.fillColor = fillColor;
	}

	public Color getLineColor() {
		return lineColor;
	}

	public void setLineColor(Color lineColor) {
		this.lineColor = lineColor;
	}

	public int getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}

	public boolean isDashed() {
		return dashed;
	}

	public void setDashed(boolean dashed) {
		this.dashed = dashed;
	}

	protected Stroke getStroke() {
		return dashed ? new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
				new float[] { 5f, 5f }, 0f) : new BasicStroke(lineWidth);
	}

	/** Draws the figure on the given Graphics; the base figure draws nothing. */
	public void paint(Object g) {
	}
}
