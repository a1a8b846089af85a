/*
 * Stand-in for the graph editing framework org.tigris.gef, which no package registry serves.
 * A small working replacement holding only what ComPlan calls: the figures selected in an
 * editor; each change is told to the selection listeners.
 */
package org.tigris.gef.base;

import java.util.ArrayList;
import java.util.Vector;

import org.tigris.gef.event.GraphSelectionEvent;
import org.tigris.gef.event.GraphSelectionListener;
import org.tigris.gef.presentation.Fig;

public class SelectionManager {

	private Editor editor;
	private Vector<Selection> selections = new Vector<Selection>();
	private ArrayList<GraphSelectionListener> listeners = new ArrayList<GraphSelectionListener>();

	public SelectionManager(Editor editor) {
		this.editor = editor;
	}

	public Vector<Selection> selections() {
		return selections;
	}

	public Vector getFigs() {
		Vector<Fig> figs = new Vector<Fig>();
		for (Selection selection : selections) {
			figs.add(selection.getContent());
		}
		return figs;
	}

	public boolean containsFig(Fig fig) {
		return getFigs().contains(fig);
	}

	public void addToSelection(Fig fig) {
		if (fig != null && !containsFig(fig)) {
			selections.add(new Selection(fig));
			fireSelectionChanged();
		}
	}

	/** Makes the figure the only one selected. */
	public void select(Fig fig) {
		selections.clear();
		selections.add(new Selection(fig));
		fireSelectionChanged();
	}

	public void deselectAll() {
		selections.clear();
		fireSelectionChanged();
	}

	public void removeFig(Fig fig) {
		for (Selection selection : new ArrayList<Selection>(selections)) {
			if (selection.getContent() == fig) {
				selections.remove(selection);
				fireSelectionChanged();
			}
		}
	}

	public void addGraphSelectionListener(GraphSelectionListener listener) {
		listeners.add(listener);
	}

	private void fireSelectionChanged() {
		GraphSelectionEvent event = new GraphSelectionEvent(editor, getFigs());
		for (GraphSelectionListener listener : new ArrayList<GraphSelectionListener>(listeners)) {
			listener.selectionChanged(event);
		}
		editor.damageAll();
	}
}
