/*
 * Agent parameter whose value is chosen from a fixed list through a combo box. The combo box and
 * label are built on first use of getComponent or editEnabled. After that, each selection change
 * updates the value and notifies the owning agent's listeners.
 */
package garterio.resources;

import garterio.scenarios.standard.AgentParameterName;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SingleSelectionParameter<T> implements Serializable, ParameterInAgent<T> {


  /**
   * The default is put first in range when missing, which changes the caller's Vector in place.
   * Example: range [b, c] with default a becomes [a, b, c].
   */
  public SingleSelectionParameter(AgentParameterName name, Agent agent, Vector<T> range, T defaultObject) {
    this.agent = agent;
    this.name = name;
    this.value = defaultObject;
    if (!range.contains(defaultObject)) {
    	range.add(0,defaultObject);
    }
    this.range = range;
  }
  
  private static final long serialVersionUID = 1L;

  private T value;
  private transient JPanel component;
  private transient JComboBox selectionList;
  private AgentParameterName name;
  private transient JLabel nameLabel;
  private Vector<T> range;
  private Agent agent;
  
  /**
   * New parameters start EXTERNAL, so they appear in the agent's panel unless setType is called.
   */
  private Type type = Type.EXTERNAL;

  private void initComponents(String name, final Agent agent) {
    component = new JPanel(new BorderLayout());

    nameLabel = new JLabel(name);

    selectionList = new JComboBox(range);
   
    component.add(nameLabel, BorderLayout.WEST);
    component.add(selectionList, BorderLayout.CENTER);

    // The starting selection is set before the listener is attached, so building the component
    // notifies no one.
    selectionList.setSelectedItem(value);
    
    selectionList.addItemListener(new ItemListener() {

      // A combo box sends item events for both deselection and selection, so one user change can
      // notify the agent's listeners twice.
      public void itemStateChanged(ItemEvent e) {
        value = (T) selectionList.getSelectedItem();
        agent.notifyAgentChangedListeners();
      }
    });
  }
  
  /**
   * Builds the component first when needed; a disabled list takes no selection.
   */
  public void editEnabled(boolean enabled) {
  	getComponent();
  	selectionList.setEnabled(enabled);
  }

  public JPanel getComponent() {
    if(component == null) {
      initComponents(getName().toString(), agent);
    }
    return component;
  }

  public T getValue() {
    return value;
  }

  public AgentParameterName getName() {
    return name;
  }

  /**
   * Parameters are equal when their names are equal; value, range and owning agent are ignored.
   */
  @Override
  public boolean equals(Object obj) {
    boolean eq = false;
    if(obj instanceof SingleSelectionParameter) {
      SingleSelectionParameter param = (SingleSelectionParameter) obj;
      if(param.getName().equals(getName())) {
        eq = true;
      }
    }
    return eq;
  }

	@Override
	public Type getType() {
		return type;
	}

	@Override
	public void setType(Type type) {
		this.type = type;
	}
}
