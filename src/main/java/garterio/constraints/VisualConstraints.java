/*
 * Keeps a process-wide set of visual constraints in a static HashSet that views query when
 * painting; adding an equal constraint twice has no effect.
 */
package garterio.constraints;

import garterio.misc.Predicate;
import garterio.misc.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * This class manages a collection of Constraints. 
 */
public class VisualConstraints {
	private static HashSet<VisualConstraint> constraints = new HashSet<VisualConstraint>();

	public static void setConstraintEnabled(Class constraintClass, boolean enabled) {
		for (VisualConstraint c : constraints) {
			// isInstance also matches subclasses, so every registered constraint of that type or a
			// subtype is toggled.
			if (constraintClass.isInstance(c)) {
				c.setActive(enabled);
			}
		}
	}

	public static VisualConstraint getConstraintByClass(final Class c) {
		return Utils.find(constraints, new Predicate<VisualConstraint>(){
			public boolean check(VisualConstraint constraint) {
				return c.isInstance(constraint);
			}
		});
	}


	public static void addConstraint(VisualConstraint c) {
		constraints.add(c);
	}

	public static void removeConstraint(VisualConstraint c) {
		constraints.remove(c);
	}
	
	public static List<VisualConstraint> getActiveConstraints() {
		// A new list is built on each call, so callers may change it without touching the
		// registry.
		ArrayList<VisualConstraint> activeConstraints = new ArrayList<VisualConstraint>();
		for (VisualConstraint constraint : constraints) {
			if (constraint.isActive()) {
				activeConstraints.add(constraint);
			}
		}
		return activeConstraints;
	}
}
