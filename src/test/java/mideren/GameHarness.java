package mideren;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import mideren.desktop.DesktopHandler;
import mideren.desktop.DesktopLauncher;

/**
 * Runs the real game in one desktop window for all tests, started as DesktopLauncher starts it.
 * Steps run on the render thread; input goes through the game's InputMultiplexer in screen
 * coordinates. restart() builds a new game in the same window, as a new start of the program.
 */
public class GameHarness {
	public static DesktopHandler handler;
	public static MideRen game;
	static Host host;
	static Thread thread;
	static Throwable crash;

	/** Forwards to the current game, so a restart can swap it. */
	static class Host implements ApplicationListener {
		final CountDownLatch created = new CountDownLatch(1);
		public void create() { game.create(); stepped(); created.countDown(); }
		public void resize(int width, int height) { game.resize(width, height); }
		public void render() { game.render(); }
		public void pause() { game.pause(); }
		public void resume() { game.resume(); }
		public void dispose() { game.dispose(); }
	}

	/**
	 * A frame is drawn only for a step that runs on the render thread, not on its own or for a
	 * sliding window, so a count of frames, and what the fixed-step world does in it, is the
	 * same on a fast and on a busy machine.
	 */
	static void stepped() {
		Gdx.graphics.setContinuousRendering(false);
		game.stageManager.stage.setActionsRequestRendering(false);
	}

	/** A new program start with no profile and no saved files, on the main menu. */
	public static void fresh() {
		start();
		run(() -> { Gdx.files.local(".mideren").delete(); Gdx.files.local(game.fileManager.base).deleteDirectory(); return null; });
		restart(null);
	}

	/** A new program start keeping the files it wrote, on the main menu (or in the game with loadState). */
	public static void restart(final String loadState) {
		start();
		run(() -> {
			game.dispose();
			create(loadState);
			game.create();
			stepped();
			game.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			handler.connected();
			return null;
		});
		waitFor(() -> game.menu != null || game.game != null);
	}

