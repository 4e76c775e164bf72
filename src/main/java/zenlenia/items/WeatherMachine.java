/*
 * Builds a weather machine item that can show falling rain and snow over itself, each switched by
 * its own signal input. The constructor loads the texture offset, from the catalogue if present,
 * and welds any handle bodies and both input circles to the item. It also creates 36 scrolling
 * tiles per weather kind. Each update copies the inputs' states into rainOn and snowOn, which
 * render reads to decide whether to draw the tiles on layer 2. Render draws the machine sprite and
 * both buttons on the configured layer, and touch events go to whichever input body the touch
 * hits.
 */
package zenlenia.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;

import zenlenia.managedobjects.CustomClass;
import zenlenia.managedobjects.Item;
import zenlenia.managers.ItemSuper;
import zenlenia.models.ItemList;
import zenlenia.settings.CustomChangeListener;
import zenlenia.settings.ItemSettingOption;
import zenlenia.signals.SignalInput;

public class WeatherMachine extends ItemSuper
{
	//Item super
	Item item;
	TextureRegion region;
	
	//Item props
	String render_layer = "normal";
	/**
	 * Read in unscaled units, then multiplied by scaleFactor in the constructor; render rotates it
	 * by the main body's angle each frame.
	 */
	Vector2 texture_offset = new Vector2(0,0);
	boolean hasHandle = false;
	/**
	 * Written only by update from inputRain.on, and read by render on layer 2; snowOn works the
	 * same way with inputSnow.
	 */
	boolean rainOn = false;
	boolean snowOn = false;
	
	//Objects
	Array<Body> handleBodies = new Array<Body>();
	Array<WeatherLayer> weatherLayersRain = new Array<WeatherLayer>();
	Array<WeatherLayer> weatherLayersSnow = new Array<WeatherLayer>();
	public SignalInput inputRain;
	public SignalInput inputSnow;

	public WeatherMachine(CustomClass customClass)
	{
		//Super linking
		item = customClass.item;
		
		//Properties
		render_layer = item.customParams.getString("render_layer");

		//External variables
		ItemList model = item.manager.world.book.getItem(item.name);
		// A catalogue entry for this item name takes precedence over the item's own texture_offset
		// params.
		if (model != null)
			//Try to load from catalogue
		{
			texture_offset.x = model.customParams.get("texture_offset").getFloat("x");
			texture_offset.y = model.customParams.get("texture_offset").getFloat("y");
		} 
		else
			//Use internal data
		{
			texture_offset.x = item.customParams.get("texture_offset").getFloat("x");
			texture_offset.y = item.customParams.get("texture_offset").getFloat("y");
		}
		
		// For example, an offset x of 0.5 with scaleFactor 2 becomes 1.0 world units.
		texture_offset.x = texture_offset.x*item.scaleFactor;
		texture_offset.y = texture_offset.y*item.scaleFactor;		

		//Extra physics bodies
		hasHandle = item.customParams.getBoolean("has_handle");
		if (hasHandle)
		{
			// Handle bodies are created at the main body's current angle. Appending them to
			// item.physics.bodies keeps index 0 as the main body, which render uses for position
			// and angle.
			handleBodies = item.physics.loadPolygonBodies(item.customParams.getString("handle"), new Vector2(0,0), item.manager.world.render.getAspect(), true, item.physics.bodies.get(0).getAngle(), item.scale);
			for (int h=0;h<handleBodies.size;h++)
			{
				item.physics.createInternalJoint(handleBodies.get(h), "weld", handleBodies.get(h).getPosition());
				item.physics.bodies.add(handleBodies.get(h));
			}
		}

		//Load texture
		region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);
		
		//Sprites
		{
			// x and y each take the six values -2 to 3, giving 36 tiles per kind and 72 in all.
			// Rain tiles fall 1 unit per render call and snow tiles fall 0.1.
			for (int x=-2;x<4;x++)
			{
				for (int y=-2;y<4;y++)
				{
					WeatherLayer newWeatherLayer = new WeatherLayer(this, item.manager.world.mideren.assets.images.getRegion("weather", "rain"), x, y, 1f);
					weatherLayersRain.add(newWeatherLayer);
					WeatherLayer newWeatherLayer2 = new WeatherLayer(this, item.manager.world.mideren.assets.images.getRegion("weather", "snow"), x, y, 0.1f);
					weatherLayersSnow.add(newWeatherLayer2);
				}
			}
		}
		
