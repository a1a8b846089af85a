package garterio.constraints;

/**
 * How a constraint reacts to a violation. The factory's connect methods always use MODIFY_VALUES.
 */
public enum ConstraintPolicy {
	/** The constraint will attempt to modify values to fulfill the constraint */ 
	MODIFY_VALUES,
	/** The constraint will visualize the violated constraint */
	VISUALIZE 
}
