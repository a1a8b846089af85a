/*
 * Holds the set of items picked from a JList. Each finished selection change rebuilds a set from
 * the selected indices and passes it to setValue. getComponent builds the list lazily from
 * listObjects, while subclasses can call createList with their own vector.
 */
package garterio.activities.parameters;

import garterio.activities.Activity;

import java.util.HashSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SelectionParameter<T> extends ActivityParameter<HashSet<T>>
		implements TaskViewParameter<JPanel, T> {
	private static final long serialVersionUID = 1L;
	private Vector<T> listObjects = new Vector<T>();
	protected JList list;
	private JPanel component;

	public SelectionParameter(String name, Activity activity) {
		super(name, activity);
		value = new HashSet<T>();
	}

	protected void createList(final Vector<T> listObjects) {
		// One set is reused across events and passed to setValue, so the stored value is this same
		// object and later selections change it in place.
		final HashSet<T> selectedObjs = new HashSet<T>();
		component=new JPanel();
		component.setBorder(BorderFactory.createTitledBorder(toString()));
		list = new JList(listObjects);
		list.addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Intermediate events during a drag are skipped, so setValue runs once per
				// finished selection.
				if (!e.getValueIsAdjusting()) {
					int[] selected = list.getSelectedIndices();
					selectedObjs.clear();
					for (int i = 0; i < selected.length; i++) {

						// Indices match listObjects because the JList was built from this same
						// vector.
						T elt = listObjects.get(selected[i]);
						selectedObjs.add(elt);
					}
					setValue(selectedObjs);
				}
			}
		});
component.add(list);
	}

	@Override
	public JPanel getComponent() {
		if (component == null) {
			initComponent();
		}
		return component;
	}

	@Override
	public void initComponent() {
		createList(listObjects);
	}
public String toString(){
	String s="";
	// Elements are joined with no separator in HashSet order, so {a, b} gives "ab". An empty
	// selection gives "", which is the border title createList sets.
	for(T selectedElement:getValue()){
		s+=selectedElement.toString();
	}
	return s;
}
	public JList getList() {
		return list;
	}
}
