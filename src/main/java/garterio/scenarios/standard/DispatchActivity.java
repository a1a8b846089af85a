package garterio.scenarios.standard;

import garterio.activities.Activity;
import garterio.activities.ActivityUtils;
import garterio.activities.TransportationActivity;
import garterio.activities.parameters.ActivityParameter;
import garterio.activities.parameters.Location;
import garterio.activities.parameters.LocationParameter;
import garterio.constraints.StructureCritic;
import garterio.misc.Predicate;
import garterio.misc.Utils;
import garterio.resources.Agent;

import java.util.HashSet;

/**
 * Dispatch activity: moving the agents of the activity from a starting location to a destination.
 * Parameters: - Location identification: the starting point of the movement and the destination
 * 
 */
public class DispatchActivity extends Activity implements TransportationActivity {

  private static final String DESTINATION = "destination";
  private static final String STARTING_LOCATION = "starting location";
  private static final long serialVersionUID = 1L;

  public DispatchActivity(Activity parent) {
    super("Dispatch activity", parent);
  }

  /**
   * The counter is shared by all dispatch activities. Each call returns the count and then
   * increments it, so the first call gives 0.
   */
  private static int numActivities = 0;

  @Override
  public int getNumActivities() {
    return numActivities++;
  }

  @Override
  public void addDefaultParams() {
    super.addDefaultParams();

    // Create a parameter for specifying the starting location of the transport operation
    LocationParameter startLocationParameter =
        new LocationParameter(LocationParameter.Type.ORIG_LOC, STARTING_LOCATION, this);
    addParam(startLocationParameter);

    addPrivateUpdateListener(ActivityUtils.createMissionTimeUpdater(startLocationParameter));

    // Create a parameter for specifying the destination of the transport operation
    final LocationParameter endLocationParameter =
        new LocationParameter(LocationParameter.Type.DEST_LOC, DESTINATION, this);
    addParam(endLocationParameter);
    addPrivateUpdateListener(ActivityUtils.createMissionTimeUpdater(endLocationParameter));
  }


  /**
   * The duration is the longest single agent time. For example, agents taking 12 and 30 give 30,
   * and no agents give 0.
   */
  @Override
  public long simulate() {
    long timeToComplete = 0;
    HashSet<Agent> agentsInActivity = ActivityUtils.getAgentsInActivity(this);
    for (Agent agent : agentsInActivity) {
      timeToComplete =
          Math.max(timeToComplete, agent.perform(DispatchActivity.class, this, null));
    }

    return timeToComplete;
  }



  /**
   * These critics are built once when the class loads and are shared by every instance.
   */
  private static StructureCritic agentAvailableCritic = StandardActivityFactory.createAgentAvailableCritic(DispatchActivity.class);
  private static StructureCritic locationsDefinedCritic = StandardActivityFactory.createTransportLocationsCritic(DispatchActivity.class);

  /**
   * After ordering, copy the destination of this activity to the stationary location of the later
   * activity, or the other way round if no destination is set
   */
  @Override
  public void order(Activity laterActivity) {
    super.order(laterActivity);
    // Expects laterActivity to hold a STATIC_LOC parameter, and the lookup result is used
    // directly.
    final LocationParameter stationaryLocationParam = (LocationParameter) Utils.find(laterActivity.getParams(), new Predicate<ActivityParameter>() {
      @Override
      public boolean check(ActivityParameter param) {
        boolean check = false;
        if (param instanceof LocationParameter) {
          LocationParameter locParam = (LocationParameter) param;
          if (locParam.getType() == LocationParameter.Type.STATIC_LOC) {
            check = true;
          }
        }
        return check;
      }
    });
    LocationParameter destinationParam = ActivityUtils.getParamByClassAndName(this, LocationParameter.class, DESTINATION);
    // A set destination wins and overwrites the later activity's stationary location. Otherwise
    // this destination takes the later activity's value.
    if (destinationParam.hasValue()) {
      stationaryLocationParam.setValue(destinationParam.getValue());
    } else {
      destinationParam.setValue(stationaryLocationParam.getValue());
    }
  }

  /**
   * On removal of an order, reset the stationary location of the later activity
   */
  @Override
  public void removeOrder(Activity laterActivity) {

    super.removeOrder(laterActivity);

    final LocationParameter stationaryLocationParam = (LocationParameter) Utils.find(laterActivity.getParams(), new Predicate<ActivityParameter>() {
      @Override
      public boolean check(ActivityParameter param) {
        boolean check = false;
        if (param instanceof LocationParameter) {
          LocationParameter locParam = (LocationParameter) param;
          if (locParam.getType() == LocationParameter.Type.STATIC_LOC) {
            check = true;
          }
        }
        return check;
      }
    });
    // Resets the location to a fresh Location tied to that parameter, while this activity's
    // destination keeps its value.
    stationaryLocationParam.setValue(new Location(stationaryLocationParam));
  }

  /**
   * Can be simulated if an agent is available and the locations are defined
   */
  @Override
  public boolean canBeSimulated() {
    // Requires both an assigned agent and defined transport locations.
    if (agentAvailableCritic.isConsistent(this) && locationsDefinedCritic.isConsistent(this)) {
      return true;
    }
    return false;
  }

  @Override
  public Location getStartLocation() {
    // Relies on addDefaultParams having added the parameter named STARTING_LOCATION.
    return ActivityUtils.getParamByClassAndName(this, LocationParameter.class, STARTING_LOCATION).getValue();
  }

  @Override
  public Location getEndLocation() {
    return ActivityUtils.getParamByClassAndName(this, LocationParameter.class, DESTINATION).getValue();
  }

}
