package garterio.gui.graph;

import garterio.activities.Activity;
import garterio.activities.ActivityUtils;
import garterio.misc.ReferenceHolder;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.util.Hashtable;

import org.apache.log4j.Logger;
import org.tigris.gef.base.Layer;
import org.tigris.gef.graph.presentation.NetNode;
import org.tigris.gef.presentation.FigNode;

/**
 * A node in ActivityGraphModel representing an Activity.
 * 
 * @structure One-to-one relationship to Activity. An activity is an internal
 *            property of the node.
 * 
 *            One-to-one relationship to ActivityFigNode, the graphic
 *            representation of this class.
 * 
 *            One-to-four relationships to AbstractActivityPort and its
 *            subclasses.
 */
public class ActivityNode extends NetNode {

    private static final long serialVersionUID = 1L;

    public static transient PrintStream debug = System.err;

    /** The activity object in this node */
    private Activity activity;

    /** Four ports are one-to-one dependent on the owner node */
    private ParentPort parentPort;
    private ChildPort childPort;
    private PreviousPort previousPort;
    private NextPort nextPort;

    /**
     * Cached so makePresentation hands back the same figure each time. Being transient, it is
     * rebuilt by postLoad after deserialization.
     */
    private transient ActivityFigNode figNode;

    /**
     * Used only by the constructor. A transient field initializer does not run again on
     * deserialization, so this is null in a loaded node.
     */
    private transient Logger logger = Logger.getLogger(getClass());

    /**
     * @param activityClassToInstantiate
     */
    public ActivityNode(Class activityClassToInstantiate) {

        // Only Activity subclasses are built. For any other class, or when construction fails,
        // activity stays null and the error is only logged; nothing is thrown to the caller.
        if (Activity.class.isAssignableFrom(activityClassToInstantiate)) {

            try {
                // a constructor to initialize Activity must exist.
                Constructor aConstructor = activityClassToInstantiate
                        .getConstructor(new Class[] { Activity.class });
                // the constructor is called with a null Activity argument
                this.activity = (Activity) aConstructor
                        .newInstance(new Object[] { null });

            } catch (Exception e) {
                // Most exceptions mean that there is a serious problem with the
                // Activity class. Design is broken, or the constructor may have
                // thrown exception, or may be hidden from here... Anyway do
                // nothing, give error.

                logger.error(e);
                // The stack trace is rendered into a string so it goes to the log rather than to
                // stderr.
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                logger.error(sw.getBuffer());
            }
        } else {
            logger.error("Trying to initialize non-activity class: "
                    + activityClassToInstantiate.getSimpleName());
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.tigris.gef.graph.MutableGraphSupport#initialize(java.util.Hashtable)
     */
    public void initialize(Hashtable args) {
        // add one port of all kind
        parentPort = new ParentPort(this);
        childPort = new ChildPort(this);
        previousPort = new PreviousPort(this);
        nextPort = new NextPort(this);

        // All four ports exist before any is registered. The figure constructor reads them through
        // the getters, so initialize must run before makePresentation.
        addPort(parentPort);
        addPort(childPort);
        addPort(previousPort);
        addPort(nextPort);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.tigris.gef.presentation.NodeStub#makePresentation(org.tigris.gef.base.Layer)
     */
    public FigNode makePresentation(Layer lay) {
        // Built lazily, once; the layer argument is not used.
        if (figNode == null) {
            figNode = new ActivityFigNode(this);
        }
        return figNode;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.tigris.gef.graph.GraphNode#getId()
     */
    public String getId() {
        // make each node carry only one unique activity. Thus this makes no use
        return null;
    }

    /**
     * @return the childPort
     */
    public ChildPort getChildPort() {
        return childPort;
    }

    /**
     * @return the nextPort
     */
    public NextPort getNextPort() {
        return nextPort;
    }

    /**
     * @return the parentPort
     */
    public ParentPort getParentPort() {
        return parentPort;
    }

    /**
     * @return the previousPort
     */
    public PreviousPort getPreviousPort() {
        return previousPort;
    }

    /**
     * @return the activity
     */
    public Activity getActivity() {
        return activity;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return activity.toString();
    }

    /**
     * Override postLoad to re-render the whole thing after deserialization
     * 
     */
    public void postLoad() {
        // redraw everything
        figNode = new ActivityFigNode(this);

        // Runs after the new figure has already read the activity's text and registered a fresh
        // update listener on it.
        getActivity().postLoad();
    }

    /**
     * Lets the activity prepare itself before saving
     * 
     */
    public void preSave() {
        getActivity().preSave();
    }

    /**
     * Removes constraints for this node
     * 
     * @see org.tigris.gef.graph.presentation.NetNode#deleteFromModel()
     */
    @Override
    public void deleteFromModel() {
        super.deleteFromModel();

        // Constraints are removed first, then the removal is signalled, both only after the base
        // class has detached the node from the model.
        ActivityUtils.removeConstraintsForActivity(getActivity());
        ReferenceHolder.allActivities.remove(getActivity());

        getActivity().signalActivityRemoved();

    }
}
