/*
 * Drives a claw item that grips whatever touches it while it is open, and holds that thing with a
 * joint while its signal input is on. The constructor builds a welded circle body for the
 * SignalInput and registers it with the world's signal list and the item. It also reads any saved
 * grab ids, which awake later uses to grip again. Each update polls the input and acts only when
 * it changes between on and off. checkCollide stores the touching body and item as the target
 * while the claw is open, Grab joins them with a wheel joint, and LetGo destroys that joint. Grab
 * and LetGo also write the grip state into the item's custom params.
 */
package zenlenia.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;

import zenlenia.managedobjects.CustomClass;
import zenlenia.managedobjects.Item;
import zenlenia.managers.ItemSuper;
import zenlenia.models.ItemList;
import zenlenia.settings.CustomChangeListener;
import zenlenia.settings.ItemSettingOption;
import zenlenia.signals.SignalInput;

public class Claw extends ItemSuper
{
	String render_layer = "normal";
	Vector2 texture_offset = new Vector2(0,0);
	/**
	 * Last input state acted on; update compares it with input.on so Grab and LetGo run once per
	 * change rather than every frame.
	 */
	boolean on = false;
	/**
	 * Target captured by checkCollide or awake; Grab needs both this and grabItem to be non-null.
	 */
	Body grabBody = null;
	/**
	 * Saved ids read in the constructor; -1 means no saved grip, and awake acts only when both
	 * differ from -1.
	 */
	int grab_body_id = -1;
	Item grabItem = null;
	int grab_item_id = -1;
	/**
	 * Joint holding the gripped body; null while nothing is held.
	 */
	Joint clawJoint = null;
	Item item;
	TextureRegion region;
	public SignalInput input;

	public Claw(CustomClass customClass)
	{
		item = customClass.item;
		// Book integration
		render_layer = item.customParams.getString("render_layer");
		ItemList model = item.manager.world.book.getItem(item.name);
		// The offset comes from the book model when one exists for this name, otherwise from the
		// item's own params, and is then scaled like the bodies.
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

		// Create Action Input
	
		input = new SignalInput(item);
	   // Button body at y = 0.4*scaleFactor with radius 0.30*scaleFactor; the weld below keeps it
	   // moving with the claw.
	   input.body = item.physics.createCircle(new Vector2(0,0.4f*item.scaleFactor), 0.30f*item.scaleFactor, false, true, 1/25.0f*item.scaleFactor);
		item.manager.world.signals.signalInputs.add(input);
		item.signal_inputs.add(input);
		item.physics.createInternalJoint(input.body, "weld", input.body.getPosition());
		
		// Choosing the Control option hides the settings and hands this input to the on-screen
		// layout as a button.
		CustomChangeListener actionListener = new CustomChangeListener(item.settings, item)
		{

			@Override
			public void action(String name)
			{
				Claw.this.item.settings.hide();
				Claw.this.item.manager.world.controller.layout.setButton(Claw.this.input);		
				super.action(name);
			}
		};
		
		ItemSettingOption setButton = new ItemSettingOption(item,"action", "Control", "Add an on screen button for this", false,  actionListener);
		item.settings.options.add(setButton);

				
		// If either key is missing, getInt throws and grab_item_id stays -1, so awake has nothing
		// to restore.
		try
		{
			this.grab_body_id = item.customParams.getInt("grab_body_id");
			this.grab_item_id = item.customParams.getInt("grab_item_id");
		}
		catch(Exception e) { } // Missing grab ids are ignored
		System.out.println("Claw Start["+item.id+"]");
	}

	@Override
	public void action()
	{
		
	}

	@Override
	public void update()
	{
		input.update();
		// Rising edge: show the closed sprite and try to grip.
		if(input.on == true && on == false)
		{
			region = item.manager.world.mideren.assets.images.getRegion("items","clawClose");		
			on = true;
			Grab();
		}
		// Falling edge: show the open sprite and release.
		if(input.on == false && on == true)
		{
			region = item.manager.world.mideren.assets.images.getRegion("items","clawOpen");
			on = false;
			LetGo();
		}
	}
	
	void Grab()
	{
		// Test if something to Grab
			System.out.println("Claw Grab["+item.id+"]");
		// If no collision or saved grip has supplied a target, closing does nothing.
		if(grabBody != null && grabItem != null)
		{
			// set claw joint
			// dst2 is the squared distance, so the limit of 8 means about 2.83 units.
			float dist = item.physics.bodies.get(0).getPosition().dst2(grabBody.getPosition());
			if(dist < 8)
			{
				// Any earlier joint is destroyed first, so a second grip does not leave the old
				// one behind; errors from destroyJoint are swallowed and the reference is dropped
				// anyway.
				if(clawJoint != null)
				{
					if(clawJoint.isActive()) 
					{
						try
						{
						item.manager.world.bodyWorld.destroyJoint(clawJoint);
						}
						catch(Exception e)
						{
							
						}
					}
					clawJoint = null;
				}
				// A wheel joint anchored at the claw's first body ties the target to it.
				clawJoint = item.physics.createWheelJoint(grabBody, item.physics.bodies.get(0), item.physics.bodies.get(0).getPosition());
				item.setCustomParam("grab_item_id", grabItem.id);
				// The body id is stored as 0, matching awake, which reads back body 0 of the saved
				// item through getBodyById(0).
				item.setCustomParam("grab_body_id", 0);
				item.setCustomParam("grabbing", true);
			}
		}
	}


