/*
 * Runs the game screen. The constructor builds each subsystem around this one object, then reads
 * the stored profile. Each frame, render either feeds the loader while a file is loading, or draws
 * the world and interfaces and then calls update, which advances the time of day, items, tools and
 * the Box2D step. World snapshots are JSON values: undo, redo and downloads put one in state and
 * raise load_state, clear the world, and cleared later passes it to loadState. worldChanged then
 * applies that file's gravity, resistance and joint strengths once.
 */
package mideren;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

import java.util.ArrayList;

import zenlenia.interfaces.ColorWheel;
import zenlenia.interfaces.Examples;
import zenlenia.interfaces.GameController;
import zenlenia.interfaces.GameGesture;
import zenlenia.interfaces.GameInput;
import zenlenia.interfaces.GameMessages;
import zenlenia.interfaces.Store;
import zenlenia.interfaces.TimeControl;
import zenlenia.interfaces.ToolBox;
import zenlenia.interfaces.ToolPanel;
import zenlenia.interfaces.Tutorial;
import zenlenia.managedobjects.Ground;
import zenlenia.managedobjects.Item;
import zenlenia.managers.Book;
import zenlenia.managers.ButtonManager;
import zenlenia.managers.Collisions;
import zenlenia.managers.ItemManager;
import zenlenia.managers.NetworkListener;
import zenlenia.managers.SignalManager;
import zenlenia.managers.ToolManager;
import zenlenia.models.ItemList;
import zenlenia.models.WorldData;
import zenlenia.models.WorldSettingsData;
import zenlenia.settings.GameOptions;
import zenlenia.settings.MoveControl;
import zenlenia.settings.NetworkManager;
import zenlenia.settings.Settings;

public class GameWorld implements Screen
{
	// world scale settings
	final static public float GRAVITY = -19.72f; 
	final static public float RESISTANCE = 0.6041f; // damping
	/**
	 * Both scales are used together; WORLD_TO_BOX is the reciprocal, 1/400 = 0.0025, so converting
	 * 800 units one way and back gives 800 again.
	 */
	final static public float BOX_TO_WORLD = 400f;
	final static public float WORLD_TO_BOX = 1f / BOX_TO_WORLD;
	/**
	 * worldChanged multiplies the joint strengths by 8 when a loaded file's VERSION is below
	 * 0.0131.
	 */
	final static public float VERSION = 0.0149f; // for json compatibility
	
	// modified by interface
	// movable joint default settings
	public static float WHEEL_STRENGTH = 80f;
	/**
	 * These three statics are shared by every GameWorld instance. worldChanged replaces them from
	 * a loaded file's world_data, so a saved nail strength of 10 from a file older than 0.0131
	 * becomes 80.
	 */
	public static float NAIL_STRENGTH = 80f;
	public static float ROPE_STRENGTH = 80f;
	
	Label debugLabel;
	
	/**
	 * The world JSON waiting to be loaded. loadState, undo, redo and the download callback set it;
	 * worldChanged and cleared read it.
	 */
	public JsonValue state;
	
	// game volume settings
	float VOLUME_INTERFACE = 1f;
	public float VOLUME_ITEMS = 1f;
	public float VOLUME_COLLISIONS = 1f;
	
	public Item controlItem = null; // store item being controlled so more than one item can be controlled simultaneously
	
	
	/**
	 * Recomputed as the shorter screen side divided by icon_size_divider, so 1080x1920 with a
	 * divider of 4 gives 270.
	 */
	public float iconSize = 100; // size of various icons in game
	public boolean pause = false; // pause game
	// world box2d values
	public float world_restitution = 0f; // object bounce settings
	public float world_friction = 1f; // object friction, lower for slippery objects
	public float resistance = 1f;
	/**
	 * bodyWorld itself is created with zero gravity. updateGravity changes only y here, and pokes
	 * items when the value actually changes.
	 */
	public Vector2 gravity = new Vector2(0f,-9.86f); 

	// set and updated by worldRender
	Vector2 boundsHigh = new Vector2();
	Vector2 boundsLow = new Vector2();
	
	// debug settings
	public boolean debug = false; // display
	public ScreenshotFactory ss = null; // take screenshots
	
	public String moveMode = "free"; // how to move, free, or lock axis
	
	/**
	 * addUndo always appends and points current_save at the new last entry, so entries after an
	 * undone position stay in the list.
	 */
	public Array<JsonValue> undo_values = new Array<JsonValue>(); // store undo jsons
	public int current_save = 0; // track current undo json
	public boolean load_state = false; // you can't load states from within box2d b contact listeners so just pass flag
	public JsonReader jsonread = new JsonReader();
	
