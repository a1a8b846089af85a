/*
 * Shows the activities selected in a list as a horizontal gantt chart with one series per agent,
 * plus a slider that steps a simulation engine through the chart's time range. Selection changes
 * and activity updates rebuild the task collection on the event thread, and every dataset change
 * clears the bar areas that updateActivityArea collects. The slider stays disabled until
 * initSimulation finds a painted data area. A parameter change on a selected activity starts one
 * background thread at a time, which waits on that activity's pending-updates lock before the
 * redraw is scheduled.
 */
package garterio.gui;

import garterio.activities.Activity;
import garterio.activities.ActivityUpdateListener;
import garterio.activities.ActivityUtils;
import garterio.activities.parameters.Parameter;
import garterio.constraints.VisualConstraint;
import garterio.constraints.VisualConstraints;
import garterio.misc.ReferenceHolder;
import garterio.resources.Agent;
import garterio.simulation.SimulationEngine;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.gantt.Task;
import org.jfree.data.gantt.TaskSeries;
import org.jfree.data.gantt.TaskSeriesCollection;
import org.jfree.data.general.DatasetChangeEvent;
import org.jfree.data.general.DatasetChangeListener;

/**
 * A time-based gantt view of agent activities.
 */
public class TimeView extends JPanel implements View, DatasetChangeListener,
		TimeLineRenderingListener, ActivityUpdateListener {
	private static final long serialVersionUID = 1L;
	private ChartPanel chartPane;
	private TaskSeriesCollection tasks;
	private JList activityList;
	private DefaultListModel listModel;
	private TimeLinePlot plot;
	/**
	 * Keys are agent toString values, the same keys createTaskSeries gives its series, so each
	 * agent's bars get its colour. The map is only filled in initColorMap, so agents added later
	 * have no entry.
	 */
	private HashMap<Comparable, Paint> colorMap = new HashMap<Comparable, Paint>();
	private JSlider slider = new JSlider();
	private JPanel southPanel;
	private JPanel timePanel;
	private JScrollPane listPane;
	private SimulationEngine simulationEngine;
	protected ConstraintComponent critiqueComponent = new ConstraintComponent(
			this);
	/**
	 * One rectangle per activity, the union of all its drawn bars; emptied on every dataset change
	 * so that it only holds bars from the current data.
	 */
	private HashMap<Activity, Rectangle2D> activityAreas = new HashMap<Activity, Rectangle2D>();

	// Set while a background update triggered by a parameter change is running
	private volatile Thread updateThread = null;

	public JPanel getConstraintPanel() {
		return critiqueComponent.getPanel();
	}

	public TimeView() {
		ReferenceHolder.timeView = this;
		super.setLayout(new BorderLayout());
		critiqueComponent.getPanel().setBorder(
				BorderFactory.createEtchedBorder());

		// Must run before southPanel is built, because it creates listPane.
		initActivityList();
		southPanel = new JPanel(new BorderLayout());
		southPanel.add(listPane, BorderLayout.CENTER);
		southPanel.add(critiqueComponent.getPanel(), BorderLayout.SOUTH);
		this.add(southPanel, BorderLayout.SOUTH);

		// initTimePanel calls initColorMap, which reads ReferenceHolder.organizationModel, so that
		// must be set before a TimeView is constructed.
		initTimePanel();
		this.add(timePanel, BorderLayout.CENTER);
		// The slider listener only reaches the engine once updateSlider has enabled the slider.
		simulationEngine = new SimulationEngine();
	}

	private void initTimePanel() {
		slider = new JSlider();
		slider.setEnabled(false);
		slider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Skips events fired while disabled, such as those from setMinimum and setValue in
				// the first updateSlider call.
				if (slider.isEnabled()) {

					// The slider value is an x position inside the chart's data area, not a time.
					// With a data area from x=60 to x=560, a value of 310 lies halfway along the
					// date axis.
					Double value = Double.valueOf(slider.getValue());
					setCurrentTime(value);
					simulationEngine.stepTo(getCurrentTime());
					repaint();
				}

			}
		});
		initColorMap();
		JFreeChart timeChart = createTimeChart();
		chartPane = new ChartPanel(timeChart);
		// Turns off drag-to-zoom so that mouse drags on the chart only reach the
		// ActivityDraggedAdapter.
		chartPane.setMouseZoomable(false);
		chartPane.addMouseMotionListener(new ActivityDraggedAdapter(this,
				timeChart));
		timePanel = new JPanel(new BorderLayout());
		timePanel.add(chartPane, BorderLayout.CENTER);
		timePanel.add(slider, BorderLayout.NORTH);
	}

	@Override
	public void updateView(Graphics2D g2) {
		for (VisualConstraint constraint : VisualConstraints
				.getActiveConstraints()) {
			if (constraint.isApplicableFor(this)) {
				constraint.viewUpdated(this, g2);
			}
		}
	}

	private void initActivityList() {
		listModel = new DefaultListModel();
		activityList = new JList(listModel);
		Activity.addActivityUpdateListener(this);
		activityList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// There is no getValueIsAdjusting check, so every selection event resets the
				// slider to the chart's left edge and rebuilds the series.
				initSimulation();
				updateTimeChart();
			}
		});
		listPane = new JScrollPane(activityList);
		listPane.setPreferredSize(new Dimension(200, 80));
	}

	private JFreeChart createTimeChart() {

		tasks = new TaskSeriesCollection();
		// Every removeAll and add on tasks notifies this view, and each notification clears
		// activityAreas.
		tasks.addChangeListener(this);

		// the axis showing the tasks in the gantt chart
		final CategoryAxis categoryAxis = new CategoryAxis("Tasks");

		// the axis showing the time period
		final DateAxis dateAxis = new DateAxis("Time");

		// The renderer shares this collection and colorMap by reference, so later changes to
		// either show on the next repaint.
		final TimeLineRenderer renderer = new TimeLineRenderer(tasks, colorMap);
		renderer.addListener(this);

		plot = new TimeLinePlot(tasks, categoryAxis, dateAxis, renderer);

		plot.setView(this);
		plot.setOrientation(PlotOrientation.HORIZONTAL);

		return new JFreeChart("Mission tasks", JFreeChart.DEFAULT_TITLE_FONT,
				plot, true);
	}

	/**
	 * Builds one series per agent of the activity, each holding a task named by activity.toString.
	 * An activity without agents gets a single dummy-agent series, but only if it ends strictly
	 * after it starts; otherwise the list is empty and the activity is not drawn.
	 */
	private ArrayList<TaskSeries> createTaskSeries(Activity activity) {
		final ArrayList<TaskSeries> collection = new ArrayList<TaskSeries>();

		final HashSet<Agent> agents = ActivityUtils
				.getAgentsInActivity(activity);
		final Date start = activity.getStartTime();
		final Date end = activity.getEndTime();

		if (agents.isEmpty() && end.after(start)) {
			TaskSeries series = new TaskSeries(Agent.dummyAgent.toString());
			Task task = new Task(activity.toString(), start, end);
			series.add(task);
			collection.add(series);
		} else if (!agents.isEmpty()) {
			for (Agent agent : agents) {
				TaskSeries series = new TaskSeries(agent.toString());
				Task task = new Task(activity.toString(), start, end);
				series.add(task);
				collection.add(series);
			}
		}
		return collection;
	}

	private void updateTimeChart() {
		// The chart is drawn from tasks on the event thread, so it is rebuilt there as well.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					updateTimeChart();
				}
			});
			return;
		}
		synchronized (tasks) {

			// Remove all old task series
			tasks.removeAll();

			// Find out which activities are selected in the list
			final Object selected[] = activityList.getSelectedValues();

			// Updating new task series
			final HashMap<String, TaskSeries> resources = new HashMap<String, TaskSeries>();

			// Series are merged by agent key. If activities A and B both involve agent X, B's task
			// is appended to the series made for A, so X ends up with one series holding both
			// tasks.
			for (int i = 0; i < selected.length; i++) {
				final Activity activity = (Activity) selected[i];

				// An activity whose atomic-update lock is taken is left out of this rebuild rather
				// than blocking the event thread.
				if (!activity.getAtomicUpdateLock().tryAcquire()) {
					continue;
				}

				final ArrayList<TaskSeries> seriesList = createTaskSeries(activity);

				for (TaskSeries taskSeries : seriesList) {
					if (resources.keySet().contains(taskSeries.getKey())) {
						final TaskSeries seriesInCollection = resources
								.get(taskSeries.getKey());
						final List<Task> taskList = taskSeries.getTasks();

						for (Task task : taskList) {
							seriesInCollection.add(task);
						}
					} else {
						// The cast holds because every key comes from a toString call in
						// createTaskSeries.
						resources.put((String) taskSeries.getKey(), taskSeries);
					}
				}
				activity.getAtomicUpdateLock().release();
			}

			final Collection<TaskSeries> taskCollection = resources.values();

			// Final updates of timechart
			for (TaskSeries series : taskCollection) {
				tasks.add(series);
			}
		}
	}

	public void initSimulation() {
		// Without a data area (the chart was never painted) the slider stays disabled.
		if (getTimeChartArea() == null) {
			return;
		}
		// updateSlider moves the current time to the left edge first, so the engine starts at the
		// chart's start.
		updateSlider();
		simulationEngine.init(getCurrentTime());
	}

	private void initColorMap() {
		colorMap.put(Agent.dummyAgent.toString(), Agent.dummyAgent
				.getTimeLineColor());
		for (Agent agent : ReferenceHolder.organizationModel.getAllAgents()) {
			colorMap.put(agent.toString(), agent.getTimeLineColor());
		}
	}

	private void updateSlider() {
		// The range is in data-area pixels, truncated to int: a data area starting at x=60.7 gives
		// a minimum of 60, while the current time keeps 60.7.
		slider.setMinimum((int) getTimeChartArea().getX());
		slider.setMaximum((int) getTimeChartArea().getMaxX());
		slider.setValue((int) getTimeChartArea().getX());
		setCurrentTime(getTimeChartArea().getX());
		slider.setEnabled(true);
	}

	/**
	 * Rebuilding the model drops the current list selection, so the activities still listed are
	 * selected again before the chart is redrawn. The list is Swing state, so this runs on the
	 * event thread.
	 */
	public void activityUpdated(final Activity updated) {
		if (updated == null) {
			return;
		} else if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					activityUpdated(updated);
				}
			});
		} else {
			// The selection is read before the model is cleared. Each addSelectionInterval below
			// fires the list's selection listener, which re-initialises the simulation and
			// rebuilds the chart.
			final Object selected[] = activityList.getSelectedValues();
			listModel.removeAllElements();
			for (Activity activity : ReferenceHolder.allActivities) {
				listModel.addElement(activity);
			}
			for (Object activity : selected) {
				int index = listModel.indexOf(activity);
				activityList.addSelectionInterval(index, index);
			}
			updateTimeChart();
		}
	}

	public ArrayList<Activity> getEvaluationActivities() {
		Object[] selectedObjects = activityList.getSelectedValues();
		ArrayList<Activity> selectedActivities = new ArrayList<Activity>();
		for (Object object : selectedObjects) {
			if (object instanceof Activity) {
				Activity activity = (Activity) object;
				selectedActivities.add(activity);
			}
		}
		return selectedActivities;
	}

	public void datasetChanged(DatasetChangeEvent event) {
		// updateActivityArea merges into existing entries, so without this clear the rectangles
		// from older data would keep growing.
		activityAreas.clear();

	}

	@Override
	public void activityCreated(Activity activity) {
		if (!listModel.contains(activity)) {
			listModel.addElement(activity);
		}

	}

	@Override
	public <T> void paramAdded(Activity activity, Parameter<T> p) {		
	}

	@Override
	public <T> void paramChanged(final Activity activity, Parameter<T> p) {
		// Only selected activities trigger a redraw, and while a thread is running no second one
		// is started for later changes.
		if (getEvaluationActivities().contains(activity)
				&& updateThread == null) {
			updateThread = new Thread() {
				public void run() {
					// Blocks this background thread, not the event thread, until the activity's
					// pending updates are done.
					activity.acquirePendingUpdatesLock();
					// The slider, the chart and the bar areas are Swing state, so they are
					// rebuilt on the event thread once the pending updates are done.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							initSimulation();
							updateTimeChart();
						}
					});
					// Cleared before the lock is released, so a new change can start another
					// thread, which then waits on the lock.
					updateThread = null;
					activity.releasePendingUpdatesLock();
				}
			};
			updateThread.start();
		}
	}

	@Override
	public void activityRemoved(Activity removed) {
		listModel.removeElement(removed);

	}

	public Calendar getCurrentTime() {
		return plot.getCurrentTime();
	}

	/**
	 * Takes an x position in the same pixel units as the slider and the data area.
	 */
	public void setCurrentTime(Double currentTime) {
		plot.setCurrentTime(currentTime);
	}

	public Rectangle2D getTimeChartArea() {
		return plot.getDataArea();
	}

	public Calendar locationToDate(double x) {
		return plot.locationToDate(x);
	}

	public ChartPanel getChartPane() {
		return chartPane;
	}

	public JPanel getTimePanel() {
		return timePanel;
	}

	/**
	 * Returns the live map, which the next dataset change will clear.
	 */
	public HashMap<Activity, Rectangle2D> getActivityAreas() {
		return activityAreas;
	}

	public void updateActivityArea(Comparable key, Rectangle2D bar) {
		// The key is a task name, which createTaskSeries sets to the activity's toString.
		Activity activity = ActivityUtils.getActivityByName(key);
		if (!activityAreas.containsKey(activity)) {
			activityAreas.put(activity, bar);
		} else {
			// Rectangle2D.add grows the stored rectangle to the union bounds: bars (10,5,20,8) and
			// (50,20,10,8) give (10,5,50,23). The first bar object itself is stored and changed by
			// this.
			activityAreas.get(activity).add(bar);
		}
	}
	
	public Rectangle2D getActivityArea(Activity activity) {
		return activityAreas.get(activity);
	}

	public int compareTo(ActivityUpdateListener o) {
		return 1;
	}

}
