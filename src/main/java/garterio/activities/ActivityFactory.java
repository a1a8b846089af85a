package garterio.activities;

import java.util.ArrayList;

/** 
 * A factory for creating new activities
 *
 */
public interface ActivityFactory {
	/** @return A complete list of the activities the factory can create */
	public ArrayList<Class<? extends Activity>> getActivityClasses();
	/** @return create a new activity based on the given activity class */
	public <T extends Activity> T createActivity(Class<T> activity);
}
