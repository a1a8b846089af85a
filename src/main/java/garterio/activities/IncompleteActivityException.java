package garterio.activities;

/**
 * Exception thrown if one calls simulate on an activity for which canBeSimulated() returns
 * false. The message string should describe which parameters are missing.
 *
 */
public class IncompleteActivityException extends Exception {

	private static final long serialVersionUID = 1L;
	/**
	 * Thrown by simulate when canBeSimulated is false. All constructors just forward to Exception,
	 * so message and cause behave as usual.
	 */
	public IncompleteActivityException() { super(); }
	  public IncompleteActivityException(String message) { super(message); }
	  public IncompleteActivityException(String message, Throwable cause) { super(message, cause); }
	  public IncompleteActivityException(Throwable cause) { super(cause); }
}
