/*
 * Implements an item that fires other items when signalled. It fires when its SignalInput is on
 * and a cooldown has run out: it spawns an item of the chosen ammo type at a muzzle body, pushes
 * that item forward and pushes the gun back. The constructor builds two extra circle bodies welded
 * to the item, one for the input button and one marking the muzzle. It appends them to the item's
 * body list, so bodies.get(0) still refers to the gun's own body. update runs the firing cycle,
 * render draws the button and the gun sprite, and the touch handlers route clicks on the button
 * body. The remaining callback overrides do nothing or return false.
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

public class HandGun extends ItemSuper {
	ItemSettingOption choose;
	/**
	 * Must hold an integer string once the constructor has run, because render parses it on every
	 * call.
	 */
	String render_layer = "normal";
	Vector2 texture_offset = new Vector2(0,0);
	/**
	 * Firing cooldown: each unpaused update subtracts 0.1 and each shot resets it to 5, so shots
	 * are roughly 50 updates apart.
	 */
	float timeout = 0;
	String ammo_choice = "Bullet";
	/**
	 * The constructor replaces this value with 400 times the item's scale factor and copies it
	 * into power.
	 */
	float max = 9000;
	float power = max;
	Item item;
	public SignalInput input;
	
	/**
	 * Muzzle marker, whose position sets where the smoke is emitted and where the ammo item is
	 * spawned.
	 */
	Body exitBody;
		
	public HandGun(CustomClass customClass) {
		this.item = customClass.item;
		//get vars
		render_layer = item.customParams.getString("render_layer");
		
		texture_offset.x = item.customParams.get("texture_offset").getFloat("x");
		texture_offset.y = item.customParams.get("texture_offset").getFloat("y");
		// The offset is read unscaled from the item's params and scaled here, so render can add it
		// directly in world units.
		texture_offset.x *= item.scaleFactor;
		texture_offset.y *= item.scaleFactor;
		
		max = 400*item.scaleFactor;
		power = max;
		
		input = new SignalInput(item);
		// The button body sits at 0.4 scale units on both axes with radius 0.4 scale units, and it
		// is what touchDown and touchUp test clicks against.
		input.body = item.physics.createCircle(new Vector2(0.4f*item.scaleFactor,0.4f*item.scaleFactor), 0.4f*item.scaleFactor, false, true, 0.04f*item.scaleFactor);
		// The input is registered both in the world's signal list and in the item's own list.
		item.manager.world.signals.signalInputs.add(input);
		item.signal_inputs.add(input);
		// Welding the body at its own position keeps it fixed relative to the gun as the gun
		// moves.
		item.physics.createInternalJoint(input.body, "weld", input.body.getPosition());
		item.physics.bodies.add(input.body);
		
		// The muzzle lies 2 scale units along and 0.8 up from the item origin, shifted by the
		// already scaled texture offset.
		exitBody = item.physics.createCircle(new Vector2(2f*item.scaleFactor + texture_offset.x,0.8f*item.scaleFactor + texture_offset.y), 0.4f*item.scaleFactor, false, true, 4f);
		item.physics.createInternalJoint(exitBody, "weld", exitBody.getPosition());
		item.physics.bodies.add(exitBody);
		
		// The Control option closes the settings panel and hands this input to the controller
		// layout as an on-screen button.
		CustomChangeListener actionListener = new CustomChangeListener(item.settings, item) {
			public void action(String name) {
				item.settings.hide();
				item.manager.world.controller.layout.setButton(input);
				super.action(name);
			}
		};
		ItemSettingOption setButton = new ItemSettingOption(item, "action", "Control", "Add an on screen button for this", false, actionListener);
		item.settings.options.add(setButton);
	}
	protected void setAmmo(String choice) {
		ammo_choice = choice;
	}
	public void action() {
		
		
	}
	public void update() {
		// The cooldown and firing do not advance while the world is paused.
		if(!item.manager.world.pause) {
			if(timeout > 0) {
				timeout -= 0.1f;
			}
			input.update();
			if(input.on) {
				
					// While the cooldown is still positive, an on input is left pending and fires
					// on the first update after the cooldown reaches zero.
					if(timeout <= 0) {
						
						timeout = 5;
						// Smoke is emitted at the muzzle, aimed at the body angle minus 90
						// degrees, which matches the direction the launch force is rotated to
						// below.
						item.manager.world.mideren.assets.emissions.explosion(exitBody.getPosition(), item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) - 90, "cannon", "data/particles/cannonSmoke.p", "none", item.scaleFactor, false, item.scaleFactor, false, 0, .75f, 4*item.scaleFactor);
						// The input is switched off right after the shot, so each activation
						// produces one shot unless the input turns on again.
						input.turnOff();
						// ammo_choice names an entry in the world's item book, "Bullet" unless
						// setAmmo changed it; the entry's fields feed the new Item below.
						ItemList newBall = item.manager.world.book.getItem(ammo_choice);
						Vector2 newLoc = new Vector2(exitBody.getPosition().x, exitBody.getPosition().y);
						// The spawn y is converted by subtracting it from the render height before
						// it is passed to the Item constructor.
						newLoc.y = item.manager.world.render.height-newLoc.y;
						Item ball = new Item(
								item.manager, newBall.sku, newBall.fileName, newBall.name, newBall.atlas, newBall.region, newBall.customClass, 
								newLoc.x, newLoc.y, item.manager.world.render.getAspect(), newBall.scale*item.scaleFactor, newBall.t_scale*item.scaleFactor, item.scaleFactor, 
								newBall.density, newBall.restitution, newBall.durability, newBall.flex, newBall.conductivity, newBall.burnability, 
								false, newBall.circle, false, false, 0, newBall.material, newBall.sound_name, newBall.sound_min, newBall.sound_max, newBall.sound_multiplier, 
								newBall.sound_pitch_range, newBall.buoyancy, newBall.customParams);	

						// Both vectors start along +y, and power already includes the scale
						// factor, so force grows with its square; with scale and stepRatio 1,
						// power is 400, launch force is 4000 and recoil is 400.
						Vector2 bigForce = new Vector2(0, power*10*item.scaleFactor*item.manager.world.stepRatio);
						Vector2 recoil = new Vector2(0, -(power*item.scaleFactor*item.manager.world.stepRatio));
						// Rotating (0, F) by angle minus 90 degrees gives F times (cos angle, sin
						// angle), so the ball is pushed along the gun's angle and the recoil
						// points the opposite way.
						recoil.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())-90);
						
						bigForce.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())-90);
						// The launch force is applied to the ball's first body before the ball is
						// added to the manager.
						ball.physics.bodies.get(0).applyForce(bigForce, ball.physics.bodies.get(0).getPosition(), true);
						
						item.manager.addItem(ball);
						ball.moveBack();
						item.physics.bodies.get(0).applyForce(recoil, item.physics.bodies.get(0).getPosition(), true);
						// Every output wired to this input is also switched off after a shot.
						for(int o = 0; o < input.outputs.size; o++) {
							input.outputs.get(o).turnOff();
						}
					}
			}
		}
	}
	
	public void pause() {
		
		
	}
	public void unpause() {
		
		
	}
	public void render(SpriteBatch batch, ShapeRenderer lines, int renderLayer) {
		// Only the layer matching render_layer draws anything, so the item is drawn once per frame
		// pass.
		if(renderLayer == Integer.parseInt(render_layer)) {
			batch.enableBlending();
			//---------draw
			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x, item.physics.bodies.get(0).getPosition().y);
			
			Vector2 offSet = new Vector2(texture_offset.x, texture_offset.y);
			// The texture offset is rotated with the body so the sprite keeps the same offset in
			// the gun's local frame.
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			
			pos.x +=offSet.x;
			pos.y += offSet.y;
						
			Vector2 buttonOff = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionWidth()/2,
					item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionHeight()/2);
			// The button is drawn at a quarter of the item's texture scale, so its half-size
			// offset is scaled the same way.
			buttonOff.x = buttonOff.x*item.t_scale*0.25f;
			buttonOff.y = buttonOff.y*item.t_scale*0.25f;
			buttonOff.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())-90);
			// The button is drawn at the button body's position, rotated by the body angle minus
			// 90 degrees about its lower-left corner.
			batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons", input.region), input.body.getPosition().x-buttonOff.x,input.body.getPosition().y-buttonOff.y,0,0, item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionWidth(), item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionHeight() , 0.25f*item.t_scale, 0.25f*item.t_scale, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())-90);
			
			TextureRegion region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);
			
			item.processSprite(batch);
			
			// Drawing uses origin (0,0), so rotation pivots on the region's lower-left corner;
			// subtracting the half-size vector, rotated by the same angle, puts the sprite's
			// centre at pos.
			Vector2 off = new Vector2((region.getRegionWidth()*item.t_scale)/2,(region.getRegionHeight()*item.t_scale)/2);
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			batch.draw(region, pos.x-off.x, pos.y-off.y,0,0, region.getRegionWidth(), region.getRegionHeight(),item.t_scale,item.t_scale, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			item.renderJoints(batch);

		
		}
	}
	public void scaleItem(float scaleSave) {
		
		
	}
	public void setLighting(boolean b) {
		
		
	}
	public void keyDown(int keycode) {
		
		
	}
	public void keyUp(int keycode) {
		
		
	}
	
	
	public void touchDown(Vector2 current, int pointer, int button) {
		// A press on the button body also sets the world's suppressControl flag before the input
		// receives the touch.
		if(item.manager.testClick(current, input.body)) {
			item.manager.world.suppressControl = true;
			input.touchDown(current, pointer, button);
		}

	}
	public void touchUp(Vector2 current, int pointer, int button) {
		// While a wire is being made, releasing over the button connects the current signal output
		// to this input; the release is then passed to the input as well.
		if(item.manager.world.signals.makeNewWire) {
			if(item.manager.testClick(current, input.body)) {
				item.manager.world.signals.currentSignalOut.newWire(input);
			}
		}
		if(item.manager.testClick(current, input.body)) {
			input.touchUp(current, pointer, button);
		}
		
	}
	public void touchDrag(Vector2 current, int pointer) {
		
		
	}
	public boolean suppressCollide(Body ourBody, Body theirBody, float impulse) {
		
		return false;
	}
	public void dispose() {
		
		
	}
	public void awake() {
		
		
	}
	public void keepAlive() {
		
		
	}
	public void letSleep() {
		
		
	}
	public void moveable() {
		
		
	}
	public void burn(float flamePower) {
		
		
	}
	public boolean checkCollide(Item b, Body bodyA, Body bodyB, int health) {
		
		return false;
	}
	public void impulse(Body ours, Body theirs, Item theirItem, float force) {
		
		
	}
	public void setId(int oldID, int id) {
		
		
	}
	public void sendMessage(Item sender, String type, String message) {
		
		
	}
	public void aiIntent(int direct_intent) {
		
		
	}

}
