/*
 * Reads a world's background description from data/textures/backgrounds/<name>.json and applies
 * it: physics settings go to render.world, sound settings go through SetSounds, and light sources
 * become GlobalLight objects kept in lights. setupWorld applies those settings at once but only
 * stages the layers and arms a transition. update must then run every frame to fade
 * transition_layers in and, once alpha reaches 1, move them into render_layers, commit the world
 * name and unload the previous world's images. renderBackground and renderForeground draw
 * render_layers split by each layer's behind flag.
 */
package zenlenia.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import zenlenia.managedobjects.BackgroundLayer;
import zenlenia.managedobjects.GlobalLight;

import mideren.WorldRender;

public class BackgroundManager {
	public WorldRender render;
	public Array<GlobalLight> lights;
	public ParallaxCamera camera;
	OrthoCamController controller;
	SpriteBatch sprite;
	Vector2 speed = new Vector2(0f, 0f);
	/**
	 * Layers drawn now; they are replaced wholesale from transition_layers when a transition
	 * finishes.
	 */
	Array<BackgroundLayer> render_layers = new Array<BackgroundLayer>();
	/**
	 * Layers of the world being switched to; cleared by every setupWorld and emptied into
	 * render_layers at the end of a transition.
	 */
	Array<BackgroundLayer> transition_layers = new Array<BackgroundLayer>();
	/**
	 * Committed world name; only init and a finished transition change it, so during a fade it
	 * still names the old world.
	 */
	String world = "dirt";
	/**
	 * Pending world name set by setupWorld, reset to empty once update has committed it.
	 */
	String world_transition="";
	/**
	 * Set at once by setupWorld, so unlike world it already names the target world while a fade
	 * runs.
	 */
	public String name;
	
	/**
	 * True from setupWorld until update has swapped the layers in.
	 */
	boolean transition;
	/**
	 * Fade progress from 0 to 1; setupWorld starts it at 0 to fade or at 1 to switch at once, and
	 * update adds 0.05 per call.
	 */
	float alpha_transition;
	
	/**
	 * Starts on the default world: init applies physics and lights and builds the camera and
	 * batch, then setupWorld(world,false) arms a transition at full alpha so the first update
	 * commits it.
	 */
	public BackgroundManager(WorldRender _render) {
		lights = new Array<GlobalLight>();
		transition=false;
		alpha_transition = 0;
		render = _render;
		name = "dirt";
		init(world);
		setupWorld(world,false);
	}

	/**
	 * Reads the world file and applies its physics and lights directly, without a transition, then
	 * rebuilds camera and controller at render.width by render.height. Every key read below must
	 * exist, since JsonValue's named getters throw when a name is missing.
	 */
	private void init(String worldname) {
		world = worldname;

		
		render_layers.clear();
		
		FileHandle itemListFile = Gdx.files.internal("data/textures/backgrounds/" + world + ".json");
		// The file's gravity and resistance are multipliers: a gravity of 1 becomes -19.72 and a
		// resistance of 1 becomes 0.6041 in setWorldSettings.
		JsonValue info = render.world.mideren.jsonread.parse(itemListFile);
		
		
		// ----- WORLD PHYSICS VALUES -----
		render.world.setWorldSettings(info.getFloat("friction"), info.getFloat("restitution"),
				-19.72f * info.getFloat("gravity"),
				0.6041f * info.getFloat("resistance"));
		
		// Old lights are removed first so repeated calls do not stack light sources; new ones are
		// built only while render.world.lighting is on.
		removeLights();
		if (render.world.lighting) { 
			setupLights(info);
		}
		
		for (int l=0;l<info.get("layers").size;l++) {
			//get name
			String layer_region = info.get("layers").get(l).getString("region");
			
			//parallax settings
			Vector2 parallax = new Vector2(info.get("layers").get(l).get("parallax").getFloat("x"),info.get("layers").get(l).get("parallax").getFloat("y"));

			//speed
			Vector2 speed = new Vector2(info.get("layers").get(l).get("speed").getFloat("x"),info.get("layers").get(l).get("speed").getFloat("y"));

			//repeat mode
			Vector2 mode = new Vector2(info.get("layers").get(l).get("repeating").getFloat("x"),info.get("layers").get(l).get("repeating").getFloat("y"));

			//offset of texture
			Vector2 off_set = new Vector2(info.get("layers").get(l).get("off_set").getFloat("x"),info.get("layers").get(l).get("off_set").getFloat("y"));
			
			//scale of texture
			Vector2 scale = new Vector2(info.get("layers").get(l).get("scale").getFloat("x"),info.get("layers").get(l).get("scale").getFloat("y"));
			
			float zoom_min = info.get("layers").get(l).getFloat("zoom_min");
			float zoom_max = info.get("layers").get(l).getFloat("zoom_max");
			boolean relative = info.get("layers").get(l).getBoolean("relative_to_ground");
			boolean behind = info.get("layers").get(l).getBoolean("behind");
			
			float alphaTime = 1f;
			if (info.get("layers").get(l).getBoolean("relative_to_time")) {
				alphaTime = info.get("layers").get(l).get("timing").getFloat("alpha_zero_distance");
			} 
		}
		camera = new ParallaxCamera(render.width, render.height);
		controller = new OrthoCamController(this, camera);

		// The batch is created once and reused by later init calls from resize; dispose releases
		// it.
		if (sprite == null) sprite = new SpriteBatch();
	}

