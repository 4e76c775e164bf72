/*
 * Turns an item into a switchable light: a signal input welded onto the item drives on and off,
 * and while on a box2dLight cone or point light is kept at a rotated offset from the item's first
 * body. The constructor reads the light parameters from the custom params, builds the input body
 * and adds three settings options, whose listeners change the live light as they are moved. Each
 * update moves the active light, then polls the input and calls turnOn or turnOff only when its
 * state differs from on. When no ray handler exists, render layer 2 draws a sprite glow in place
 * of the real light.
 */
package zenlenia.items;

import box2dLight.ConeLight;
import box2dLight.PointLight;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import zenlenia.managedobjects.CustomClass;
import zenlenia.managedobjects.Item;
import zenlenia.managers.ItemSuper;
import zenlenia.settings.CustomChangeListener;
import zenlenia.settings.ItemSettingOption;
import zenlenia.signals.SignalInput;

public class LightMaker extends ItemSuper {
	
	//the render layer this item is drawn on
	String render_layer = "normal";

	//texture offset
	Vector2 texture_offset = new Vector2(0, 0);
	
	/**
	 * At most one of these two lights is non-null at a time, and only while on is true, world
	 * lighting was enabled and a ray handler existed when turnOn last ran.
	 */
	ConeLight coneLight = null; 
	PointLight pointLight = null;
	
	/**
	 * Mirrors the last seen state of input.on and is set only by turnOn and turnOff, so a light is
	 * built once per off-to-on edge rather than every update.
	 */
	boolean on = false;
	
	/**
	 * Degrees added to the item's angle to aim a cone light; it is only read from the params for
	 * the "ConeLight" type and stays 0 otherwise.
	 */
	float lightAngle = 0;
	float lightPower = 0.1f;
	float lightPowerMin = 0.01f;
	float lightPowerMax = 0.5f;
	/**
	 * The defaults below are replaced in the constructor by the power, distance and range values
	 * from the item's custom params.
	 */
	float lightDistance = 45;
	float lightDistanceMin = 5;
	float lightDistanceMax = 180;
	float coneAngle = 35;

	//store our item in memory
	Item item;
	
	TextureRegion region;
	String lightType;
	TextureRegion lightRegion;
	/**
	 * Light offset from the first body's position in scaled units, unrotated; update, turnOn and
	 * the glow all rotate a copy by the item's angle before use.
	 */
	Vector2 lightPosition;

	//this item only takes a signal in
	public SignalInput input;
	

	public LightMaker(CustomClass customClass) {
		
		
		//store the item so calls can be forwarded to it
		item = customClass.item;
		
		
		//values are read from the item's custom params
		render_layer = item.customParams.getString("render_layer");
		
		//get the x and y offset for our texture
		
		//nested values are read by getting the parent object first
		//and then querying it for the actual value
		
		texture_offset.x = item.customParams.get("texture_offset").getFloat("x");
		texture_offset.y = item.customParams.get("texture_offset").getFloat("y");
		
		//scale these offsets by the scale
		//it will make sure the offset moves with the object during scaling
		texture_offset.x = texture_offset.x * item.scaleFactor;
		texture_offset.y *= item.scaleFactor;

	
		
		
		// May be null if the item's atlas lacks the region; render then swaps in the region of the
		// same name from the "construction" atlas.
		region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);
		
		lightPower = item.customParams.getFloat("power");
		lightPowerMin = item.customParams.getFloat("power_min");
		lightPowerMax = item.customParams.getFloat("power_max");
		lightDistance = item.customParams.getFloat("distance");
		lightDistanceMin = item.customParams.getFloat("distance_min");
		lightDistanceMax = item.customParams.getFloat("distance_max");
		
		lightType = item.customParams.getString("light_type");
		
		// Only "ConeLight" and "PointLight" are recognised; any other type leaves lightRegion
		// null, and turnOn creates no light for it.
		if (lightType.equals("ConeLight")){
			
			coneAngle = item.customParams.getFloat("cone_angle");
			lightAngle = item.customParams.getFloat("light_angle");

			lightRegion = item.manager.world.mideren.assets.images.getRegion("items", "coneLight");
		
		} else if (lightType.equals("PointLight")){
			
			lightRegion = item.manager.world.mideren.assets.images.getRegion("items", "pointLight");

		}
		
		
		
