/*
 * Callback receiving each commander after Commanders.addCommander has stored it.
 */
package garterio.activities.parameters;

public interface CommanderAddedListener {
	public void commanderAdded(Commander c);
}
