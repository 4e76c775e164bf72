/*
 * Four distinct integer codes for AI movement intents; interface fields are implicitly static.
 */
package zenlenia.items;

public interface AIControlIntent {
	public final int moveRight = 1;
	public final int moveLeft = 2;
	public final int crouch = 3;
	public final int jump = 4;
}
