package garterio.activities.parameters;

/**
 * Generic type declaration of all Parameters
 * 
 * @see garterio.activities.parameters.ActivityParameter ActivityParameter
 * @see garterio.activities.Activity Activity
 * @param <T>
 *            A special type of parameter value
 */
public interface Parameter<T> {
	/**
	 * Implementations may throw here; AgentParameter does.
	 */
	T getValue();

	boolean hasValue();
}
