/*
 * Base for constraints that watch activities and draw into views. Each instance adds itself as an
 * activity update listener when constructed, and keeps an active flag and a consistency flag.
 * Setting either flag notifies every listener in a static status listener set, which is shared by
 * all constraints. A view counts as applicable when its class is, or extends, a class in a lazily
 * filled list that subclasses supply through initApplicableViews. Results per activity go into
 * violationActivities, and each subclass sets what its Boolean means.
 */
package garterio.constraints;

import garterio.activities.AbstractParamChangedListener;
import garterio.activities.Activity;
import garterio.gui.AbstractView;
import garterio.gui.View;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class StandardConstraint extends AbstractParamChangedListener implements SingletonConstraint, VisualConstraint {

    // Whether the constraint is active or not
    private boolean active = false;
    // If there is a known violation
    private boolean consistent = true;

    private Color color = Color.RED;

    /**
     * Filled on first use by getApplicableViews; if initApplicableViews adds nothing, the fill is
     * retried on every call.
     */
    protected ArrayList<Class<? extends View>> applicableViews = new ArrayList<Class<? extends View>>();

    protected static HashSet<ConstraintStatusListener> statusListeners = new HashSet<ConstraintStatusListener>();

    /**
     * Keyed by activity; StructureCritic stores true for a passed check, while TimeCalculator
     * stores true for a violation.
     */
    protected HashMap<Activity, Boolean> violationActivities = new HashMap<Activity, Boolean>();

    protected transient Logger logger;

    public boolean isApplicableFor(View view) {
        // With the default list holding only AbstractView, any view whose class extends
        // AbstractView matches, and the loop stops at that first hit.
        boolean applicable = false;
        Iterator<Class<? extends View>> iterator = getApplicableViews().iterator();
        while (iterator.hasNext()) {
            Class<? extends View> c = iterator.next();
            if (c.isAssignableFrom(view.getClass())) {
                applicable = true;
                break;
            }
        }
        return applicable;
    }

    protected StandardConstraint() {
        Activity.addActivityUpdateListener(this);
        logger = Logger.getLogger(this.getClass());
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color c) {
        this.color = c;
    }

    public List<Class<? extends View>> getApplicableViews() {
        if (applicableViews.isEmpty())
            initApplicableViews();
        return applicableViews;
    }

    // Default implementation
    protected void initApplicableViews() {
        this.applicableViews.add(AbstractView.class);
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        // Listeners are told even when the new value equals the old one.
        this.active = active;
        for (ConstraintStatusListener listener : StandardConstraint.statusListeners) {
            listener.activeStatusChanged(this);
        }
    }

    public static void addStatusListener(ConstraintStatusListener l) {
        StandardConstraint.statusListeners.add(l);
    }

    public static void removeStatusListener(ConstraintStatusListener l) {
        StandardConstraint.statusListeners.remove(l);
    }

    public boolean isConsistent() {
        return this.consistent;
    }

    public void setConsistent(boolean consistent) {
        // As with setActive, every set notifies all listeners; checkAndUpdate and paramChanged in
        // the subclasses call this after each check.
        this.consistent = consistent;
        for (ConstraintStatusListener listener : StandardConstraint.statusListeners) {
            listener.violationStatusChanged(this);
        }
    }

    public void debug(Object message) {
        this.logger.debug(message);
    }

    public void info(Object message) {
        this.logger.info(message);
    }

    public void error(Object message) {
        this.logger.error(message);
    }
    
    public void warn(Object message) {
        this.logger.warn(message);
    }
    
    public HashMap<Activity, Boolean> getViolationActivities() {
        // Returns the live map, so a caller's changes are seen by this constraint.
        return violationActivities;
    }

}
