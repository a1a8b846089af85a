/*
 * Stand-in for the graph editing framework org.tigris.gef, which no package registry serves.
 * A small working replacement holding only what ComPlan calls: the layers of an editor, of
 * which one is active.
 */
package org.tigris.gef.base;

public class LayerManager {

	private Layer activeLayer;

	public LayerManager(Layer activeLayer) {
		this.activeLayer = activeLayer;
	}

	public Layer getActiveLayer() {
		return activeLayer;
	}
}
