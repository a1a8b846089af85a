/*
 * Supplies the standard domain's activity classes and builds activities, either from a class by
 * reflection or from named templates picked in a dialog. The constructor fills a map of template
 * creators keyed by display name, and selectActivityType shows those names and runs the chosen
 * creator, which builds a DefaultActivity root and attaches sub-activities by passing the root to
 * their constructors. The static critic builders each make an anonymous StructureCritic and hand
 * it to getStructureCritic, which looks the name up in the ActivityStructureCritic singleton. A
 * critic name is therefore registered once, and later callers only add their activity class to the
 * critic already registered, as RoadBlockActivity does from its static agent critic field.
 */
package garterio.scenarios.standard;

import garterio.activities.Activity;
import garterio.activities.ActivityFactory;
import garterio.activities.ActivityUtils;
import garterio.activities.ToplevelActivity;
import garterio.activities.TransportationActivity;
import garterio.activities.parameters.Location;
import garterio.constraints.ActivityStructureCritic;
import garterio.constraints.ConstraintFactory;
import garterio.constraints.StructureCritic;
import garterio.misc.Pair;
import garterio.resources.Agent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * A factory for generating standard activity domain activities.
 * 
 */

public class StandardActivityFactory implements ActivityFactory {

    /**
     * Static so that the static critic builders and getStructureCritic can log as well as the
     * instance methods.
     */
    private static transient Logger logger = Logger.getLogger(StandardActivityFactory.class);

    /**
     * Builds a fresh list on every call, so a caller may change it without affecting later calls;
     * the order is fixed, with the toplevel class first and the road block class last.
     */
    @Override
    public ArrayList<Class<? extends Activity>> getActivityClasses() {
        ArrayList<Class<? extends Activity>> activityClasses = new ArrayList<Class<? extends Activity>>();
        activityClasses.add(ToplevelActivity.class);
        activityClasses.add(DefaultActivity.class);
        activityClasses.add(DispatchActivity.class);
        activityClasses.add(FirstAidActivity.class);
        activityClasses.add(RecoverActivity.class);
        activityClasses.add(RoadBlockActivity.class);
        return activityClasses;
    }

    /**
     * Defers construction, so each selection in the dialog builds a new activity tree instead of
     * handing out a shared one.
     */
    private interface ActivityCreator {
        Activity createActivity();
    }

    /**
     * Keys are the labels shown in the selection dialog; being a HashMap, the dialog lists them in
     * hash order, not in the order they are put.
     */
    private HashMap<String, ActivityCreator> activityTemplates = new HashMap<String, ActivityCreator>();

    /**
     * Constructor for standard activity factory.
     */
    public StandardActivityFactory() {
        // The rescue template builds a root with dispatch, first aid and recover sub-activities.
        activityTemplates.put("Rescue", new ActivityCreator() {
            @Override
            public Activity createActivity() {
                return createRescueActivity();
            }
        });
        activityTemplates.put("Block roads", new ActivityCreator() {
            @Override
            public Activity createActivity() {
                return createRoadBlockActivity();
            }
        });
    }

    /**
     * Returns null when the dialog is cancelled or closed. A non-null choice always comes from the
     * map's own key set, so the lookup below always finds a creator.
     */
    public Activity selectActivityType(JFrame parentFrame) {
        String message = "Select activity type";
        // The cast holds because the offered options are the map's String keys; passing null as
        // the initial value leaves no entry preselected.
        String selectedKey = (String) JOptionPane.showInputDialog(parentFrame, message, message, JOptionPane.PLAIN_MESSAGE,
                null, activityTemplates.keySet().toArray(), null);
        if (selectedKey != null) {
            return activityTemplates.get(selectedKey).createActivity();
        }
        return null;
    }

    private Activity createRoadBlockActivity() {
        // A null parent makes this DefaultActivity the root; each later activity joins the tree
        // because it receives the root in its constructor, as RoadBlockActivity's constructor
        // documents.
        Activity roadBlockActivity = new DefaultActivity(null); // add toplevel
        Activity dispatchActivity = new DispatchActivity(roadBlockActivity); // add
                                                                             // sub-activity
        Activity realRoadBlockActivity = new RoadBlockActivity(roadBlockActivity);

        return roadBlockActivity;
    }

