/*
 * Reads a world's background description from its JSON file and applies it in one step: physics
 * and sound settings go to render.world, light sources are rebuilt as GlobalLight objects and
 * updated, and each layer entry becomes a BackgroundLayer drawing a region from the image assets.
 * setupWorld makes every state change, first unloading the previous world's images once a world
 * has been set up before. The render methods then draw the stored layers in screen space, split by
 * their behind flag, with no fade between worlds.
 */
package zenlenia.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import zenlenia.managedobjects.BackgroundLayer;
import zenlenia.managedobjects.GlobalLight;

import mideren.WorldRender;

public class Backgrounds {
	public WorldRender render;
	public Array<GlobalLight> lights=new Array<GlobalLight>();
	public String world = "dirt";
	
	/**
	 * Filled by setupWorld in file order, which is also the order the layers are drawn in.
	 */
	Array<BackgroundLayer> render_layers = new Array<BackgroundLayer>();
	
	/**
	 * False until the first setupWorld finishes, so the constructor's call has no earlier world to
	 * unload.
	 */
	boolean setup = false;
	
	public Backgrounds(WorldRender _render) {
		render = _render;
		
		setupWorld(world);
		
	}

	/**
	 * Unloads images under the current name before world is reassigned, so the outgoing world is
	 * the one unloaded. Lights are rebuilt and updated whatever the lighting setting.
	 */
	public void setupWorld(String worldname) {
		if (setup) {
			render.world.mideren.assets.images.unloadBG(world);
		}
		if (render_layers.size>0) {
			render_layers.clear();
		}
		world = worldname;
		
		FileHandle itemListFile = Gdx.files.internal("data/textures/backgrounds/" + world + ".json");
		JsonValue info = render.world.mideren.jsonread.parse(itemListFile);
		
		// ----- WORLD PHYSICS VALUES -----
		render.world.setWorldSettings(info.getFloat("friction"), info.getFloat("restitution"),
				-19.72f * info.getFloat("gravity"),
				0.6041f * info.getFloat("resistance"));
		
		// ----- WORLD SOUND VALUES -----
		float pitch = info.getFloat("pitch_modifier");
		float volume = info.getFloat("volume_multiplier");
		render.world.SetSounds(pitch,volume);
		
		//remove old lights
		this.removeLights();
		//setup lights for this world
		setupLights(info);
		
		//update the new lights
		this.updateLights();
		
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
			// On windows wider than 1500 pixels each layer's scale is doubled, so a file scale of
			// 0.75 becomes 1.5; this is decided from the window width at the time of each
			// setupWorld.
			if (Gdx.graphics.getWidth()>1500) {
				scale.x=scale.x*2;
				scale.y=scale.y*2;
			}
			float zoom_min = info.get("layers").get(l).getFloat("zoom_min");
			float zoom_max = info.get("layers").get(l).getFloat("zoom_max");
			boolean relative = info.get("layers").get(l).getBoolean("relative_to_ground");
			boolean behind = info.get("layers").get(l).getBoolean("behind");
			
			float alphaTime = 1f;
			if (info.get("layers").get(l).getBoolean("relative_to_time")) {
				alphaTime = info.get("layers").get(l).get("timing").getFloat("alpha_zero_distance");
			} 
			
			
			// Only scale.x reaches the layer, and the repeating values are read again as ints, so
			// a fractional value in the file is cut to its whole part.
			render_layers.add(new BackgroundLayer(this,alphaTime,layer_region,render.world.mideren.assets.images.getRegion(world,layer_region),parallax,speed,zoom_min,zoom_max,off_set,scale.x,info.get("layers").get(l).get("repeating").getInt("x"),info.get("layers").get(l).get("repeating").getInt("y"),relative,behind));
			
		}
		setup = true;
		
	}
	
	/**
	 * Each light gets its remove call before the array is emptied.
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
	 * One GlobalLight per light_sources entry, fed its timing_values key frames in file order;
	 * ambient stays transparent black unless effect_ambient is true.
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
	 * Projection reset to window pixels, then only layers flagged behind are drawn, at full alpha.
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
	 * The same pass for layers not flagged behind, with blending turned on over what was drawn
	 * before.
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
	 * Releases each layer's texture; the lights are left as they are.
	 */
	public void dispose() {
		for (int l=0;l<render_layers.size;l++) {
			render_layers.get(l).region.getTexture().dispose();
		}
	}

	/**
	 * Sets up the saved world before worldChanged runs, so physics, sound and lights already
	 * belong to the new world by then.
	 */
	public void loadState(JsonValue info) {
		String name = info.get("world_data").getString("name");
		setupWorld(name);
		render.world.worldChanged(info);
	
	}

	/**
	 * Left empty: the render methods read the window size on every call, while the scale doubling
	 * keeps the choice made at the last setupWorld.
	 */
	public void resize(int width, int height) {
		
		
	}

	/**
	 * Enabling re-reads the current world's file, reapplies its physics, and rebuilds and updates
	 * its lights; passing false does nothing and leaves the existing lights in place.
	 */
	public void setLighting(boolean enabled) {
		 if (enabled) {
			FileHandle itemListFile = Gdx.files.internal("data/textures/backgrounds/" + world + ".json");
			JsonValue info = render.world.mideren.jsonread.parse(itemListFile);
			
			// ----- WORLD PHYSICS VALUES -----
			render.world.setWorldSettings(info.getFloat("friction"), info.getFloat("restitution"),
					-19.72f * info.getFloat("gravity"),
					0.6041f * info.getFloat("resistance"));
			
			//remove old lights
			this.removeLights();
			//setup lights for this world
			setupLights(info);
			
			this.updateLights();
		 }
	 }

	/**
	 * Passes each light its index in the list, matching the order lights were read from the file.
	 */
	public void updateLights() {
		 for (int l=0;l<lights.size;l++) {
			 lights.get(l).update(l);
		 }
	}
	
}
