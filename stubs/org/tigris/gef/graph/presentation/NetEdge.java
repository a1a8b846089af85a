/*
 * Stand-in for the graph editing framework org.tigris.gef, which no package registry serves.
 * A small working replacement holding only what ComPlan calls: an edge between two ports.
 */
package org.tigris.gef.graph.presentation;

import java.io.Serializable;

import org.tigris.gef.base.Layer;
import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;

public abstract class NetEdge implements Serializable {

	private static final long serialVersionUID = 1L;
	private NetPort sourcePort;
	private NetPort destPort;
	/** The model this edge was last added to. */
	DefaultGraphModel model;

	/** Records the two ports; the model registers the edge with them when the edge is added. */
	public boolean connect(GraphModel gm, Object srcPort, Object destPort) {
		this.sourcePort = (NetPort) srcPort;
		this.destPort = (NetPort) destPort;
		return true;
	}

	public NetPort getSourcePort() {
		return sourcePort;
	}

	public NetPort getDestPort() {
		return destPort;
	}

	public FigEdge presentationFor(Layer layer) {
		Fig fig = layer.presentationFor(this);
		return fig instanceof FigEdge ? (FigEdge) fig : makePresentation(layer);
	}

	public abstract FigEdge makePresentation(Layer layer);

	public abstract String getId();

	public void deleteFromModel() {
		if (model != null) {
			model.removeEdge(this);
		}
	}
}
