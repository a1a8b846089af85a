/*
 * Registry that maps names to commanders and tells each listener after every addition.
 * getCommanders returns the live map, so writes made through it reach no listener.
 */
package garterio.activities.parameters;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class Commanders implements Serializable {

	private static final long serialVersionUID = 1L;
	private HashMap<String, Commander> commanders;
	private ArrayList<CommanderAddedListener> listeners;

	public Commanders() {
		commanders = new HashMap<String, Commander>();
		listeners = new ArrayList<CommanderAddedListener>();
	}

	public HashMap<String, Commander> getCommanders() {
		return commanders;
	}

	public void addListener(CommanderAddedListener l) {
		listeners.add(l);
	}

	public void addCommander(Commander commander) {
		// Keyed by toString, which is the name; an existing name is replaced and the listeners
		// still fire.
		commanders.put(commander.toString(), commander);

		for (CommanderAddedListener l : listeners) {
			l.commanderAdded(commander);
		}
	}

}
