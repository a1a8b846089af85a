/*
 * Stand-in for the graph editing framework org.tigris.gef, which no package registry serves.
 * A small working replacement holding only what ComPlan calls: the event telling which
 * figures are selected.
 */
package org.tigris.gef.event;

import java.util.EventObject;
import java.util.Vector;

public class GraphSelectionEvent extends EventObject {

	private static final long serialVersionUID = 1L;
	private Vector selections;

	public GraphSelectionEvent(Object source, Vector selections) {
		super(source);
		this.selections = selections;
	}

	/** @return the selected figures */
	public Vector getSelections() {
		return selections;
	}
}
