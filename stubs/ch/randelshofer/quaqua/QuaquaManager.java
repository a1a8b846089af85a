/*
 * Stand-in for the Quaqua macOS look and feel library (ch.randelshofer.quaqua), which no package
 * registry serves. ComPlan asks it for a look and feel class name on macOS only; this stand-in
 * names the cross-platform look and feel the JDK ships.
 */
package ch.randelshofer.quaqua;

import javax.swing.UIManager;

public class QuaquaManager {

	public static String getLookAndFeelClassName() {
		return UIManager.getCrossPlatformLookAndFeelClassName();
	}
}
