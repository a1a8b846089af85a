package garterio.gui;

import garterio.activities.Activity;
import garterio.activities.ActivityUtils;
import garterio.activities.parameters.AbstractTaskViewParameter;
import garterio.activities.parameters.ActivityParameter;
import garterio.activities.parameters.Commanders;
import garterio.activities.parameters.TaskViewParameter;
import garterio.gui.graph.ActivityEditor;
import garterio.gui.graph.ActivityFigNode;
import garterio.gui.graph.ActivityNode;
import garterio.gui.graph.GraphRenderingListener;
import garterio.gui.graph.InheritanceEdge;
import garterio.gui.graph.InheritanceFigEdge;
import garterio.gui.graph.OrderingEdge;
import garterio.gui.graph.OrderingFigEdge;
import garterio.misc.ReferenceHolder;
import garterio.misc.Utils;
import garterio.resources.Agent;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.tigris.gef.base.LayerManager;
import org.tigris.gef.base.LayerPerspective;
import org.tigris.gef.event.GraphSelectionEvent;
import org.tigris.gef.event.GraphSelectionListener;
import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.presentation.DefaultGraphModel;
import org.tigris.gef.graph.presentation.JGraph;
import org.tigris.gef.graph.presentation.NetEdge;
import org.tigris.gef.graph.presentation.NetNode;

/**
 * The main view to see the organization model upon which the
 * activities are embedded.
 */
public class TaskView extends AbstractView implements GraphRenderingListener {

	private static final long serialVersionUID = 1L;

	private JGraph graph;

	private JFrame mainWindow;

	private Container pane;

	private JPanel activityPane;

	private JLabel defaultLabel;

