/*
 * Stand-in for the graph editing framework org.tigris.gef, which no package registry serves.
 * A small working replacement holding only what ComPlan calls: the Swing component that
 * shows an editor's graph and passes it the mouse.
 */
package org.tigris.gef.graph.presentation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

import org.tigris.gef.base.Editor;
import org.tigris.gef.graph.GraphModel;

public class JGraph extends JPanel {

	private static final long serialVersionUID = 1L;
	private Editor editor;

	public JGraph() {
		this(new DefaultGraphModel());
	}

	public JGraph(GraphModel graphModel) {
		this(new Editor(graphModel));
	}

	public JGraph(Editor editor) {
		this.editor = editor;
		editor.setJComponent(this);
		setBackground(Color.WHITE);
		addMouseListener(editor);
		addMouseMotionListener(editor);
	}

	public Editor getEditor() {
		return editor;
	}

	public GraphModel getGraphModel() {
		return editor.getGraphModel();
	}

	public void setDrawingSize(Dimension size) {
		setPreferredSize(size);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		editor.paint(g);
	}
}
