/*
 * Stand-in for the graph editing framework org.tigris.gef, which no package registry serves.
 * A small working replacement holding only what ComPlan calls: a diagram, a graph model to edit.
 */
package org.tigris.gef.base;

import java.io.Serializable;

import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.presentation.DefaultGraphModel;

public class Diagram implements Serializable {

	private static final long serialVersionUID = 1L;
	private GraphModel graphModel = new DefaultGraphModel();

	public GraphModel getGraphModel() {
		return graphModel;
	}
}
