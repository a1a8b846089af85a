/*
 * Stand-in for the graph editing framework org.tigris.gef, which no package registry serves.
 * A small working replacement holding only what ComPlan calls: an edge drawn as a polyline,
 * here with its two end points only.
 */
package org.tigris.gef.presentation;

public class FigEdgePoly extends FigEdge {

	private static final long serialVersionUID = 1L;
}
