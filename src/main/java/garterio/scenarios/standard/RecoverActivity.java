/*
 * Defines a recovery activity that transports injured people from a starting location to a medical
 * facility. addDefaultParams creates the injured count and both location parameters, each with a
 * mission time updater. simulate runs rounds in which the agents of this activity work through the
 * remaining patients via a shared attributes map. canBeSimulated requires three class-wide critics
 * to agree.
 */
package garterio.scenarios.standard;

import garterio.activities.Activity;
import garterio.activities.ActivityUtils;
import garterio.activities.IncompleteActivityException;
import garterio.activities.TransportationActivity;
import garterio.activities.parameters.Location;
import garterio.activities.parameters.LocationParameter;
import garterio.activities.parameters.NumberSelectionParameter;
import garterio.constraints.StructureCritic;
import garterio.resources.Agent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

public class RecoverActivity extends Activity implements TransportationActivity {

  private static final String NUMBER_INJURED = "number injured";
  private static final String PATIENTS = "patients";
  private static final String STARTING_LOCATION = "starting location";
  private static final String MEDICAL_FACILITY_LOCATION = "medical facility location";

  public static enum Properties implements Activity.Properties {
    PATIENTS("patients");
    private String name = "";

    @Override
    public String toString() {
      return name;
    }

    Properties(String name) {
      this.name = name;
    }
  }

  private static final long serialVersionUID = 1L;
  /**
   * Shared by all RecoverActivity instances; getNumActivities returns it and then increments it.
   */
  private static int numActivities = 0;

  public RecoverActivity(Activity parent) {
    super("Recover", parent);
  }

  @Override
  public void addDefaultParams() {

    super.addDefaultParams();

    // add a number selection parameter
    Vector<Integer> numbers = new Vector<>();
    // Offers 0 to 9 injured; the selector is built with 2 as its last argument, where
    // FirstAidActivity passes 0.
    for (int i = 0; i < 10; i++) {
      numbers.add(i);
    }

    NumberSelectionParameter injuredSelector =
        new NumberSelectionParameter(this, NUMBER_INJURED, numbers, 2);
    addParam(injuredSelector);


    // Each of the three parameters gets its own mission time updater, so editing any of them fires
    // that listener.
    addPrivateUpdateListener(ActivityUtils.createMissionTimeUpdater(injuredSelector));
    // Create a parameter for specifying the starting location of the transport operation
    LocationParameter startLocationParameter =
        new LocationParameter(LocationParameter.Type.ORIG_LOC, STARTING_LOCATION, this);
    addParam(startLocationParameter);

    addPrivateUpdateListener(ActivityUtils.createMissionTimeUpdater(startLocationParameter));

    // Create a parameter for specifying the destination of the transport operation
    LocationParameter endLocationParameter =
        new LocationParameter(LocationParameter.Type.DEST_LOC, MEDICAL_FACILITY_LOCATION, this);
    addParam(endLocationParameter);

    addPrivateUpdateListener(ActivityUtils.createMissionTimeUpdater(endLocationParameter));
  }

  @Override
  public long simulate() throws IncompleteActivityException {
    long totalTime = 0;
    long timeForRound = 0;

    // set up knowledge about number of injuries
    HashMap<Activity.Properties, Integer> attributes = new HashMap<>();
    // The map carries the remaining patient count into each agent's perform call, and the loop
    // below reads the count back after every call.
    attributes.put(Properties.PATIENTS, getInjured());
    // get agents
    HashSet<Agent> agents = ActivityUtils.getAgentsInActivity(this);

    // Rounds continue while the count stays above 0, so they end only once some perform call
    // brings it to 0 or below. With 0 injured, no round runs and the result is 0.
    while (attributes.get(Properties.PATIENTS) > 0) {

      // Loop through the agents and let each evacuate injured
      timeForRound = 0;
      for (Agent agent : agents) {
        // here we pass the knowledge about the number of injured left
        timeForRound =
            Math.max(timeForRound, agent.perform(RecoverActivity.class, this, attributes));

        // check whether all patients are taken care of and stop as soon as there aren't any left
        if (attributes.get(Properties.PATIENTS) <= 0) {
          // Once no patients remain, the later agents in the round are skipped, and their time is
          // not counted.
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


  @Override
  public int getNumActivities() {
    return numActivities++;
  }

  private static StructureCritic noInjuredCritic = StandardActivityFactory.createNoInjuredCritic(RecoverActivity.class);
  private static StructureCritic agentCritic = StandardActivityFactory.createAgentAvailableCritic(RecoverActivity.class);
  private static StructureCritic locationsCritic = StandardActivityFactory.createTransportLocationsCritic(RecoverActivity.class);

  @Override
  public boolean canBeSimulated() {
    // The critics are static and built once per class by StandardActivityFactory; all three
    // (injured count, agent availability and transport locations) must accept this activity.
    if (noInjuredCritic.isConsistent(this) && agentCritic.isConsistent(this) && locationsCritic.isConsistent(this)) {
      return true;
    }
    return false;
  }
  @Override
  public Location getStartLocation() {
    return ActivityUtils.getParamByClassAndName(this, LocationParameter.class, STARTING_LOCATION).getValue();
  }

  @Override
  public Location getEndLocation() {
    return ActivityUtils.getParamByClassAndName(this, LocationParameter.class, MEDICAL_FACILITY_LOCATION).getValue();
  }
}