	/**
	 * Builds one GlobalLight per light_sources entry and feeds it every timing_values key frame in
	 * file order. The ambient colour stays transparent black unless effect_ambient is true, in
	 * which case each key frame must carry an ambient object. It appends to lights, so callers
	 * clear the list first.
	 */
	private void setupLights(JsonValue info) {
		for (int l=0;l<info.get("light_sources").size;l++) {
			String lightName = info.get("light_sources").get(l).getString("name");
			boolean effectAmbient = info.get("light_sources").get(l).getBoolean("effect_ambient");
			GlobalLight newLight = new GlobalLight(render, lightName, effectAmbient);
			
			for (int t=0;t<info.get("light_sources").get(l).get("timing_values").size;t++) {
				String timename = info.get("light_sources").get(l).get("timing_values").get(t).getString("name");
				float red = info.get("light_sources").get(l).get("timing_values").get(t).getFloat("r");
				float green = info.get("light_sources").get(l).get("timing_values").get(t).getFloat("g");
				float blue = info.get("light_sources").get(l).get("timing_values").get(t).getFloat("b");
				float alpha = info.get("light_sources").get(l).get("timing_values").get(t).getFloat("a");
				float angle = info.get("light_sources").get(l).get("timing_values").get(t).getFloat("angle");
				float timestamp = info.get("light_sources").get(l).get("timing_values").get(t).getFloat("time");
				Color ambient = new Color(0f,0f,0f,0f);
				if (effectAmbient) {
					ambient.r = info.get("light_sources").get(l).get("timing_values").get(t).get("ambient").getFloat("r");
					ambient.g = info.get("light_sources").get(l).get("timing_values").get(t).get("ambient").getFloat("g");
					ambient.b = info.get("light_sources").get(l).get("timing_values").get(t).get("ambient").getFloat("b");
					ambient.a = info.get("light_sources").get(l).get("timing_values").get(t).get("ambient").getFloat("a");
				}
				newLight.addTimeStamp(timename, new Color(red,green,blue,alpha), ambient, angle, timestamp);
			}
			lights.add(newLight);
		}
	}
	