    /**
     * The same pattern as the road block template, with three sub-activities created in the order
     * dispatch, first aid, recover.
     */
    private Activity createRescueActivity() {
        Activity rescueActivity = new DefaultActivity(null); // add the
                                                             // toplevel
                                                             // activity
        Activity dispatchActivity = new DispatchActivity(rescueActivity); // add
                                                                          // sub-activity
        Activity firstAidActivity = new FirstAidActivity(rescueActivity); // add
                                                                          // sub-activity

        Activity recoverActivity = new RecoverActivity(rescueActivity);

        return rescueActivity;
    }

    /**
     * Requires a public constructor taking exactly one Activity. On success the new activity has
     * no parent and has had ConstraintFactory.connectStartToEnd applied; on any failure the error
     * is logged and null is returned.
     */
    @Override
    public <T extends Activity> T createActivity(Class<T> activityClass) {
        T activity = null;
        // Guards against callers that reach this method with a raw Class and bypass the generic
        // bound.
        if (Activity.class.isAssignableFrom(activityClass)) {

            try {
                Constructor constructor = activityClass.getConstructor(Activity.class);
                // A one-element Object array holds a single null, which becomes the null parent
                // argument.
                activity = (T) constructor.newInstance(new Object[1]);
                ConstraintFactory.connectStartToEnd(activity);
            }
            catch (Exception e) {
                // exceptions thrown without a cause (e.g. a missing constructor) are reported themselves
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                // For an exception thrown inside the constructor, reflection wraps it in
                // InvocationTargetException, so the cause's message is the meaningful one.
                logger.error("Constructor for " + activityClass.getSimpleName() + " threw exception "
                        + cause.getMessage());
                // The trace printed is that of the outer exception; for a wrapped constructor
                // failure the cause shows up in its "Caused by" section.
                StringWriter stackWriter = new StringWriter();
                e.printStackTrace(new PrintWriter(stackWriter));
                logger.error("Stack trace of cause: " + stackWriter.getBuffer());
            }
        }
        else
            logger.error("Trying to initialize non-activity class: " + activityClass.getSimpleName());

        // Still null if the class is not an Activity or construction failed.
        return activity;
    }

    /**
     * The critic's name is the registry key. If nothing is registered under criticName, newCritic
     * is registered and returned; otherwise newCritic is dropped and activityClass is added to the
     * existing critic. Callers must pass a criticName equal to newCritic.getName(), or the lookup
     * name and the registered name would differ. Example: the first class asking for the agent
     * critic registers "agent checker"; a second class gets that same instance with its own class
     * added.
     */
    private static StructureCritic getStructureCritic(StructureCritic newCritic, Class<? extends Activity> activityClass,
            String criticName) {
        ActivityStructureCritic singleton = ActivityStructureCritic.getSingleton();
        StructureCritic critic = singleton.getStructureCritic(criticName);
        if (critic == null) {
            singleton.addStructureCritic(newCritic);
            logger.debug("adding new structure critic \"" + newCritic.getName() + "\"");
            return newCritic;
        }
        else {
            critic.addApplicableClass(activityClass);
            logger.debug("Adding applicable class " + activityClass.getSimpleName() + " to \"" + critic.getName() + "\"");
            return critic;
        }
    }

    /**
     * The check fails when ActivityUtils finds no agents in the activity; the activity's string
     * form is put into the message.
     */
    static StructureCritic createAgentAvailableCritic(final Class<? extends Activity> activityClass) {
        // getName() below returns the same name, so the registry lookup finds the critic.
        String criticName = "agent checker";
        StructureCritic agentCritic = new StructureCritic() {
            private static final long serialVersionUID = 1L;

            @Override
            public void addApplicableClasses() {
                // Adds the class captured from the builder's argument to the inherited
                // applicableClasses collection.
                applicableClasses.add(activityClass);
            }

            @Override
            public String getDescription() {
                return "checks to see that there are agents assigned to the activity";
            }

            @Override
            public String getName() {
                return criticName;
            }

            @Override
            public Pair<Boolean, String> check(Activity activity) {
                // Starts as a pass with an empty message; a is the verdict and b the accumulated
                // text.
                Pair<Boolean, String> checkVal = new Pair<Boolean, String>(true, "");
                HashSet<Agent> agentsInActivity = ActivityUtils.getAgentsInActivity(activity);
                if (agentsInActivity.isEmpty()) {
                    checkVal.a = false;
                    checkVal.b += activity + " must have at least one agent assigned";
                }
                return checkVal;
            }

        };
        return getStructureCritic(agentCritic, activityClass, criticName);
    }

