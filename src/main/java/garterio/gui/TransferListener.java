/*
 * Callbacks that mark when a transfer starts and when it completes.
 */
package garterio.gui;

public interface TransferListener {

	// Methods ----------------------------------------------------

	public abstract void transferComplete();

	public abstract void transferInitialized();

}
