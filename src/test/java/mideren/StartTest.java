/*
 * Tests from start up through the main menu: the splash screen, the hanging signs and the windows
 * they open, and the requests those windows send to the platform services. The helpers tap a sign
 * only once the menu has fully faded in, then wait for windows to stop sliding, so each click
 * lands on a settled screen. signsBack waits for the menu to return before the next sign is tried.
 */
package mideren;

import static mideren.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/** The start up to the main menu and its signs. */
public class StartTest {

	@Before
	public void start() {
		fresh();
	}

	/** Releases the mouse over a sign, as a click on it. */
	static void open(String title) {
		// Waits for the menu to fade fully in before the tap, then for all sliding to stop and the
		// main menu to close, or for the menu to be gone.
		waitFor(() -> game.menu.alpha >= 1);
		Vector2 p = sign(title);
		tap(p.x, p.y);
		waitFor(() -> windowsStill() && (game.menu == null || !game.menu.mainMenuOpen));
	}

	/** No window on the stage is still sliding. */
	static boolean windowsStill() {
		// Any actor with running actions counts as still moving.
		for (Actor a : game.stageManager.stage.getActors()) if (a.hasActions()) return false;
		return true;
	}

	static boolean requested(String request) {
		// The services keep each request as a string, and the check is only whether it was made.
		return run(() -> handler.services.requests.contains(request));
	}

	static void signsBack() {
		waitFor(() -> windowsStill() && game.menu.mainMenuOpen && game.menu.show && game.menu.alpha >= 1);
	}

	@Test
	public void splashShowsASubtitleThenTheMainMenu() {
		run(() -> { game.menu.dispose(); game.setScreen(new Splash(game)); return null; });
		Splash splash = run(() -> (Splash) game.getScreen());
		// The subtitle must be one of the titles in data/splash.txt, and the file must list at
		// least two.
		JsonValue titles = new JsonReader().parse(Gdx.files.internal("data/splash.txt")).get("titles");
		boolean listed = false;
		for (JsonValue t : titles) listed |= t.getString("title").equals(splash.subTitle);
		assertTrue(titles.size >= 2 && listed);
		waitFor(() -> splash.alpha >= 1);
		waitFor(() -> game.getScreen() instanceof MainMenu);
	}

	@Test
	public void mainMenuHangsItsSevenSignsThatCanBeDragged() {
		assertEquals(7, (int) run(() -> game.menu.buttons.size));
		assertNotNull(run(() -> game.menu.background));
		frames(60);
		Vector2 from = sign("Examples");
		press(from.x, from.y);
		// Drags the sign 200 px to the right in 20 steps; after 10 frames it must have followed by
		// more than 40 px.
		for (int i = 1; i <= 20; i++) drag(from.x + i * 10, from.y);
		frames(10);
		Vector2 to = sign("Examples");
		release(to.x, to.y);
		assertTrue(to.x > from.x + 40);
	}

	@Test
	public void supportReachesLikeAndRateAndCloses() {
		open("Support");
		click(showing("menu", "facebook"));
		assertTrue(requested("like"));
		signsBack();
		open("Support");
		click(showing("menu", "playstore"));
		assertTrue(requested("rate"));
		signsBack();
		open("Support");
		click(showing("buttons", "restart"));
		signsBack();
	}

	@Test
	public void otherGamesReachesApp() {
		open("OtherGames");
		click(showing("menu", "flightDestroyer"));
		assertTrue(requested("app"));
		click(showing("buttons", "restart"));
		signsBack();
	}

	@Test
	public void tutorialsOpenTheirVideos() {
		String[] buttons = { "Ropes Nails and Wheels", "Creating and using Parts", "Wires and Buttons", "Examples Video" };
		String[] ids = { "e6AAsBRrjJg", "cW2kAeQBggs", "AvPYJDI61jM", "yVQutBvCeSc" };
		// buttons and ids are parallel: each tutorial button must request the video with the id at
		// the same index.
		for (int i = 0; i < 4; i++) {
			open("Tutorials");
			click(labelled(buttons[i]));
			assertTrue(run(() -> handler.services.requests.toString()), requested("video " + ids[i]));
			signsBack();
		}
	}

	@Test
	public void aboutShowsItsTextAndCloses() {
		open("About");
		Object about = run(() -> game.menu.aboutMenu);
		assertEquals(true, field(about, "open"));
		click(showing("buttons", "restart"));
		assertEquals(false, field(about, "open"));
		signsBack();
	}

	@Test
	public void shareIconsReachShareAppAndTrack() {
		Actor google = run(() -> game.menu.share_google);
		click(google);
		assertTrue(requested("share_app google"));
		// Sharing also sends a tracking request alongside the share itself.
		assertTrue(requested("track share_app_google sharing share_attempt"));
		click(run(() -> game.menu.share_facebook));
		assertTrue(requested("share_app facebook"));
	}

	@Test
	public void playStartsTheGame() {
		open("Play");
		assertNotNull(run(() -> game.game));
		assertSame(run(() -> game.game), run(() -> game.getScreen()));
	}

	@Test
	public void quitEndsTheProgram() throws InterruptedException {
		waitFor(() -> game.menu.alpha >= 1);
		Vector2 p = sign("Quit");
		tap(p.x, p.y);
		// Quit must end the game thread within 30 seconds.
		thread.join(30000);
		assertFalse(thread.isAlive());
	}
}
