/*
 * Stand-in for the graph editing framework org.tigris.gef, which no package registry serves.
 * A small working replacement holding only what ComPlan calls: a layer of figures drawn by
 * an editor. A figure not shown in any editor gets a detached layer whose damageAll does nothing.
 */
package org.tigris.gef.base;

import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigNode;

public class Layer {

	private ArrayList<Fig> contents = new ArrayList<Fig>();
	private Editor editor;

	public void setEditor(Editor editor) {
		this.editor = editor;
	}

	public Editor getEditor() {
		return editor;
	}

	public List<Fig> getContents() {
		return contents;
	}

	public void add(Fig fig) {
		if (!contents.contains(fig)) {
			contents.add(fig);
		}
		fig.setLayer(this);
	}

	public void remove(Fig fig) {
		contents.remove(fig);
	}

	/** @return the figure in this layer owned by the given object, or null */
	public Fig presentationFor(Object owner) {
		for (Fig fig : contents) {
			if (fig.getOwner() == owner) {
				return fig;
			}
		}
		return null;
	}

	public void damageAll() {
		if (editor != null) {
			editor.damageAll();
		}
	}

	/**
	 * Draws the nodes, then the edges over them, each on a copy of the Graphics, so no figure's
	 * stroke, colour or font reaches what is painted after it.
	 */
	public void paint(Graphics g) {
		for (Fig fig : new ArrayList<Fig>(contents)) {
			if (!(fig instanceof FigEdge)) {
				paintOnCopy(fig, g);
			}
		}
		for (Fig fig : new ArrayList<Fig>(contents)) {
			if (fig instanceof FigEdge) {
				paintOnCopy(fig, g);
			}
		}
	}

	private static void paintOnCopy(Fig fig, Graphics g) {
		Graphics copy = g.create();
		fig.paint(copy);
		copy.dispose();
	}

	/** @return the topmost node figure under the point, or null */
	public FigNode nodeAt(Point point) {
		for (int i = contents.size() - 1; i >= 0; i--) {
			Fig fig = contents.get(i);
			if (fig instanceof FigNode && fig.contains(point)) {
				return (FigNode) fig;
			}
		}
		return null;
	}

	/** @return the edge figure passing near the point, or null */
	public FigEdge edgeAt(Point point) {
		for (Fig fig : contents) {
			if (fig instanceof FigEdge && fig.contains(point)) {
				return (FigEdge) fig;
			}
		}
		return null;
	}
}