	/** Starts the window, again after the program has ended (Quit). */
	static synchronized void start() {
		if (thread != null && thread.isAlive()) return;
		create(null);
		host = new Host();
		thread = new Thread(() -> {
			try {
				new Lwjgl3Application(host, DesktopLauncher.config(handler));
			} catch (Throwable t) {
				crash = t;
				t.printStackTrace();
			}
		}, "game");
		thread.setDaemon(true);
		thread.start();
		final Host created = host;
		try {
			created.created.await(60, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static void create(String loadState) {
		handler = new DesktopHandler();
		game = new MideRen(handler, "desktop");
		handler.game = game;
		game.loadState = loadState;
	}

	/** Runs a step on the render thread and returns its result. */
	public static <T> T run(final Callable<T> step) {
		final Object[] result = new Object[1];
		final Throwable[] failure = new Throwable[1];
		final CountDownLatch done = new CountDownLatch(1);
		Gdx.app.postRunnable(() -> {
			try { result[0] = step.call(); } catch (Throwable t) { failure[0] = t; }
			done.countDown();
		});
		try {
			if (!done.await(60, TimeUnit.SECONDS)) throw new AssertionError("render thread stopped", crash);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		if (failure[0] instanceof RuntimeException) throw (RuntimeException) failure[0];
		if (failure[0] instanceof Error) throw (Error) failure[0];
		if (failure[0] != null) throw new RuntimeException(failure[0]);
		@SuppressWarnings("unchecked") T t = (T) result[0];
		return t;
	}

	/** Lets the game render this many frames. */
	public static void frames(int count) {
		for (int i = 0; i < count; i++) run(() -> null);
	}

	/**
	 * Waits, frame by frame, until the condition holds on the render thread; it gives up only after
	 * both 30 s and 3600 frames, so a slow machine gets the frames and a fast one the time.
	 */
	public static void waitFor(final Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 30000;
		for (int frame = 0; !run(condition); frame++) {
			if (System.currentTimeMillis() > end && frame > 3600) throw new AssertionError("condition not met in time");
		}
	}

	/** Presses and releases at screen coordinates (origin top left). */
	public static void tap(final float x, final float y) {
		press(x, y);
		release(x, y);
	}

	public static void press(final float x, final float y) {
		run(() -> Gdx.input.getInputProcessor().touchDown((int) x, (int) y, 0, 0));
	}

	public static void drag(final float x, final float y) {
		run(() -> Gdx.input.getInputProcessor().touchDragged((int) x, (int) y, 0));
	}

	public static void release(final float x, final float y) {
		run(() -> Gdx.input.getInputProcessor().touchUp((int) x, (int) y, 0, 0));
	}

	/** Screen coordinates of the centre of a stage actor. */
	public static Vector2 screenOf(final Actor actor) {
		return run(() -> {
			Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
			return actor.getStage().stageToScreenCoordinates(p);
		});
	}

	/** Taps the centre of a stage actor, as a user would. */
	public static void click(Actor actor) {
		Vector2 p = screenOf(actor);
		tap(p.x, p.y);
	}

	/** The value of a field, declared in the object's class or a superclass, whatever its access. */
	public static Object field(Object target, String name) {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(target);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	/** The last visible actor on the stage that shows this atlas region (an Image inside a button), or null. */
	public static Actor showing(final String atlas, final String region) {
		return run(() -> find(game.stageManager.stage.getRoot(), game.assets.images.getRegion(atlas, region), null));
	}

	/** The last visible button or label on the stage whose text is this, or null. */
	public static Actor labelled(final String text) {
		return run(() -> find(game.stageManager.stage.getRoot(), null, text));
	}

	static Actor find(Actor actor, Object region, String text) {
		if (!actor.isVisible()) return null;
		Actor found = null;
		if (region != null && actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable
				&& ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion() == region) {
			found = actor.getParent() instanceof Button ? actor.getParent() : actor;
		}
		if (text != null && actor instanceof TextButton && text.equals(((TextButton) actor).getText().toString())) found = actor;
		if (text != null && actor instanceof Label && !(actor.getParent() instanceof TextButton) && text.equals(((Label) actor).getText().toString())) found = actor;
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) {
				Actor inner = find(child, region, text);
				if (inner != null) found = inner;
			}
		}
		return found;
	}

	/** Waits until the main menu shows, then starts the game as its Play sign does. */
	public static GameWorld play() {
		waitFor(() -> game.menu != null && game.menu.alpha >= 1);
		Vector2 p = sign("Play");
		tap(p.x, p.y);
		frames(3);
		return game.game;
	}

	/** Screen position (origin top left) of a main-menu sign. */
	public static Vector2 sign(final String title) {
		// A user clicks a sign once it hangs still, not while it swings.
		waitFor(() -> menuSign(title).body.getLinearVelocity().len() < 0.2f);
		return run(() -> {
			Vector3 p = game.menu.cam.project(new Vector3(menuSign(title).body.getPosition(), 0));
			return new Vector2(p.x, Gdx.graphics.getHeight() - p.y);
		});
	}

	static MainMenu.MenuButton menuSign(String title) {
		for (MainMenu.MenuButton b : game.menu.buttons) {
			if (b.title.equals(title)) return b;
		}
		throw new AssertionError("no sign " + title);
	}


	/** Whether the actor is on the stage, shown, and its centre lies inside the window (on the render thread, e.g. in waitFor). */
	public static boolean onScreen(Actor actor) {
		if (actor.getStage() == null) return false;
		for (Actor a = actor; a != null; a = a.getParent()) if (!a.isVisible()) return false;
		Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		return p.x >= 0 && p.y >= 0 && p.x <= actor.getStage().getWidth() && p.y <= actor.getStage().getHeight();
	}

	/** The stage button of a game button, by its name in ButtonManager. */
	public static Actor gameButton(final String name) {
		return run(() -> {
			for (zenlenia.managedobjects.ManagedButton b : game.game.buttons.buttons) if (b.name.equals(name)) return (Actor) field(b, "button");
			throw new AssertionError("no game button " + name);
		});
	}

	/** Whether the actor is drawn inside the window once its slides have ended. */
	public static boolean shown(final Actor actor) {
		waitFor(() -> actor.getActions().size == 0);
		return run(() -> onScreen(actor));
	}

	/** Waits for the tutorial offer that a profile with no finished tutorial gets 3 s into the game, and answers no. */
	public static void declineTutorial() {
		waitFor(() -> game.game.inited);
		click(run(() -> find((Actor) field(game.game.options.tutorial, "alertTable"), game.assets.images.getRegion("buttons", "clear"), null)));
	}

	/** Places a catalogue entry as its "Tap to Add" does, by a tap at screen x, y; the control ring the tap opens is closed. */
	public static zenlenia.managedobjects.Item place(final String name, float x, float y) {
		run(() -> {
			for (zenlenia.managers.Book.BaseData d : (com.badlogic.gdx.utils.Array<zenlenia.managers.Book.BaseData>) field(game.game.book, "masterList"))
				if (d.name.equals(name)) game.game.items.newItem(new zenlenia.models.ItemList(game.game.book, d), false);
			return null;
		});
		tap(x, y);
		return run(() -> { game.game.items.hideSettings(); return game.game.items.items.peek(); });
	}

	/** The screen point (origin top left) where a body of the world is drawn. */
	public static Vector2 screenOf(final com.badlogic.gdx.physics.box2d.Body body) {
		return run(() -> { Vector2 p = game.game.input.unproject(body.getPosition().cpy()); return p.set(p.x, Gdx.graphics.getHeight() - p.y); });
	}

	/** Taps a body (a switch, a button, a signal port) where it is drawn; the control ring the tap may open is closed. */
	public static void touch(com.badlogic.gdx.physics.box2d.Body body) {
		Vector2 p = screenOf(body);
		tap(p.x, p.y);
		run(() -> { game.game.items.hideSettings(); return null; });
	}

	/** Drags a wire with a finger from an output port body to an input port body (or, for torque, to an item's body). */
	public static void wire(com.badlogic.gdx.physics.box2d.Body from, com.badlogic.gdx.physics.box2d.Body to) {
		Vector2 a = screenOf(from), b = screenOf(to);
		press(a.x, a.y);
		for (int i = 1; i <= 4; i++) drag(a.x + (b.x - a.x) * i / 4, a.y + (b.y - a.y) * i / 4);
		release(b.x, b.y);
	}
	/** Opens an item's settings as a user does: a tap on the item opens its control ring, then a tap on the ring's wrench. */
	public static void openSettings(final zenlenia.managedobjects.Item item) {
		Vector2 p = screenOf(run(() -> item.physics.bodies.first()));
		tap(p.x, p.y);
		waitFor(() -> item.control.visible);
		Vector2 wrench = run(() -> {
			for (zenlenia.settings.ItemControl.Setting s : item.control.settings)
				if (s.image == game.assets.images.getRegion("buttons", "wrench")) return game.game.input.unproject(s.bounds.low.cpy().lerp(s.bounds.high, 0.5f));
			throw new AssertionError("no wrench");
		});
		tap(wrench.x, Gdx.graphics.getHeight() - wrench.y);
		final Actor window = (Actor) run(() -> field(item.settings, "window"));
		waitFor(() -> item.settings.open && window.getActions().size == 0 && onScreen(window));
	}

	/** Drags the scroll pane holding the actor until the actor stands well inside the screen. */
	public static void reach(final Actor actor) {
		for (int i = 0; i < 20; i++) {
			final float y = run(() -> actor.localToStageCoordinates(new Vector2(0, actor.getHeight() / 2)).y);
			if (y > 40 && y < Gdx.graphics.getHeight() - 200) return;
			press(60, 360);
			for (int d = 1; d <= 5; d++) drag(60, 360 + (y <= 40 ? -30 : 30) * d);
			release(60, 360 + (y <= 40 ? -150 : 150));
			frames(30);
		}
		throw new AssertionError("actor not reached: " + run(() -> actor.localToStageCoordinates(new Vector2(0, actor.getHeight() / 2)).y));
	}

	/** A translated text, as the game shows it. */
	public static String tr(final String key) {
		return run(() -> game.translateIndex(key));
	}

	/** Whether the actor stands still on screen and a tap on its centre reaches it (on the render thread). */
	public static boolean ready(Actor actor) {
		for (Actor a = actor; a != null; a = a.getParent()) if (a.getActions().size > 0) return false;
		if (!onScreen(actor)) return false;
		Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		Actor hit = actor.getStage().hit(p.x, p.y, true);
		return hit != null && hit.isDescendantOf(actor);
	}

	/** The actor found, once it stands on screen where a tap reaches it. */
	public static Actor ready(final Callable<Actor> look) {
		waitFor(() -> { Actor a = look.call(); return a != null && ready(a); });
		return run(look);
	}

	/** The actor showing this text inside the window held by owner's field, once a tap reaches it. */
	public static Actor at(final Object owner, final String window, final String text) {
		return ready(() -> find((Actor) field(owner, window), null, text));
	}
	/** The on-screen slot at a location (TL, TM, ...) of the controller layout. */
	public static Object slot(final String location) {
		return run(() -> {
			for (Object b : game.game.controller.layout.window_buttons) if (field(b, "location").equals(location)) return b;
			throw new AssertionError("no slot " + location);
		});
	}

	/** Waits until the on-screen control window has slid in. */
	public static void settled() {
		final Actor window = (Actor) field(game.game.controller.layout, "window");
		waitFor(() -> window.getActions().size == 0 && onScreen(window));
	}

	/** Binds the signal being set up to a slot in the on-screen control window, and closes it with Done. */
	public static void bind(String location) {
		final Actor window = (Actor) field(game.game.controller.layout, "window");
		settled();
		click((Actor) field(slot(location), "button"));
		click(labelled(game.translateIndex("Done")));
		waitFor(() -> window.getStage() == null);
	}

	/** Presses a game button (its ButtonManager name) where a tap reaches it, once its slide has ended. */
	public static void pressButton(final String name) {
		final Actor b = gameButton(name);
		Vector2 p = run(() -> {
			for (float f : new float[] { 0.5f, 0.25f }) {
				Vector2 q = b.localToStageCoordinates(new Vector2(b.getWidth() * f, b.getHeight() / 2));
				if (b.getActions().size == 0 && onScreen(b) && b.isAscendantOf(b.getStage().hit(q.x, q.y, true))) return b.getStage().stageToScreenCoordinates(q);
			}
			return null;
		});
		if (p == null) {
			waitFor(() -> b.getActions().size == 0 && onScreen(b));
			pressButton(name);
		} else tap(p.x, p.y);
	}

	/** Taps the Book's entry (or info page button) showing this label, dragging the page up until it shows. */
	public static void entry(final String name) {
		final String text = game.translateIndex(name);
		for (int i = 0; i < 6; i++) {
			Vector2 p = run(() -> {
				Actor label = find(game.stageManager.stage.getRoot(), null, text);
				if (label == null) throw new AssertionError("no entry " + text);
				Actor b = label.getParent();
				return onScreen(label) ? b.getStage().stageToScreenCoordinates(b.localToStageCoordinates(new Vector2(b.getWidth() / 2, b.getHeight() / 2))) : null;
			});
			if (p != null) {
				tap(p.x, p.y);
				return;
			}
			final com.badlogic.gdx.scenes.scene2d.ui.ScrollPane pane = (com.badlogic.gdx.scenes.scene2d.ui.ScrollPane) run(() -> field(game.game.book, "pane"));
			press(1050, 600);
			for (int y = 560; y >= 160; y -= 40) drag(1050, y);
			release(1050, 160);
			waitFor(() -> !pane.isFlinging() && !pane.isPanning());
		}
		throw new AssertionError("cannot reach " + name);
	}

	/** Places a catalogue item as a user does: Add Item, the Book pages of the path, Tap to Add, then a tap at x, y. */
	public static zenlenia.managedobjects.Item add(float x, float y, String... path) {
		pressButton("Add Item");
		for (String page : path) entry(page);
		entry("Tap to Add");
		final Actor book = (Actor) run(() -> field(game.game.book, "window"));
		waitFor(() -> !onScreen(book));
		tap(x, y);
		return run(() -> game.game.items.items.peek());
	}
}