		//Signals - rain
		{
			// The input goes into both the world's signal list and the item's own list, and its
			// circle is welded so it moves with the machine.
			inputRain = new SignalInput(item);
			inputRain.body = item.physics.createCircle(new Vector2(-0.1f*item.scaleFactor, 0.38f*item.scaleFactor), 0.35f*item.scaleFactor, false, true, 0.0001f*item.scaleFactor);
			item.physics.bodies.add(inputRain.body);
			item.manager.world.signals.signalInputs.add(inputRain);
			item.signal_inputs.add(inputRain);
			item.physics.createInternalJoint(inputRain.body, "weld", inputRain.body.getPosition());
			
			//Settings
			
			CustomChangeListener actionRainListener = new CustomChangeListener(item.settings, item)
			{
				@Override
				public void action(String name)
				{
					WeatherMachine.this.item.settings.hide();
					// Hides the settings panel before asking the controller layout to add an
					// on-screen button bound to the rain input.
					WeatherMachine.this.item.manager.world.controller.layout.setButton(WeatherMachine.this.inputRain);
					super.action(name);
				}
			};			
			ItemSettingOption setButton = new ItemSettingOption(item, "action", "Control", "Add an on screen button for Rain", false, actionRainListener);
			item.settings.options.add(setButton);
		}
		
