package garterio.gui;

import garterio.misc.ReferenceHolder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;

/**
 * The splash screen layout shown at program startup.
 * 
 */
public class StartupProgressWindow extends JWindow {

	private static final long serialVersionUID = 1L;
	private JProgressBar progressBar;
	private JLabel textLabel = new JLabel();
	private JPanel southPanel;

	/**
	 * The constructor for starting the window creation process of the
	 * SplashScreen.
	 * 
	 * @param numStartupItems
	 *            holds the number of actions shown in the progress bar.
	 */
	public StartupProgressWindow(int numStartupItems) {
		// Each actionDone adds one; the bar is full after numStartupItems calls.
		progressBar = new JProgressBar(0, numStartupItems);
		ImageIcon imageIcon = new ImageIcon(ReferenceHolder.resourceDir
				+ System.getProperty("file.separator") + "splashscreen.jpg");
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JLabel(imageIcon), BorderLayout.CENTER);
		southPanel = new JPanel(new BorderLayout());
		southPanel.add(progressBar, BorderLayout.CENTER);
		southPanel.add(textLabel, BorderLayout.SOUTH);

		getContentPane().add(southPanel, BorderLayout.SOUTH);
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// Before pack() the window size is 0, so the offset is a quarter of the screen. With the
		// image scaled to half the screen, this centers the window: on 1920x1080 it sits at (480,
		// 270) with a 960x540 image.
		int x = (int) (dim.getWidth() - this.getWidth()) / 4;
		int y = (int) (dim.getHeight() - this.getHeight()) / 4;
		setLocation(x, y);
		// Scaling happens before pack(), so the window is sized to the scaled image.
		imageIcon.setImage(imageIcon.getImage().getScaledInstance(
				(int) dim.getWidth() / 2, (int) dim.getHeight() / 2,
				Image.SCALE_DEFAULT));
		pack();

	}

	/**
	 * Set a new text.
	 * 
	 * @param description
	 *            Description of the startup item.
	 */
	public void newAction(String description) {
		textLabel.setText(description);
	}

	/** Advances the progress bar by one finished action. */
	public void actionDone() {
		progressBar.setValue(progressBar.getValue() + 1);
	}

}
