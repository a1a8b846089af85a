package garterio.gui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * A list of ConstraintCheckBoxes, each drawn as itself and opaque, so its background colour shows;
 * a click on a row toggles its box.
 */
public class CheckBoxList extends JList {

	private static final long serialVersionUID = 1L;

	public CheckBoxList(final DefaultListModel model) {
		super(model);
		setCellRenderer(new ListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				ConstraintCheckBox box = (ConstraintCheckBox) value;
				box.setOpaque(true);
				return box;
			}
		});
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				int index = locationToIndex(e.getPoint());
				if (index >= 0 && getCellBounds(index, index).contains(e.getPoint())) {
					ConstraintCheckBox box = (ConstraintCheckBox) model.getElementAt(index);
					box.setSelected(!box.isSelected());
					repaint();
				}
			}
		});
	}
}
