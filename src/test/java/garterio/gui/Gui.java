package garterio.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Test helpers that drive the program's windows as a user would: answer its dialogs, fire its
 * menu items, find its components.
 */
public final class Gui {

	private Gui() {
	}

	/** Starts ComPlan from its main with the given arguments, answering the name dialog. */
	public static ComPlan startComPlan(String name, String... args) {
		answerInput("Enter your name:", name);
		ComPlan.main(args);
		ComPlan frame = ComPlan.getPlanningTool();
		waitUntil(frame::isShowing, "main window shown");
		return frame;
	}

	public static <T extends Component> List<T> findAll(Container root, Class<T> type, Predicate<T> test) {
		List<T> found = new ArrayList<T>();
		for (Component child : root.getComponents()) {
			if (type.isInstance(child) && test.test(type.cast(child))) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(findAll((Container) child, type, test));
			}
		}
		return found;
	}

	public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		List<T> found = findAll(root, type, test);
		return found.isEmpty() ? null : found.get(0);
	}

	/** A showing dialog whose title, or one of whose labels, contains the given text. */
	public static Dialog dialogWith(String text) {
		for (Window window : Window.getWindows()) {
			if (window instanceof Dialog && window.isShowing() && (((Dialog) window).getTitle().contains(text)
					|| find(window, JLabel.class, l -> l.getText() != null && l.getText().contains(text)) != null)) {
				return (Dialog) window;
			}
		}
		return null;
	}

	/**
	 * On a helper thread, waits for a dialog showing the text, keeps the text of its labels and
	 * presses its button of the given label.
	 *
	 * @return where the dialog's text will be put
	 */
	public static AtomicReference<String> answer(final String text, final String button) {
		final AtomicReference<String> shown = new AtomicReference<String>();
		new Thread(() -> {
			waitUntil(() -> dialogWith(text) != null, "dialog \"" + text + "\"");
			Dialog dialog = dialogWith(text);
			StringBuilder labels = new StringBuilder();
			for (JLabel label : findAll(dialog, JLabel.class, l -> l.getText() != null)) {
				labels.append(label.getText()).append('\n');
			}
			shown.set(labels.toString());
			AbstractButton press = find(dialog, AbstractButton.class, b -> button.equals(b.getText()));
			SwingUtilities.invokeLater(press::doClick);
		}, "dialog answerer").start();
		return shown;
	}

	/** Answers the input dialog showing the text with the given value. */
	public static void answerInput(final String text, final String value) {
		new Thread(() -> {
			waitUntil(() -> dialogWith(text) != null, "input dialog \"" + text + "\"");
			Dialog dialog = dialogWith(text);
			JTextComponent field = find(dialog, JTextComponent.class, f -> true);
			SwingUtilities.invokeLater(() -> {
				field.setText(value);
				find(dialog, AbstractButton.class, b -> "OK".equals(b.getText())).doClick();
			});
		}, "input answerer").start();
	}

	/** Shows the main window's tab of the given title. */
	public static void showTab(ComPlan frame, String title) {
		javax.swing.JTabbedPane tabs = find(frame.getContentPane(), javax.swing.JTabbedPane.class, t -> true);
		onEdt(() -> tabs.setSelectedIndex(tabs.indexOfTab(title)));
	}

	public static MenuItem menuItem(Frame frame, String menuLabel, String itemLabel) {
		MenuBar bar = frame.getMenuBar();
		for (int m = 0; m < bar.getMenuCount(); m++) {
			Menu menu = bar.getMenu(m);
			for (int i = 0; menu.getLabel().equals(menuLabel) && i < menu.getItemCount(); i++) {
				if (menu.getItem(i).getLabel().equals(itemLabel)) {
					return menu.getItem(i);
				}
			}
		}
		return null;
	}

	/** Does what a click on the menu item does. */
	public static void choose(Frame frame, String menuLabel, String itemLabel) {
		MenuItem item = menuItem(frame, menuLabel, itemLabel);
		onEdt(() -> {
			for (ActionListener listener : item.getActionListeners()) {
				listener.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, itemLabel));
			}
		});
	}

	public static void onEdt(Runnable runnable) {
		try {
			if (SwingUtilities.isEventDispatchThread()) {
				runnable.run();
			} else {
				SwingUtilities.invokeAndWait(runnable);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void waitUntil(BooleanSupplier condition, String what) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the threads the program starts for parameter changes finish. */
	public static void settle() {
		try {
			Thread.sleep(400);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		onEdt(() -> {
		});
	}
}