	public boolean loading = false; // flag normally off save when loading file into world, used to make sure version is loaded befor world values
	
	// to be refactored
	public boolean game_buttons = false; // button mode toggle, buttons use these
	public boolean suppressControl = false;	
	public int icon_size_divider = 4; // icon scaling, the lower numbers are bigger icons, larger numbers smaller icons
	public float wheel_size = .005f; //holds the wheels size for inputs
	public String wheel_control = "Tap"; // toggles touch control of wheels on and off
	public boolean eraseItems = false; // load items from eraser
	public boolean paintItems = false; // signal to pause, then animate paint sprite around
	public boolean fullscreen = false; // used by workshop to hijack screen
	
	//loop object updates
	int fpsupdate = 0; // short counter make fps updates slow	
	int FPS = 60;
	/**
	 * bodyWorld.step advances by 1/step seconds, so 61 gives about 0.0164 s per frame; setStep
	 * derives stepRatio and stepInverse against 61.
	 */
	float step = 61.0f; // physics steps per second, zero breaks
	public float stepRatio = 1f; // correct for step on pow and ball joint
	public float stepInverse = 1f; // correct for step value in signalmanager
	public boolean fingerbomb = false;
	public boolean displayFps = false;
	public boolean drawShape = false;
	public float timeOfDay = .49f;
	/**
	 * Starts equal to timeOfDay. update advances this base each frame, and timeOfDay only catches
	 * up once the base is more than timeDif ahead.
	 */
	public float timeOfDayBase = timeOfDay;
	float timeDif = .005f;
	public float timeSpeed = .000025f;
	public boolean lighting = true;
	public boolean shadows = true;
	boolean screencapture = false;
	
	int rescount = 0;	
	/**
	 * rescount counts unpaused frames only; toolManager.updateAndBreak runs when it reaches res.
	 */
	int res = 10; // frames between tool updates
	boolean loadingFile = false;
	
	float debugTimeout = 0f;
	
	/**
	 * initTime counts up to 3 seconds of frames. After that, the tutorial alert is shown once, and
	 * only if no tutorial has been completed.
	 */
	float initTime = 0;
	boolean inited = false;
	boolean downloadComplete = false;
	
	/**
	 * -1 means no click is playing yet; Click stops the previous instance before starting a new
	 * one.
	 */
	long clickId = -1;
	
	/**
	 * Holds unordered body pairs. collideBodies adds a pair only when neither order is already
	 * present.
	 */
	ArrayList<TouchingBodies> touchingBodies = new ArrayList<TouchingBodies>();
	
	/**
	 * resize sets this to 3 when the render width is above 1500, otherwise 1.
	 */
	public float sizeMultiplier = 1; // high res phones avoids things being too small
	
	public float pitchModifier = 0;// pitch and volumn of collisions, episodic forces stored here as well
	public float volumeMultiplier = 1;
	
	/**
	 * Loaded at construction, so the libGDX audio backend must already be up when GameWorld is
	 * created.
	 */
	Sound clickSound = Gdx.audio.newSound(Gdx.files.internal("data/sounds/buttonClick.ogg"));
	/**
	 * Loaded the first time ExplosionSound needs it; dispose frees it only if it was created.
	 */
	Sound explosionSound = null;
	
	public MideRen mideren;
	public NetworkManager network;
	public WorldRender render;
	public Tutorial tutorial;
	public ToolBox toolbox;
	public SignalManager signals;
	public ToolPanel tools;
	public GameMessages messages; 
	public GameInput input;
	GestureDetector gestures;
	public ButtonManager buttons;
	public ItemManager items;
	public Book book;
	public World bodyWorld;
	public Ground ground;
	public Collisions collisions;
	public Settings settings;
	public GameOptions options;
	public ToolManager toolManager;
	public MoveControl move_control;
	public Examples  examples;
	public Sharing sharing;
	public Store store;
	public GameController controller;
	public ColorWheel colorWheel;
	public TimeControl time;
	Label fps;
	public ShapeCreator shapeCreator;
	
	Loader loader;
	
