/*
 * Stand-in for the graph editing framework org.tigris.gef, which no package registry serves.
 * A small working replacement holding only what ComPlan calls: the layer that shows a graph
 * model. Each node added to the model gets its figure here, placed inside the region given for its
 * class without covering other nodes; each edge is drawn between the port figures of its nodes.
 */
package org.tigris.gef.base;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.presentation.DefaultGraphModel;
import org.tigris.gef.graph.presentation.NetEdge;
import org.tigris.gef.graph.presentation.NetNode;
import org.tigris.gef.graph.presentation.NetPort;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigNode;

public class LayerPerspective extends Layer {

	private static final int GAP = 40;
	private LinkedHashMap<Class, Rectangle> nodeTypeRegions = new LinkedHashMap<Class, Rectangle>();

	public LayerPerspective(GraphModel graphModel) {
		if (graphModel instanceof DefaultGraphModel) {
			((DefaultGraphModel) graphModel).addLayer(this);
		}
		for (Object node : graphModel.getNodes()) {
			nodeAdded(node);
		}
		for (Object edge : graphModel.getEdges()) {
			edgeAdded(edge);
		}
	}

	public void addNodeTypeRegion(Class nodeClass, Rectangle region) {
		nodeTypeRegions.put(nodeClass, region);
	}

	public List getContentsNoEdges() {
		List<Fig> nodes = new ArrayList<Fig>();
		for (Fig fig : getContents()) {
			if (!(fig instanceof FigEdge)) {
				nodes.add(fig);
			}
		}
		return nodes;
	}

	public void nodeAdded(Object node) {
		if (node instanceof NetNode) {
			FigNode fig = ((NetNode) node).presentationFor(this);
			place(fig, node.getClass());
			add(fig);
			damageAll();
		}
	}

	public void edgeAdded(Object edge) {
		if (edge instanceof NetEdge) {
			NetEdge netEdge = (NetEdge) edge;
			FigEdge fig = netEdge.presentationFor(this);
			fig.setOwner(netEdge);
			fig.setSourcePortFig(portFig(netEdge.getSourcePort()));
			fig.setDestPortFig(portFig(netEdge.getDestPort()));
			add(fig);
			damageAll();
		}
	}

	private Fig portFig(NetPort port) {
		return port.getParentNode().presentationFor(this).getPortFig(port);
	}

	/** Takes the figure of a removed node or edge out of this layer and out of the selection. */
	public void removed(Object owner) {
		Fig fig = presentationFor(owner);
		if (fig != null) {
			remove(fig);
			if (getEditor() != null) {
				getEditor().getSelectionManager().removeFig(fig);
			}
			damageAll();
		}
	}

	/** Moves the figure to the first free place of its region, row by row; rows go on below a full region. */
	private void place(FigNode fig, Class nodeClass) {
		Rectangle region = null;
		for (Map.Entry<Class, Rectangle> entry : nodeTypeRegions.entrySet()) {
			if (entry.getKey().isAssignableFrom(nodeClass)) {
				region = entry.getValue();
			}
		}
		if (region == null) {
			return;
		}
		Rectangle bounds = fig.getBounds();
		if (region.contains(bounds) && isFree(bounds, fig)) {
			return;
		}
		for (int y = region.y;; y += bounds.height + GAP) {
			for (int x = region.x; x == region.x || x + bounds.width <= region.getMaxX(); x += bounds.width + GAP) {
				if (isFree(new Rectangle(x, y, bounds.width, bounds.height), fig)) {
					fig.translate(x - bounds.x, y - bounds.y);
					return;
				}
			}
		}
	}

	private boolean isFree(Rectangle area, Fig placed) {
		for (Fig fig : getContents()) {
			if (fig != placed && fig instanceof FigNode && fig.getBounds().intersects(area)) {
				return false;
			}
		}
		return true;
	}
}