	/**
	 * Handler for reset menu item.
	 */
	private final class ResetItem implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (!(graph.getEditor().getLayerManager()
					.getActiveLayer() instanceof LayerPerspective)) {
				logger.error("No active LayerPerspective");
				return;
			}
			DefaultGraphModel dgm =
				(DefaultGraphModel) graph.getGraphModel();
			deleteNodes(dgm);
			deleteEdges(dgm);
		}
	}

	/**
	 * Handler for opening a saved model from file.
	 */
	private final class OpenItem implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			FileDialog fileDialog =
				new FileDialog(mainWindow, "Open plan", FileDialog.LOAD);
			fileDialog.setVisible(true);
			if (fileDialog.getFile() == null) {
				return;
			}
			String fileName = fileDialog.getDirectory()
				+ System.getProperty("file.separator") + fileDialog.getFile();
			File file = new File(fileName);
			try (ObjectInput is = new ObjectInputStream(new FileInputStream(
						file))) {
				/* The objects are read back in the same order in which
				 * they were saved: commanders, graph model, root agent.
				 * All are read before the current plan is replaced, so a
				 * file that cannot be read leaves the plan as it was.
				 */
				Commanders commanders = (Commanders) is.readObject();
				DefaultGraphModel dgm =
					(DefaultGraphModel) is.readObject();
				Agent rootAgent = (Agent) is.readObject();
				ReferenceHolder.commanders = commanders;
				DefaultGraphModel oldDgm =
					(DefaultGraphModel) graph.getGraphModel();
				deleteNodes(oldDgm);
				deleteEdges(oldDgm);				
				addNodes(dgm, oldDgm);
				addEdges(dgm, oldDgm);					
				ReferenceHolder.organizationModel.setRootAgent(rootAgent);
			} catch (Exception e1) {
				e1.printStackTrace();
				JOptionPane.showMessageDialog(mainWindow, "Could not open plan " + fileName + ":\n" + e1);
			}
		}

	}

	/**
	 * Handler for saving the model to file.
	 */
	private final class SaveItem implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			FileDialog fileDialog = new FileDialog(mainWindow,
					"Save plan", FileDialog.SAVE);
			fileDialog.setVisible(true);
			String fileName = fileDialog.getDirectory()
				+ System.getProperty("file.separator") + fileDialog.getFile();
			if (fileDialog.getFile() == null) {
				return;
			}
			try {
				File file = new File(fileName);
				boolean canCreate = file.createNewFile();
				if (!canCreate) {
					logger.error("Couldn't create file " + fileName);
				}
				ObjectOutput os = new ObjectOutputStream(
						new FileOutputStream(file));
				/* The commanders are written first, then the graph model and
				 * the root agent; loading relies on this sequence.
				 */
				os.writeObject(ReferenceHolder.commanders);
				DefaultGraphModel gm =
					(DefaultGraphModel) graph.getGraphModel();
				List nodes = gm.getNodes();
				Iterator iter = nodes.iterator();
				while (iter.hasNext()) {
					Object o = iter.next();
					if (o instanceof ActivityNode) {
						ActivityNode an = (ActivityNode) o;
						an.preSave();
					}
				}
				os.writeObject(gm);
				os.writeObject(ReferenceHolder.organizationModel.getRoot());
				os.close();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

	}

	/**
	 * An item to add an activity node.  The graph view and class of the
	 * activity node are pre-determined.
	 */
	private static class ActivityAddItem extends MenuItem implements
			ActionListener {

		private static final long serialVersionUID = 1L;

		/**
		 * <p>
		 * A convenience array that specifies the keyboard shortcut for activity add
		 * operations.
		 * </p>
		 */
		private static int[] keyboardShortcuts = { KeyEvent.VK_1,
				KeyEvent.VK_2, KeyEvent.VK_3, KeyEvent.VK_4, KeyEvent.VK_5,
				KeyEvent.VK_6, KeyEvent.VK_7, KeyEvent.VK_8, KeyEvent.VK_9 };

		/**
		 * <p>
		 * An index counter that is used to update the activity add operation keyboard
		 * shortcut.
		 * </p>
		 */
		private static int index = 0;

		private Class activityClass;

		private TaskView graphView;

		public ActivityAddItem(TaskView g, Class ac, String label)
				throws HeadlessException {
			super(label);
			graphView = g;
			activityClass = ac;
			addActionListener(this);
			if (index < keyboardShortcuts.length) {
				this.setShortcut(new MenuShortcut(keyboardShortcuts[index++]));
			}
		}

		public void actionPerformed(ActionEvent e) {
			graphView.createNode(activityClass);
		}
	}

	protected Vector selection = new Vector();

	private JPanel southPane;

	private transient Logger logger = Logger.getLogger(getClass());

	/**
	 * Controller constructor.
	 */
	public TaskView() {
		setLayout(new BorderLayout());

		ActivityEditor graphEditor =
			new ActivityEditor(ReferenceHolder.getGraphModel(), null);

		graphEditor.addRenderingListener(this);

		graph = new JGraph(graphEditor);

		defaultLabel = new JLabel(
		"Select an activity to display its parameters");

		final GraphSelectionListener activityPaneUpdater = new GraphSelectionListener() {

			public void selectionChanged(GraphSelectionEvent gse) {
				selection = gse.getSelections();
				activityPane.removeAll();
				if (selection.size() == 1
						&& selection.get(0) instanceof ActivityFigNode) {
					ActivityFigNode selectedNode =
						(ActivityFigNode) selection.get(0);
					activityPane.add(getActivityPanel(selectedNode
							.getActivityNode().getActivity()));
				} else {
					activityPane.add(defaultLabel);
				}
				activityPane.revalidate();
				activityPane.repaint();
			}
		};

		addGraphSelectionListener(graph, activityPaneUpdater);

		Activity.addNameChangeListener(new NameChangeListener() {
			public void nameChanged() {
				graph.revalidate();
				graph.repaint();
			}
		});

		/*
		 * Initialize the activity pane shown at the bottom.
		 */
		activityPane = new JPanel(new GridLayout(0, 1));

		Rectangle graphArea = new Rectangle(10, 10, 500, 500);

		LayerManager lm = graph.getEditor().getLayerManager();
		Dimension dimension = new Dimension(500, 500);
		graph.setDrawingSize(dimension);
		graph.setPreferredSize(dimension);
		LayerPerspective layer = (LayerPerspective) lm.getActiveLayer();
		layer.addNodeTypeRegion(ActivityNode.class, graphArea);

		mainWindow = ReferenceHolder.topFrame;
		addFileMenu();
		addActivityMenu();
		addEditMenu();

		add(graph, BorderLayout.CENTER);

		southPane = new JPanel(new BorderLayout());

		southPane.add(activityPane, BorderLayout.CENTER);
		southPane.add(critiqueComponent.getPanel(), BorderLayout.SOUTH);

		add(southPane, BorderLayout.SOUTH);
	}

	private void addEditMenu() {
		Menu editMenu = new Menu("Edit");
		mainWindow.getMenuBar().add(editMenu);
		
		MenuItem deleteItem = new MenuItem("Delete selected");
		editMenu.add(deleteItem);
		deleteItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {
				if (selection.size() != 1) {
					return;
				}
				Object selectedObject = selection.get(0);
				if (selectedObject instanceof OrderingFigEdge) {
					OrderingFigEdge fe = (OrderingFigEdge) selectedObject;
					OrderingEdge ne = (OrderingEdge) fe.getOwner();
					ne.deleteFromModel();
				}
				else if (selectedObject instanceof InheritanceFigEdge) {
					InheritanceFigEdge fe = (InheritanceFigEdge) selectedObject;
					InheritanceEdge ne = (InheritanceEdge) fe.getOwner();
					ne.deleteFromModel();
				}
				else if (selectedObject instanceof ActivityFigNode) {
					ActivityFigNode node = (ActivityFigNode) selectedObject;
					ActivityNode activityNode = (ActivityNode) node.getOwner();
					activityNode.deleteFromModel();
				}
				else {
					logger.error("Currently unsupported operation to remove " + 
							selectedObject.getClass().getSimpleName());
				}
				
			}
			
		});
		deleteItem.setShortcut(new MenuShortcut(KeyEvent.VK_DELETE, false));
	}

	/**
	 * A constructor to be used when this view is running independently
	 * of Garterio.
	 * 
	 * @param mainWindow The frame within which the view will be displayed.
	 */
	public TaskView(JFrame mainWindow) {
		graph = new JGraph();
		graph.setBounds(new Rectangle(10, 10, 300, 300));

		LayerManager lm = graph.getEditor().getLayerManager();
		LayerPerspective layer = (LayerPerspective) lm.getActiveLayer();
		layer.addNodeTypeRegion(ActivityNode.class, new Rectangle(10, 10, 300,
				300));

		this.mainWindow = mainWindow;
		initStandaloneMenu();

		pane = mainWindow.getContentPane();
		pane.add(graph, BorderLayout.CENTER);
		mainWindow.setSize(300, 300);
		mainWindow.setVisible(true);
	}

	public static void addGraphSelectionListener(JGraph graph, GraphSelectionListener l) {
		graph.getEditor().getSelectionManager().addGraphSelectionListener(l);
	}

	/**
	 * Creates a menu bar and adds it to the main window of this view, which
	 * is not part of a larger application.
	 */
	private void initStandaloneMenu() {
		MenuBar mb = new MenuBar();
		mainWindow.setMenuBar(mb);
		addActivityMenu();
		addFileMenu();
	}

	/**
	 * Deleting all nodes from the graph.
	 *  
	 * @param oldModel The model from which the nodes will be deleted.
	 */
	private void deleteNodes(DefaultGraphModel oldModel) {
		List nodes = oldModel.getNodes();
		int nodeCount = nodes.size();
		for (int i=0;i<nodeCount;i++) {
			Object node = nodes.get(0);
			if (!(node instanceof NetNode)) {
				logger.error("Fishy: node is not netnode: " + node);
				continue;
			} 
			NetNode netNode = (NetNode) node;
			netNode.deleteFromModel();
		}
	}

	/**
	 * Deleting all edges from the graph.
	 * 
	 * @param oldModel The model from which the edges will be deleted.
	 */
	private void deleteEdges(DefaultGraphModel oldModel) {
		List edges = oldModel.getEdges();
		int edgeCount = edges.size();
		for (int i=0;i<edgeCount;i++) {
			Object edge = edges.get(0);
			if (!(edge instanceof NetEdge)) {
				logger.error("Fishy: edge is not NetEdge: " + edge);
				continue;
			} 
			NetEdge netEdge = (NetEdge) edge;
			netEdge.deleteFromModel();
		}
	}

	/**
	 * Returns a panel with components possibly useful to evaluation an activity.
	 * <p>
	 * TODO: fill with useful components.
	 * </p>
	 * 
	 * @param a The activity that may be evaluated.
	 * @return The panel with widgets potentially useful for an evaluation.
	 */
	private JPanel getActivityPanel(Activity a) {
		GridLayout layout = new GridLayout(0, 1);
		JPanel activityPane = new JPanel(layout);
		activityPane.setBorder(BorderFactory
				.createTitledBorder("Create an activity"));
		activityPane.add(ActivityUtils.getNameParameter(a).getComponent());
		ActivityParameter [] params = a.getParams().toArray(new ActivityParameter[0]);
		for (int i=0;i<params.length;i++) {
			ActivityParameter param = params[i];
			if (!(param instanceof AbstractTaskViewParameter)) {
				continue;
			}
			TaskViewParameter taskParam = (TaskViewParameter) param;
			activityPane.add(taskParam.getComponent());			
		}
		return activityPane;
	}

	/**
	 * Returns the bounding rectangle of the activity node currently displayed on
	 * this view.
	 * 
	 * @param a The activity of interest.
	 * @return The bounding rectangle of the activity node.
	 */
	public Rectangle getActivityArea(Activity a) {
		return getActivityArea(graph, a);
	}

	public static Rectangle getActivityArea(JGraph g, Activity act) {
		LayerPerspective layer =
			(LayerPerspective) g.getEditor().getLayerManager().getActiveLayer();
		List figNodes = layer.getContentsNoEdges();
		Rectangle bounds = null;
		Iterator iter = figNodes.iterator();
		while (iter.hasNext()) {
			Object node = iter.next();
			if (!(node instanceof ActivityFigNode)) {
				Logger.getLogger(TaskView.class).
					error("Wrong type of node: " + node.getClass());
				continue;
			}
			ActivityFigNode figNode = (ActivityFigNode) node;
			if (figNode.getActivityNode().getActivity().equals(act)) {
				bounds = figNode.getBounds();
				break;
			}
		}
		return bounds;
	}

	/**
	 * Adds a file menu to the main window. The file menu contains an open item,
	 * for opening a saved model file, a save item, for saving the current
	 * model to file, and a reset item, for clearing the graph.
	 */
	private void addFileMenu() {
		MenuBar mb = mainWindow.getMenuBar();
		Menu fileMenu = new Menu("File");
		mb.add(fileMenu);

		/* Add menu item presenting the user with options to save the currently
		 * viewed model to file.	 
		 */
		MenuItem saveItem = new MenuItem("Save");
		saveItem.setShortcut(new MenuShortcut(KeyEvent.VK_S));
		saveItem.addActionListener(new SaveItem());
		fileMenu.add(saveItem);

		/* Add menu item to present the user with a dialog for opening a saved
		 * organization model file.	 
		 */
		MenuItem openItem = new MenuItem("Open");
		openItem.setShortcut(new MenuShortcut(KeyEvent.VK_O));
		fileMenu.add(openItem);
		openItem.addActionListener(new OpenItem());

		// TODO: Consider ways to reuse this ResetItem.
		MenuItem resetItem = new MenuItem("Reset graph");
		fileMenu.add(resetItem);
		resetItem.addActionListener(new ResetItem());

	}
	
	/**
	 * Adds the activity menu for adding any of the activity classes known
	 * to the <code>ReferenceHolder</code>.
	 */
	private void addActivityMenu() {
		MenuBar mb = mainWindow.getMenuBar();
		Menu activityMenu = new Menu("Activity menu");
		mb.add(activityMenu);
		Iterator i = ReferenceHolder.activityClasses.iterator();
		while (i.hasNext()) {
			Class ac = (Class) i.next();
			activityMenu.add(new ActivityAddItem(this, ac, "Add "
			+ ac.getSimpleName()));
		}
	}

	private void createNode(Class ac) {
		GraphModel gm = graph.getGraphModel();
		if (gm instanceof DefaultGraphModel) {
			DefaultGraphModel dgm = (DefaultGraphModel) gm;
			ActivityNode n = new ActivityNode(ac);
			n.initialize(null);
			dgm.addNode(n);
		} else {
			logger.error("Wrong graph model used!");
		}
	}

	/**
	 * Adds edges to this graph controller's graph.  
	 * 
	 * @param model The model whose edges are to be added to the graph.
	 * @param oldModel The graph controller's graph.
	 */
	private void addEdges(DefaultGraphModel model,
			DefaultGraphModel oldModel) {
		List edges = model.getEdges();
		Iterator iter = edges.iterator();
		while (iter.hasNext()) {
			Object edge = iter.next();
			if (!(edge instanceof NetEdge)) {
				logger.error("Edge to add is not NetEdge: " + edge);
				continue;
			} 
			NetEdge netEdge = (NetEdge) edge;
			oldModel.addEdge(netEdge);						
		}
	}

	/**
	 * Adds nodes to this graph controller's graph.  
	 * 
	 * @param model The model whose nodes are to be added to the graph.
	 * @param oldModel The graph controller's graph.
	 */
	private void addNodes(DefaultGraphModel model,
			DefaultGraphModel oldModel) {
		List nodes = model.getNodes();
		Iterator iter = nodes.iterator();
		while (iter.hasNext()) {
			Object node = iter.next();
			if (!(node instanceof ActivityNode)) {
				Logger.getLogger(getClass()).
					error("Node to add is not an ActivityNode: " + node);
				continue;
			}
			ActivityNode netNode = (ActivityNode) node;
			oldModel.addNode(netNode);
			netNode.postLoad();
		}
	}

	/**
	 * Execution point for this view running on its own.
	 * 
	 * @param args Command line arguments, as ComPlan takes them.
	 */
	public static void main(String[] args) {
		ComPlan.processArguments(args);
		new TaskView(new JFrame());
	}


	public List<Activity> getEvaluationActivities() {
		return Utils.toVector(ReferenceHolder.allActivities);
	}

	
	public void graphRendered() {
		updateView((Graphics2D)getGraphics());
		southPane.repaint();
	}
}
