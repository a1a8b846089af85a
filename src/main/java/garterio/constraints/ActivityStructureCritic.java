/*
 * Gathers named structure critics that judge single activities and folds their results into one
 * consistency state and one text report. The constructor registers a default critic that flags any
 * activity that is not a ToplevelActivity and has no parent. getSingleton returns the last
 * instance constructed. Overall consistency is the conjunction of every registered critic's state,
 * recomputed in violationStatusChanged when the changed constraint is a structure critic.
 */
package garterio.constraints;

import garterio.activities.Activity;
import garterio.activities.ActivityUpdateListener;
import garterio.activities.ToplevelActivity;
import garterio.activities.parameters.Parameter;
import garterio.gui.TaskView;
import garterio.gui.View;
import garterio.misc.Pair;
import garterio.misc.UnaryFunction;
import garterio.misc.Utils;

import java.awt.Graphics2D;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class ActivityStructureCritic extends StandardConstraint implements TextCritic, ConstraintStatusListener {
	
	/**
	 * Overwritten by each constructor call, so it holds the most recently built instance, or null
	 * before any is built.
	 */
	private static ActivityStructureCritic singleton;		
	private static final long serialVersionUID = 1L;
	
	/**
	 * Keyed by getName(), so a second critic with the same name takes the first one's place.
	 */
	private HashMap<String, StructureCritic> structureCritics = new HashMap<String, StructureCritic>();
	
	public ActivityStructureCritic() {
		singleton = this;
		init();
	}

	private void init() {
		StructureCritic noParentCritic = new StructureCritic() {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean applicableForActivity(Activity activity) { 
				// ToplevelActivity and its subclasses are exempt from the parent check.
				return !ToplevelActivity.class.isAssignableFrom(activity.getClass());
			}
			
			@Override
			public String getDescription() {
				return "Shows incompletely specified activities";
			}

			@Override
			public String getName() {
				return "no-parent critic";				
			}
			
			@Override
			public Pair<Boolean,String> check(Activity activity) {
				// Starts as passing with an empty message; only a missing parent fills in the
				// message.
				Pair<Boolean,String> checkVal = new Pair<Boolean, String>(true, "");
				checkVal.a = activity.hasParent();
				if (!checkVal.a) {					
					checkVal.b = activity + " should have a parent activity";
				} 
				return checkVal;
			}
		};
		addStructureCritic(noParentCritic);
	}
	
	public void addStructureCritic(StructureCritic critic) {
		// A duplicate name only logs a warning; the put below still replaces the earlier critic.
		if(structureCritics.containsKey(critic.getName())) {
			warn("Warning: Trying to add structure critic with name "+critic.getName()+" which is already present");
		}
		structureCritics.put(critic.getName(), critic);
		addStatusListener(this);
	}

	public StructureCritic getStructureCritic(String name) {		
		return structureCritics.get(name);
	}
	
	@Override
	public String getText() {
		String s = "";
		Collection<StructureCritic> critics = structureCritics.values();
		// Critics with no stored error messages add nothing, so the report is empty when no critic
		// has messages.
		for(StructureCritic critic : critics) {
			HashMap<Activity, String> errorMessages = critic.getErrorMessages();
			if(!errorMessages.isEmpty()) {
				s += "\nInformation from \"" + critic.getName() + "\"(" + critic.getDescription() + "):\n\n";
				for (String message : errorMessages.values()) {
					s += message + "\n";
				}
			}
		}		
		return s;
	}

	public boolean isConsistent(Activity activity) {	
		boolean activityConsistent = true;
		Collection<StructureCritic> critics = structureCritics.values();
		// Asks critics in map order and stops at the first one that rejects the activity; only a
		// failing activity is recorded in violationActivities, with false.
		for(StructureCritic critic : critics) {
			activityConsistent = critic.isConsistent(activity);
			if(!activityConsistent) {
				violationActivities.put(activity, activityConsistent);
				break;
			}
		}
		return activityConsistent;
	}

	@Override
	public <T> void paramChanged(Activity a, Parameter<T> param) {
	}

	@Override
	public String getDescription() {
		return "Checks whether or not activities are properly specified according to structure and form";
	}

	@Override
	public void viewUpdated(View v, Graphics2D g2) {		
	}

	@Override
	protected void initApplicableViews() {
		applicableViews.add(TaskView.class);
	}

	public static ActivityStructureCritic getSingleton() {
		return singleton;
	}

	@Override
	public int compareTo(ActivityUpdateListener l) {
		int comp = 0;
		// Returns 1 for structure critics and 0 for anything else, so in an ascending sort this
		// critic is placed after structure critics.
		if(l instanceof StructureCritic) {
			comp = 1;
		}
		return comp;
	}

	@Override
	public void activeStatusChanged(StandardConstraint c) {		
	}
		
	/**
	 * Logical AND of all values: [true, false, true] gives false, and an empty list gives true.
	 */
	private boolean conjunction(List<Boolean> truthValues) {
		boolean b = true;
		for (Boolean bool : truthValues) {
			b &= bool;
		}
		return b;
	}
	
	@Override
	public void violationStatusChanged(StandardConstraint c) {
		if(c instanceof StructureCritic) {
			Collection<StructureCritic> critics = structureCritics.values();
			// One failing critic makes the whole checker inconsistent; for example, critic states
			// true and false give false.
			setConsistent(conjunction(Utils.map(
					new UnaryFunction<StructureCritic, Boolean> () {
						@Override
						public Boolean perform(StructureCritic critic) {
							return critic.isConsistent();
						}						
					}, critics)));
		}
	}
}