		//Signals - snow
		{
			inputSnow = new SignalInput(item);
			// Gives the snow input id 1 so it can be told apart from the rain input, which keeps
			// the default id.
			inputSnow.id = 1;
			// Same radius as the rain circle but centred higher, at 1.0 instead of 0.38 scaled
			// units, so the two touch areas sit one above the other.
			inputSnow.body = item.physics.createCircle(new Vector2(-0.1f*item.scaleFactor, 1f*item.scaleFactor), 0.35f*item.scaleFactor, false, true, 0.0001f*item.scaleFactor);
			item.physics.bodies.add(inputSnow.body);
			item.manager.world.signals.signalInputs.add(inputSnow);
			item.signal_inputs.add(inputSnow);
			item.physics.createInternalJoint(inputSnow.body, "weld", inputSnow.body.getPosition());
			
			//Settings
			
			CustomChangeListener actionSnowListener = new CustomChangeListener(item.settings, item)
			{
				@Override
				public void action(String name)
				{
					WeatherMachine.this.item.settings.hide();
					WeatherMachine.this.item.manager.world.controller.layout.setButton(WeatherMachine.this.inputSnow);
					super.action(name);
				}
			};			
			ItemSettingOption setButton = new ItemSettingOption(item, "action", "Control", "Add an on screen button for Snow", false, actionSnowListener);
			item.settings.options.add(setButton);
		}
	}
	
	@Override
	public void action()
	{
		
	}
	
	@Override
	public void update()
	{
		inputRain.update();
		// The state is read after update so render uses this frame's value.
		rainOn = inputRain.on;
		
		inputSnow.update();
		snowOn = inputSnow.on;
	}
	
	@Override
	public void pause()
	{
		
	}
	
	@Override
	public void unpause()
	{
		
	}

	@Override
	public void moveable()
	{
		
	}

	@Override
	public void setId(int oldId, int newId)
	{
		
	}
	
	@Override
	public void touchDown(Vector2 current, int pointer, int button)
	{
		// The two checks are independent. Each hit sets suppressControl before forwarding the
		// touch to that input.
		if (item.manager.testClick(current, inputRain.body))
		{
			item.manager.world.suppressControl = true;
			inputRain.touchDown(current, pointer, button);
		}
		if (item.manager.testClick(current, inputSnow.body))
		{
			item.manager.world.suppressControl = true;
			inputSnow.touchDown(current, pointer, button);
		}
	}
	
	@Override
	public void touchUp(Vector2 current, int pointer, int button)
	{
		// While a wire is being made, releasing over an input connects the world's current signal
		// output to it. The touch-up is still forwarded afterwards.
		if (item.manager.world.signals.makeNewWire)
		{
			if (item.manager.testClick(current, inputRain.body))
			{
				item.manager.world.signals.currentSignalOut.newWire(inputRain);
			}
			if (item.manager.testClick(current, inputSnow.body))
			{
				item.manager.world.signals.currentSignalOut.newWire(inputSnow);
			}
		}
		if (item.manager.testClick(current, inputRain.body))
		{
			inputRain.touchUp(current, pointer, button);
		}
		if (item.manager.testClick(current, inputSnow.body))
		{
			inputSnow.touchUp(current, pointer, button);
		}
	}
	
	@Override
	public void touchDrag(Vector2 current, int pointer)
	{
		
	}

	@Override
	public boolean suppressCollide(Body ourBody, Body theirBody, float speed)
	{
		return false;
	}

	@Override
	public boolean checkCollide(Item theirItem, Body bodyA, Body bodyB, int index)
	{
		return false;
	}
	
	@Override
	public void keepAlive()
	{
		
	}


	@Override
	public void letSleep()
	{
		
	}

	@Override
	public void impulse(Body ours, Body theirs, Item theirItem, float force)
	{
		
	}
	
	@Override
	public void aiIntent(int direct_intent)
	{
		
	}
	
	@Override
	public void awake()
	{
		
	}

	@Override
	public void scaleItem(float scaleSave)
	{
		
	}
	
	@Override
	public void sendMessage(Item otherItem, String header, String content)
	{
		
	}
	
	@Override
	public void setLighting(boolean lighting)
	{
		
	}

	@Override
	public void burn(float flamePower)
	{
		
	}

	@Override
	public void keyDown(int keycode)
	{
		
	}

	@Override
	public void keyUp(int keycode)
	{
		
	}

	@Override
	public void render(SpriteBatch batch, ShapeRenderer lines, int renderLayer)
	{
		// Weather tiles draw only on layer 2, whatever render_layer is set to.
		if (renderLayer==2)
		{
			//Rain
			if (rainOn)
			{
				for (int l=0;l<weatherLayersRain.size;l++)
				{
					weatherLayersRain.get(l).render(batch);
				}
			}
			
			//Snow
			if (snowOn)
			{
				for (int l=0;l<weatherLayersSnow.size;l++)
				{
					weatherLayersSnow.get(l).render(batch);
				}
			}
		}

		// render_layer is parsed every frame, and a non-numeric value makes Integer.parseInt throw
		// NumberFormatException.
		if (renderLayer==Integer.parseInt(render_layer))
		{
			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x, item.physics.bodies.get(0).getPosition().y);
			Vector2 offSet = new Vector2(texture_offset.x, texture_offset.y);
			// Rotating the offset by the body angle keeps the texture in the same place relative
			// to the body as it turns.
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			pos.x = pos.x + offSet.x;
			pos.y = pos.y + offSet.y;
			
			// A null region is replaced with the same region name from the construction atlas.
			if (region == null)
				//Try and reload missing texture
			{
				region = item.manager.world.mideren.assets.images.getRegion("construction", item.region);
			}

			// off is half the scaled texture size, rotated by the body angle. batch.draw rotates
			// about the corner at origin 0,0, so subtracting the rotated half-size from pos
			// centres the sprite on pos.
			Vector2 off = new Vector2(((region.getRegionWidth()*item.t_scale)/2f), ((region.getRegionHeight()*item.t_scale)/2f));
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			item.processSprite(batch);
			batch.draw(region, (pos.x - off.x), (pos.y - off.y), 0f, 0f, ((float)region.getRegionWidth()), ((float)region.getRegionHeight()), item.t_scale, item.t_scale, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));

			//Carbonized sprite - overlay
			if (item.atlas.equals("construction"))
			{
				if (item.burnt>0)
				{
					item.processMaterialChange(batch, new Vector2(pos.x-off.x, pos.y-off.y));
				}
			}
			
			//Signal - rain
			{
				Vector2 off3 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons", inputRain.region).getRegionWidth()/2, item.manager.world.mideren.assets.images.getRegion("buttons", inputRain.region).getRegionHeight()/2);
				// Both components are overwritten here, so the button offset is half of off scaled
				// by t_scale, plus 0.4 and 0.6 scaled units. For example, off.x 1, t_scale 0.5 and
				// scaleFactor 1 give 0.25 + 0.4 = 0.65.
				off3.x = (off.x * item.t_scale*0.5f) + (0.4f*item.scaleFactor);
				off3.y = (off.y * item.t_scale*0.5f) + (0.6f*item.scaleFactor);
				// The extra 180 degrees matches the rotation passed to batch.draw, so the offset
				// and the button flip together.
				off3.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())+180f);
				// The button is drawn at a quarter of its region size, then scaled by t_scale and
				// anchored at the input body's position.
				batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons", inputRain.region), (inputRain.body.getPosition().x - off3.x), (inputRain.body.getPosition().y - off3.y), 0f, 0f, 0.25f*item.manager.world.mideren.assets.images.getRegion("buttons", inputRain.region).getRegionWidth(), 0.25f*item.manager.world.mideren.assets.images.getRegion("buttons", inputRain.region).getRegionHeight(), item.t_scale, item.t_scale, 180f + item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			}
			
			//Signal - snow
			{
				Vector2 off4 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons", inputSnow.region).getRegionWidth()/2, item.manager.world.mideren.assets.images.getRegion("buttons", inputSnow.region).getRegionHeight()/2);
				off4.x = (off.x * item.t_scale*0.5f) + (0.4f*item.scaleFactor);
				off4.y = (off.y * item.t_scale*0.5f) + (0.6f*item.scaleFactor);
				off4.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())+180f);
				batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons", inputSnow.region), (inputSnow.body.getPosition().x - off4.x), (inputSnow.body.getPosition().y - off4.y), 0f, 0f, 0.25f*item.manager.world.mideren.assets.images.getRegion("buttons", inputSnow.region).getRegionWidth(), 0.25f*item.manager.world.mideren.assets.images.getRegion("buttons", inputSnow.region).getRegionHeight(), item.t_scale, item.t_scale, 180f + item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			}
			
			// Joints are drawn last, over the machine and its buttons.
			item.renderJoints(batch);
		}
		
	}
	
	@Override
	public void dispose()
	{
		
	}
	
	/**
	 * One tile in a 6 by 6 grid of weather sprites. It scrolls down each frame and wraps upward.
	 */
	class WeatherLayer
	{
		Vector2 offset = new Vector2(0,0);
		float speed = 0;
		
		WeatherMachine machine;
		int x;
		int y;
		
		TextureRegion region;

		public WeatherLayer(WeatherMachine weatherMachine, TextureRegion layerRegion, int x, int y, float speed) 
		{
			machine = weatherMachine;
			region = layerRegion;
			this.x = x;
			this.y = y;
			this.speed = speed;
			
			// Tile size is a tenth of the region's pixel size, and the grid index is shifted down
			// by one tile. For a 100-pixel region the tile is 10 units, so x = -2 gives -30 and x
			// = 3 gives 20.
			offset.x = (region.getRegionWidth()*0.1f)*x - (region.getRegionWidth()*0.1f);
			offset.y = (region.getRegionHeight()*0.1f)*y - (region.getRegionHeight()*0.1f);
		}

		public void render(SpriteBatch batch)
		{
			// Moves by speed once per render call, not per elapsed time, so the fall rate follows
			// the frame rate.
			offset.y = offset.y - speed;
			//Wrap the layer back to the top once it has fallen out of the tiled area
			if (offset.y<-(region.getRegionHeight()*0.1f*2f))
			{
				// Adding six tile heights, the grid's height, keeps the column continuous. For a
				// 100-pixel region, a tile below -20 is moved up by 60.
				offset.y = offset.y + (region.getRegionHeight()*0.1f*6f);
			}
			// Tiles are placed relative to item.position and drawn unrotated, so the weather stays
			// upright when the machine tilts.
			batch.draw(region, machine.item.position.x + offset.x, machine.item.position.y + offset.y, 0, 0, region.getRegionWidth()*0.1f, region.getRegionHeight()*0.1f, 1, 1, machine.item.manager.radiansToDegrees(0f));
		}
	}

}
