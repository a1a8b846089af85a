/*
 * Receives notices when a constraint's active state or violation state changes.
 */
package garterio.constraints;

public interface ConstraintStatusListener {
	public void activeStatusChanged(StandardConstraint c);
	public void violationStatusChanged(StandardConstraint c);
}