	public GameWorld (MideRen p_supercon)
	{
		mideren = p_supercon;
		network = new NetworkManager(this);
		mideren.showAds(true);
		// render does not exist yet, so only the flag is set here; setLighting below pushes the
		// mode to render and items once they exist.
		if(mideren.profile.profile.lighting_mode.equals("Simple")) lighting = false; else lighting =true;
		
		render = new WorldRender(this); // setup world camera and skybox
		
		if(render.width>render.height) iconSize = render.height/icon_size_divider; else iconSize = render.width/icon_size_divider;
		
		tutorial = new Tutorial(this);
		
		toolbox = new ToolBox(this);
				
		signals = new SignalManager(this);
		
		tools = new ToolPanel(this);
			
		// The upper bound must be set before correctBounds adjusts the limits for the current
		// zoom.
		boundsHigh.y = render.height/2; // correct item limits
		render.correctBounds(render.zoom);
		
		messages = new GameMessages(this); // create messages (effected by new object sizes)
		input = new GameInput(this);
		gestures = new GestureDetector(new GameGesture(this));
		mideren.addInput(gestures); 
		mideren.addInput(input); 
		buttons = new ButtonManager(this); // depends on messages
		
		items = new ItemManager(this); 			
		book = new Book(this);
		// The world starts with zero gravity and allows sleeping bodies; collisions is attached as
		// its contact listener below.
		bodyWorld = new World(new Vector2(0, 0), true);
		ground = new Ground(this);
		collisions = new Collisions(this);
		bodyWorld.setContactListener(collisions);
		// Static Box2D setting that applies to every World: contacts slower than 50 are treated as
		// inelastic, with no bounce.
		World.setVelocityThreshold(50f);
								
		settings = new Settings(this);
		options = new GameOptions(this);
		
		toolManager = new ToolManager(this); 
		ss = new ScreenshotFactory();
		move_control = new MoveControl(this);
		examples = new Examples(this);
		sharing = new Sharing(this);
		store = new Store(this);
		mideren.showAds(true);
		
		controller = new GameController(this);
		
		// load stored profile and apply it to the interfaces
		mideren.profile.read_stored();	
		mideren.profile.updateInterfaces(this);
		colorWheel = new ColorWheel(this);

		time = new TimeControl(this);
		fps = new Label("FPS: 0", mideren.assets.skin);
		fps.setPosition(0,iconSize*1.5f);
		
		shapeCreator = new ShapeCreator(this);
		
		loader = new Loader(this);
		
		
		// Goes through setLighting, so the chosen mode is also written back to the profile and
		// passed to render and items.
		if(mideren.profile.profile.lighting_mode != null)
		{
			if(mideren.profile.profile.lighting_mode.equals("Simple")) setLighting(false);
			if(mideren.profile.profile.lighting_mode.equals("Fancy")) setLighting(true);
		}
		
	}		
	
	
	@Override
	public void render (float delta) 
	{
				
		// About three seconds of frame time pass before the first-run tutorial check.
		if(initTime < 3) initTime+=delta;
		else if(!inited && mideren.profile.profile.completedTutorials.size()==0)
		{
			options.tutorial.alert();
			inited = true;
			
		}
		
		// While a file loads, only the loader and the interface stage draw, and update is skipped,
		// so no physics step or tool checks run.
		if(loadingFile)
		{
			loader.updateAndRender(delta);
			mideren.stageManager.render(delta);
		}
		else
		{
			
			render.render(delta);	
			mideren.stageManager.render(delta); // do interfaces last
			
			update(delta);

			

		}			
		
	}
	
	/**
	 * Uses render's stored size rather than new dimensions; only buttons, options and controller
	 * are resized here.
	 */
	public void rescale(boolean reset)
	{
		if(render.width>render.height) iconSize = render.height/icon_size_divider; else iconSize = render.width/icon_size_divider;
		
		buttons.resize(render.width, render.height, false);
		options.resize(render.width, render.height);
		controller.resize(render.width, render.height);
	}

	@Override
	public void resize(int width, int height)
	{
		// sizeMultiplier is decided before render.resize is called.
		if(render.width > 1500) sizeMultiplier = 3; else sizeMultiplier = 1;
		
		if(render.width>render.height) iconSize = render.height/icon_size_divider; else iconSize = render.width/icon_size_divider;
		render.resize(width, height);
		items.resize(width, height);
		move_control.resize(width, height);
		tools.resize(width, height);
		buttons.resize(width, height, false);
		mideren.stageManager.resize(width, height);
		options.resize(width, height);
		store.resize(width, height);
		time.resize(width, height);
		render.setupLighting.resize(width, height);
		controller.resize(width, height);
		// Buttons are refreshed last, after every interface has taken the new size.
		buttons.refreshAll(.05f);
	}

	@Override public void show() {}
	@Override public void hide() {}
	@Override public void pause() {}
	@Override public void resume() {}
	
