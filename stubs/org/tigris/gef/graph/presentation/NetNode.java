/*
 * Stand-in for the graph editing framework org.tigris.gef, which no package registry serves.
 * A small working replacement holding only what ComPlan calls: a graph node owning ports.
 */
package org.tigris.gef.graph.presentation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.tigris.gef.base.Layer;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigNode;

public abstract class NetNode implements Serializable {

	private static final long serialVersionUID = 1L;
	private ArrayList<NetPort> ports = new ArrayList<NetPort>();
	/** The model this node was last added to. */
	DefaultGraphModel model;

	public void addPort(NetPort port) {
		ports.add(port);
	}

	public List<NetPort> getPorts() {
		return ports;
	}

	public abstract void initialize(Hashtable args);

	/** The figure of this node in the layer, made through makePresentation when it has none. */
	public FigNode presentationFor(Layer layer) {
		Fig fig = layer.presentationFor(this);
		return fig instanceof FigNode ? (FigNode) fig : makePresentation(layer);
	}

	public abstract FigNode makePresentation(Layer layer);

	public abstract String getId();

	/** Deletes the edges on this node's ports, each through its own deleteFromModel, then the node. */
	public void deleteFromModel() {
		for (NetPort port : ports) {
			for (NetEdge edge : new ArrayList<NetEdge>(port.getEdges())) {
				edge.deleteFromModel();
			}
		}
		if (model != null) {
			model.removeNode(this);
		}
	}
}