		//position of the switch, unscaled
		Vector2 lightOn = new Vector2(item.customParams.get("switch_position").getFloat("x"),
				item.customParams.get("switch_position").getFloat("y"));

		
		// Scaled here once, unlike the switch position, which is scaled while its body is created.
		lightPosition = new Vector2(item.customParams.get("light_position").getFloat("x") * item.scaleFactor,
				item.customParams.get("light_position").getFloat("y") * item.scaleFactor);

		//setting up the signal input:
		//1) create the SignalInput
		//2) create a collision body for it
		//3) add it to the world signal inputs
		//4) add it to the item signal input list
		//5) weld it to the item
		//6) add its body to the physics bodies
		input = new SignalInput(item);

		
		//create the body for it at the switch position
		input.body = item.physics.createCircle(
				new Vector2((lightOn.x * item.scaleFactor) , (lightOn.y * item.scaleFactor)), 
				0.4f * item.scaleFactor, 
				false, 
				true, 
				0.01f * item.scaleFactor
				);
		
		//add it to the world signal inputs
		item.manager.world.signals.signalInputs.add(input);
		
		//add it to the item's own signal inputs
		item.signal_inputs.add(input);
		
		//make a joint between it and the item
		//so it moves around with it
		item.physics.createInternalJoint(input.body, "weld", input.body.getPosition());
		// The welded switch body joins the item's body list, so bodies.get(0), used below for
		// position and angle, is still the item's own body.
		item.physics.bodies.add(input.body);
		
		
		//settings menu options:
		//an on screen button for the input, a power slider and a distance slider
		
		CustomChangeListener actionListener = new CustomChangeListener(item.settings, item) {
			@Override
			public void action(String label) {
				
				// Hiding the settings first lets the player place the new on screen button, which
				// is bound to this item's signal input.
				LightMaker.this.item.settings.hide();
				LightMaker.this.item.manager.world.controller.layout.setButton(LightMaker.this.input);
				
				
				super.action(label);
			}
		};
		ItemSettingOption setButton = new ItemSettingOption(item, "action", "Control", "Add an on screen button for this", false, actionListener);
		item.settings.options.add(setButton);
		
		

