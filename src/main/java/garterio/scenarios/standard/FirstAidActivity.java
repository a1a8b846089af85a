package garterio.scenarios.standard;

import garterio.activities.Activity;
import garterio.activities.ActivityUtils;
import garterio.activities.parameters.ActivityParameter;
import garterio.activities.parameters.LocationParameter;
import garterio.activities.parameters.NumberSelectionParameter;
import garterio.constraints.StructureCritic;
import garterio.misc.Predicate;
import garterio.misc.Utils;
import garterio.resources.Agent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

/**
 * First aid activity: - Treat the injured found at an accident location
 * 
 */
public class FirstAidActivity extends Activity {

  private static final String NUMBER_INJURED = "number injured";
  private static final String ACCIDENT_LOCATION = "Accident location";

  /**
   * These are keys for the attributes map passed to agents. They are distinct from
   * RecoverActivity.Properties, so agents must use this enum's PATIENTS key.
   */
  public static enum Properties implements Activity.Properties {
    PATIENTS("patients");
    private String name;

    @Override
    public String toString() {
      return name;
    }

    Properties(String name) {
      this.name = name;
    }
  }

  private static final long serialVersionUID = 1L;
  private static int numActivities = 0;

  public FirstAidActivity(Activity parent) {
    super("First aid activity", parent);
  }

  @Override
  public void addDefaultParams() {

    super.addDefaultParams();

    // add a number selection parameter
    Vector<Integer> numbers = new Vector<>();
    // The choices are 0 to 9, so index and value coincide, and the default of 0 means no injured.
    for (int i = 0; i < 10; i++) {
      numbers.add(i);
    }
    NumberSelectionParameter injuredSelector = new NumberSelectionParameter(this, NUMBER_INJURED, numbers, 0);

    addPrivateUpdateListener(ActivityUtils.createMissionTimeUpdater(injuredSelector));

    addParam(injuredSelector);

    // Add a location parameter specifying the location of the accident
    LocationParameter accidentLocation =
        new LocationParameter(LocationParameter.Type.STATIC_LOC, ACCIDENT_LOCATION, this);
    addParam(accidentLocation);
  }

  /**
   * Agents come from the root activity, not just this one. Rounds repeat until PATIENTS reaches 0,
   * and only agent.perform lowers it. A round costs its slowest agent, so times of 5 and 8 give 8,
   * and the rounds add up.
   */
  @Override
  public long simulate() {
    long totalTime = 0;
    long timeForRound = 0;

    // set up knowledge about number of injuries
    HashMap<Activity.Properties, Integer> attributes = new HashMap<>();
    attributes.put(Properties.PATIENTS, getInjured());
    // get agents
    HashSet<Agent> agents = ActivityUtils.getAgentsInActivity(getRootActivity());

    while (attributes.get(Properties.PATIENTS) > 0) {

      // Loop through the agents and let each treat patients
      timeForRound = 0;
      for (Agent agent : agents) {
        timeForRound =
            Math
                .max(timeForRound, agent.perform(FirstAidActivity.class, this, attributes));
        // check whether all patients are taken care of and stop as soon as there aren't any left
        if (attributes.get(Properties.PATIENTS) <= 0) {
          break;
        }
      }
      totalTime += timeForRound;
    }

    return totalTime;
  }

  public int getInjured() {
    NumberSelectionParameter numberSelector =
        ActivityUtils.getParamByClassAndName(this, NumberSelectionParameter.class, NUMBER_INJURED);
    return numberSelector.getValue();
  }


  /**
   * Returns a class-wide counter and then increments it, so the first call gives 0.
   */
  @Override
  public int getNumActivities() {
    return numActivities++;
  }

  /**
   * Expects laterActivity to hold an ORIG_LOC parameter, and the assert only fires with assertions
   * enabled. A start location set there overwrites the accident location; otherwise the accident
   * location is copied forward.
   */
  @Override
  public void order(Activity laterActivity) {
    super.order(laterActivity);
    // copy the location between this activity and the later activity
    // get the start location parameter of the later activity
    final LocationParameter startLocationParam =
        (LocationParameter) Utils.find(laterActivity.getParams(), new Predicate<ActivityParameter>() {
          @Override
          public boolean check(ActivityParameter param) {
            boolean check = false;
            if (param instanceof LocationParameter) {
              LocationParameter locParam = (LocationParameter) param;
              if (locParam.getType() == LocationParameter.Type.ORIG_LOC) {
                check = true;
              }
            }
            return check;
          }
        });
    assert startLocationParam != null;

    // must have a location parameter
    LocationParameter accidentLocation =
        ActivityUtils.getParamByClassAndName(this, LocationParameter.class, ACCIDENT_LOCATION);
    // copy values back and forth
    if (startLocationParam.hasValue()) {
      accidentLocation.setValue(startLocationParam.getValue());
    } else {
      startLocationParam.setValue(accidentLocation.getValue());
    }
  }

  /**
   * These critics are created once at class load and shared by all instances.
   */
  private static StructureCritic noInjuredCritic = StandardActivityFactory.createNoInjuredCritic(FirstAidActivity.class);
  private static StructureCritic agentCritic = StandardActivityFactory.createAgentAvailableCritic(FirstAidActivity.class);

  /**
   * Both class-wide critics must accept this activity.
   */
  @Override
  public boolean canBeSimulated() {
    if (noInjuredCritic.isConsistent(this) && agentCritic.isConsistent(this)) {
      return true;
    }
    return false;
  }
}
