package garterio.gui;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;

import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.renderer.category.CategoryItemRendererState;
import org.jfree.chart.renderer.category.GanttRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.gantt.TaskSeriesCollection;

/**
 * Gantt renderer that paints each series (agent) in its colour from the given map and reports the
 * area of each drawn bar, under its task (activity) name, to its listeners. The bar area follows
 * the horizontal orientation the time view uses.
 */
public class TimeLineRenderer extends GanttRenderer {

	private static final long serialVersionUID = 1L;
	private TaskSeriesCollection tasks;
	private HashMap<Comparable, Paint> colorMap;
	private ArrayList<TimeLineRenderingListener> listeners = new ArrayList<TimeLineRenderingListener>();

	public TimeLineRenderer(TaskSeriesCollection tasks, HashMap<Comparable, Paint> colorMap) {
		this.tasks = tasks;
		this.colorMap = colorMap;
	}

	public void addListener(TimeLineRenderingListener listener) {
		listeners.add(listener);
	}

	/** The colour of the series' agent, for its bars and its legend item. */
	@Override
	public Paint lookupSeriesPaint(int series) {
		Paint paint = colorMap.get(tasks.getRowKey(series));
		return paint != null ? paint : super.lookupSeriesPaint(series);
	}

	@Override
	public void drawItem(Graphics2D g2, CategoryItemRendererState state, Rectangle2D dataArea,
			CategoryPlot plot, CategoryAxis domainAxis, ValueAxis rangeAxis,
			CategoryDataset dataset, int row, int column, int pass) {
		super.drawItem(g2, state, dataArea, plot, domainAxis, rangeAxis, dataset, row, column, pass);
		Number startValue = tasks.getStartValue(row, column);
		Number endValue = tasks.getEndValue(row, column);
		if (startValue == null || endValue == null) {
			return;
		}
		double start = rangeAxis.valueToJava2D(startValue.doubleValue(), dataArea, plot.getRangeAxisEdge());
		double end = rangeAxis.valueToJava2D(endValue.doubleValue(), dataArea, plot.getRangeAxisEdge());
		double barY = calculateBarW0(plot, plot.getOrientation(), dataArea, domainAxis, state, row, column);
		Rectangle2D bar = new Rectangle2D.Double(Math.min(start, end), barY, Math.abs(end - start), state.getBarWidth());
		for (TimeLineRenderingListener listener : listeners) {
			listener.updateActivityArea(tasks.getColumnKey(column), bar);
		}
	}
}
