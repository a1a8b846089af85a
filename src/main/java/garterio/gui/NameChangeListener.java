/*
 * Single-method callback; implementers learn only that a change happened, not what changed.
 */
package garterio.gui;

public interface NameChangeListener {
	void nameChanged();
}
