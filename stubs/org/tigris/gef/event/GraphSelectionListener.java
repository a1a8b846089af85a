/*
 * Stand-in for the graph editing framework org.tigris.gef, which no package registry serves.
 * A small working replacement holding only what ComPlan calls: the listener of selection
 * changes.
 */
package org.tigris.gef.event;

import java.util.EventListener;

public interface GraphSelectionListener extends EventListener {

	void selectionChanged(GraphSelectionEvent event);
}
