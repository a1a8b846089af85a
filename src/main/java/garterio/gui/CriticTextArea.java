/*
 * Shows text from the one active TextCritic in a read-only, word-wrapped, scrollable area.
 * Activating another TextCritic deactivates the previous one. The area shows the critic's own text
 * while it is inconsistent, otherwise its name and description, and clears it when the critic is
 * turned off.
 */
package garterio.gui;

import garterio.constraints.ConstraintStatusListener;
import garterio.constraints.StandardConstraint;
import garterio.constraints.TextCritic;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class CriticTextArea implements ConstraintStatusListener{
	private JTextArea textArea = new JTextArea();
	private TextCritic controllingCritic;
	private JScrollPane areaScrollPane;

	public CriticTextArea() {
		StandardConstraint.addStatusListener(this);
		textArea.setFont(new Font("Garamond", Font.PLAIN, 16));
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setEnabled(false);
		areaScrollPane = new JScrollPane(textArea);
		areaScrollPane
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		areaScrollPane.setPreferredSize(new Dimension(250, 400));
		areaScrollPane.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createCompoundBorder(BorderFactory
						.createTitledBorder("Critic text"), BorderFactory
						.createEmptyBorder(5, 5, 5, 5)), areaScrollPane
						.getBorder()));
	}

	public JComponent getComponent() {
		return areaScrollPane;
	}

	/**
	 * Each active TextCritic takes over the area, whether or not it was already controlling;
	 * events from other kinds of constraints are ignored.
	 */
	public void activeStatusChanged(StandardConstraint c) {
		if (c.isActive() && c instanceof TextCritic) {
			if (c != controllingCritic) {
				if (controllingCritic != null) {
					StandardConstraint oldCritic = (StandardConstraint) controllingCritic;
					oldCritic.setActive(false);
				}
				controllingCritic = (TextCritic) c;
			}
			if (!c.isConsistent()) {
				textArea.setText(controllingCritic.getText());
			} else {
				textArea
						.setText("Displaying information from critic "
								+ c.getClass().getSimpleName()
								+ "\n\n"
								+ "Description: " + c.getDescription());
			}
		} else if (!c.isActive() && c == controllingCritic) {
			textArea.setText("");
		}

	}

	public void violationStatusChanged(StandardConstraint c) {
		// Only violation changes from the controlling, still-active critic update the text. Unlike
		// activation, a consistent state here clears the area instead of showing the description.
		if (c == controllingCritic && c.isActive()) {
			if (!c.isConsistent()) {
				textArea.setText(controllingCritic.getText());
			} else {
				textArea.setText("");
			}
		}
	}

}
