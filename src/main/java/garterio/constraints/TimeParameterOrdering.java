/*
 * Keeps one time parameter, t1, from ending up after another, t2, which may belong to a different
 * activity. The constructor hooks a private listener into each activity that reacts only to its
 * own parameter, then repairs an existing violation right away. On a change, adjustWithRespectTo
 * measures the gap from t1 to t2 and, under the MODIFY_VALUES policy, moves the other parameter.
 * END_TO_START shifts the whole other activity and keeps its duration, while the other types set
 * just the other parameter. disableConstraint detaches both listeners, and the status and activity
 * flags do nothing.
 */
package garterio.constraints;

import garterio.activities.AbstractParamChangedListener;
import garterio.activities.Activity;
import garterio.activities.ActivityUpdateListener;
import garterio.activities.ActivityUtils;
import garterio.activities.parameters.Parameter;
import garterio.activities.parameters.TimeParameter;
import garterio.gui.AbstractView;
import garterio.gui.View;

import java.awt.Color;
import java.awt.Graphics2D;
import java.rmi.NotBoundException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * A constraint for defining the ordering between two TimeParameter instances
 * (not necessarily in the same activity)
 * t1 < t2
 *
 */
public class TimeParameterOrdering implements VisualConstraint {

	private static final long serialVersionUID = 1L;

	public enum Type {
		END_TO_START("connect end to start"), START_TO_START("connect start to start"), START_TO_END(
				"connect start to end"), END_TO_END("connect end to end");

		private String name;

		Type(String name) {
			this.name = name;
		}

		public String toString() {
			return this.name;
		}
	}

	private transient Logger logger = Logger.getLogger(this.getClass());

	/** The transient logger is null after deserialization, so a loaded ordering gets it back here. */
	private Object readResolve() {
		logger = Logger.getLogger(this.getClass());
		return this;
	}

	private AbstractParamChangedListener t1Listener;
	private AbstractParamChangedListener t2Listener;
	private TimeParameter t1;
	private TimeParameter t2;
	private ConstraintPolicy policy = ConstraintPolicy.MODIFY_VALUES;
	private boolean slackAllowed = true;
	private Type type = Type.END_TO_START;
	/**
	 * Both bounds are in milliseconds and are compared with t2 minus t1; 10 * 60 * 1000 is ten
	 * minutes.
	 */
	private int maxSlack = 10 * 60 * 1000;

	private int minSlack = 10 * 60 * 1000;

	private Color color;
	private ArrayList<Class<? extends View>> applicableViews;

	public String toString() {
		// Also the basis of equals, so two orderings between equally named parameters of equally
		// printed activities count as equal.
		return "[" + t1.getActivity() + ":" + t1.getName() + "]" + " < [" + t2.getActivity() + ":" + t2.getName() + "]";
	}

	public boolean equals(Object obj) {
		boolean eq = false;
		if (obj instanceof TimeParameterOrdering) {
			TimeParameterOrdering tp = (TimeParameterOrdering) obj;
			eq = tp.toString().equals(this.toString());
		}
		return eq;
	}

	private void modifyParameter(TimeParameter param, long timeInMillis) {
		Calendar newTime = new GregorianCalendar();
		newTime.setTimeInMillis(timeInMillis);
		param.setValue(newTime);
	}

