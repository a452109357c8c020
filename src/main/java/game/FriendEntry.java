/*
 * Plain holder for three public strings, name, hint and text, with no logic of its own.
 */
package game;

public final class FriendEntry {
	public String name;
	public String hint;
	public String text;
}
