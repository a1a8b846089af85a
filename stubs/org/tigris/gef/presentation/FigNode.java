/*
 * Stand-in for the graph editing framework org.tigris.gef, which no package registry serves.
 * A small working replacement holding only what ComPlan calls: the figure of a node, a group
 * of figures some of which stand for the node's ports.
 */
package org.tigris.gef.presentation;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FigNode extends Fig {

	private static final long serialVersionUID = 1L;
	private ArrayList<Fig> figs = new ArrayList<Fig>();
	private LinkedHashMap<Object, Fig> portFigs = new LinkedHashMap<Object, Fig>();

	public FigNode(Object owner) {
		setOwner(owner);
	}

	public void addFig(Fig fig) {
		figs.add(fig);
	}

	public List<Fig> getFigs() {
		return figs;
	}

	public void bindPort(Object port, Fig portFig) {
		portFigs.put(port, portFig);
	}

	public Fig getPortFig(Object port) {
		return portFigs.get(port);
	}

	/** @return the port whose figure is under the point, or null */
	public Object portAt(Point point) {
		for (Map.Entry<Object, Fig> entry : portFigs.entrySet()) {
			if (entry.getValue().contains(point)) {
				return entry.getKey();
			}
		}
		return null;
	}

	/** Node figures here keep the size of their parts. */
	public void setResizable(boolean resizable) {
	}

	@Override
	public Rectangle getBounds() {
		Rectangle bounds = null;
		for (Fig fig : figs) {
			bounds = bounds == null ? fig.getBounds() : bounds.union(fig.getBounds());
		}
		return bounds == null ? super.getBounds() : bounds;
	}

	@Override
	public boolean contains(Point point) {
		for (Fig fig : figs) {
			if (fig.contains(point)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void translate(int dx, int dy) {
		for (Fig fig : figs) {
			fig.translate(dx, dy);
		}
	}

	@Override
	public void paint(Object g) {
		for (Fig fig : figs) {
			fig.paint(g);
		}
	}
}