	private void adjustWithRespectTo(TimeParameter modifiedParameter) {
		try {

			// START_TO_END holds the changed activity's atomic update lock for the whole
			// adjustment, and gives it back in the finally block below.
			if (this.type == Type.START_TO_END) {
				modifiedParameter.getActivity().getAtomicUpdateLock().acquireUninterruptibly();
			}
			// Positive when t1 comes first; e.g. t1 at 9:00 and t2 at 9:05 give 300000, which is
			// below the ten-minute minSlack.
			long currentSlack = t2.getValue().getTimeInMillis() - t1.getValue().getTimeInMillis();
			// Too much slack counts only when slack is not allowed; too little slack leads to a
			// change only for START_TO_END.
			boolean tooMuchSlack = isSlackAllowed() == false && (currentSlack > maxSlack);
			boolean tooLittleSlack = currentSlack < minSlack;

			long time = 0;
			boolean violation = isViolation();
			// If the ordering is violated, or there is too much slack in
			// violation with detection of too much slack,
			// or the slack is too small for START_TO_END
			if ((violation || tooMuchSlack || (tooLittleSlack && (type == Type.START_TO_END)))
					&& (policy == ConstraintPolicy.MODIFY_VALUES)) {
				// The parameter that just changed stays where it is, and the other one is moved to
				// match it.
				boolean firstParameterChanged = modifiedParameter == t1;
				TimeParameter affectedParameter = firstParameterChanged ? t2 : t1;
				TimeParameter indirectlyAffectedParameter = null;
				long newTimeInMillis = modifiedParameter.getValue().getTimeInMillis();
				if (tooLittleSlack && (type == Type.START_TO_END)) {
					// For START_TO_END the gap becomes exactly minSlack: after t1 changes to 9:00,
					// t2 goes to 9:10, and after t2 changes to 9:10, t1 goes to 9:00.
					newTimeInMillis += firstParameterChanged ? minSlack : -1 * minSlack;
				}
				logger.debug(">>> START " + "\"" + type + "\" " + t1.getFullName() + " < " + t2.getFullName());
				logger.debug(modifiedParameter.getFullName() + " = " + timeToShortString(modifiedParameter.getValue()));
				if (type == Type.END_TO_START) {
					// FIXME: We can change both start and stop, which might
					// violate
					// other constraints...
					Activity activity = affectedParameter.getActivity();
					activity.getAtomicUpdateLock().acquire();
					try {
						// The affected activity moves as a block: with a start of 10:00, an end of
						// 11:00 and a new start of 10:30, the end is set to 11:30 first and then
						// the start to 10:30. Moving the end instead shifts the start by the same
						// amount.
						if (affectedParameter == ActivityUtils.getStartTimeParameter(activity)) {
							indirectlyAffectedParameter = ActivityUtils.getEndTimeParameter(activity);
							time = newTimeInMillis + indirectlyAffectedParameter.getValue().getTimeInMillis()
									- affectedParameter.getValue().getTimeInMillis();
						} else if (affectedParameter == ActivityUtils.getEndTimeParameter(activity)) {
							indirectlyAffectedParameter = ActivityUtils.getStartTimeParameter(activity);
							time = newTimeInMillis - affectedParameter.getValue().getTimeInMillis()
									+ indirectlyAffectedParameter.getValue().getTimeInMillis();
						}
						modifyParameter(indirectlyAffectedParameter, time);
						logger.debug("\t-> " + indirectlyAffectedParameter.getFullName() + " = "
								+ timeToShortString(indirectlyAffectedParameter.getValue()));
						modifyParameter(affectedParameter, newTimeInMillis);
					} finally {
						// Both times are set under the activity's lock, which is released also when
						// setting them fails. A single change signal follows the release.
						activity.getAtomicUpdateLock().release();
					}
					activity.signalParamChanged();
				} else {
					// The other types move only the affected parameter, so with START_TO_START a
					// violation makes both times equal.
					modifyParameter(affectedParameter, newTimeInMillis);
				}
				logger.debug("\t-> " + affectedParameter.getFullName() + " = "
						+ timeToShortString(affectedParameter.getValue()));
				logger.debug("<<< END " + "\"" + type + "\" " + t1.getFullName() + " < " + t2.getFullName());
			}
		} catch (Exception e) {
			// Any exception in the adjustment is printed and swallowed, so the change that
			// triggered it stays in place.
			e.printStackTrace();
		} finally {
			// Matches the acquire at the top; it is the same activity because modifiedParameter
			// does not change.
			if (this.type == Type.START_TO_END) {
				modifiedParameter.getActivity().getAtomicUpdateLock().release();
			}
		}
	}

	private String timeToShortString(Calendar time) {
		return DateFormat.getTimeInstance(DateFormat.SHORT).format(time.getTime());
	}

	private boolean isViolation() throws NotBoundException {
		// Equal times are not a violation; only t1 strictly after t2 is.
		return t1.getValue().after(t2.getValue());
	}

