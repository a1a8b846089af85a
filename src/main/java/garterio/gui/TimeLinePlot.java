package garterio.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.data.gantt.TaskSeriesCollection;

/**
 * Plot upon which the time line of the plan is displayed.
 * <p>
 * <b>Important Notes</b>
 * </p>
 * <ul>
 * <li>The use of <code>GregorianCalendar</code> in this class is probably
 * not really correct.  Literature on JFreeChart should be studied.
 * </ul>
 *
 */
public class TimeLinePlot extends CategoryPlot{
	
	private static final long serialVersionUID = 1L;

	private View view;
	
	private DateAxis dateAxis;
	
	private Rectangle2D dataArea;
	
	private Double currentTime = Double.NaN;
	
	public TimeLinePlot(TaskSeriesCollection c,
			CategoryAxis categoryAxis, DateAxis dateAxis,
			TimeLineRenderer renderer) {
		super(c, categoryAxis, dateAxis, renderer);
		this.dateAxis = dateAxis;
	}

	/**
	 * Renders a vertical line to indicate the current time.
	 */
	public boolean render(Graphics2D g2, Rectangle2D dataArea, int index,
			PlotRenderingInfo info) {
		boolean val = super.render(g2, dataArea, index, info);
		if (!currentTime.isNaN()) {
			Color oldColor = g2.getColor();
			g2.setColor(Color.RED);
			g2.drawLine(currentTime.intValue(), (int) dataArea.getY(),
					currentTime.intValue(), (int) dataArea.getMaxY());
			g2.setColor(oldColor);
		}
		this.dataArea = dataArea;
		view.updateView(g2);
		return val;
	}
	
	public void setView(View view) {
		this.view = view;
	}
	
	public Calendar locationToDate(double x) {
		Calendar cal = new GregorianCalendar();
		cal.setTimeInMillis((long)dateAxis.java2DToValue(x, dataArea,
			getRangeAxisEdge()));
		return cal;
	}

	/**
	 * Returns the current time which the user is viewing.
	 * <p>
	 * Note: if no current time has been set yet, the current time returned
	 * to the caller is the leftmost position of the data area instead of an
	 * actual mouse-over time.
	 * </p>
	 * 
	 * @return The current time selected by the user of the view.
	 */
	public Calendar getCurrentTime() {
		return locationToDate(currentTime.isNaN() ? dataArea.getX() : currentTime);
	}

	public void setCurrentTime(Double currentTime) {
		this.currentTime = currentTime;
	}

	public Rectangle2D getDataArea() {
		return dataArea;
	}
	
}
