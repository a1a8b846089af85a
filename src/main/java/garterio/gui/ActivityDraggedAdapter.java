/*
 * Lets the user drag a bar in the time view's chart to move its start, its end or the whole bar.
 * shouldDrag hit-tests the pointer and stores the bar's activity, its rectangle and which edges
 * may move in shared fields. mouseMoved uses these to pick a cursor. mouseDragged reads the same
 * fields and turns the pixel distance between consecutive drag events into a time shift on the
 * start and end parameters.
 */
package garterio.gui;

import garterio.activities.Activity;
import garterio.activities.ActivityUtils;
import garterio.activities.parameters.TimeParameter;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DateFormat;
import java.util.Calendar;

import org.apache.log4j.Logger;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.CategoryItemEntity;
import org.jfree.chart.entity.ChartEntity;

final class ActivityDraggedAdapter extends MouseMotionAdapter {
	private final TimeView timeView;
	private final JFreeChart chart;
	/**
	 * Pixel x of the previous and current drag event; both zero means no drag is under way.
	 */
	private int t0 = 0, t1 = 0;
	private Activity draggedActivity = null;
	/**
	 * Fraction of the bar width counted as near an edge: on a 200 px bar, within 30 px.
	 */
	private double sensitivity = 0.15;
	private Rectangle2D activityRectangle;
	private boolean moveStart, moveEnd;
	private transient Logger logger = Logger.getLogger(getClass());
	
	ActivityDraggedAdapter(TimeView timeView, JFreeChart chart) {
		this.timeView = timeView;
		this.chart = chart;
	}

	public void mouseMoved(MouseEvent e) {
		if (shouldDrag(e.getPoint())) {
			if (moveStart && !moveEnd) {
				timeView.getChartPane().setCursor(new Cursor(Cursor.W_RESIZE_CURSOR));
			} else if (!moveStart && moveEnd) {
				timeView.getChartPane().setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
			} else if (moveStart && moveEnd) {
				timeView.getChartPane().setCursor(new Cursor(Cursor.HAND_CURSOR));
			}
		} else {
			timeView.getChartPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
		// The reset runs after the hit test above, so the first move after a drag clears the
		// target it just found. Otherwise a target found while hovering is reused by mouseDragged
		// without a new hit test.
		if (t0 != 0 || t1 != 0) {
			t1 = t0 = 0;
			draggedActivity = null;
		}
	}
	
	private boolean closeToStart(Rectangle2D rect, Point point) {
		if (Math.abs(point.x - rect.getX())/rect.getWidth() < sensitivity) {
			return true;
		}
		return false;
	}
	
	private boolean closeToEnd(Rectangle2D rect, Point point) {
		if (Math.abs(point.x - rect.getMaxX())/rect.getWidth() < sensitivity) {
			return true;
		}
		return false;
	}

	public void mouseDragged(MouseEvent e) {
		assert(e.getSource() == timeView.getChartPane());
		TimeLinePlot plot = (TimeLinePlot) this.chart.getPlot();
		Point mousePosition = e.getPoint();
		boolean shouldDrag = false;
		if (draggedActivity == null) {
			shouldDrag = shouldDrag(mousePosition);
		} else {
			shouldDrag = true;
		}
		if (shouldDrag) {
			int pendingUpdates = this.draggedActivity.getPendingUpdates();
			if (pendingUpdates > 0) {
				this.logger.warn("There are " + pendingUpdates + " pending updates during drag!");
			}
			TimeParameter startParam = ActivityUtils.getStartTimeParameter(this.draggedActivity);
			TimeParameter endParam = ActivityUtils.getEndTimeParameter(this.draggedActivity);

			if (t1 == t0 && t0 == 0) {
				// first drag event, t0 has to be initialized
				t0 = t1 = e.getX();
			} else {
				t1 = e.getX();
			}
			// The first event gives a zero diff. Later events shift by the time between the last
			// two x positions: if 300 to 310 px spans five minutes on the axis, diff is 300,000
			// ms.
			long diff = (plot.locationToDate(t1).getTimeInMillis() - plot.locationToDate(t0).getTimeInMillis());
			boolean startToBeMoved = this.moveStart && startParam.isEditable();
			boolean endToBeMoved = this.moveEnd && endParam.isEditable();
			// A non-editable edge is never moved; if only one edge of a whole-bar drag is
			// editable, that edge alone moves.
			boolean moveActivity = startToBeMoved && endToBeMoved;
			if (moveActivity) {
				try {
					// Both edges change while the activity's atomic update lock is held, and a
					// single signalParamChanged follows the release.
					draggedActivity.getAtomicUpdateLock().acquire();
					moveTimeParam(startParam, diff);
					moveTimeParam(endParam, diff);
					draggedActivity.getAtomicUpdateLock().release();
					draggedActivity.signalParamChanged();
				} catch (InterruptedException exception) {
					logger.error("Mouse drag interrupted");
				}
			} else if (startToBeMoved) {
				moveTimeParam(startParam, diff);
			} else if (endToBeMoved) {
				moveTimeParam(endParam, diff);
			}		
			t0 = t1;
		}
	}

	private boolean shouldDrag(Point mousePosition) {
		ChartEntity entity = timeView.getChartPane().getEntityForPoint(mousePosition.x, mousePosition.y);
		boolean withinActivityArea = false;
		if (entity != null) {
			if (entity instanceof CategoryItemEntity) {
				withinActivityArea = true;
				CategoryItemEntity timeBar = (CategoryItemEntity) entity;
				draggedActivity = ActivityUtils.getActivityByName((Comparable) timeBar.getCategory());
				activityRectangle = (Rectangle2D) timeBar.getArea();
				Point2D truePos = timeView.getChartPane().translateScreenToJava2D(mousePosition);
				mousePosition.x = (int) truePos.getX();
				mousePosition.y = (int) truePos.getY();
				// A point near the left edge clears moveEnd, so only the start moves. For example,
				// a bar at x=100 with width 200 and a pointer at 120 gives 20/200 = 0.1 < 0.15.
				// Away from both edges both flags stay set and the whole bar moves.
				moveStart = !closeToEnd(activityRectangle, mousePosition);
				moveEnd = !closeToStart(activityRectangle, mousePosition);
			}
		}
		return withinActivityArea;
	}
	
	private void moveTimeParam(TimeParameter timeParam, long diff) {
		// Cloning keeps the parameter's current Calendar unmodified; setValue receives a new
		// object.
		Calendar newTime = (Calendar) timeParam.getValue().clone();
		newTime.add(Calendar.MILLISECOND, (int)diff);
		timeParam.setValue(newTime);
	}

	private void logModification(TimeParameter modifiedParameter, Calendar oldValue, Calendar newValue) {
		DateFormat shortFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
		logger.debug(modifiedParameter.getFullName() + " changed from " + shortFormat.format(oldValue.getTime()) + " to "
				+ shortFormat.format(newValue.getTime()));
	}

	}
