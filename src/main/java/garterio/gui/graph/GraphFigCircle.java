package garterio.gui.graph;

import garterio.misc.ReferenceHolder;
import garterio.misc.Utils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import org.tigris.gef.presentation.FigCircle;

/**
 * 
 * Customizing renderer for drawing graph nodes. In monochrome display mode the
 * circle is painted with a texture instead of a fill color.
 */
public class GraphFigCircle extends FigCircle {

    private static final long serialVersionUID = 1L;

    /**
     * @param x
     * @param y
     * @param w
     * @param h
     */
    public GraphFigCircle(int x, int y, int w, int h) {
        super(x, y, w, h);

    }

    /**
     * @param x
     * @param y
     * @param w
     * @param h
     * @param filled
     */
    public GraphFigCircle(int x, int y, int w, int h, boolean filled) {
        super(x, y, w, h, filled);
    }

    /**
     * @param x
     * @param y
     * @param w
     * @param h
     * @param lineColor
     * @param fillColor
     */
    public GraphFigCircle(int x, int y, int w, int h, Color lineColor,
            Color fillColor) {
        super(x, y, w, h, lineColor, fillColor);
    }

    /**
     * @param x
     * @param y
     * @param w
     * @param h
     * @param filled
     * @param lineColor
     * @param fillColor
     */
    public GraphFigCircle(int x, int y, int w, int h, boolean filled,
            Color lineColor, Color fillColor) {
        super(x, y, w, h, filled, lineColor, fillColor);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.tigris.gef.presentation.FigCircle#paint(java.awt.Graphics)
     */
    @Override
    public void paint(Object g) {
        // make sure we have g2d and monoTone mode is enabled.
        if (ReferenceHolder.monochromeDisplay && g instanceof Graphics2D) {
            Graphics2D g2d = (Graphics2D) g;

            // The texture image is loaded from the resource directory again on every paint while
            // monochrome display is on.
            ImageIcon icon = new ImageIcon(ReferenceHolder.resourceDir
                    + System.getProperty("file.separator") + "diagonal.jpg");

            BufferedImage texture = Utils.toBufferedImage(icon.getImage());

            // TexturePaint scales the image to the 5x5 anchor and tiles it every 5 pixels. Only
            // the oval is filled; no outline is drawn in this mode.
            g2d.setPaint(new TexturePaint(texture, new Rectangle(5, 5)));
            // it is protected!!!
            g2d.fillOval(_x, _y, getWidth(), getHeight());

        } else {
            // Colour mode, or a target that is not a Graphics2D, falls back to normal FigCircle
            // painting.
            super.paint(g);
        }
    }

}
