/*
 * Shows an agent as an icon of its symbol followed by its name. It is wired to the shared agent
 * transfer handler and a DragMouseAdapter so it can be dragged.
 */
package garterio.gui;

import garterio.activities.parameters.AgentParameter;
import garterio.resources.Agent;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class AgentLabel extends JLabel {
	private static final long serialVersionUID = 1L;
private Agent agent;
private AgentParameter agentParam;

public AgentLabel(Agent agent, AgentParameter param) {
	BufferedImage bImage = new BufferedImage(200, 100,  BufferedImage.TYPE_INT_ARGB);
	Graphics2D g2d = bImage.createGraphics();
	Font oldFont = g2d.getFont();
	g2d.setFont(agent.getSymbolFont());
	g2d.setPaint(Color.black);
	g2d.drawString(new StringBuilder().append(agent.getSymbol()).toString(), 40, 40);
	
	// The symbol is measured in its own font before the old font is restored, so the name starts
	// right after it: a symbol 18 units wide puts the name at x = 58. Anything drawn past the
	// 200x100 image is cut off.
	Rectangle2D bounds = g2d.getFont().getStringBounds(new StringBuilder().append(agent.getSymbol()).toString(), g2d.getFontRenderContext());
	g2d.setFont(oldFont);
	g2d.drawString(agent.toString(), (int) (40+bounds.getMaxX()), 40);
	
	setIcon(new ImageIcon(bImage));
	setBorder(BorderFactory.createLineBorder(Color.BLACK));
	this.agent = agent;
	this.agentParam = param;
	setTransferHandler(AgentTransferHandler.getAgentTransferHandler());
	MouseListener listener = new DragMouseAdapter();
	addMouseListener(listener);
}

public Agent getAgent() {
	return agent;
}

public AgentParameter getAgentParam() {
	return agentParam;
}

}
