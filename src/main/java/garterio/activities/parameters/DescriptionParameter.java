package garterio.activities.parameters;

import garterio.activities.Activity;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;

public class DescriptionParameter extends AbstractTaskViewParameter<JEditorPane, String> {

	private static final long serialVersionUID = -8241385230556176507L;

	public DescriptionParameter(String name, Activity activity) {
		super(name, activity);
	}

	public DescriptionParameter(Activity activity) {
		super("description", activity);
	}

	public void initComponent() {
		component = new JEditorPane();
		component.setBorder(BorderFactory.createTitledBorder(toString()));
		// The value is null until text is accepted, and setText(null) leaves the editor empty.
		component.setText(getValue());
		component.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent event) {
			}

			@Override
			public void keyPressed(KeyEvent event) {
			}

			@Override
			public void keyReleased(KeyEvent event) {
				// Each released key runs the consistency check and, if accepted, notifies the
				// activity on a new thread. The editor holds the typed character by then.
				setValue(component.getText());
			}

		});
	}

	public String toString() {
		return "Description";
	}
}
