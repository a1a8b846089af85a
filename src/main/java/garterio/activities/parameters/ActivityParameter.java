package garterio.activities.parameters;

import garterio.activities.Activity;

import java.io.Serializable;
import java.util.concurrent.Semaphore;

/**
 * Abstract class that represents a parameter Activities have a collection of
 * these.
 * 
 */
@SuppressWarnings("serial")
public abstract class ActivityParameter<T> implements Parameter<T>, Serializable {

	/**
	 * The current value
	 */
	protected T value = null;
	/**
	 * The old value
	 */
	protected T oldValue = null;
	/**
	 * Remembers if a value has ever been assigned to this parameter.
	 */
	protected boolean hasBeenSet = false;

	/**
	 * The activity that owns this parameter
	 */
	private Activity activity;
	/**
	 * Semaphore used for allowing only one assignment at a time.
	 */
	protected Semaphore valueUpdate = new Semaphore(1, true);
	/**
	 * The parameter's human readable name
	 */
	protected String name;

	/**
	 * 
	 * @param name
	 * @param activity
	 */
	public ActivityParameter(String name, Activity activity) {
		this.activity = activity;
		this.name = name;
	}

	/*
	 * Subclasses must provide their own string representation.
	 * 
	 * @see java.lang.Object.toString()
	 */
	@Override
	public abstract String toString();

	/*
	 * (non-Javadoc)
	 * 
	 * @see garterio.activities.parameters.Parameter#getValue()
	 */
	public T getValue() {
		return value;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see garterio.activities.parameters.Parameter#hasValue()
	 */
	public boolean hasValue() {
		// A value assigned directly in a constructor, without setValue, still reports false until
		// hasBeenSet becomes true.
		if (value != null && hasBeenSet) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * This method is called from {@link setValue} if the value has been
	 * updated. It notifies the parameter's parent that a parameter value has
	 * been changed. It does so in a new thread.
	 */
	protected void valueChanged() {
		// The owning activity is signalled on a fresh thread, so setValue returns before it is
		// handled, and quick successive updates may be signalled in any order.
		new Thread("\"" + activity + "\":\"" + name + "\" update thread") {

			@Override
			public void run() {
				activity.signalParamChanged(ActivityParameter.this);
			}

		}.start();
	}

	/**
	 * Use this method to assign a value to the parameter. The Activity that
	 * owns the parameter will be notified if the value is consistent.
	 * 
	 * @param value
	 *            The new value
	 * @return if the new value was accepted
	 */
	public boolean setValue(T value) {
		return setValue(value, false);
	}

	/**
	 * Use this method to assign a value to the parameter. The Activity that
	 * owns the parameter will be notified if the value is consistent.
	 * 
	 * @param value
	 *            The new value
	 * @param silent
	 *            silently sets the value
	 * @return if the new value was accepted
	 */
	public boolean setValue(T value, boolean silent) {
		boolean consistent = false;
		// A rejected value leaves value, oldValue and hasBeenSet unchanged; only an accepted one
		// moves the current value into oldValue.
		consistent = Activity.isConsistent(getActivity(), this, value);
		if (consistent) {
			oldValue = this.value;
			this.value = value;
			hasBeenSet = true;
			// A silent update still marks the parameter as set but skips notifying the activity,
			// as used for constructor defaults.
			if (!silent) {
				valueChanged();
			}
		}
		return consistent;
	}

	/**
	 * @return Parameter's name
	 */
	public String getName() {
		return name;
	}

	void setName(String name) {
		this.name = name;
	}

	/**
	 * @return The activity that owns this parameter
	 */
	public Activity getActivity() {
		return activity;
	}

	/**
	 * @return The old value of the parameter
	 */
	public T getOldValue() {
		return oldValue;
	}
}