	@Override
	public void dispose () 
	{
		// The Box2D world owns native memory, so it must be disposed along with the renderer and
		// sounds.
		bodyWorld.dispose();
		render.dispose();
		buttons.dispose();
		clickSound.dispose();
		if(explosionSound != null) explosionSound.dispose();
	}
	
	public void update(float delta)
	{
		
		// debugTxt sets debugTimeout to 1. Here it drops 0.005 per frame and is used as alpha, so
		// the label fades out over 200 frames and is clamped at 0.
		if(debugTimeout>0&&debugLabel!=null)
		{
			debugTimeout-=.005f;
			Color col = debugLabel.getColor();
			
			debugLabel.setColor(new Color(col.r,col.g,col.b,debugTimeout));
			if(debugTimeout < 0) debugTimeout = 0;
		}
		
		if(tutorial.showing) tutorial.update();
		 
		// At 0.000025 per frame, a full day is 40000 frames. timeOfDay jumps only when the base is
		// more than 0.005 ahead, about every 200 frames, which limits how often updateLights runs.
		timeOfDayBase+=timeSpeed;
		if(timeOfDayBase>=1f){timeOfDay = 0f; timeOfDayBase = 0f;} // wrap the day around
		if(timeOfDayBase-timeOfDay > timeDif) {timeOfDay = timeOfDayBase; if(lighting)render.backgrounds.updateLights();}
		
		mideren.stageManager.update(delta);
		// Tool updates are throttled and stop while paused. With res 10 at 60 fps, they run 6
		// times a second.
		if(!pause) {
			rescount++;
			if(rescount>=res)
			{
				toolManager.updateAndBreak();
				rescount = 0;
			}
		}
		// Items update, and the world steps, even while paused.
		items.update(delta); // items updates
		
		// Uses 6 velocity and 2 position iterations. A failing step is swallowed so the frame
		// still finishes.
		try{bodyWorld.step(1/step, 6, 2);}catch(Exception e){}
		if(displayFps)
		{
			FPS = Gdx.graphics.getFramesPerSecond();
			fpsupdate++;
			// The label text changes once fpsupdate passes 60, so about every 61 frames.
			if(fpsupdate>60){ fps.setText("FPS: "+FPS); fpsupdate=0;}			
		}
		
		messages.update();
		
		signals.update();
		
		settings.update();
		
		// The download callback only raises this flag; the world is cleared here, from the frame
		// loop.
		if(downloadComplete)
		{
			clear(0); // display purposes, clear the previous contraption
			downloadComplete = false;
		}
		
	}
	
	public void pauseGame()
	{
		pause = true;
		items.pause();
		buttons.refreshAll(.25f);
	}
	public void unpauseGame()
	{	
		pause = false;
		items.unpause();
		buttons.refreshAll(.25f);
	}	
	public void clear(float passSeconds)
	{
		// Tools are removed before items are purged.
		toolManager.removeAll();
		items.clear(passSeconds); // actual world purge
	}
	public boolean checkDevice(String device)
	{
		if(device.equals(mideren.device)) return true; else return false;
	}
	public void cancelAction()
	{
		// The four modes are reset together, and then items and tools cancel their own pending
		// actions.
		if(eraseItems) {eraseItems = false;} // load items from eraser
		if(paintItems) {paintItems = false;} // signal to pause, then animate paint sprite around
		if(fingerbomb) {fingerbomb = false;}
		if(drawShape) {drawShape = false;}
		
		input.suspendSurpress = false;
		items.cancelAction();
		toolManager.cancelAction();
	}
	public void toggleDebug()
	{
		if(debug) debug = false; else debug = true;
		// Box2D debug drawing is toggled only off gwt; on gwt only the flag changes.
		if(!checkDevice("gwt")) {render.box2drender.setDrawBodies(debug); render.box2drender.setDrawJoints(debug);}
	}
	public void setControlItem(Item item_control)
	{
		if(!items.adding) // ignored while the manager is adding an item
		{
			controlItem = item_control;
			
		}								
	}
	
	
	
	public void updateGravity(float setValue)
	{
		// The check skips redundant pokes, and the null check lets this run before items exists.
		if(gravity.y != setValue)
			{gravity.y = setValue; if(items!=null) {items.poke();}}
	}
	public void updateResistance(float setValue)
	{
		resistance = setValue;
		if(items!=null) items.setDamp(setValue);
	}
		
