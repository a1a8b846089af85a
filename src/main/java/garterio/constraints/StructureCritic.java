/*
 * Checks each activity on its own whenever it is created, updated or has a parameter changed, and
 * keeps a pass or fail result and an error message per activity. Only activities whose class is,
 * or extends, a class in applicableClasses are checked. That list starts with Activity itself, so
 * by default every activity is checked. After each check or removal the critic is consistent only
 * when no stored result is false. Subclasses supply check, getName and getDescription.
 */
package garterio.constraints;

import garterio.activities.Activity;
import garterio.activities.ActivityUpdateListener;
import garterio.activities.parameters.Parameter;
import garterio.gui.View;
import garterio.misc.Pair;
import garterio.misc.Predicate;
import garterio.misc.Utils;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * An abstract class which should be inherited from if the concrete constraint is designed to only
 * check the activity itself. Typically, it would report an error if a required parameter
 * value is not set.
 */
public abstract class StructureCritic extends StandardConstraint {
    /**
     * Shared passing result: true with an empty message.
     */
    public static Pair<Boolean, String> OK = new Pair<Boolean, String>(true, "");

    public StructureCritic() {
        // Runs after the field initializers, so applicableClasses already exists here; a subclass
        // overriding addApplicableClasses decides the starting list.
        addApplicableClasses();
    }

    public boolean applicableForActivity(final Activity activity) {
        if (Utils.find(applicableClasses, new Predicate<Class<? extends Activity>>() {
            @Override
            public boolean check(Class<? extends Activity> c) {
                return c.isAssignableFrom(activity.getClass());
            }
        }) != null)
            return true;
        return false;
    }

    public abstract Pair<Boolean, String> check(Activity activity);

    protected void checkAndUpdate(Activity activity) {
        // Activities of classes outside the list leave their stored result untouched, but the
        // consistency flag is still recomputed below.
        boolean applicableForActivity = applicableForActivity(activity);
        if (applicableForActivity) {
            logger.debug(getName()+" checking "+activity);
            Pair<Boolean, String> checkVal = check(activity);
            // Pair.a is the pass flag and Pair.b the message; a failed check stores its message,
            // and a passed one drops any earlier message.
            violationActivities.put(activity, checkVal.a);
            if (checkVal.a == false) {
                logger.debug(activity + " inconsistent with respect to " + getName());
                errorMessages.put(activity, checkVal.b);
            } else {
                errorMessages.remove(activity);
            }
        }
        // Consistent if there is no activity that failed the check
        this.setConsistent(violationActivities.containsValue(false) == false);
    }

    /**
     * An activity with no recorded result, such as a removed one, is not consistent.
     */
    public boolean isConsistent(Activity activity) {
        return Boolean.TRUE.equals(violationActivities.get(activity));
    }

    public abstract String getDescription();

    public abstract String getName();

    public String getErrorMessage(Activity activity) {
        return errorMessages.get(activity);
    }

    public void addApplicableClasses() {
        applicableClasses.add(Activity.class);
    }

    public void addApplicableClass(Class<? extends Activity> activityClass) {
        applicableClasses.add(activityClass);
        // Orders subclasses before their superclasses: comparing Activity with a subclass of it
        // returns 1 for Activity, so Activity moves behind. Unrelated classes compare as equal and
        // keep their relative order, since Collections.sort is stable.
        Collections.sort(applicableClasses, new Comparator<Class<? extends Activity>>() {
            @Override
            public int compare(Class<? extends Activity> o1, Class<? extends Activity> o2) {
                int comp = 0;
                if (o1.isAssignableFrom(o2)) {
                    comp = 1;
                } else if (o2.isAssignableFrom(o1)) {
                    comp = -1;
                } 
                return comp;
            }
        });
    }

    @Override
    public void activityUpdated(Activity activity) {
        this.checkAndUpdate(activity);
    }

    /**
     * A removed activity is no longer part of the plan, so its result and message are dropped.
     */
    @Override
    public void activityRemoved(Activity activity) {
        violationActivities.remove(activity);
        errorMessages.remove(activity);
        // Recomputed the same way as after a check, so removing the last failing activity makes
        // the critic consistent again.
        this.setConsistent(violationActivities.containsValue(false) == false);
    }

    @Override
    public void activityCreated(Activity activity) {
        this.checkAndUpdate(activity);
    }

    @Override
    public <T> void paramChanged(Activity activity, Parameter<T> p) {
        this.checkAndUpdate(activity);
    }

    protected ArrayList<Class<? extends Activity>> applicableClasses = new ArrayList<Class<? extends Activity>>();

    protected HashMap<Activity, String> errorMessages = new HashMap<Activity, String>();

    protected String description;

    @Override
    public int compareTo(ActivityUpdateListener l) {
        int comp = 0;
        // Ranks itself before an ActivityStructureCritic listener and equal to every other
        // listener; only that exact class counts, not its subclasses.
        if (l.getClass() == ActivityStructureCritic.class) {
            comp = -1;
        }
        return comp;
    }

    /**
     * Declared here, so code in this class logs under the StructureCritic name rather than through
     * the per-class logger set up by StandardConstraint.
     */
    protected transient Logger logger = Logger.getLogger(StructureCritic.class);

    public HashMap<Activity, String> getErrorMessages() {
        return this.errorMessages;
    }

    @Override
    public void viewUpdated(View v, Graphics2D g2) {
    }
}
