/*
 * Loads a saved world from JSON over several frames while showing a splash image. load resets
 * state, pauses the game unless it is already paused, and stores a parsed copy of the state. Each
 * later updateAndRender call runs one stage and advances loadStep: base data and version,
 * expansion check, render state, items, wires, joints, and last the world settings. Each stage
 * adds a progress label one line lower. finished removes those labels, clears world.loadingFile
 * and unpauses if the game was running before. cancel drops loadData, which stops every later
 * stage.
 */
package mideren;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;

public class Loader {

	GameWorld world;
	Label baseDataLabel;
	Label expansionLabel;
	Label worldLabel;
	Label itemsLabel;
	Label wiresLabel;
	Label jointsLabel;
	Label settingsLabel;

	JsonValue loadData = null;

	public JsonReader jsonread = new JsonReader();
	/**
	 * Position scale for older files: 1 normally, and 4 when VERSION is below 0.0131. It is passed
	 * with moveAll to the render, item, joint and settings loaders.
	 */
	float scaleSave = 1;
	Vector2 moveAll = new Vector2(0, 0);
	ArrayList<String> needs = new ArrayList<String>();
	float version = 0.01f; // file version
	boolean wasPaused = false;
	/**
	 * Stage index: 0 to 6 while loading and 7 once finished. It is held as a float and tested by
	 * ranges.
	 */
	float loadStep = 0;
	/**
	 * Item count before the file's items are added; passed to the wire, joint and controller
	 * loaders.
	 */
	int startId = 0;
	Texture splash = null;

	public Loader(GameWorld world) {
		this.world = world;
	}

	public void updateAndRender(float delta) {
		// Stages are tested from last to first, so the stage a step advances to has already been
		// tested in that call. For example, stage 0 sets loadStep to 1 after the stage 1 test,
		// which gives one stage per call.
		if (loadData != null) {
			if (loadStep >= 6 && loadStep < 7) {
				settingsLabel = new Label(world.mideren.translateIndex("applyingsettings"),
						world.mideren.assets.skin);
				settingsLabel.setPosition(Gdx.graphics.getWidth() / 3, Gdx.graphics.getHeight() / 2
						- settingsLabel.getHeight() * 6);
				world.mideren.stageManager.stage.addActor(settingsLabel);
				world.setWorldSettings(world.world_friction, world.world_restitution, loadData.get("world_data")
						.get("gravity").getFloat("y"), loadData.get("world_data").getFloat("resistance"));
				// Settings are restored only for files at version 0.0093 or later.
				if (world.versionCheck(loadData, 0.0093f, "gte"))// gte -- greater
																// than/equal to,
																// lte -- less
																// than/equal to
					world.settings.loadState(loadData, scaleSave);
				// Controller state is read only from version 0.0101 on. Any exception while
				// loading it is ignored, so the load still finishes.
				if (world.versionCheck(loadData, 0.0101f, "gte")) {
					try {
						world.controller.loadState(loadData, startId);
					} catch (Exception e) {
					}
				}
				loadStep = 7;
				finished();
			}
			if (loadStep >= 5 && loadStep < 6) {
				jointsLabel = new Label(world.mideren.translateIndex("addingjoints"),
						world.mideren.assets.skin);
				jointsLabel.setPosition(Gdx.graphics.getWidth() / 3, Gdx.graphics.getHeight() / 2
						- jointsLabel.getHeight() * 5);
				world.mideren.stageManager.stage.addActor(jointsLabel);
				world.toolManager.loadState(loadData, startId, new Vector2(0, 0), scaleSave, moveAll);
				loadStep = 6;
			}
			if (loadStep >= 4 && loadStep < 5) {
				wiresLabel = new Label(world.mideren.translateIndex("connectingwires"),
						world.mideren.assets.skin);
				wiresLabel.setPosition(Gdx.graphics.getWidth() / 3, Gdx.graphics.getHeight() / 2
						- wiresLabel.getHeight() * 4);
				world.mideren.stageManager.stage.addActor(wiresLabel);
				world.signals.loadState(loadData, startId, new Vector2(0, 0), true);
				loadStep = 5;
			}
			if (loadStep >= 3 && loadStep < 4) {
				itemsLabel = new Label(world.mideren.translateIndex("loadingitems"), world.mideren.assets.skin);
				itemsLabel.setPosition(Gdx.graphics.getWidth() / 3, Gdx.graphics.getHeight() / 2
						- itemsLabel.getHeight() * 3);
				world.mideren.stageManager.stage.addActor(itemsLabel);
				startId = world.items.items.size;
				world.items.loadState(loadData, scaleSave, moveAll);
				loadStep = 4;
			}
			if (loadStep >= 2 && loadStep < 3) {
				worldLabel = new Label(world.mideren.translateIndex("settingupworld"), world.mideren.assets.skin);
				worldLabel.setPosition(Gdx.graphics.getWidth() / 3, Gdx.graphics.getHeight() / 2
						- worldLabel.getHeight() * 2);
				world.mideren.stageManager.stage.addActor(worldLabel);
				world.render.loadState(loadData, scaleSave, moveAll);
				loadStep = 3;
			}
			if (loadStep == 1) {
				expansionLabel = new Label(world.mideren.translateIndex("checkingexpansions"),
						world.mideren.assets.skin);
				expansionLabel
						.setPosition(Gdx.graphics.getWidth() / 3, Gdx.graphics.getHeight() / 2 - expansionLabel.getHeight());
				world.mideren.stageManager.stage.addActor(expansionLabel);
				checkNeeds(loadData);
			}
			if (loadStep == 0) {
				baseDataLabel = new Label(world.mideren.translateIndex("loadingbasedata"),
						world.mideren.assets.skin);
				baseDataLabel.setPosition(Gdx.graphics.getWidth() / 3, Gdx.graphics.getHeight() / 2);
				world.mideren.stageManager.stage.addActor(baseDataLabel);
				loadBaseData(loadData);
			}
			// Checked again because a cancel during this call nulls loadData and disposes the
			// splash.
			if (loadData != null)
				render(delta);
		}
	}

