/*
 * Presents the agent tree to Swing trees: every node is an Agent, and children, counts and leaf
 * checks come from Agent.getChildren. The constructor registers the model in ReferenceHolder.
 * generateOrganization asks the configured agent factory for a tree and installs its top agent as
 * root, which tells all registered listeners that the whole structure changed.
 */
package garterio.resources;

import garterio.misc.ReferenceHolder;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class OrganizationModel implements TreeModel {

	private Agent rootAgent;

  private transient ArrayList<TreeModelListener> listeners = new ArrayList<TreeModelListener>();

  public OrganizationModel() {
    ReferenceHolder.organizationModel = this;
  }

  public void generateOrganization() {

    setRootAgent(ReferenceHolder.agentFactory.getAgentStructure());
   
  }

  /** Get all agents that does not have any children */
  public Vector<Agent> getAllAgents() {
    // Breadth-first walk that keeps only childless agents; it needs a root set by
    // generateOrganization or setRootAgent first. Example: root R has children A (no children) and
    // B, and B has child C. The queue goes R, then A and B; A is kept, B's child C is queued and
    // kept, giving [A, C].
    ArrayList<Agent> queue = new ArrayList<Agent>();
    queue.add(rootAgent);
    Vector<Agent> allAgents = new Vector<Agent>();
    while(!queue.isEmpty()) {
      Agent currentAgent = queue.remove(0);
      if(currentAgent.getChildren().isEmpty()) {
        allAgents.add(currentAgent);
      } else {
        queue.addAll(currentAgent.getChildren());
      }
    }
    return allAgents;
  }

  public Object getRoot() {
    return rootAgent;
  }

  /**
   * Listeners are told the whole tree changed, so trees showing this model show the new agents.
   */
  public void setRootAgent(Agent rootAgent) {
    this.rootAgent = rootAgent;
    for(TreeModelListener listener : listeners) {
      listener.treeStructureChanged(new TreeModelEvent(this, new Object[] {rootAgent}));
    }
  }

  public Object getChild(Object parent, int index) {
    return ((Agent) parent).getChildren().get(index);
  }

  public int getChildCount(Object parent) {
    return ((Agent) parent).getChildren().size();
  }

  public boolean isLeaf(Object node) {
    return ((Agent) node).getChildren().isEmpty();
  }

  /**
   * The new value is not stored anywhere; it is only passed on as the event source to each
   * listener.
   */
  public void valueForPathChanged(TreePath path, Object newValue) {
    for(TreeModelListener listener : listeners) {
      listener.treeNodesChanged(new TreeModelEvent(newValue, path));
    }
  }

  /**
   * Returns -1 when child is not among the parent's children; indexOf matches by Agent.equals, so
   * by name.
   */
  public int getIndexOfChild(Object parent, Object child) {
    return ((Agent) parent).getChildren().indexOf(child);
  }

  public void addTreeModelListener(TreeModelListener l) {
    listeners.add(l);
  }

  public void removeTreeModelListener(TreeModelListener l) {
    listeners.remove(l);
  }
}