	public void setWorldSettings(float world_friction, float world_restitution, float world_gravity, float resistance )
	{
		this.world_friction = world_friction;
		this.world_restitution = world_restitution;
		// The options slider shows gravity with its sign flipped, so a gravity of -9.86 appears as
		// 9.86.
		if(options!=null) {options.mainSettings.worldOptions.gravity.setValue(-1f*world_gravity); options.mainSettings.worldOptions.resistance.setValue(resistance);}
		if(ground!=null) 
		{
			// A friction of exactly zero marks the ground as liquid. Every ground fixture then
			// gets the new friction and restitution.
			if(world_friction == 0) ground.isLiquid = true; else ground.isLiquid = false; // drop non reflective surface for water
			for(int i=0;i< ground.groundBody.getFixtureList().size; i++)
			{	
				ground.groundBody.getFixtureList().get(i).setFriction(this.world_friction);
				ground.groundBody.getFixtureList().get(i).setRestitution(this.world_restitution);							
			}
		}
		// Resistance is applied before gravity, and gravity only pokes items if it changed.
		updateResistance(resistance);
		updateGravity(world_gravity);
	}
		
	public void quit()
	{
		Gdx.app.exit();
	}

	public void setMoveMode(String set)
	{
		moveMode = set;
		move_control.set(set);
	}

	public JsonValue saveState()
	{
		// The WorldData snapshot is serialised to text and parsed back into a JsonValue. A failure
		// in either step returns null.
		Json json = new Json();
		json.setOutputType(JsonWriter.OutputType.json);			
		// Writes fields equal to their defaults too, such as a gravity or position of 0.
		json.setUsePrototypes(false);
		JsonValue data_return = null;
		WorldData data = null;
		try
		{
		data = new WorldData(this);
		}catch(Exception e){}
		if(data != null)
		{
			try
			{
				data_return = jsonread.parse(json.prettyPrint(data));
			}catch(Exception e){}
		}
		
		return data_return;
	}	
	
	public void loadText(String sharedText)
	{
		
		JsonValue load = jsonread.parse(sharedText);
		loadState(load);
	}
	public void loadState(JsonValue load)
	{			
		// loadingFile hands the frame loop to the loader. loading lets worldChanged apply the
		// file's settings exactly once.
		loadingFile = true;
		loading = true;
		state = load;
		// Signals are cleared before the loader starts on the new state.
		signals.clear();
		loader.load(state);				
			
	}
	
	public void addUndo(JsonValue jsonValue)
	{
		undo_values.add(jsonValue);
		current_save = undo_values.size - 1;
	}

	public void worldChanged(JsonValue info) 
	{
		// Runs only during a load. Gravity y and resistance come from state, friction and
		// restitution keep their current values, and VERSION and joint strengths come from info.
		if(state != null && loading)
		{
			setWorldSettings(world_friction,world_restitution,state.get("world_data").get("gravity").getFloat("y"),state.get("world_data").getFloat("resistance")); 
			
			float version = info.getFloat("VERSION");
			float scale = 1f;
			
			// A file at version 0.0130 gets scale 8, while the current 0.0149 keeps 1.
			if(version < .0131f)
			scale = 8f;
			
			NAIL_STRENGTH = info.get("world_data").getFloat("nail") * scale; 	
			WHEEL_STRENGTH = info.get("world_data").getFloat("wheel") * scale; 
			ROPE_STRENGTH = info.get("world_data").getFloat("rope") * scale; 
			
			options.mainSettings.jointOptions.nail_strength.setValue(NAIL_STRENGTH);
			options.mainSettings.jointOptions.wheel_strength.setValue(WHEEL_STRENGTH);
			options.mainSettings.jointOptions.rope_strength.setValue(ROPE_STRENGTH);
			
			// Cleared so later calls do nothing until the next loadState.
			loading = false;
		}
	}

	public void action() 
	{
		// Snapshots are taken only while paused, off gwt, with undo enabled. If saveState fails,
		// its null result is appended as is.
		if(!checkDevice("gwt") && pause && !settings.disableUndo) // not on gwt, and only while paused
		{
			addUndo(saveState());
			buttons.check("Undo"); // see what undo and redo looks like
			buttons.check("Redo");
		}
		
	}
	
	public void undo()
	{
		// current_save never goes below 0, so undo at 0 reloads entry 0; at least one snapshot is
		// needed for get to succeed.
		if(current_save>0)current_save--;
		
		JsonValue load = undo_values.get(current_save);
		signals.clear();
		toolManager.removeAll();
		clear(0);
		state  = load;
		// The load is deferred: cleared later sees load_state and passes state to loadState.
		load_state = true;
		buttons.check("Undo"); // see what undo and redo looks like
		buttons.check("Redo");
	}

