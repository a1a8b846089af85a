package garterio.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Starts dragging the pressed component through its transfer handler.
 */
public class DragMouseAdapter extends MouseAdapter {

	@Override
	public void mousePressed(MouseEvent e) {
		JComponent component = (JComponent) e.getSource();
		component.getTransferHandler().exportAsDrag(component, e, TransferHandler.COPY);
	}
}
