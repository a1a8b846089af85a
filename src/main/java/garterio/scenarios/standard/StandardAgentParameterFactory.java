/*
 * Static helpers that give an agent selectable parameters and store calculators in
 * agent.missionContributionCalculators, keyed by activity class, which read those parameters when
 * the agent performs such an activity. Each calculator returns a time; the first aid and recover
 * ones also lower the PATIENTS count in the attributes map they are given by the agent's capacity.
 * createTransportParameter relies on a speed parameter and makes one with value 100 if it is
 * missing, and making the speed parameter also registers the dispatch calculator.
 */
package garterio.scenarios.standard;

import garterio.activities.Activity;
import garterio.activities.TransportationActivity;
import garterio.misc.Utils;
import garterio.resources.Agent;
import garterio.resources.AgentContributionCalculator;
import garterio.resources.ParameterInAgent;
import garterio.resources.SingleSelectionParameter;

import java.util.HashMap;
import java.util.Vector;

public class StandardAgentParameterFactory {

    /**
     * Gives the choices 0, 10, ..., 190: twenty values, shared by the speed and time parameters.
     */
    private static Vector<Long> createTimeRange() {
        Vector<Long> timeRange = new Vector<Long>();
        for (long i = 0; i < 200; i += 10) {
            timeRange.add(i);
        }
        return timeRange;
    }

    /**
     * Gives the capacity choices 0 to 9.
     */
    private static Vector<Integer> createCapacityRange() {
        Vector<Integer> capacityRange = new Vector<Integer>();
        for (int i = 0; i < 10; i++) {
            capacityRange.add(i);
        }
        return capacityRange;
    }

    /**
     * The choice lists are fixed; only the initial selections come from the arguments.
     */
    public static void createFuelParameters(Agent agent, int fuelTankCapacity, int fuelConsumption) {
        agent.addParameter(new SingleSelectionParameter<Integer>(AgentParameterName.FUEL_CAPACITY, agent, Utils.toVector(new Integer[] {
                10, 30, 50, 70, 90, 110, 130 }), fuelTankCapacity));
        agent.addParameter(new SingleSelectionParameter<Integer>(AgentParameterName.FUEL_CONSUMPTION, agent, Utils.toVector(new Integer[] {
                1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 15, 20, 40, 80 }), fuelConsumption));
    }

    /**
     * Travel time is distance over the speed parameter scaled by 1000 and divided by 60 in long
     * arithmetic. Example: speed 100 gives 100000 / 60 = 1666; a distance of 5000 gives 5000 /
     * 1666 ≈ 3.0, cast down to 3.
     */
    private static long performTransport(final Agent agent, TransportationActivity activity, HashMap<Activity.Properties, Integer> activityAttributes) {
        final long speed = agent.<Long> getParamByClassAndName(Long.class, AgentParameterName.SPEED).getValue() * 1000l / 60l;
        double distance = activity.getStartLocation().distanceTo(activity.getEndLocation());
        return (long) (distance / speed);
    }

    public static void createSpeedParameter(final Agent agent, long initialSpeed) {
        agent.addParameter(new SingleSelectionParameter<Long>(AgentParameterName.SPEED, agent, createTimeRange(), initialSpeed));

        // put replaces any calculator already stored for DispatchActivity, so a second call keeps
        // only the newest one.
        agent.missionContributionCalculators.put(DispatchActivity.class, new AgentContributionCalculator<DispatchActivity>() {
            private static final long serialVersionUID = 1L;

            @Override
            public long perform(DispatchActivity activity, HashMap<Activity.Properties, Integer> attributes) {
                return performTransport(agent, activity, attributes);
            }
        });
    }

    public static void createFirstAidParameters(final Agent agent, long initialTime, int initialCapacity) {

        agent.addParameter(new SingleSelectionParameter<Long>(AgentParameterName.FIRST_AID_TIME, agent, createTimeRange(), initialTime));
        agent.addParameter(new SingleSelectionParameter<Integer>(AgentParameterName.FIRST_AID_CAPACITY, agent, createCapacityRange(),
                initialCapacity));

        agent.missionContributionCalculators.put(FirstAidActivity.class, new AgentContributionCalculator<FirstAidActivity>() {
            private static final long serialVersionUID = 1L;

            @Override
            public long perform(FirstAidActivity activity, HashMap<Activity.Properties, Integer> attributes) {
                // The time is read whatever the patient count is, but it is returned only when
                // there were patients to treat.
                long time = agent.<Long> getParamByClassAndName(Long.class, AgentParameterName.FIRST_AID_TIME).getValue();
                // The attributes must hold PATIENTS; a missing entry would fail when unboxed to
                // int.
                int patientsBefore = attributes.get(FirstAidActivity.Properties.PATIENTS);
                if (patientsBefore > 0) {
                    int emergencyCapacity = agent.<Integer> getParamByClassAndName(Integer.class, AgentParameterName.FIRST_AID_CAPACITY).getValue();
                    // Clamped at zero. Example: 5 patients with capacity 3 leave 2; 2 patients
                    // with capacity 3 leave 0.
                    int patientsAfter = Math.max(0, patientsBefore - emergencyCapacity);
                    attributes.put(FirstAidActivity.Properties.PATIENTS, patientsAfter);
                    return time;
                }
                // No patients means the agent takes no time and the attributes stay as they were.
                return 0;
            }
        });
    }

    public static void createTransportParameter(final Agent agent, int initialCapacity) {
        // Checked first so that an agent which already has a speed keeps it instead of receiving
        // the default of 100.
        ParameterInAgent<Long> speedParameter = agent.<Long> getParamByClassAndName(Long.class, AgentParameterName.SPEED);
        if (speedParameter == null)
            createSpeedParameter(agent, 100);
        agent.addParameter(new SingleSelectionParameter<Integer>(AgentParameterName.TRANSPORT_CAPACITY, agent, createCapacityRange(),
                initialCapacity));

        agent.missionContributionCalculators.put(RecoverActivity.class, new AgentContributionCalculator<RecoverActivity>() {
            private static final long serialVersionUID = 1L;

            @Override
            public long perform(RecoverActivity activity, HashMap<Activity.Properties, Integer> attributes) {

                // Unlike first aid, recovery always returns the travel time, even when no patients
                // remain; example: 4 patients with capacity 5 leave 0 and the trip is still
                // charged.
                int patientsBefore = attributes.get(RecoverActivity.Properties.PATIENTS);
                int transportCapacity = agent.<Integer> getParamByClassAndName(Integer.class, AgentParameterName.TRANSPORT_CAPACITY).getValue();
                int patientsAfter = Math.max(0, patientsBefore - transportCapacity);
                attributes.put(RecoverActivity.Properties.PATIENTS, patientsAfter);

                return performTransport(agent, activity, attributes);
            }
        });
    }

    public static void createRoadBlockTimeParameter(final Agent agent, long initialTime) {
        agent.addParameter(new SingleSelectionParameter<Long>(AgentParameterName.ROADBLOCK_TIME, agent, createTimeRange(), initialTime));
        agent.missionContributionCalculators.put(RoadBlockActivity.class, new AgentContributionCalculator<RoadBlockActivity>() {
            private static final long serialVersionUID = 1L;

            @Override
            public long perform(RoadBlockActivity activity, HashMap<Activity.Properties, Integer> attributes) {
                // The time is fixed by the agent's parameter, whatever the location or the
                // attributes.
                return agent.<Long> getParamByClassAndName(Long.class, AgentParameterName.ROADBLOCK_TIME).getValue();
            }
        });
    }
}
