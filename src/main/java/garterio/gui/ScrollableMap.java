/*
 * Displays a map image, or a "No picture found." placeholder when the icon is null, inside a
 * scroll pane. On top of the image it draws the area of every location in the view's location
 * model, plus the selected location again with a thick stroke. Dragging records a start and end
 * point and draws a temporary rectangle. The next plain mouse move after a drag asks the user
 * whether the selected location should take the dragged area. A point pair both at (0,0) means no
 * drag is in progress. The Scrollable methods make unit scrolling snap to multiples of
 * maxUnitIncrement.
 */
package garterio.gui;

import garterio.activities.parameters.Location;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * This class extends JLabel, and JLabel is extended in order to make the scrolling 
 * feature smoother. It implements Scrollable so the behavior of the scrolling of a map
 * can be altered.
 */
public class ScrollableMap extends JLabel implements Scrollable,
		MouseMotionListener, MouseListener {

	private static final long serialVersionUID = 1L;
	private int maxUnitIncrement = 1;
	private boolean missingPicture = false;
	private int scale;
	/** Starting point of the dragged rectangle. */
	private Point startPoint;
	/** Ending point of the dragged rectangle. */
	private Point endPoint;
	/** The currently selected Location. */
	private Location selectedLocation = null;
	/**
	 * Set while a drag is under way and cleared when the user accepts the dragged area.
	 */
	private boolean drawTempRectangle = false;
	private GeoView view;
	
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		Graphics2D g2 = (Graphics2D) g;
		Color oldColor = g2.getColor();
		g2.setColor(Color.BLACK);
		DefaultComboBoxModel locations = view.getLocationModel();
		Location location = null;
		for (int i = 0; i < locations.getSize(); i++) {
			location = (Location) locations.getElementAt(i);
			drawLocation(g2, location);
		}
		// The selected location is drawn a second time with a 5-pixel stroke over its thin
		// outline. The old stroke is restored so painting after this is unaffected.
		Stroke stroke = g2.getStroke();
		g2.setStroke(new BasicStroke(5));
		drawLocation(g2, selectedLocation);
		g2.setStroke(stroke);
		if (drawTempRectangle) {
			g2.draw(getDraggedArea());
		}
		g2.setColor(oldColor);
	}

	/**
	 * The area spans both drag points, so dragging up or left gives the same area as dragging
	 * down or right.
	 */
	private Rectangle getDraggedArea() {
		// A Rectangle built from a point is empty at that point, and add grows it to cover the
		// other point. For example, start (50,40) and end (10,90) give x=10, y=40, width 40,
		// height 50.
		Rectangle area = new Rectangle(startPoint);
		area.add(endPoint);
		return area;
	}

	private void drawLocation(Graphics2D g2, Location location) {
		// A null location, such as no current selection, or a location with no area yet draws
		// nothing.
		if (location != null && location.getArea() != null) {
			Rectangle rect = location.getArea();
			g2.drawRect(rect.x, rect.y, rect.width, rect.height);
		}
	}

	public ScrollableMap(ImageIcon icon, int scale, GeoView view) {
		super(icon);
		this.view = view;
		if (icon == null) {
			missingPicture = true;
			setText("No picture found.");
			setHorizontalAlignment(SwingConstants.CENTER);
			setOpaque(true);
			setBackground(Color.white);
		}
		maxUnitIncrement = 10;
		this.scale = scale;
		// Both points at the origin is the "no drag" state tested by the mouse handlers.
		startPoint = new Point();
		endPoint = new Point();
		setAutoscrolls(true);
		addMouseMotionListener(this);
		addMouseListener(this);
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		Point origin = new Point();
		// A drag ends at the first mouse move without a button. If no location is selected the
		// points are kept, so the next drag continues from the old start point.
		if (!(startPoint.equals(origin) && endPoint.equals(origin))) {
			if (selectedLocation != null) {
				boolean setArea = JOptionPane.showConfirmDialog(
						ScrollableMap.this,
						"Set " + selectedLocation.toString()
								+ " to selected area?", "Determine location",
						JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
				if (setArea) {
					drawTempRectangle = false;
					selectedLocation.setArea(getDraggedArea());
				}
				startPoint = new Point();
				endPoint = new Point();
			}
		}
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (startPoint.equals(endPoint) && startPoint.equals(new Point())) {
			startPoint = endPoint = e.getPoint();
		} else {
			endPoint = e.getPoint();
			drawTempRectangle = true;
			repaint();
		}
		// Scrolling a 1x1 rectangle at the cursor into view autoscrolls the viewport as the drag
		// nears an edge.
		Rectangle r = new Rectangle(e.getX(), e.getY(), 1, 1);
		scrollRectToVisible(r);
	}

	/** Returns a fixed size if the picture is missing, otherwise the label's preferred size. */
	public Dimension getPreferredSize() {
		if (missingPicture)
			return new Dimension(320, 480);
		else
			return super.getPreferredSize();
	}

	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	public int getScrollableUnitIncrement(Rectangle visibleRect,
			int orientation, int direction) {
		int currentPosition = 0;
		if (orientation == SwingConstants.HORIZONTAL)
			currentPosition = visibleRect.x;
		else
			currentPosition = visibleRect.y;
		// With an increment of 10 and a position of 37, scrolling back returns 7 (to 30) and
		// scrolling forward returns 3 (to 40). From 40, scrolling back returns a full 10.
		if (direction < 0) {
			int newPosition = currentPosition
					- (currentPosition / maxUnitIncrement) * maxUnitIncrement;
			return (newPosition == 0) ? maxUnitIncrement : newPosition;
		} else {
			return ((currentPosition / maxUnitIncrement) + 1)
					* maxUnitIncrement - currentPosition;
		}
	}

	public int getScrollableBlockIncrement(Rectangle visibleRect,
			int orientation, int direction) {
		// One unit less than the visible extent, so one unit of the previous view stays visible
		// after a block scroll.
		if (orientation == SwingConstants.HORIZONTAL)
			return visibleRect.width - maxUnitIncrement;
		else
			return visibleRect.height - maxUnitIncrement;
	}

	/**
	 * Returning false keeps the label at its own size, so scrollbars appear when the map is larger
	 * than the viewport.
	 */
	public boolean getScrollableTracksViewportWidth() {
		return false;
	}

	public boolean getScrollableTracksViewportHeight() {
		return false;
	}

	public void setMaxUnitIncrement(int pixels) {
		maxUnitIncrement = pixels;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		
	}

	@Override
	public void mousePressed(MouseEvent e) {

	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {

	}

	public Location getSelectedLocation() {
		return selectedLocation;
	}

	public void setSelectedLocation(Location loc) {
		selectedLocation = loc;
	}
}
