/*
 * Draws an ActivityNode as a fixed-size square frame centred on the origin, with four port figures
 * and a word-wrapped text showing the activity. The constructor binds each port figure to the
 * matching port read from the node, so edges attach at those figures. A listener on the activity
 * recolours the frame when a CommanderParameter changes and refreshes the text when a
 * NameParameter changes, then damages the whole layer so it repaints.
 */
package garterio.gui.graph;

import garterio.activities.AbstractParamChangedListener;
import garterio.activities.Activity;
import garterio.activities.parameters.CommanderParameter;
import garterio.activities.parameters.NameParameter;
import garterio.activities.parameters.Parameter;

import java.awt.Color;

import org.tigris.gef.presentation.FigCircle;
import org.tigris.gef.presentation.FigNode;
import org.tigris.gef.presentation.FigRect;
import org.tigris.gef.presentation.FigText;

/**
 * FigNode to be used by for rendering ActivityNode
 */

public class ActivityFigNode extends FigNode {

    private static final long serialVersionUID = 1L;

    /** Width and height of the node frame */
    private static final int NODE_WIDTH = 100;

    /** Width and height of a port figure */
    private static final int NODE_PORT_WIDTH = 20;

    private FigRect figNodeFrame;

    private FigCircle parentPortFig, childPortFig;

    private FigRect previousPortFig, nextPortFig;

    private FigText descriptionFig;

    /**
     * @param node
     *            the node to be rendered
     */
    public ActivityFigNode(ActivityNode node) {
        super(node);

        // The frame spans -50 to 50 on both axes, so the node's centre is the origin.
        this.figNodeFrame = new FigRect(-NODE_WIDTH / 2, -NODE_WIDTH / 2,
                NODE_WIDTH, NODE_WIDTH, true);
        addFig(this.figNodeFrame);

        // The parent port circle spans x -10 to 10 and y -50 to -30, sitting inside the frame's
        // top edge.
        this.parentPortFig = new GraphFigCircle(-NODE_PORT_WIDTH / 2,
                -NODE_WIDTH / 2, NODE_PORT_WIDTH, NODE_PORT_WIDTH,
                Color.black, Color.blue);
        addFig(this.parentPortFig);

        // The child port circle starts at y 50 - 20 = 30, so its bottom touches the frame's bottom
        // edge at 50.
        this.childPortFig = new GraphFigCircle(-NODE_PORT_WIDTH / 2,
                NODE_WIDTH / 2 - NODE_PORT_WIDTH, NODE_PORT_WIDTH,
                NODE_PORT_WIDTH, Color.black, Color.blue);

        addFig(this.childPortFig);

        // The previous port spans x -70 to -50, just outside the frame's left edge, centred
        // vertically from -10 to 10.
        this.previousPortFig = new FigRect(-NODE_WIDTH / 2 - NODE_PORT_WIDTH,
                -NODE_PORT_WIDTH / 2, NODE_PORT_WIDTH, NODE_PORT_WIDTH,
                Color.black, Color.green);
        addFig(this.previousPortFig);

        // The next port spans x 40 to 60, straddling the frame's right edge.
        this.nextPortFig = new FigRect(NODE_WIDTH / 2 - NODE_PORT_WIDTH / 2, -NODE_PORT_WIDTH / 2,
                NODE_PORT_WIDTH, NODE_PORT_WIDTH, Color.black, Color.green);
        addFig(this.nextPortFig);

        // The text box starts at (-40, -25) and is 90 wide by 30 high.
        this.descriptionFig = new FigText(-NODE_WIDTH / 2 + 10,
                -NODE_WIDTH / 2 + 25, NODE_WIDTH - 10, 30);

        this.descriptionFig.setLineWidth(0);
        this.descriptionFig.setFontFamily("Tahoma");
        this.descriptionFig.setFontSize(11);
        this.descriptionFig.setJustification(0);
        this.descriptionFig.setLeftMargin(5);
        // The right margin is 100 - 60 = 40.
        this.descriptionFig.setRightMargin(NODE_WIDTH - 60);
        this.descriptionFig.setWordWrap(true);
        this.descriptionFig.setFilled(false);

        updateDescriptionText();

        addFig(this.descriptionFig);

        // Each figure is tied to the model port taken from the node at construction time.
        bindPort(node.getParentPort(), this.parentPortFig);
        bindPort(node.getChildPort(), this.childPortFig);
        bindPort(node.getPreviousPort(), this.previousPortFig);
        bindPort(node.getNextPort(), this.nextPortFig);

        this.setResizable(false);

        node.getActivity().addPrivateUpdateListener(
                new AbstractParamChangedListener() {

                    private static final long serialVersionUID = 1L;

                    @Override
                    public <T> void paramChanged(Activity activity,
                            Parameter<T> p) {

                        if (p instanceof CommanderParameter) {
                            updateHighlight(activity);
                        } else if (p instanceof NameParameter) {
                            updateDescriptionText();
                        }

                        // The layer is damaged after every parameter change, including types that
                        // neither branch handles.
                        getLayer().damageAll();
                    }

                });

        // Sets the initial fill to match the activity's current state, before any parameter has
        // changed.
        updateHighlight(node.getActivity());
    }

    /**
     * Highlights figure by coloring gray
     */
    private void updateHighlight(Activity activity) {
        // Agent-assignable activities get a light gray fill on the frame.
        if (activity.isAgentAssignable()) {
            this.figNodeFrame.setFilled(true);
            this.figNodeFrame.setFillColor(Color.LIGHT_GRAY);
        } else {
            this.figNodeFrame.setFillColor(Color.WHITE);
        }
    }

    /**
     * Shows the activity's text in the description figure
     */
    private void updateDescriptionText() {
        this.descriptionFig.setText(getActivityNode().getActivity().toString());
    }

    /**
     * @return the node owning this figure
     */
    public ActivityNode getActivityNode() {
        // The owner is the node passed to super(node) in the constructor.
        return (ActivityNode) getOwner();
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return getActivityNode().getActivity().toString();
    }
}
