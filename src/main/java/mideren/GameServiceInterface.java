/*
 * Declares four no-argument game-service operations for a platform to implement.
 */
package mideren;

public interface GameServiceInterface {
	public void login();
	public void logout();
	public void browse();
	public void post();
}