	/**
	 * Applies the target world's physics, sound and lights at once but leaves the visible layers
	 * and the world field for update to change. With fade false alpha starts at 1, so the next
	 * update clamps 1.05 back to 1 and swaps right away; with fade true it takes about twenty
	 * update calls at 0.05 each.
	 */
	public void setupWorld(String worldname, boolean fade) {
		name = worldname;
		world_transition = worldname;
		
		transition_layers.clear();
	
		FileHandle itemListFile = Gdx.files.internal("data/textures/backgrounds/" + worldname + ".json");
		JsonValue info = render.world.mideren.jsonread.parse(itemListFile);
		
		
		// ----- WORLD PHYSICS VALUES -----
		render.world.setWorldSettings(info.getFloat("friction"), info.getFloat("restitution"),
			-19.72f * info.getFloat("gravity"),
			0.6041f * info.getFloat("resistance"));
		
		// ----- WORLD SOUND VALUES -----
		float pitch = info.getFloat("pitch_modifier");
		float volume = info.getFloat("volume_multiplier");
		render.world.SetSounds(pitch,volume);
		
		removeLights();
		if (render.world.lighting) {
			setupLights(info);
		}
		
		for (int l=0;l<info.get("layers").size;l++) {
			//get name
			String layer_region = info.get("layers").get(l).getString("region");
			
			//parallax settings
			Vector2 parallax = new Vector2(info.get("layers").get(l).get("parallax").getFloat("x"),info.get("layers").get(l).get("parallax").getFloat("y"));

			//speed
			Vector2 speed = new Vector2(info.get("layers").get(l).get("speed").getFloat("x"),info.get("layers").get(l).get("speed").getFloat("y"));

			//repeat mode
			Vector2 mode = new Vector2(info.get("layers").get(l).get("repeating").getFloat("x"),info.get("layers").get(l).get("repeating").getFloat("y"));

			//offset of texture
			Vector2 off_set = new Vector2(info.get("layers").get(l).get("off_set").getFloat("x"),info.get("layers").get(l).get("off_set").getFloat("y"));
			
			//scale of texture
			Vector2 scale = new Vector2(info.get("layers").get(l).get("scale").getFloat("x"),info.get("layers").get(l).get("scale").getFloat("y"));
			float zoom_min = info.get("layers").get(l).getFloat("zoom_min");
			float zoom_max = info.get("layers").get(l).getFloat("zoom_max");
			boolean relative = info.get("layers").get(l).getBoolean("relative_to_ground");
			boolean behind = info.get("layers").get(l).getBoolean("behind");
			
			float alphaTime = 1f;
			if (info.get("layers").get(l).getBoolean("relative_to_time")) {
				alphaTime = info.get("layers").get(l).get("timing").getFloat("alpha_zero_distance");
			} 
			
			
		}
		transition = true;
		if (fade) {
			alpha_transition = 0;
		} else {
			alpha_transition = 1;
		}
		
		
	}
	
	/**
	 * Releases the textures of both current and pending layers and the batch, which exists because
	 * the constructor ran init.
	 */
	public void dispose() {
		
		for (int l=0;l<render_layers.size;l++) {
			render_layers.get(l).region.getTexture().dispose();
		}
		for (int l=0;l<transition_layers.size;l++) {
			transition_layers.get(l).region.getTexture().dispose();
		}
		
		sprite.dispose();
	}

	/**
	 * Resets the projection to window pixels so layers draw in screen space, then draws only
	 * layers flagged behind, at full alpha.
	 */
	public void renderBackground(SpriteBatch batch) {
		
		batch.getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		for (int l=0;l<render_layers.size;l++) {
			if (render_layers.get(l).behind) {
				batch.setColor(1,1,1,1);
				render_layers.get(l).render(batch,1);
			}
		}
	}

	/**
	 * The same screen-space pass for layers not flagged behind, with blending turned on so their
	 * transparent parts show over what was drawn before.
	 */
	public void renderForeground(SpriteBatch batch) {
		
		batch.getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		batch.enableBlending();
		for (int l=0;l<render_layers.size;l++) {
			if (!render_layers.get(l).behind) {
				batch.setColor(1,1,1,1);
				render_layers.get(l).render(batch,1);
			}
		}
	}
	
	/**
	 * Must be called each frame: it copies zoom and position from render.cam into the parallax
	 * camera and advances any pending transition. With a fade, alpha goes 0.05, 0.10 and so on,
	 * and the pending layers are drawn at that alpha on every call.
	 */
	public void update(SpriteBatch batch) {
		float fade = 1f;
		camera.zoom = render.cam.zoom;
		camera.position.x=render.cam.position.x;
		camera.position.y=render.cam.position.y;
		
		//transition
		if (transition) {
			float alpha = fade;
			batch.setColor(1f,1f,1f,alpha_transition*alpha);
			alpha_transition+=0.05f;
			// The clamp is what lets the equality test below succeed, since repeated 0.05 float
			// steps need not land on exactly 1.
			if (alpha_transition>1f) alpha_transition=1f;
				//render layers
				for (int l=0;l<transition_layers.size;l++) {
					transition_layers.get(l).render(batch,alpha_transition);
				}
			
			if (alpha_transition == 1) {
				// The old name is captured before world is overwritten so its images can be
				// unloaded after the swap.
				String old = world;
				render_layers.clear();
				
				//add new layers
				for (int t=0;t<transition_layers.size;t++) {
					render_layers.add(transition_layers.get(t));					
				}
			
				transition_layers.clear();
				alpha_transition = 0;
				
				world=world_transition;
				world_transition ="";
				transition = false;
				
				//clear assets
				FileHandle itemListFile = Gdx.files.internal("data/textures/backgrounds/" + world + ".json");
				JsonValue info = render.world.mideren.jsonread.parse(itemListFile);
				// Skipped when the same world was set up again, as the constructor and resize do.
				if (!old.equals(world)) render.world.mideren.assets.images.unloadBG(old);	
				// Lights are updated here, once the swap is done; setupWorld only creates them.
				updateLights();
			}
		}

		// Sends the sprites queued by the transition to the GPU before returning.
		batch.flush();

	}
	
