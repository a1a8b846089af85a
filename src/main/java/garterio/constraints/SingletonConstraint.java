package garterio.constraints;

/** Constraints implementing this interface are meant to exist only once */
public interface SingletonConstraint {
	/**
	 * ConstraintFactory also requires implementers to be VisualConstraints.
	 */
	public String getDescription();
	}
