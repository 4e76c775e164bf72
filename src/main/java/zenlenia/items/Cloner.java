/*
 * Drives a cloner item that copies the last item to strike its intake body whenever its signal
 * input fires. The constructor builds three welded circle bodies and adds them to the item's body
 * list: the intake, the exit and the input button. It also registers the input with the world's
 * signal list and the item. impulse records the clone source, and update counts down a cooldown.
 * When the signal fires, update calls Clone, which builds a new Item from the source's fields at
 * the exit body and adds it to the manager.
 */
package zenlenia.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import zenlenia.managedobjects.CustomClass;
import zenlenia.managedobjects.Item;
import zenlenia.managers.ItemSuper;
import zenlenia.models.ItemList;
import zenlenia.settings.CustomChangeListener;
import zenlenia.settings.ItemSettingOption;
import zenlenia.signals.SignalInput;

public class Cloner extends ItemSuper
{
	/**
	 * Source for the next clone, replaced by each item that hits inputBody; Clone is skipped while
	 * this is null.
	 */
	Item cloneItem;
	String render_layer = "normal";
	Vector2 texture_offset = new Vector2(0,0); // texture offset from body
	/**
	 * Button position; the constructor replaces this default with (0, -0.5*scaleFactor).
	 */
	Vector2 switchP = new Vector2(0,-0.250f);
	/**
	 * Cooldown counter: set to 20 when the signal fires and lowered by 0.1 per unpaused update, so
	 * about 200 updates pass before the next trigger.
	 */
	float timeout = 0;
	Item item;
	TextureRegion region;
	/**
	 * Intake body whose impulses choose the clone source.
	 */
	Body inputBody;
	/**
	 * Clones are spawned at this body's position.
	 */
	Body exitBody;
	public SignalInput input;


	public Cloner(CustomClass customClass)
	{
		item = customClass.item;
		// Book integration
		switchP = new Vector2(0,-0.5f*item.scaleFactor);
		render_layer = item.customParams.getString("render_layer");
		ItemList model = item.manager.world.book.getItem(item.name);
		// The offset comes from the book model when present, otherwise from the item's own params,
		// and is then scaled by scaleFactor.
		if(model != null)
		{
			texture_offset.x = model.customParams.get("texture_offset").getFloat("x");
			texture_offset.y = model.customParams.get("texture_offset").getFloat("y");
		}
		else
		{
			texture_offset.x = item.customParams.get("texture_offset").getFloat("x");
			texture_offset.y = item.customParams.get("texture_offset").getFloat("y");
		}
		texture_offset.x *= item.scaleFactor;
		texture_offset.y *= item.scaleFactor;
		// End of Book integration
		
		region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);
		
	    // Intake at y = 0.45*scaleFactor with radius 0.25*scaleFactor, welded to the item.
	    inputBody = item.physics.createCircle(new Vector2(0,0.45f*item.scaleFactor), 0.25f*item.scaleFactor, false, false, 1/100000.0f);
	    item.physics.bodies.add(inputBody);
		item.physics.createInternalJoint(inputBody, "weld", inputBody.getPosition());
		inputBody.setFixedRotation(false);	
		
	    // Exit point at y = -3*scaleFactor, welded the same way.
	    exitBody = item.physics.createCircle(new Vector2(0,-3f*item.scaleFactor), 0.25f*item.scaleFactor, false, false, 1/100000.0f);
	    item.physics.bodies.add(exitBody);
		item.physics.createInternalJoint(exitBody, "weld", exitBody.getPosition());
		exitBody.setFixedRotation(false);	
		
		// Create Action Input
		input = new SignalInput(item);
		// Button body at switchP with radius 0.7*scaleFactor.
		input.body = item.physics.createCircle(switchP, item.scaleFactor*0.7f, false, true, 1/50.0f*item.scaleFactor);	
	    item.physics.bodies.add(input.body);

		item.manager.world.signals.signalInputs.add(input);
		item.signal_inputs.add(input);
		item.physics.createInternalJoint(input.body, "weld", input.body.getPosition());
		
		// The Control option hides the settings and adds this input to the on-screen layout.
		CustomChangeListener actionListener = new CustomChangeListener(item.settings, item)
		{

			@Override
			public void action(String name)
			{
				Cloner.this.item.settings.hide();
				Cloner.this.item.manager.world.controller.layout.setButton(Cloner.this.input);
				super.action(name);
			}
		};
		