	public void setPolicy(ConstraintPolicy policy) {
		this.policy = policy;
	}

	public void disableConstraint() {
		// Later changes no longer trigger adjustments once both listeners are detached, and
		// nothing here reattaches them.
		t1.getActivity().removePrivateUpdateListener(t1Listener);
		t2.getActivity().removePrivateUpdateListener(t2Listener);
	}

	public TimeParameterOrdering(TimeParameter t1Param, TimeParameter t2Param, Type type) {
		this.t1 = t1Param;
		this.t2 = t2Param;
		this.type = type;
		this.t1Listener = new AbstractParamChangedListener() {

			private static final long serialVersionUID = 1L;

			@Override
			public <T> void paramChanged(Activity activity, Parameter<T> p) {
				// Reacts only to t1 itself; other parameters of the same activity also reach this
				// listener and are ignored.
				if (TimeParameterOrdering.this.t1 == p) {
					adjustWithRespectTo(t1);
				}
			}

			@Override
			public int compareTo(ActivityUpdateListener o) {
				// We want private listeners to be activated before ordinary
				// listeners
				return -1;
			}
		};
		t1.getActivity().addPrivateUpdateListener(t1Listener);
		this.t2Listener = new AbstractParamChangedListener() {

			private static final long serialVersionUID = 1L;

			@Override
			public <T> void paramChanged(Activity activity, Parameter<T> p) {
				if (TimeParameterOrdering.this.t2 == p) {
					adjustWithRespectTo(t2);
				}
			}

			@Override
			public int compareTo(ActivityUpdateListener o) {
				// Same ranking as t1Listener.
				return -1;
			}
		};
		t2.getActivity().addPrivateUpdateListener(t2Listener);
		try {
			// Repairing against t1 keeps t1 and moves t2 under the default policy; a
			// NotBoundException from the check is ignored and leaves the values as they are.
			if (isViolation()) {
				// We have a violation, so let's correct it
				adjustWithRespectTo(t1);
			}
		} catch (NotBoundException e) {

		}
	}

	@Override
	public void viewUpdated(View v, Graphics2D g2) {
		// Visualization is not supported, only a warning is logged
		if (policy == ConstraintPolicy.VISUALIZE) {
			logger.warn(this.getClass() + ".viewUpdated not implemented yet");
		}
	}

	public void enableEditFirst() {
		// Makes t1 the only editable side of the pair.
		this.t1.setEditable(true);
		this.t2.setEditable(false);
	}

	@Override
	public Color getColor() {
		return this.color;
	}

	@Override
	public void setColor(Color c) {
		color = c;

	}

	public boolean isSlackAllowed() {
		return slackAllowed;
	}

	public void setSlackAllowed(boolean allowSlack) {
		this.slackAllowed = allowSlack;
	}

	public TimeParameter getT1() {
		return t1;
	}

	public TimeParameter getT2() {
		return t2;
	}

	@Override
	public List<Class<? extends View>> getApplicableViews() {
		// Built on the first call, holding only AbstractView.
		if (applicableViews == null) {
			applicableViews = new ArrayList<Class<? extends View>>();
			applicableViews.add(AbstractView.class);
		}
		return applicableViews;
	}

	@Override
	public boolean isApplicableFor(View view) {
		// Reports every view as not applicable, and the active flag below stays false whatever is
		// set.
		return false;
	}

	@Override
	public void setActive(boolean active) {

	}

	@Override
	public boolean isActive() {
		return false;
	}

	/**
	 * Empty, so orderings send no status notices.
	 */
	public void addStatusListener(ConstraintStatusListener l) {

	}

	public void removeStatusListener(ConstraintStatusListener l) {

	}

	public Type getType() {
		return this.type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public int getMaxSlack() {
		return maxSlack;
	}

	public void setMaxSlack(int maxSlack) {
		this.maxSlack = maxSlack;
	}

	public int getMinSlack() {
		return minSlack;
	}

	public void setMinSlack(int minSlack) {
		this.minSlack = minSlack;
	}

}
