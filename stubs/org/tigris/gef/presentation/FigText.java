/*
 * Stand-in for the graph editing framework org.tigris.gef, which no package registry serves.
 * A small working replacement holding only what ComPlan calls: text in a box, wrapped at
 * word boundaries inside its margins.
 */
package org.tigris.gef.presentation;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.ArrayList;

public class FigText extends Fig {

	private static final long serialVersionUID = 1L;
	private String text = "";
	private String fontFamily = Font.DIALOG;
	private int fontSize = 12;
	/** 0 left, 1 centre, 2 right */
	private int justification = 0;
	private int leftMargin = 0;
	private int rightMargin = 0;
	private boolean wordWrap = false;

	public FigText(int x, int y, int w, int h) {
		super(x, y, w, h);
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setFontFamily(String fontFamily) {
		this.fontFamily = fontFamily;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public void setJustification(int justification) {
		this.justification = justification;
	}

	public void setLeftMargin(int leftMargin) {
		this.leftMargin = leftMargin;
	}

	public void setRightMargin(int rightMargin) {
		this.rightMargin = rightMargin;
	}

	public void setWordWrap(boolean wordWrap) {
		this.wordWrap = wordWrap;
	}

	@Override
	public void paint(Object g) {
		Graphics2D g2 = (Graphics2D) g;
		if (isFilled()) {
			g2.setColor(getFillColor());
			g2.fillRect(_x, _y, _w, _h);
		}
		g2.setFont(new Font(fontFamily, Font.PLAIN, fontSize));
		g2.setColor(getLineColor());
		FontMetrics metrics = g2.getFontMetrics();
		int width = _w - leftMargin - rightMargin;
		int y = _y + metrics.getAscent();
		for (String line : lines(metrics, width)) {
			int x = _x + leftMargin + justification * (width - metrics.stringWidth(line)) / 2;
			g2.drawString(line, x, y);
			y += metrics.getHeight();
		}
	}

	private ArrayList<String> lines(FontMetrics metrics, int width) {
		ArrayList<String> lines = new ArrayList<String>();
		for (String paragraph : text.split("\n")) {
			if (!wordWrap) {
				lines.add(paragraph);
				continue;
			}
			String line = "";
			for (String word : paragraph.split(" ")) {
				String longer = line.isEmpty() ? word : line + " " + word;
				if (!line.isEmpty() && metrics.stringWidth(longer) > width) {
					lines.add(line);
					line = word;
				} else {
					line = longer;
				}
			}
			lines.add(line);
		}
		return lines;
	}
}