    /**
     * Creates a critic that ensures that a transport activity has explicit
     * values for start and end locations
     * 
     * @param activityClass
     *            The class of activities to which the critic can be applied
     * @return The newly created structure critic, or the already registered
     *         one of the same name
     */
    public static StructureCritic createTransportLocationsCritic(final Class<? extends Activity> activityClass) {
        // Must match what getName returns below, because getStructureCritic looks critics up by
        // this name.
        String criticName = "transport activity critic";
        StructureCritic startLocationCritic = new StructureCritic() {
            private static final long serialVersionUID = 1L;

            @Override
            public void addApplicableClasses() {
                applicableClasses.add(activityClass);
            }

            @Override
            public String getDescription() {
                return "ensures that there are start and end locations defined";
            }

            @Override
            public String getName() {
                return criticName;
            }

            @Override
            public Pair<Boolean, String> check(Activity activity) {
                Pair<Boolean, String> checkVal = new Pair<Boolean, String>(true, "");
                // Anything that is not a TransportationActivity fails outright, with no location
                // checks.
                if (activity instanceof TransportationActivity) {
                    TransportationActivity transportActivity = (TransportationActivity) activity;
                    Location startLoc = transportActivity.getStartLocation();
                    Location endLoc = transportActivity.getEndLocation();
                    // The start and end checks run independently, so both messages can build up in
                    // one result. A location counts as undefined when it is null or its area is
                    // null.
                    if (startLoc == null || startLoc.getArea() == null) {
                        checkVal.a = false;
                        checkVal.b += "start location of " + activity + " is not defined\n";
                    }
                    if (endLoc == null || endLoc.getArea() == null) {
                        checkVal.a = false;
                        checkVal.b += "end location of " + activity + " is not defined\n";
                    }
                }
                else {
                    checkVal.a = false;
                    checkVal.b += activity + " is not a transportation activity\n";
                }
                return checkVal;
            }
        };
        return getStructureCritic(startLocationCritic, activityClass, criticName);
    }

    /**
     * Looks up getInjured by reflection, since the class given here is not statically known to
     * declare that method.
     */
    public static StructureCritic createNoInjuredCritic(final Class<? extends Activity> activityClass) {
        String criticName = "no injured-critic";
        StructureCritic injuredCritic = new StructureCritic() {
            private static final long serialVersionUID = 1L;

            @Override
            public void addApplicableClasses() {
                applicableClasses.add(activityClass);
            }

            @Override
            public Pair<Boolean, String> check(Activity activity) {
                Pair<Boolean, String> checkVal = new Pair<Boolean, String>(true, "");

                // Only a NullPointerException, such as getInjured's on an unset count, marks the
                // check as failed. Every other reflection failure is printed and the check still
                // passes.
                try {
                    // getMethod finds only public methods, inherited ones included; if there is
                    // none, NoSuchMethodException is printed below and the check passes.
                    Method method = activity.getClass().getMethod("getInjured");
                    try {
                        method.invoke(activity);
                    } catch (InvocationTargetException e) {
                        // An exception thrown by getInjured itself arrives wrapped.
                        if (e.getCause() instanceof NullPointerException) {
                            // Unwrapping lets the outer NullPointerException handler mark the
                            // check as failed.
                            throw (NullPointerException) e.getCause();
                        }
                        // Any other wrapped failure goes on to the InvocationTargetException
                        // handler, which only prints it.
                        throw e;
                    }
                }
                catch (NullPointerException e) {
                    checkVal.a = false;
                    // Assigned rather than appended, so the result carries exactly one message.
                    checkVal.b = (activity + " must specify an how many patients are injured");
                }
                catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                catch (SecurityException e) {
                    e.printStackTrace();
                }
                catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }

                return checkVal;
            }

            @Override
            public String getDescription() {
                return "ensure that there is a parameter for how many injured patients there are";
            }

            @Override
            public String getName() {
                return criticName;
            }
        };
        // Deduplicated by name like the other critics, so every class using this builder shares
        // one critic.
        return getStructureCritic(injuredCritic, activityClass, criticName);

    }

}
