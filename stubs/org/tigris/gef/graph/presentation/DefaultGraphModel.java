/*
 * Stand-in for the graph editing framework org.tigris.gef, which no package registry serves.
 * A small working replacement holding only what ComPlan calls: a graph model that
 * tells the layers showing it of each node and edge added or removed, and makes the edges that
 * the editor asks for between two ports.
 */
package org.tigris.gef.graph.presentation;

import java.util.ArrayList;
import java.util.List;

import org.tigris.gef.base.LayerPerspective;
import org.tigris.gef.graph.GraphModel;

public class DefaultGraphModel implements GraphModel {

	private static final long serialVersionUID = 1L;
	private ArrayList<Object> nodes = new ArrayList<Object>();
	private ArrayList<Object> edges = new ArrayList<Object>();
	private transient ArrayList<LayerPerspective> layers;

	public List getNodes() {
		return nodes;
	}

	public List getEdges() {
		return edges;
	}

	/** Called by a layer showing this model, so that it hears of every later change. */
	public void addLayer(LayerPerspective layer) {
		if (layers == null) {
			layers = new ArrayList<LayerPerspective>();
		}
		layers.add(layer);
	}

	private List<LayerPerspective> layers() {
		return layers == null ? new ArrayList<LayerPerspective>() : new ArrayList<LayerPerspective>(layers);
	}

	public void addNode(Object node) {
		if (nodes.contains(node)) {
			return;
		}
		nodes.add(node);
		if (node instanceof NetNode) {
			((NetNode) node).model = this;
		}
		for (LayerPerspective layer : layers()) {
			layer.nodeAdded(node);
		}
	}

	public void addEdge(Object edge) {
		if (edges.contains(edge)) {
			return;
		}
		edges.add(edge);
		if (edge instanceof NetEdge) {
			NetEdge netEdge = (NetEdge) edge;
			netEdge.model = this;
			netEdge.getSourcePort().addEdge(netEdge);
			netEdge.getDestPort().addEdge(netEdge);
		}
		for (LayerPerspective layer : layers()) {
			layer.edgeAdded(edge);
		}
	}

	public void removeNode(Object node) {
		if (nodes.remove(node)) {
			for (LayerPerspective layer : layers()) {
				layer.removed(node);
			}
		}
	}

	public void removeEdge(Object edge) {
		if (edges.remove(edge)) {
			if (edge instanceof NetEdge) {
				NetEdge netEdge = (NetEdge) edge;
				netEdge.getSourcePort().removeEdge(netEdge);
				netEdge.getDestPort().removeEdge(netEdge);
			}
			for (LayerPerspective layer : layers()) {
				layer.removed(edge);
			}
		}
	}

	/**
	 * When each port accepts the other, makes an edge of the class the source port names, and
	 * adds it only if its connect accepts the two ports.
	 *
	 * @return the edge added, or null
	 */
	public Object connect(Object srcPort, Object destPort) {
		NetPort source = (NetPort) srcPort;
		NetPort destination = (NetPort) destPort;
		if (!source.canConnectTo(this, destination) || !destination.canConnectTo(this, source)) {
			return null;
		}
		try {
			NetEdge edge = (NetEdge) source.defaultEdgeClass(destination).getDeclaredConstructor().newInstance();
			if (edge.connect(this, source, destination)) {
				addEdge(edge);
				return edge;
			}
		} catch (ReflectiveOperationException e) {
			e.printStackTrace();
		}
		return null;
	}
}
