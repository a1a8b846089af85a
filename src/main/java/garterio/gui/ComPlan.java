/*
 * Builds and runs the main planning window as a single shared instance. main first calls
 * processArguments, which sets up logging and picks the resource directory. It then gets the
 * instance, whose initialize asks for a user name, creates the Communicator and the organization
 * model, builds the views and lays them out beside the critique panel while a progress window
 * reports each step. Shared objects such as the resource directory, communicator and top frame go
 * through static fields of ReferenceHolder, which other classes read.
 */
package garterio.gui;

import ch.randelshofer.quaqua.QuaquaManager;

import garterio.communication.Communicator;
import garterio.misc.ReferenceHolder;

import java.awt.BorderLayout;
import java.awt.MenuBar;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class ComPlan extends JFrame {

	private static final long serialVersionUID = 1L;
	private JTabbedPane pane;
	private transient TimeView timePane;
	private transient ResourceView resourcePane;
	private transient CritiquePanel critiqueChooserPane;
	private transient OrganizationView orgPane;
	private transient GeoView gisPane;
	/**
	 * Holds the one window instance; getPlanningTool creates it lazily on first call.
	 */
	private static transient ComPlan planningTool = null;
	private transient TaskView graphView;
	private transient StartupProgressWindow splashScreen;

	public static ComPlan getPlanningTool() {
		if (planningTool == null) {
			planningTool = new ComPlan();
		}
		return planningTool;
	}

	private ComPlan() {
		super("The ComPlan Planning Tool");
		// Assigned before initialize runs, so a getPlanningTool call made while the views are
		// being built returns this window instead of starting a second construction.
		planningTool = this;
		initialize();
	}

	private void initialize() {
		setLookAndFeel();
		// Only prompts when neither a "resources" folder in the working directory nor a
		// --resource-dir argument supplied a directory.
		if (ReferenceHolder.resourceDir == null) {
			selectResourceDirectory();
		}
		// The name is needed before the Communicator is created below and is also used in the
		// window title.
		String name = JOptionPane.showInputDialog(this, "Enter your name:", "Input name", JOptionPane.PLAIN_MESSAGE);
		// Cancelling or closing the dialog gives no name, and quits.
		if (name == null) {
			System.exit(0);
		}
		splashScreen = new StartupProgressWindow(20);
		splashScreen.setAlwaysOnTop(true);
		splashScreen.setVisible(true);
		splashScreen.newAction("Initializing remote interface");
		ReferenceHolder.communicator = new Communicator(name);
		splashScreen.actionDone();
		splashScreen.newAction("Creating organization model");
		ReferenceHolder.organizationModel.generateOrganization();
		splashScreen.actionDone();
		ReferenceHolder.topFrame = this;
		setTitle("ComPlan - " + name);
		pane = new JTabbedPane();
		// The critique panel is created before any tab is added, so the change listener it
		// registers on pane sees every later tab selection, including the first one.
		critiqueChooserPane = new CritiquePanel(pane);
		createMenu(this);
		
		splashScreen.newAction("Initializing time view");
		timePane = new TimeView();
		splashScreen.actionDone();
		
		splashScreen.newAction("Initializing resource view");
		resourcePane = new ResourceView();
		splashScreen.actionDone();
		
		splashScreen.newAction("Initializing organization view");
		orgPane = new OrganizationView();
		splashScreen.actionDone();
		
		splashScreen.newAction("Initializing geographical view");
		gisPane = new GeoView();
		splashScreen.actionDone();
		
		splashScreen.newAction("Initializing task view");
		graphView = new TaskView();
		splashScreen.actionDone();

		// The task view is added first, so it is the tab shown when the window opens.
		pane.addTab("Task View", graphView);
		splashScreen.actionDone();
		pane.addTab("Organization view", orgPane);
		splashScreen.actionDone();
		pane.addTab("Resource View", resourcePane);
		splashScreen.actionDone();
		pane.addTab("Timeline View", timePane);
		splashScreen.actionDone();
		pane.addTab("Geographical view", gisPane);
		splashScreen.actionDone();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(critiqueChooserPane, BorderLayout.WEST);
		getContentPane().add(pane, BorderLayout.CENTER);
		pack();
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// The splash window is disposed once the layout is packed; the main window itself is only
		// made visible afterwards, by main.
		splashScreen.dispose();
	}

	/**
	 * Picks a look and feel by exact match on os.name: "Mac OS X" uses Quaqua, "Linux" uses GTK
	 * and anything else uses the platform default. If setting it fails, the error is printed or
	 * logged and Swing keeps its current look and feel.
	 */
	private void setLookAndFeel() {
		try {
			String operatingSystem = System.getProperty("os.name");
			if ("Mac OS X".equals(operatingSystem)) {
				UIManager.setLookAndFeel(QuaquaManager
						.getLookAndFeelClassName());
			} else if ("Linux".equals(operatingSystem)) {
				UIManager
						.setLookAndFeel("com.sun.java.swing.plaf.gtk.GTKLookAndFeel");
			} else {
				UIManager.setLookAndFeel(UIManager
						.getSystemLookAndFeelClassName());
			}
		} catch (ClassNotFoundException ex) {
			ex.printStackTrace();
		} catch (InstantiationException ex) {
			ex.printStackTrace();
		} catch (IllegalAccessException ex) {
			ex.printStackTrace();
		} catch (UnsupportedLookAndFeelException ex) {
			Logger.getLogger(getClass()).error("Tried using unsupported Look and Feel.");
		}
	}

	/**
	 * Installs an empty AWT menu bar on the given frame.
	 */
	private void createMenu(JFrame parentFrame) {
		MenuBar menu = new MenuBar();
		parentFrame.setMenuBar(menu);
	}

	public static void main(String[] args) {
		// Must run before getPlanningTool, because initialize reads ReferenceHolder.resourceDir to
		// decide whether to prompt for a directory.
		processArguments(args);
		getPlanningTool().setVisible(true);
	}
	
	private static void selectResourceDirectory() {
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.setDialogTitle("Select resource directory");
		if(fileChooser.showDialog(fileChooser, "Select") == JFileChooser.APPROVE_OPTION){
			ReferenceHolder.resourceDir = fileChooser.getSelectedFile().getAbsolutePath();
		} else {
			JOptionPane.showMessageDialog(new JFrame(), "Invalid resource directory.\nMap will not be available", 
					"Invalid directory", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * The resource directory is chosen in order of precedence: a "resources" directory under the
	 * working directory is used if present, then each --resource-dir argument overrides it. With
	 * args ["--resource-dir","a","--resource-dir","b"] the result is "b". A trailing
	 * --resource-dir with no value is ignored.
	 */
	static void processArguments(String[] args) {
		String curDir = System.getProperty("user.dir");
		File resourceDir = new File(curDir
				, "resources");
		
		configureLogging(curDir);
		if (resourceDir.isDirectory()) {
			ReferenceHolder.resourceDir = resourceDir.getAbsolutePath();
		}
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--resource-dir") && i + 1 < args.length) {
				ReferenceHolder.resourceDir = args[i + 1];
			}
		}
	}

	/**
	 * Uses the file named by the log4j.configuration system property when that name exists
	 * relative to curDir; otherwise it logs an error and falls back to log4j's basic console
	 * configuration.
	 */
	private static void configureLogging(String curDir) {
		String loggingPropertiesFileName = System
				.getProperty("log4j.configuration");
		boolean configured = false;

		if (loggingPropertiesFileName != null) {
			File loggingPropertiesFile = new File(curDir,
					loggingPropertiesFileName);
			if (loggingPropertiesFile.exists()) {
				PropertyConfigurator.configure(loggingPropertiesFileName);
				configured = true;
			}
		}
		if (configured == false) {
			Logger.getLogger(ComPlan.class).error("No log4j property file found");
			BasicConfigurator.configure();
		}
	}

	/**
	 * Does nothing until the window instance exists; otherwise it revalidates and repaints the tab
	 * pane so views pick up changed constraint states.
	 */
	public static void forceGUIUpdate() {
		if (planningTool != null) {
			planningTool.pane.revalidate();
			planningTool.pane.repaint();
		}
	}

	/**
	 * The returned window has already been disposed once initialize has finished.
	 */
	public StartupProgressWindow getSplashScreen() {
		return splashScreen;
	}
}
