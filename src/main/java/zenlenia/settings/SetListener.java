/*
 * Empty boolean and string callbacks that subclasses can override.
 */
package zenlenia.settings;

public class SetListener {
	public void set(boolean val) {}
	public void choose(String val) {}
}