		// Recolours a live light at once; the tint rule matches turnOn, so a light looks the same
		// whether it was just built or just adjusted.
		CustomChangeListener listenerPower = new CustomChangeListener(item.settings, item) {
			@Override
			public void adjust(String label, float value) {
				
				lightPower = value;
				if (pointLight != null){
					if (LightMaker.this.item.settings.useTint){
						// Tint channels are scaled to a quarter and the slider value becomes
						// alpha, so a power of 0.1 with a white tint gives (0.25, 0.25, 0.25,
						// 0.1).
						pointLight.setColor(new Color(0.25f * LightMaker.this.item.settings.color.r, 0.25f * LightMaker.this.item.settings.color.g, 0.25f * LightMaker.this.item.settings.color.b, lightPower));
					} else {
						pointLight.setColor( new Color(0.25f, 0.25f, 0.25f, lightPower) );
					}
				}
				if (coneLight != null){
					if (LightMaker.this.item.settings.useTint){
						coneLight.setColor(new Color(0.25f * LightMaker.this.item.settings.color.r, 0.25f * LightMaker.this.item.settings.color.g, 0.25f * LightMaker.this.item.settings.color.b, lightPower));
					}else {
						coneLight.setColor( new Color(0.25f, 0.25f, 0.25f, lightPower) );
					}
				}
				
				super.adjust(label, value);
			}
		};
		// The slider starts at the power read from the params and is bounded by power_min and
		// power_max.
		ItemSettingOption slider = new ItemSettingOption(item, "slider", "Light Power", "Light Power", lightPower , lightPowerMin , lightPowerMax, listenerPower);
		//start the slider at the current power
		slider.setValue(lightPower);
		item.settings.options.add(slider);
		
		
		CustomChangeListener listenerDistance = new CustomChangeListener(item.settings, item) {
			@Override
			public void adjust(String label, float value) {
				
				lightDistance = value;
				if (pointLight != null){
					// Distance changes apply to a live light directly; if the light is off, the
					// stored value is used by the next turnOn.
					pointLight.setDistance(lightDistance);
				}
				if (coneLight != null){
					coneLight.setDistance(lightDistance);
				}
				super.adjust(label, value);
			}
		};
		ItemSettingOption slider2 = new ItemSettingOption(item, "slider", "Light Distance", "Light Distance", lightDistance , lightDistanceMin , lightDistanceMax, listenerDistance);
		slider2.setValue(lightDistance);
		item.settings.options.add(slider2);
		
	}
	
	
	@Override
	public void action() {
		
	}


	@Override
	public void update() {

		//keep the active light following the item
		if (on && item.manager.world.lighting){

			// Copying keeps lightPosition unrotated; for example an offset of (0, 1) with the item
			// at 90 degrees becomes (-1, 0) before the body position is added.
			Vector2 P = lightPosition.cpy().rotate( item.manager.radiansToDegrees(item.physics.getAngle()) );

			P.x += item.physics.bodies.get(0).getPosition().x;
			P.y += item.physics.bodies.get(0).getPosition().y;
			
			if (lightType.equals("ConeLight")){
				
				if (coneLight != null){
						
						coneLight.setPosition(P);
						// The cone keeps its aim relative to the item, so a light_angle of 90 on
						// an item turned 30 degrees points at 120 degrees.
						coneLight.setDirection(lightAngle + item.manager.radiansToDegrees(item.physics.getAngle()));
					}
			} else if (lightType.equals("PointLight")) {
				if (pointLight != null){
					
					pointLight.setPosition(P);
					
				}
			}
		}
		
		
		// The light is moved before the input is polled, so a light switched on in this update is
		// first moved by the next one.
		input.update();
		
		// Only the edges act: turnOn when the input has just gone on and turnOff when it has just
		// gone off, so the lights are not rebuilt every frame.
		if (input.on){
			if (!on){
				turnOn();
			}	
		} else {
			if (on){
				turnOff();
			}
		}
	}
	
	
	
	private void turnOff() {
		
		if (coneLight != null){
			// Removal errors are swallowed so the fields are still cleared and on still drops to
			// false.
			try { coneLight.remove(); } catch (Exception ex){};
			coneLight = null;
		}
		
		if (pointLight != null){
			try { pointLight.remove(); } catch (Exception ex){};
			pointLight = null;
		}
		
		on = false;
	}


	private void turnOn() {
		
			// Same world position as update uses: the rotated offset plus the first body's
			// position.
			Vector2 P = lightPosition.cpy().rotate( item.manager.radiansToDegrees(item.physics.getAngle()) );
		
			P.x += item.physics.bodies.get(0).getPosition().x;
			P.y += item.physics.bodies.get(0).getPosition().y;
			
			// With lighting disabled or no ray handler no light is created, yet on still becomes
			// true below, which lets render layer 2 draw the sprite glow.
			if (item.manager.world.lighting){
				
				if (lightType.equals("ConeLight")){
					
					if (item.settings.useTint){
						if (item.manager.world.render.rayHandler != null)
						{
							// Each box2dLight light here casts 12 rays; the cone takes its
							// direction and half-width in degrees from light_angle plus the item's
							// angle and from cone_angle.
							coneLight = new ConeLight(item.manager.world.render.rayHandler, 12, new Color(0.25f * item.settings.color.r, 0.25f * item.settings.color.g, 0.25f * item.settings.color.b, lightPower), 
									lightDistance,  P.x, P.y,  lightAngle + item.manager.radiansToDegrees(item.physics.getAngle()), coneAngle);
						}
					} else {
						if (item.manager.world.render.rayHandler != null)
						{
							coneLight = new ConeLight(item.manager.world.render.rayHandler, 12, new Color(0.25f, 0.25f, 0.25f, lightPower), 
									lightDistance,  P.x, P.y,  lightAngle + item.manager.radiansToDegrees(item.physics.getAngle()), coneAngle);
						}
					}
					
				} else if (lightType.equals("PointLight")) {
					
					if (item.settings.useTint){
						if (item.manager.world.render.rayHandler != null)
						{
							pointLight = new PointLight(item.manager.world.render.rayHandler, 12, new Color(0.25f * item.settings.color.r, 0.25f * item.settings.color.g, 0.25f * item.settings.color.b, lightPower),
									lightDistance, P.x, P.y);
						}
					} else{
						if (item.manager.world.render.rayHandler != null)
						{
							pointLight = new PointLight(item.manager.world.render.rayHandler, 12, new Color(0.25f, 0.25f, 0.25f, lightPower),
									lightDistance, P.x, P.y);
						}
					}
					
				}
				
				// Applied after creation to whichever light was built; neither call runs if none
				// was.
				if (coneLight != null) coneLight.setSoftnessLength(1.5f);
				if (pointLight != null) pointLight.setSoftnessLength(1.5f);
				
			}
			
		on =	true;
		
	}


	@Override
	public void pause() {
		
	}


	@Override
	public void unpause() {
		
	}


	@Override
	public void moveable() {
		
		
	}


	@Override
	public void touchDown(Vector2 current, int pointer, int button) {
		
		//let the signal input handle presses on its body
		if (item.manager.testClick(current, input.body)){
			// Setting suppressControl keeps this press on the switch from also reaching the
			// world's normal control handling.
			item.manager.world.suppressControl = true;
			input.touchDown(current, pointer, button);
		}
		
	}


	@Override
	public void touchUp(Vector2 current, int pointer, int button) {
		
		
		// When a wire is being dragged from a signal output, releasing over the switch body
		// connects it to this input.
		if (item.manager.world.signals.makeNewWire && item.manager.testClick(current, input.body) ){
			item.manager.world.signals.currentSignalOut.newWire(input);
		}
		
		if ( item.manager.testClick(current, input.body)){
			input.touchUp(current, pointer, button); 
		}
	}


	@Override
	public void touchDrag(Vector2 current, int pointer) {
		
		
	}


	@Override
	public boolean suppressCollide(Body ourBody, Body theirBody, float speed) {
		
		return false;
	}


	@Override
	public boolean checkCollide(Item theirItem,  Body bodyA, Body bodyB, int index) {
		
		return false;
	}


	/**
	 * Frees the active light so it does not stay in the ray handler after the item goes away.
	 */
	@Override
	public void dispose() {
		
		
		//remove any active lights
		if (coneLight != null){
			coneLight.remove();
		}
		if (pointLight != null){
			pointLight.remove();
		}
		
	}


	@Override
	public void keyDown(int keycode) {
		

		
	}

	@Override
	public void keyUp(int keycode) {
		

		
	}

	@Override
	public void render(SpriteBatch batch, ShapeRenderer lines, int renderLayer) {
		
		if (renderLayer == Integer.parseInt(this.render_layer)){
			
						Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x , item.physics.bodies.get(0).getPosition().y);
						Vector2 offSet = new Vector2(this.texture_offset.x , this.texture_offset.y);
						offSet.rotate( item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) );
						
						pos.x += offSet.x;
						pos.y += offSet.y;
						
						//fall back to the construction atlas
						if (region == null) region = item.manager.world.mideren.assets.images.getRegion("construction", item.region);
						
						
						//draw it centred on the body
						Vector2 off = new Vector2(region.getRegionWidth() * item.t_scale / 2, 
												region.getRegionHeight() * item.t_scale / 2);
						
						//correct to angle
						off.rotate( item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) );
						
						item.processSprite(batch);
						
						//draw it
						batch.draw(region, 
							pos.x - off.x, 
							pos.y - off.y, 
							0f, 
							0f, //origin
							region.getRegionWidth(), 
							region.getRegionHeight(), 
							item.t_scale, 
							item.t_scale,
							item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
						
						//render the light switch button now
						Vector2 off4 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionWidth() / 2, 
								item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionHeight() / 2);
						// The switch button is drawn at a quarter of the item's texture scale, so
						// its centring offset is quartered too.
						off4.x *= item.t_scale * 0.25f;
						off4.y *= item.t_scale * 0.25f;
						// The button art is turned a further -90 degrees relative to the item, and
						// the centring offset gets the same rotation so the button stays centred
						// on the switch body.
						off4.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) - 90);
						
						//the button is drawn at quarter scale
						batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons", input.region),
								input.body.getPosition().x - off4.x, input.body.getPosition().y - off4.y, 
								0f, 
								0f, 
								item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionWidth(),
								item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionHeight(),
								0.25f * item.t_scale,
								0.25f * item.t_scale,
								item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) - 90);
						
						item.processSprite(batch);
						
						
						
						
						//render joints
						item.renderJoints(batch);
						
		}
			
		// Layer 2 is the glow pass and is checked apart from the item's own layer, so it runs even
		// if render_layer is also 2.
		if (renderLayer == 2){
			
			//sprite glow, drawn only when no ray handler is available
			float scale = (this.lightDistance / 90) * 8;
			
			// The glow's scale grows with distance: a distance of 45 gives scale 4 and a sprite
			// scale of 0.064; for a cone the offset is then (0, 35 × 0.064 × 2) = (0, 4.48).
			Vector2 off = new Vector2(0, 0);
			 if (lightType.equals("ConeLight")){
					off = new Vector2(0,  (35 * (0.016f * scale)) * 2);
			 } else if (lightType.equals("PointLight")) {
					// A point glow is shifted back by half its scaled size so it is centred on the
					// light position.
					off = new Vector2(( ( lightRegion.getRegionWidth() * 0.016f / 2) * scale), 
					((lightRegion.getRegionHeight() * 0.016f / 2) * scale));				
			 }

			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x , item.physics.bodies.get(0).getPosition().y);

			// The glow is nudged along the light's local y by 0.05 of the scale, 0.2 for scale 4,
			// before it is turned with the item.
			Vector2 P = lightPosition.cpy();
			P.y = P.y + (0.05f * scale);
			P = P.rotate( item.manager.radiansToDegrees(item.physics.getAngle()) );
				

			item.processSprite(batch);
			
			
			
		
			// Each batch colour channel is doubled and capped at 1, so 0.4 becomes 0.8 and 0.7
			// becomes 1.
			float r = (batch.getColor().r * 2);
			if (r > 1) r = 1; 
			
			float g = (batch.getColor().g * 2);
			if (g > 1) g = 1; 
			
			float b = (batch.getColor().b * 2);
			if (b > 1) b = 1; 
			
			
			// Alpha is twice the light power, so a power of 0.1 gives a glow alpha of 0.2.
			batch.setColor(r, g, b, (lightPower * 2));

			// The glow only stands in for a real light, so it is drawn only while on and when no
			// ray handler exists.
			if (on && item.manager.world.render.rayHandler == null){
				batch.draw(lightRegion,
						pos.x - off.x + P.x, pos.y - off.y + P.y, 
						0f, 
						0f, 
						lightRegion.getRegionWidth(),
						lightRegion.getRegionHeight(),
						0.016f * scale,
						0.016f * scale,
						item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			}
			
			
		}
		
		
	}

	@Override
	public void keepAlive() {
		
		
	}

	@Override
	public void letSleep() {
		
		
	}

	@Override
	public void impulse(Body ours, Body theirs, Item theirItem, float force) {
		
		
	}


	@Override
	public void burn(float flamePower) {
		
		
	}


	@Override
	public void aiIntent(int direct_intent) {
		
		
		
	}


	@Override
	public void setId(int oldId, int newId) {
		

		
	}


	@Override
	public void sendMessage(Item sender, String header, String content) {
		
		
	}


	@Override
	public void scaleItem(float scaleSave) {
		
		
	}


	@Override
	public void setLighting(boolean lighting) {
		
		//recreate the light for the new lighting mode
		if (on){
			// Rebuilding through turnOff and turnOn makes turnOn re-read the world's lighting
			// flag, creating or leaving out the ray light to match the new mode.
			turnOff();
			turnOn();
		}
		
	}


	@Override
	public void awake() {
		
		
	}

}