	public void redo()
	{
		
		// Moves only if an entry exists after current_save. With 3 entries, current 1 moves to 2,
		// while current 2 stays because 3 < 4.
		if(undo_values.size>= current_save + 2)
		{
			if(current_save < undo_values.size) current_save++;
			toolManager.removeAll();
			JsonValue load = undo_values.get(current_save);
			// Redo clears with 0.25 passed to items.clear, where undo passes 0.
			clear(.25f);
			state  = load;
			load_state = true;
		}
		
		buttons.check("Undo"); // see what undo and redo looks like
		buttons.check("Redo");
	}
	public void cleared() 
	{
		// Performs the load queued by undo, redo or a download, then drops the flag so it runs
		// once.
		if(load_state)
		{
			loadState(state);
			load_state = false;
		}
	}

	public WorldSettingsData getWorldData()
	{
		WorldSettingsData data = new WorldSettingsData(this);
		return data;
	}

	public Vector2 translate(Vector2 point, Vector2 stageSize, boolean flip_y) 
	{
						
		// Mutates and returns point. With aspect (800,600), stage (800,480) and flip_y false, y
		// rises by 60; with flip_y true it falls by 60. x here shifts by 0.
		if(flip_y) point.y -= (render.getAspect().y-stageSize.y)/2f; else point.y -= (stageSize.y-render.getAspect().y)/2f;
		
		point.x += (render.getAspect().x-stageSize.x)/2f;
		
		return point;
	}
	
	public boolean compatible(String concept)
	{
		boolean handle = true;
		// Only "accelerometer" is checked; every other concept counts as supported.
		if(concept.equals("accelerometer")) if(!Gdx.input.isPeripheralAvailable(Input.Peripheral.Accelerometer)) handle = false; 
		
		return handle;
	}

	ArrayList<String> expansionCheck(JsonValue info)
	{
		ArrayList<String> needs = new ArrayList<String>();
		// Collects each unowned SKU once, skipping the basic expansion. Item names the book cannot
		// resolve, whether by exception or null, are skipped.
		for(int i =0; i < info.get("item_data").get("items").size; i++)
		{
			ItemList thisItem = null;
			try{thisItem = book.getItem(info.get("item_data").get("items").get(i).getString("name")); 
			}catch(Exception e){}
			if(thisItem != null)
			{
				
				if(!thisItem.sku.equals("mideren.expansion.basic.1") && !mideren.checkPurchase(thisItem.sku) && !needs.contains(thisItem.sku)) needs.add(thisItem.sku);
			}
		}
		
		// either gizmo expansion covers the other
		if(needs.contains("mideren.expansion.gizmo.1") && mideren.purchasedSkuList != null && mideren.purchasedSkuList.contains("mideren.expansion.gizmo.2")) needs.remove("mideren.expansion.gizmo.1");
		if(needs.contains("mideren.expansion.gizmo.2") && mideren.purchasedSkuList != null && mideren.purchasedSkuList.contains("mideren.expansion.gizmo.1")) needs.remove("mideren.expansion.gizmo.2");
		
		return needs;
	}
	
	public boolean versionCheck(JsonValue info, float version, String method)
	{
		float v = info.getFloat("VERSION");
		boolean result = false;
		// Any method other than gte, gt or lte returns false. A file at 0.0149 passes "gte"
		// against 0.0131.
		if(method.equals("gte")) 
			{
				if(v>= version) result = true;
			}
		else if(method.equals("gt"))
		{
			if(v> version) result = true;
		}
		else if(method.equals("lte"))
		{
			if(v<= version) result = true;
		}
		
		return result;
	}
	
	public boolean back() 
	{
		boolean handled = false;
		
		// Every handler below is called even after one returns true, so one back press can close
		// several layers at once.
		if(fullscreen){ fullscreen = false; buttons.refreshAll(.25f); handled = true;}
		
		if(eraseItems||paintItems||fingerbomb) {cancelAction(); handled = true;}
		if(time.back()){handled = true;}
		if(render.setupLighting.back()){handled = true;}
		if(colorWheel.back()){handled = true;}
		if(toolbox.back()){handled = true;}
		if(options.back()){handled = true;}
		if(mideren.stageManager.back()){handled = true;}
		if(book.back()){handled = true;}
		if(items.back()){handled = true;}
		if(controller.back()){handled = true;}
		
		
		
		
		// Only when nothing else handled it does back unpause. Otherwise it hides game buttons, or
		// shows them if the layout has any.
		if(!handled&&pause){unpauseGame();handled = true;}
		if(!handled){
			if(game_buttons){gameButtons(false);}
			else
				{if(controller.layout.hasButtons()){gameButtons(true);}}
		}
		
		return handled;
	}
	