	/**
	 * Clears to black, then draws the splash at the bottom-left. When the screen is taller, the
	 * image is scaled up uniformly to the screen height minus 20: height 720 with a 350 image
	 * gives factor 2 and a 700-high image. Larger images are drawn unscaled. A new SpriteBatch is
	 * created and disposed on each call.
	 */
	private void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		SpriteBatch sprite = new SpriteBatch();
		sprite.begin();
		sprite.setColor(1, 1, 1, 1);
		float w = splash.getWidth();
		float h = splash.getHeight();
		if (Gdx.graphics.getHeight() - 20 > h) {
			float dif = (Gdx.graphics.getHeight() - 20) / h;
			h *= dif;
			w *= dif;
		}
		sprite.draw(splash, 0, 0, w, h);

		sprite.end();
		sprite.dispose();
	}

	private void finished() {
		if (baseDataLabel != null)
			baseDataLabel.remove();
		if (expansionLabel != null)
			expansionLabel.remove();
		if (worldLabel != null)
			worldLabel.remove();
		if (itemsLabel != null)
			itemsLabel.remove();
		if (wiresLabel != null)
			wiresLabel.remove();
		if (jointsLabel != null)
			jointsLabel.remove();
		if (settingsLabel != null)
			settingsLabel.remove();
		world.loadingFile = false;
		if (!wasPaused) {
			world.unpauseGame();
		}
	}

	// see if the load can be fully fulfilled or not
	private void checkNeeds(JsonValue data) {
		// A non-empty list of missing expansions cancels the load. loadStep is still set to 2, but
		// no stage runs once loadData is null.
		needs = world.expansionCheck(loadData);
		if (needs.size() != 0) {
			cancel();
			world.messages.setMessage("This uses an expansion you don't own.", true, "middle");
		}
		loadStep = 2;
	}

	private void loadBaseData(JsonValue data) {
		scaleSave = 1;
		moveAll = new Vector2(0, 0);
		try {
			// If VERSION is missing, the 0.01 set by load remains, which takes the older-file
			// scaling path.
			version = data.getFloat("VERSION");
		} catch (Exception e) {
		}
		// A version of 0 rejects the file, and one above 0.0149 needs a newer game. Both cancel
		// with scaleSave still 1, so the offset code below is skipped.
		if (version == 0) {
			cancel();
			world.messages.setMessage("There is a problem with the file", true, "middle");
		} else if (version > 0.0149f) {
			cancel();
			world.messages.setMessage("You must update the game to use this file", true, "middle");
		} else if (version < 0.0131f) {
			scaleSave = 4;// shrinkage
		}
		if (scaleSave != 1) {
			float botY = 10000;
			float topY = 0;
			for (int i = 0; i < loadData.get("item_data").get("items").size; i++) {
				if (loadData.get("item_data").get("items").get(i).get("position")
						.getFloat("y") < botY) {
					botY = loadData.get("item_data").get("items").get(i).get("position")
							.getFloat("y");
				}
				if (loadData.get("item_data").get("items").get(i).get("position")
						.getFloat("y") > topY) {
					topY = loadData.get("item_data").get("items").get(i).get("position")
							.getFloat("y");
				}
			}
			// Uses half the saved aspect height. For aspect y 10, camera x 8 and scaleSave 4: botY
			// is 5, dy = 20 - 5 = 15 and dx = 8 - 2 = 6. After the extra 0.01*5*4/8 shift, moveAll
			// becomes (-6, -15.025).
			botY = loadData.get("render").get("aspect").getFloat("y") / 2;
			float dy = scaleSave * botY - scaleSave * botY / scaleSave;
			float dx = loadData.get("render").get("cam_position").getFloat("x")
					- loadData.get("render").get("cam_position").getFloat("x") / scaleSave;
			moveAll.x = -dx;
			moveAll.y = -dy;
			moveAll.y -= (0.01f * botY * scaleSave) / 8.0f;
		}

		loadStep = 1;
	}

	private void cancel() {
		world.loadingFile = false;
		loadData = null;
		splash.dispose();
		finished();
	}

	/**
	 * Disposes any previous splash before loading a new one. wasPaused records the pause state so
	 * finished can restore it.
	 */
	public void load(JsonValue state) {
		if (splash != null)
			splash.dispose();
		splash = new Texture("data/loading.png");
		splash.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		scaleSave = 1;
		moveAll = new Vector2(0, 0);
		version = 0.01f; // file version
		loadStep = 0;
		wasPaused = world.pause;
		if (!wasPaused)
			world.pauseGame();
		JsonValue info = null;
		try {
			// Parses the text form of state into a separate tree. If parsing fails, loadData stays
			// null and updateAndRender runs no stage.
			info = jsonread.parse(state.toString());
		} catch (Exception e) {
		}
		loadData = info;
	}
}
