/*
 * Builds time-ordering constraints between activities' start and end parameters, and keeps one
 * instance per class for constraints that are both visual and singletons. The getters read that
 * shared map and return null until createSingletonConstraint has stored an instance of the
 * expected type. Every connect method goes through createLaterThanConstraint with MODIFY_VALUES,
 * so the resulting ordering adjusts values instead of only showing a violation.
 */
package garterio.constraints;

import garterio.activities.Activity;
import garterio.activities.ActivityUtils;
import garterio.activities.parameters.TimeParameter;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * ConstraintFactory is used to create builtin constraints as well
 * as to query for already existing singleton constraints
 */
public class ConstraintFactory {

	/**
	 * Shared program-wide and keyed by the exact class passed to createSingletonConstraint.
	 */
	private static HashMap<Class, Object> singletonConstraints = new HashMap<Class, Object>();
		

	public static VisualConstraint getVisualConstraint(Class visualConstraintClass) {
		Object obj = singletonConstraints.get(visualConstraintClass);
		// instanceof is false for null, so an unregistered class yields null.
		if(obj instanceof VisualConstraint) {
			return (VisualConstraint) obj; 
		}
		return null;
	}

	public static SingletonConstraint getSingletonConstraint(Class singletonConstraintClass) {
		Object obj = singletonConstraints.get(singletonConstraintClass);
		if(obj instanceof SingletonConstraint) {
			return (SingletonConstraint) obj; 
		}
		return null;
	}

	public static TimeParameterOrdering createLaterThanConstraint(TimeParameter endtimeA1, TimeParameter starttimeA2, TimeParameterOrdering.Type type, ConstraintPolicy policy) {
		TimeParameterOrdering paramOrder = new TimeParameterOrdering(endtimeA1,starttimeA2,type);
		paramOrder.setPolicy(policy);		
		return paramOrder;
	}
		
	public static void createSingletonConstraint(Class constraintClass, boolean enabled) {
		// Accepts only classes that implement both interfaces; anything else is logged as an error
		// and nothing is created.
		if(VisualConstraint.class.isAssignableFrom(constraintClass) &&
				SingletonConstraint.class.isAssignableFrom(constraintClass)) {
			if(!singletonConstraints.containsKey(constraintClass)) {
				try {
					// Needs an accessible no-argument constructor; if newInstance fails, the
					// exception is printed and swallowed, and the class stays unregistered.
					VisualConstraint visualConstraint = (VisualConstraint) constraintClass.newInstance();
					singletonConstraints.put(constraintClass, visualConstraint);
					// Stored in the map first, then handed to VisualConstraints and enabled or
					// disabled by its class.
					VisualConstraints.addConstraint(visualConstraint);
					VisualConstraints.setConstraintEnabled(constraintClass, enabled);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// A repeat call is only logged; the existing instance and its enabled state stay
				// as they were.
				Logger.getLogger(ConstraintFactory.class).info("Note: Trying to create already existing singleton constraint of type " + constraintClass.getSimpleName());
			}
		} else {
			Logger.getLogger(ConstraintFactory.class).error("Wrong type of argument to createSingletonConstraint: " + constraintClass);
		}		
	}
	
	public static TimeParameterOrdering connectStartToStart(Activity a1, Activity a2) {
		TimeParameter a1StartTime = ActivityUtils.getStartTimeParameter(a1);
		TimeParameter a2StartTime = ActivityUtils.getStartTimeParameter(a2);
		TimeParameterOrdering missionStartConstraint = ConstraintFactory.createLaterThanConstraint(a1StartTime,a2StartTime,TimeParameterOrdering.Type.START_TO_START, ConstraintPolicy.MODIFY_VALUES);
		return missionStartConstraint;
	}

	public static TimeParameterOrdering connectEndToEnd(Activity parent, Activity child) {
		TimeParameter parentEndTime = ActivityUtils.getEndTimeParameter(parent);		
		TimeParameter childEndTime = ActivityUtils.getEndTimeParameter(child);
		// Passes the child's end first and the parent's end second, the reverse of this method's
		// argument order.
		TimeParameterOrdering missionEndConstraint = ConstraintFactory.createLaterThanConstraint(childEndTime,parentEndTime,TimeParameterOrdering.Type.END_TO_END, ConstraintPolicy.MODIFY_VALUES);
		return missionEndConstraint;
	}

	
	
	public static TimeParameterOrdering connectStartToEnd(Activity a) {
		TimeParameter start = ActivityUtils.getStartTimeParameter(a);
		TimeParameter end = ActivityUtils.getEndTimeParameter(a);
		// Ties an activity's own start to its own end.
		TimeParameterOrdering internalTimeConstraint = ConstraintFactory.createLaterThanConstraint(start, end, TimeParameterOrdering.Type.START_TO_END, ConstraintPolicy.MODIFY_VALUES);
		return internalTimeConstraint;
	}
	
	public static TimeParameterOrdering connectEndToStart(Activity a1, Activity a2) {
		TimeParameter endtimeA1 = ActivityUtils.getEndTimeParameter(a1);TimeParameter starttimeA2 = ActivityUtils.getStartTimeParameter(a2);
		TimeParameterOrdering paramOrder = createLaterThanConstraint(endtimeA1,starttimeA2, TimeParameterOrdering.Type.END_TO_START, ConstraintPolicy.MODIFY_VALUES);
		// Only this connection turns slack off, with its maximum set to 0.
		paramOrder.setMaxSlack(0);
		paramOrder.setSlackAllowed(false);
		return paramOrder;
	}
	
}