	public void menu()
	{
		if(!options.open)
		{
			// The options menu opens only when back handled nothing.
			if(!back())options.show();	
		}
	}

	public void gameButtons(boolean show) 
	{
		game_buttons = show;
		buttons.refreshAll(.15f);
		
		// While paused, the tool panel and move control swap places with the controller buttons.
		if(show)
		{
			controller.layout.showButtons();
			if(pause)
			{
				tools.hide();
				move_control.hide();
			}
		}
		else
		{
			controller.layout.hideButtons();
			if(pause)
			{
				tools.show();
				move_control.show();
			}
		}
		
		
	}

	public void share() 
	{
		mideren.share();
		
	}
	public void poke()
	{
		items.poke();
	}
	
	public void login(String signInMode)
	{
		mideren.login(signInMode);
	}
	
	public void connected(String signInMode)
	{
	}

	public void toggleFps(boolean checked)
	{
		displayFps = checked;
		if(checked) mideren.stageManager.stage.addActor(fps);
		else fps.remove();
	}


	public void setStep(float value)
	{
		step = value;	
		// For a step of 30, stepRatio is 30/61 ≈ 0.492 and stepInverse is 61/30 ≈ 2.033.
		stepRatio = step/61f;
		stepInverse = 61f/step;
	}
	
	
	public void confirmAction()
	{
		if(drawShape){shapeCreator.makeShape();}
	}
	
	public void setLighting(boolean enabled)
	{ 		
		// The mode is saved to the profile before it is applied to render and items.
		if(enabled) mideren.profile.setOption("lighting_mode", "Fancy"); else mideren.profile.setOption("lighting_mode", "Simple"); // save
		
		render.setLighting(enabled);
		items.setLighting(enabled);
	}
	
	public void setTime(float value)
	{
		timeOfDayBase = value;
		// Both values are set equal, so update's timeDif check starts again from this time.
		timeOfDay= value;
		render.backgrounds.updateLights();
	}
	
	public void screenShot()
	{
		screencapture = true;
	}
	
	public void debugTxt(String entry)
	{
		if(debugLabel!=null)
		{
			// Any previous message label is removed, and the new one is centred and fades through
			// update.
			debugLabel.clear();
			debugLabel.remove();
		}
		
		debugTimeout = 1;
		debugLabel = new Label(entry, mideren.assets.skin);
		debugLabel.setColor(0,.25f,0,1);
		debugLabel.setX((Gdx.graphics.getWidth()/2)-(debugLabel.getWidth()/2f));
		debugLabel.setY(Gdx.graphics.getHeight()/2);
		
		mideren.stageManager.stage.addActor(debugLabel);
	}
	
	public void downloadContraption(int id)
	{
		
		messages.setMessage("Downloading Contraption",false,"middle");
		
		NetworkListener listener = new NetworkListener()
		{
			@Override
			public void returnContraptionData(String stringResult, int id)
			{
				
				JsonValue data = jsonread.parse(stringResult);
				// A reply with no file in it parses to nothing: load_state and state stay as they are, so the world on screen stays.
				if(data == null) {messages.setMessage("File is corrupt",true,"middle"); return;}
				
				if(data.get("item_data") == null) messages.setMessage("File is corrupt",true,"middle");
				
				else if(data.get("item_data").get("items") == null)messages.setMessage("File contains no items",true,"middle");
				else
				{
					messages.setMessage("Download Complete, found "+data.get("item_data").get("items").size+" items",true,"middle");
				}
				
				// Past the null check, the state is queued whatever message was shown, so a file
				// without item_data is still passed on for loading.
				load_state = true;
				
				
				
				state = data;
				downloadComplete = true; // the world is cleared and reloaded on the next update
				super.returnContraptionData(stringResult, id);
			}
		};
		network.DownloadContraption(listener,id);
	}

	public void Click()
	{
		if(settings.master_sound)
		{
			// Stopping the previous instance keeps rapid clicks from overlapping; clicks play at
			// half the interface volume.
			if(clickId != -1)clickSound.stop(clickId);
			clickId = clickSound.play();
			clickSound.setVolume(clickId,VOLUME_INTERFACE*.5f);
		}
	}