	void LetGo()
	{
			System.out.println("Claw Let Go["+item.id+"]");
		// remove joint
		if(clawJoint != null)
		{
			if(clawJoint.isActive())
			{
				try
				{
				item.manager.world.bodyWorld.destroyJoint(clawJoint);
				}
				catch(Exception e)
				{
					
				}
			}
			// Targets and params are cleared only when a joint existed; a close that failed the
			// distance test leaves grabBody and grabItem set for the next close.
			grabBody = null;
			grabItem = null;
			clawJoint = null;
			item.setCustomParam("grab_item_id", -1);
			item.setCustomParam("grab_body_id", -1);
			item.setCustomParam("grabbing", false);
		}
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
		// Only presses on the button body count; the world's suppressControl flag is set before
		// the touch is passed to the input.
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
		// Targets are captured only while the claw is open, so a closed claw keeps its current
		// target.
		if(on == false)
		{
			// Check if there is a joint
			boolean cont = true;
			for(int j = 0; j < item.physics.getJointList().size; j++)
			{
					if(item.physics.getJointList().get(j) == b) cont = false;
			}
			if(cont == true)
			{
				grabBody = theirBody;
				grabItem = b;
				// Returns true only when a target was stored.
				return true;
			}
		}
		return false;
	}

	@Override
	public void dispose()
	{
		System.out.println("Claw Dispose["+item.id+"]["+item.manager.items.size+"]");
		// The joint is removed only if it is still active, and the reference is cleared so nothing
		// destroys it twice.
		if(clawJoint != null && clawJoint.isActive())
		{
			System.out.println("Removing Joint");
			item.manager.world.bodyWorld.destroyJoint(clawJoint);
			clawJoint = null;
		}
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
		// render_layer is parsed on each call, so it must hold an integer string that matches the
		// layer numbers.
		if(renderLayer == Integer.parseInt(this.render_layer))
		{
			// The draw position is body 0 plus texture_offset rotated by the body angle.
			Vector2 pos =  new Vector2(item.physics.bodies.get(0).getPosition().x, item.physics.bodies.get(0).getPosition().y);
			Vector2 offSet =  new Vector2(texture_offset.x, texture_offset.y);
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			pos.x += offSet.x;
			pos.y += offSet.y;		
			
			if(region == null) region = item.manager.world.mideren.assets.images.getRegion("construction", item.region);
	
			
			// batch.draw rotates about the region's corner (origin 0,0), so half the scaled size
			// is rotated and subtracted to centre the sprite; a 100x60 region at t_scale 0.02
			// gives off (1, 0.6), drawn at pos minus (1, 0.6) when unrotated.
			Vector2 off = new Vector2((region.getRegionWidth()*item.t_scale)/2, (region.getRegionHeight()*item.t_scale)/2);
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
		
			item.processSprite(batch);
			batch.draw(region, pos.x-off.x,pos.y-off.y, 
					0,0, region.getRegionWidth(),
	        		region.getRegionHeight(), item.t_scale, item.t_scale, 
	        		item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			// The burn overlay is applied only to items from the construction atlas.
			if(item.atlas.equals("construction") && item.burnt > 0)
			{
				item.processMaterialChange(batch, new Vector2(pos.x-off.x,pos.y-off.y));
			}
			// The button sprite is drawn at a quarter of t_scale, turned 90 degrees less than the
			// body, and centred on the input body the same way.
			Vector2 off4 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionWidth()/2, item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionHeight()/2);
			{
				off4.x = off4.x*item.t_scale*0.25f;
				off4.y = off4.y*item.t_scale*0.25f;
				off4.rotate((item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())-90));
			}
			batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons", input.region),
					input.body.getPosition().x-off4.x, input.body.getPosition().y-off4.y, 
					0,0, item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionWidth(),
					item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionHeight(), 0.25f*item.t_scale,0.25f*item.t_scale, 
					(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())-90));
			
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
System.out.println("Claw Awake["+item.id+"]");
		// Restores a saved grip by looking up the item by id and re-running Grab on its body 0,
		// which still applies the squared distance limit.
		if(this.grab_body_id != -1 && this.grab_item_id != -1)
		{
		    grabItem = item.manager.getItemById(grab_item_id);
		    if(grabItem != null)
		    {
		    	grabBody = grabItem.physics.getBodyById(0);
		    	if(grabBody != null) Grab();
		    }
		}
System.out.println("Claw Awake Complete["+item.id+"]");

		
	}

}