	/**
	 * Each light gets its remove call before the array is emptied; on an empty list only the clear
	 * runs.
	 */
	private void removeLights() {
		//dispose of lights
		if (lights.size > 0) {
			for (int l=0;l<lights.size;l++) {
				lights.get(l).remove();
			}
		} 
		lights.clear();
	}

	/**
	 * Orthographic camera that also yields a view-projection matrix for a layer scrolling at a
	 * fraction of the camera's movement.
	 */
	public class ParallaxCamera extends OrthographicCamera {

		Matrix4 parallaxView = new Matrix4();
		Matrix4 parallaxCombined = new Matrix4();
		Vector3 tmp = new Vector3();
		Vector3 tmp2 = new Vector3();

		public ParallaxCamera(float viewportWidth, float viewportHeight) {
			super(viewportWidth, viewportHeight);
		}

		/**
		 * Scales the camera position by the factors, looks from there along the camera's own
		 * direction and up, and multiplies projection by that view. Example: position (200, 80)
		 * with factors (0.5, 1) views from (100, 80), so the layer moves half as far sideways. The
		 * returned matrix is a field that the next call overwrites.
		 */
		public Matrix4 calculateParallaxMatrix(float parallaxX, float parallaxY) {
			update();
			tmp.set(position);
			tmp.x *= parallaxX;
			tmp.y *= parallaxY;
			parallaxView.setToLookAt(tmp, tmp2.set(tmp).add(direction), up);
			parallaxCombined.set(projection);
			Matrix4.mul(parallaxCombined.val, parallaxView.val);
			return parallaxCombined;
		}

	}

	public class RepeatMode {
		static public final float Repeat = 1, RepeatDown = -1, RepeatUp = 2;

		public RepeatMode() {
		}

	}

	public String getWorld() {
		return world;
	}
	
	/**
	 * Takes the world name from the saved world_data and switches without a fade, so the next
	 * update shows it at once.
	 */
	public void loadState(JsonValue info) {
		String name = info.get("world_data").getString("name");
		setupWorld(name,false);
	}

	/**
	 * Re-reads the current world through init and setupWorld, which also reapply physics, sound
	 * and lights, then replaces camera and controller with ones at the new size. The viewport
	 * values set first only reach the camera that init then replaces.
	 */
	public void resize(int width, int height) {
		camera.viewportWidth=width;
		camera.viewportHeight=height;
		init(world);
		setupWorld(world,false);
		camera = new ParallaxCamera(width, height);
		controller = new OrthoCamController(this, camera);
	}
	
	 /**
	  * Passes each light its index, so lights are updated in the order they were read from the
	  * file.
	  */
	 public void updateLights() {
		 for (int l=0;l<lights.size;l++) {
			 lights.get(l).update(l);
		 }
	 }

	/**
	 * Enabling rebuilds lights from the current world's file and updates them straight away;
	 * disabling only removes them. Unlike init and setupWorld, it does not check
	 * render.world.lighting.
	 */
	public void setLighting(boolean enabled) {
		 if (enabled) {
			removeLights();
			
			FileHandle itemListFile = Gdx.files.internal("data/textures/backgrounds/" + world + ".json");
			JsonValue info = render.world.mideren.jsonread.parse(itemListFile);
			setupLights(info);
			
			for (int l=0;l<lights.size;l++) {
				lights.get(l).update(l);
			}
		 } else {
			 removeLights();
		 }
	 }
	
}
