/*
 * Stand-in for the graph editing framework org.tigris.gef, which no package registry serves.
 * A small working replacement holding only what ComPlan calls: the nodes and edges of a graph.
 */
package org.tigris.gef.graph;

import java.io.Serializable;
import java.util.List;

public interface GraphModel extends Serializable {

	List getNodes();

	List getEdges();
}
