package garterio.misc;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Collection and drawing helpers shared by the whole program.
 */
public class Utils {

	/**
	 * @return the first element, in iteration order, satisfying the predicate, or null
	 */
	public static <T> T find(Collection<T> collection, Predicate<T> predicate) {
		for (T element : collection) {
			if (predicate.check(element)) {
				return element;
			}
		}
		return null;
	}

	/**
	 * @return every element satisfying the predicate, in iteration order
	 */
	public static <T> ArrayList<T> findAll(Collection<T> collection, Predicate<T> predicate) {
		ArrayList<T> found = new ArrayList<T>();
		for (T element : collection) {
			if (predicate.check(element)) {
				found.add(element);
			}
		}
		return found;
	}

	/**
	 * @return the results of the function applied to each element, in iteration order
	 */
	public static <In, Out> ArrayList<Out> map(UnaryFunction<In, Out> function, Collection<In> collection) {
		ArrayList<Out> results = new ArrayList<Out>();
		for (In element : collection) {
			results.add(function.perform(element));
		}
		return results;
	}

	public static <T> Vector<T> toVector(Collection<T> collection) {
		return new Vector<T>(collection);
	}

	public static <T> Vector<T> toVector(T[] array) {
		return new Vector<T>(Arrays.asList(array));
	}

	public static Point getCenter(Shape shape) {
		Rectangle bounds = shape.getBounds();
		return new Point((int) bounds.getCenterX(), (int) bounds.getCenterY());
	}

	/**
	 * Draws the image on a new ARGB image of its size; an image not loaded gives a 1x1 image.
	 */
	public static BufferedImage toBufferedImage(Image image) {
		if (image instanceof BufferedImage) {
			return (BufferedImage) image;
		}
		BufferedImage bufferedImage = new BufferedImage(Math.max(1, image.getWidth(null)),
				Math.max(1, image.getHeight(null)), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = bufferedImage.createGraphics();
		g2d.drawImage(image, 0, 0, null);
		g2d.dispose();
		return bufferedImage;
	}

	/**
	 * Logs the exception as an error together with its stack trace.
	 */
	public static void logException(Logger logger, Exception exception) {
		StringWriter stackTrace = new StringWriter();
		exception.printStackTrace(new PrintWriter(stackTrace));
		logger.error(exception + "\n" + stackTrace.getBuffer());
	}
}