		ItemSettingOption setButton = new ItemSettingOption(item,"action", "Control", "Add an on screen button for this", false,  actionListener);
		item.settings.options.add(setButton);
		
	}

	@Override
	public void action()
	{
		
	}

	@Override
	public void update()
	{
		// The input is updated even while paused; only the cooldown and cloning stop.
		input.update();
		if(item.manager.world.pause) return;
		
		if(timeout > 0) timeout -= 0.1f;
		// The signal is turned off after every trigger, even with no source, so each firing makes
		// at most one clone.
		if(input.on == true && timeout <= 0)
		{
			timeout = 20;
			// Create a clone		
			if(cloneItem != null) Clone();	
			
			// Turn off signal					
			input.turnOff();
		}
	}

	void Clone()
	{
		Vector2 newLoc = new Vector2(exitBody.getPosition().x,exitBody.getPosition().y);
		newLoc.y = item.manager.world.render.height-newLoc.y;
		// The clone copies the source's name, sprite, physics, sound, material and params. Its y
		// is passed as render.height minus the exit y, so the Item constructor takes y flipped
		// from body space.
		Item ball = new Item(item.manager,cloneItem.sku, cloneItem.fileName, cloneItem.name, cloneItem.atlas, cloneItem.region, cloneItem.customClass, 
				exitBody.getPosition().x, item.manager.world.render.height-exitBody.getPosition().y, item.manager.world.render.getAspect(),
				cloneItem.scale*4, cloneItem.t_scale, cloneItem.scaleFactor, cloneItem.physics.density, cloneItem.physics.restitution, 
				cloneItem.physics.durability, cloneItem.physics.flex, cloneItem.conductivity, cloneItem.burnability, 
				false, cloneItem.circle, false, 
				false, cloneItem.physics.getAngle(), 
				cloneItem.material, cloneItem.sound, cloneItem.sound_min_impulse, cloneItem.sound_max_impulse, cloneItem.sound_multiplier, cloneItem.sound_pitch_range, cloneItem.buoyancy,cloneItem.customParams); 
		// Settings are inherited from the source before the item is added to the manager.
		ball.settings.inherit(cloneItem.settings);
		item.manager.addItem(ball);
		ball.moveBack();	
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
	public void touchDown(Vector2 current, int pointer, int button)
	{
		// Only presses on the button body count; suppressControl is set before the touch is passed
		// to the input.
		if(item.manager.testClick(current, input.body))
		{
			item.manager.world.suppressControl = true;
			input.touchDown(current, pointer, button);
		}
	}
	
	@Override
	public void touchUp(Vector2 current, int pointer, int button)
	{
		// Test if making a wire
		if(item.manager.world.signals.makeNewWire == true && item.manager.testClick(current, input.body) == true)
		{
			// While a wire is being made, releasing on the button connects it to this input.
			item.manager.world.signals.currentSignalOut.newWire(input);
		}
		// Pass the release on to the input
		if(item.manager.testClick(current, input.body) == true)
		{
			input.touchUp(current, pointer, button);
		}
	}

	@Override
	public void touchDrag(Vector2 current, int pointer)
	{
		
	}
	
	@Override
	public boolean suppressCollide(Body ourBody, Body theirBody, float impulse)
	{
		return false;
	}

	@Override
	public boolean checkCollide(Item b, Body ourBody, Body theirBody, int contacts)
	{
		return false;
	}

	@Override
	public void dispose()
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
		// Draws only on the layer number stored in render_layer, parsed on each call.
		if(renderLayer == Integer.parseInt(this.render_layer))
		{
			// The main sprite goes at body 0 plus the rotated texture_offset, then is centred by
			// rotating half its scaled size, since batch.draw turns about the corner.
			Vector2 pos =  new Vector2(item.physics.bodies.get(0).getPosition().x, item.physics.bodies.get(0).getPosition().y);
			Vector2 offSet =  new Vector2(texture_offset.x, texture_offset.y);
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			pos.x += offSet.x;
			pos.y += offSet.y;		
			
			if(region == null) region = item.manager.world.mideren.assets.images.getRegion("construction", item.region);
	
			
			Vector2 off = new Vector2((region.getRegionWidth()*item.t_scale)/2, (region.getRegionHeight()*item.t_scale)/2);
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
		
			item.processSprite(batch);
			batch.draw(region, pos.x-off.x,pos.y-off.y, 
					0,0, region.getRegionWidth(),
	        		region.getRegionHeight(), item.t_scale, item.t_scale, 
	        		item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			
			// The button is drawn at half of t_scale and turned 180 degrees from the body.
			Vector2 off3 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionWidth()/2, item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionHeight()/2);
			{
				off3.x = off3.x*item.t_scale*0.5f;
				off3.y = off3.y*item.t_scale*0.5f;
				off3.rotate((item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())-180));
			}
			batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons", input.region),
					input.body.getPosition().x-off3.x, input.body.getPosition().y-off3.y, 
					0,0, item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionWidth(),
					item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionHeight(), 0.5f*item.t_scale,0.5f*item.t_scale, 
					(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())-180));
			
			item.renderJoints(batch);
		}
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
	public void impulse(Body ourBody, Body theirBody, Item b, float impulse)
	{
		// Only hits on inputBody count, and a null item is ignored so the previous source stays.
		if(ourBody.equals(inputBody))
		{
			if(b!= null)
			{
				// Can clone Item now
				cloneItem = b;
			}
		}
	}

	@Override
	public void burn(float flamePower)
	{
		
	}

	@Override
	public void aiIntent(int direct_intent)
	{
		
	}

	@Override
	public void setId(int oldId, int newId)
	{
		
	}

	@Override
	public void sendMessage(Item sender, String message, String data)
	{
		
	}

	@Override
	public void scaleItem(float scaleSave)
	{
		
	}
	
	@Override
	public void setLighting(boolean state)
	{
	
	}

	@Override
	public void awake()
	{
		
	}

}
