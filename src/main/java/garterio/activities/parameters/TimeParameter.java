/*
 * A named activity parameter that holds a Calendar, set to the current date and time and marked
 * editable when it is built. It gives the hour and minute of that time, a short time string in the
 * default locale, and a bracketed name that joins the activity and the parameter name. Its Type
 * tells whether the time marks the start or the end of the activity.
 */
package garterio.activities.parameters;

import garterio.activities.Activity;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimeParameter extends  ActivityParameter<Calendar> implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private boolean editable;
	/**
	 * Tells which end of the activity the time marks; getName gives the label "start" or "end".
	 */
	public static enum Type{
		START("start")
		,
		END("end"),
		;

		private String name;
		
		private Type(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
		
	}
	
	private Type type;
	

	public TimeParameter(String name, Type type, Activity activity){
		super(name, activity);
		this.type = type;
		init();
	}

	 

	private void init() {
		// Starts at the current date and time, so getHour and getMinute never read a null value,
		// and the parameter has a value from the start.
		value = new GregorianCalendar();
		hasBeenSet = true;
		setEditable(true);
	}


	/**
	 * Reads HOUR_OF_DAY, so a time of 2:30 pm gives 14, not 2.
	 */
	public int getHour(){
		return value.get(Calendar.HOUR_OF_DAY);
	}
	
	public int getMinute(){
		return value.get(Calendar.MINUTE);
	}


	@Override
	public String toString() {
		// The layout of the short time style comes from the default locale, so the same value
		// prints differently on other machines.
		return getName()+": "+DateFormat.getTimeInstance(DateFormat.SHORT).format(value.getTime());
	}


	public boolean isEditable() {
		return editable;
	}


	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	
	/**
	 * For an activity that prints as "Meeting" and a parameter named "start", this gives "[Meeting
	 * start]".
	 */
	public String getFullName() {
		StringBuilder builder = new StringBuilder("[");
		builder.append(getActivity()).append(" ").append(getName()).append("]");
		return builder.toString();
	}


	public Type getType() {
		return type;
	}

}
