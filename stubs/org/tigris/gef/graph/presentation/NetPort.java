/*
 * Stand-in for the graph editing framework org.tigris.gef, which no package registry serves.
 * A small working replacement holding only what ComPlan calls: a port of a node, with the
 * edges connected to it.
 */
package org.tigris.gef.graph.presentation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.tigris.gef.graph.GraphModel;

public class NetPort implements Serializable {

	private static final long serialVersionUID = 1L;
	private NetNode parentNode;
	private ArrayList<NetEdge> edges = new ArrayList<NetEdge>();

	public NetPort(NetNode parentNode) {
		this.parentNode = parentNode;
	}

	public NetNode getParentNode() {
		return parentNode;
	}

	public List<NetEdge> getEdges() {
		return edges;
	}

	void addEdge(NetEdge edge) {
		if (!edges.contains(edge)) {
			edges.add(edge);
		}
	}

	void removeEdge(NetEdge edge) {
		edges.remove(edge);
	}

	/** Accepts a port of another node. */
	public boolean canConnectTo(GraphModel gm, Object anotherPort) {
		return anotherPort instanceof NetPort && ((NetPort) anotherPort).parentNode != parentNode;
	}

	/** The class of edge made from this port to the other; subclasses name it. */
	protected Class defaultEdgeClass(NetPort otherPort) {
		return null;
	}
}