	public void collideSound(float force, Vector2 point, Sound sound, float amplifier, float rangeFactor) 
	{
		float min = 0;
		float max = 90f;
		float range = max - min;
		
		// Level is force/90 times the amplifier, so force 45 with amplifier 1 gives 0.5. Below
		// 0.01, which is force 0.9 at amplifier 1, no sound is made.
		float level = ((force-min)/(max-min))*amplifier;
		if(level > 0.01f){
			
			//adjust relative to screen center if panned
			Vector2 dif = render.getDiffernce(point);
			
			CollisionSound colSound = new CollisionSound(this, sound, dif, level, rangeFactor);
		}
		
	}


	public void collideBodies(Body bodyA, Body bodyB) 
	{
		boolean add = true;
		
		// A linear scan checks both orders, so (A,B) and (B,A) count as the same pair.
		for(int i =0;i<touchingBodies.size();i++)
		{
			if(touchingBodies.get(i).bodyA == bodyA && touchingBodies.get(i).bodyB == bodyB) add = false;
			if(touchingBodies.get(i).bodyA == bodyB && touchingBodies.get(i).bodyB == bodyA) add = false;
		}
		
		if(add)
		{
			touchingBodies.add(new TouchingBodies(this,bodyA, bodyB));
		}
		
	}


	public void unCollideBodies(Body bodyA, Body bodyB) 
	{
		int drop = -1;
		
		for(int i =0;i<touchingBodies.size();i++)
		{
			if(touchingBodies.get(i).bodyA == bodyA && touchingBodies.get(i).bodyB == bodyB) drop = i;
			if(touchingBodies.get(i).bodyA == bodyB && touchingBodies.get(i).bodyB == bodyA) drop = i;
		}
		// If several entries matched, only the last one found is removed.
		if(drop != -1) touchingBodies.remove(drop);		
	}


	public TouchingBodies getTouchingBodies(Body bodyA, Body bodyB) 
	{
		TouchingBodies touching = null;
		
		for(int i =0;i<touchingBodies.size();i++)
		{
			if(touchingBodies.get(i).bodyA == bodyA && touchingBodies.get(i).bodyB == bodyB) touching = touchingBodies.get(i);
			if(touchingBodies.get(i).bodyA == bodyB && touchingBodies.get(i).bodyB == bodyA) touching = touchingBodies.get(i);
		}
		// Returns the last matching pair, or null when the bodies are not recorded as touching.
		return touching;
	}
	
	public void SetSounds(float pitch, float volume)
	{	
		pitchModifier = pitch;
		volumeMultiplier = volume;
	}


	public void SetInterfaceVolume(float volume, boolean save) 
	{
		VOLUME_INTERFACE = volume;
		// With save false, the volume changes only for this session.
		if(save) mideren.profile.setOption("interface_volume", VOLUME_INTERFACE);
	}


	public void SetEffectsVolume(float volume, boolean save) 
	{
		VOLUME_ITEMS = volume;
		if(save) mideren.profile.setOption("sound_effects_volume", VOLUME_ITEMS);		
	}


	public void SetCollisionsVolume(float volume, boolean save) 
	{
		VOLUME_COLLISIONS = volume;
		if(save) mideren.profile.setOption("collision_sound_volume", VOLUME_COLLISIONS);		
	}


	/**
	 * The boolean named options shadows the options field here; it decides whether the choice is
	 * saved to the profile.
	 */
	public void SetCollisions(boolean collision_sounds_preference,boolean options) 
	{
		settings.calculateCollisions= collision_sounds_preference;
		if(options) mideren.profile.setOption("collision_sounds", settings.calculateCollisions);		
	}


	public void SetSound(boolean master_sound_preference, boolean options) 
	{
		settings.master_sound= master_sound_preference;
		if(options) mideren.profile.setOption("master_sounds", settings.master_sound);		
	}
	
	public void ExplosionSound(Vector2 point, float force)
	{
		if(settings.master_sound)
		{			
			//adjust relative to screen center if panned
			Vector2 dif = render.getDiffernce(point);
			
			// Plays only if the sound file exists. It is loaded once and played at the item volume
			// with a range factor of 0.5.
			if (Gdx.files.internal("data/sounds/explosion1.ogg").exists())
			{
				if(explosionSound == null) explosionSound = Gdx.audio.newSound(Gdx.files.internal("data/sounds/explosion1.ogg"));
				CollisionSound colSound = new CollisionSound(this, explosionSound, dif, 1f*VOLUME_ITEMS, .5f);
			}
		}
	}


}
