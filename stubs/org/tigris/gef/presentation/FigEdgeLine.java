/*
 * Stand-in for the graph editing framework org.tigris.gef, which no package registry serves.
 * A small working replacement holding only what ComPlan calls: an edge drawn as a straight line.
 */
package org.tigris.gef.presentation;

public class FigEdgeLine extends FigEdge {

	private static final long serialVersionUID = 1L;
}
