/*
 * Stand-in for the graph editing framework org.tigris.gef, which no package registry serves.
 * A small working replacement holding only what ComPlan calls: the editor of a graph. It
 * paints its active layer and the selection; with the mouse a click selects the node or edge under
 * it (or clears the selection), a drag moves a node, and a drag from a port figure to a port figure
 * of another node asks the graph model to connect the two ports.
 */
package org.tigris.gef.base;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;

import javax.swing.JComponent;

import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.presentation.DefaultGraphModel;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigNode;

public class Editor extends MouseAdapter implements Serializable {

	private static final long serialVersionUID = 1L;
	private GraphModel graphModel;
	private transient JComponent jComponent;
	private transient LayerManager layerManager;
	private transient SelectionManager selectionManager = new SelectionManager(this);
	private transient Point lastPoint;
	private transient FigNode movedNode;
	private transient FigNode connectedNode;
	private transient Object connectedPort;
	private transient Point connectionStart, connectionEnd;

	public Editor() {
		this(new DefaultGraphModel());
	}

	public Editor(GraphModel graphModel) {
		this(graphModel, null);
	}

	public Editor(GraphModel graphModel, JComponent jComponent) {
		this(graphModel, jComponent, null);
	}

	public Editor(GraphModel graphModel, JComponent jComponent, Layer layer) {
		this.graphModel = graphModel;
		this.jComponent = jComponent;
		layerManager = new LayerManager(layer != null ? layer : new LayerPerspective(graphModel));
		layerManager.getActiveLayer().setEditor(this);
	}

	public Editor(Diagram diagram) {
		this(diagram.getGraphModel());
	}

	public GraphModel getGraphModel() {
		return graphModel;
	}

	public void setJComponent(JComponent jComponent) {
		this.jComponent = jComponent;
	}

	public LayerManager getLayerManager() {
		return layerManager;
	}

	public SelectionManager getSelectionManager() {
		return selectionManager;
	}

	public void damageAll() {
		if (jComponent != null) {
			jComponent.repaint();
		}
	}

	/** Draws the active layer, a blue frame around each selected figure and the connection being dragged. */
	public void paint(Graphics g) {
		layerManager.getActiveLayer().paint(g);
		g.setColor(Color.BLUE);
		for (Object fig : selectionManager.getFigs()) {
			Rectangle bounds = ((Fig) fig).getBounds();
			bounds.grow(3, 3);
			g.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
		}
		if (connectedPort != null) {
			g.drawLine(connectionStart.x, connectionStart.y, connectionEnd.x, connectionEnd.y);
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		Layer layer = layerManager.getActiveLayer();
		lastPoint = e.getPoint();
		movedNode = layer.nodeAt(lastPoint);
		connectedPort = movedNode != null ? movedNode.portAt(lastPoint) : null;
		if (connectedPort != null) {
			connectedNode = movedNode;
			movedNode = null;
			connectionStart = connectionEnd = lastPoint;
			return;
		}
		Fig hit = movedNode != null ? movedNode : layer.edgeAt(lastPoint);
		if (hit != null) {
			selectionManager.select(hit);
		} else {
			selectionManager.deselectAll();
		}
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (connectedPort != null) {
			connectionEnd = e.getPoint();
		} else if (movedNode != null) {
			movedNode.translate(e.getX() - lastPoint.x, e.getY() - lastPoint.y);
			lastPoint = e.getPoint();
		}
		damageAll();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (connectedPort != null) {
			FigNode target = layerManager.getActiveLayer().nodeAt(e.getPoint());
			Object targetPort = target != null && target != connectedNode ? target.portAt(e.getPoint()) : null;
			if (targetPort != null && graphModel instanceof DefaultGraphModel) {
				((DefaultGraphModel) graphModel).connect(connectedPort, targetPort);
			}
		}
		connectedPort = null;
		movedNode = null;
		damageAll();
	}
}
