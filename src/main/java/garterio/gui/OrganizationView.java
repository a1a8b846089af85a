/*
 * Organization tab: an organization tree on the left and, in the centre, the panel of the agent
 * selected in that tree.
 */
package garterio.gui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class OrganizationView extends JPanel implements TreeSelectionListener {

	private static final long serialVersionUID = 1L;
	private transient OrganizationTreePanel treePanel;
	private JPanel agentPanel;

	public OrganizationView() {
		super(new BorderLayout());
		treePanel = new OrganizationTreePanel();
		treePanel.addTreeSelectionListener(this);
		agentPanel = new JPanel();
		add(treePanel, BorderLayout.WEST);
		add(agentPanel, BorderLayout.CENTER);
	}

	public void valueChanged(TreeSelectionEvent e) {
		// Clearing the selection keeps the last agent's panel on screen; a new selection replaces
		// it and then revalidates and repaints so the new layout shows.
		if (treePanel.getSelectedAgent() != null) {
			agentPanel.removeAll();
			agentPanel.add(treePanel.getSelectedAgent().getPanel());
			this.revalidate();
			this.repaint();
		}
	}
}
