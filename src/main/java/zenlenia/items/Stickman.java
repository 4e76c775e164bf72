/*
 * Drives a playable stickman item. Each unpaused update reads the analog and jump signals into
 * boolean pose flags and steers the first physics body with forces and torque; keys and AI intents
 * set the same flags. Render picks a frame from those flags through getFrame, which also advances
 * the flags as each animation finishes, so update applies walking force only after getFrame has
 * set walk. impulse raises contacting and letJump, and update lowers contacting at the end of each
 * step, so contact is judged per step. The constructor must run first: it loads the atlas, builds
 * the animations and registers the signal inputs and setting options.
 */
package zenlenia.items;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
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
import zenlenia.signals.SignalAnalog2x;
import zenlenia.signals.SignalInput;

public class Stickman extends ItemSuper {
	
	
	/**
	 * Compared with render's integer layer through Integer.parseInt on every frame, so it must
	 * hold integer text; the constructor replaces the default from the item's custom params.
	 */
	String render_layer = "normal";
	Vector2 texture_offset = new Vector2(0,0);
	
	
	/**
	 * Set by getFrame only once the move animation has played out; it gates the walking force in
	 * update and switches the frame to the walk cycle.
	 */
	boolean walk = false;
	boolean move = false;
	/**
	 * The *Try flags record requested poses from input; getFrame turns them into squat, jump and
	 * land as the matching animations finish.
	 */
	boolean moveTry = false;
	boolean analogMove = false;
	boolean squatTry = false;
	boolean jumpTry = false;
	boolean landTry= false;
	boolean squat = false;
	boolean jump = false;
	boolean land = true;
	/**
	 * When true, frames are drawn flipped, ground force pushes toward +x and air torque is
	 * negative.
	 */
	boolean right = true;
	
	TextureAtlas atlas;
	float stateTime = 0f;
	
	float maxSpeedX = 40f;
	
	/**
	 * Latches a held jump signal so the squat starts once per press and the jump fires on release.
	 */
	boolean jump_attempt = false;
	
	/**
	 * Set by impulse and while submerged, cleared at the end of every update.
	 */
	boolean contacting = true;
	
	public Stickman(CustomClass customClass) {
		
		atlas = new TextureAtlas("data/textures/items/stickman/stickman.pack");
		
		item = customClass.item;
		
		item.press = true;
		
		item.burnability = 0f;
		
		render_layer = item.customParams.getString("render_layer");

		ItemList model = item.manager.world.book.getItem("Stickman");

		// Taken from the shared "Stickman" model and scaled per instance; for example an x of 4 at
		// scaleFactor 1.5 becomes 6.
		texture_offset.x = model.customParams.get("texture_offset").getFloat("x") * item.scaleFactor;
		texture_offset.y = model.customParams.get("texture_offset").getFloat("y") * item.scaleFactor;
		
		// Lengths that getFrame waits for: move and squat 4 × 0.025 = 0.1 s, jump 4 × 0.05 = 0.2
		// s, land 4 × 0.065 = 0.26 s, fall 8 × 0.065 = 0.52 s.
		walkAnimation = new Animation(0.065f, getAnimation("walk"));
		fallAnimation = new Animation(0.065f, getAnimation("fall"));
		fallAnimation.setPlayMode(Animation.PlayMode.LOOP);
		moveAnimation = new Animation(0.025f, getAnimation("move"));
		moveAnimation.setPlayMode(Animation.PlayMode.NORMAL);
		squatAnimation = new Animation(0.025f, getAnimation("squat"));
		squatAnimation.setPlayMode(Animation.PlayMode.NORMAL);
		jumpAnimation = new Animation(0.05f, getAnimation("jump"));
		jumpAnimation.setPlayMode(Animation.PlayMode.NORMAL);
		landAnimation = new Animation(0.065f, getAnimation("land"));
		landAnimation.setPlayMode(Animation.PlayMode.NORMAL);
		
		item.playable = true;
		
		// The jump signal goes into both the world's signal list and the item's own; update calls
		// update() on both signals each unpaused step.
		input_jump = new SignalInput(item);
		input_analog = new SignalAnalog2x(item);
		
		item.analog_inputs.add(input_analog);
		
		item.manager.world.signals.signalInputs.add(input_jump);
		
		item.signal_inputs.add(input_jump);
		
		
		// When on, jump() no longer clears letJump, so jumps can chain in mid-air.
		ItemSettingOption wallSlider = new ItemSettingOption(item, "toggle", "Double Jump", "Infinite Jump?", false,
				new CustomChangeListener(item.settings, item) {
				
			public void toggle(String header, boolean state) {
					
				double_jump = state;
				
				super.toggle(header, state);
				}
			});
		
		item.settings.options.add(wallSlider);
		
		
		jumpListener = new CustomChangeListener(item.settings, item) {
			public void adjust(String header, float value) {
					
				jumpPower = value;
					
				super.adjust(header, value);
				}
			};

				

		// Slider bounds are 1 to 320; setValue seeds it with the current default, and the walk and
		// turn sliders follow the same pattern.
		jumpSlider = new ItemSettingOption(item, "slider", "Jump Power", "Jump Power", jumpPower, 1, 320, jumpListener);
		jumpSlider.setValue(jumpPower);
		item.poke();
						
		item.settings.options.add(jumpSlider);
		
		
		walkListener = new CustomChangeListener(item.settings, item) {
			public void adjust(String header, float value) {
					
				walkPower = value;
					
				super.adjust(header, value);
				}
			};

				
		
		walkSlider = new ItemSettingOption(item, "slider", "Walk Power", "Walk Power", walkPower, 1, 20, walkListener);
		walkSlider.setValue(walkPower);
		item.poke();
						
		item.settings.options.add(walkSlider);

		CustomChangeListener standListener = new CustomChangeListener(item.settings, item) {
			public void adjust(String header, float value) {
					
				turnPower = value;
					
				super.adjust(header, value);
				}
			};

				
		
		ItemSettingOption standSlider = new ItemSettingOption(item, "slider", "Turn Power", "In Air Turn Power", turnPower, 1, 50, standListener);
		standSlider.setValue(turnPower);
		item.poke();
						
		item.settings.options.add(standSlider);
		
		
		CustomChangeListener actionListener = new CustomChangeListener(item.settings, item) {
			public void action(String header) {
					
				
				// Hides the settings panel before the controller layout takes the jump signal to
				// bind a button.
				Stickman.this.item.settings.hide();
				
				
				Stickman.this.item.manager.world.controller.layout.setButton(input_jump);
				
				
				
				super.action(header);
			}
			
			
		};
		
		
		
		ItemSettingOption setButton = new ItemSettingOption(item, "action", "Control Jump", "Add a button for jumping",    false, actionListener);
		item.settings.options.add(setButton);
		
		
		CustomChangeListener actionAnalogListener = new CustomChangeListener(item.settings, item) {
			public void action(String header) {
					
				
				Stickman.this.item.settings.hide();
				
				
				Stickman.this.item.manager.world.controller.layout.setAnalog(input_analog, Stickman.this.item.name);
				
				
				
				super.action(header);
			}
			
			
		};
		
		
		
		ItemSettingOption setAnalog = new ItemSettingOption(item, "action", "Control Walk", "Add a joystick for walking",    false, actionAnalogListener);
		item.settings.options.add(setAnalog);
		
		item.setTint(new Color(0.1f,0.1f,0.1f,1f));
		
	}
	
	@Override
	public void action() {
	}

	public void update() {
		
		
		
		// Being submerged counts as contact, so upright damping and ground walking apply in water.
		if (item.submerged) {
			
			if (!contacting) {
				
				contacting = true;
				
			}
		}
		
		if (!item.manager.world.pause) {
			
			// Each contacting step multiplies angle and angular velocity by 0.75: a 0.4 rad tilt
			// becomes 0.3, then 0.225, decaying toward upright. The current position is passed
			// back so setTransform changes only the angle.
			if (contacting) {
				
				// Damp rotation while touching something so the stickman stays upright
				float rawAngle = item.physics.bodies.get(0).getAngle();
				float angle = rawAngle * 0.75f;
				

				float angularVelocity = item.physics.bodies.get(0).getAngularVelocity();
				float avel = angularVelocity * 0.75f;
				item.physics.bodies.get(0).setAngularVelocity(avel);

				Vector2 pos = item.physics.bodies.get(0).getPosition();
				
				item.physics.bodies.get(0).setTransform(pos, angle);
				
				
				
				// High damping on contact; zero in the air so the turn torque below can spin the
				// body.
				item.physics.bodies.get(0).setAngularDamping(20);
			}
			else {
				item.physics.bodies.get(0).setAngularDamping(0);
			}
			
			input_analog.update();
			
			boolean moving = false;
			
			// Dead zone: an x between -0.5 and 0.5 counts as no input.
			if (input_analog.x < -0.5f) {
				moving = true;
				moveTry = true;
				right = true;
			}
			
			if (input_analog.x > 0.5f) {
				moving = true;
				moveTry = true;
				right = false;
			}
			
			// moveTry is cleared only on the step the stick returns to centre, so a centred stick
			// does not override a key that set moveTry.
			boolean wasMoving = analogMove;
			analogMove = moving;
			if (!moving && wasMoving) {
				
				moveTry = false;
			}
			
			
			
			input_jump.update();
			
			// Starts the squat only while letJump holds; stateTime is reset so the squat animation
			// plays from its first frame.
			if (input_jump.on) {
				if (letJump) {
					if (!jump_attempt) {
						stateTime = 0;
						jump_attempt = true;
						squatTry = true;
					}
				}
			}
			else {
				
				// On release after an attempt the squat ends and jumpTry starts the jump
				// animation; jump() adds force only if not already jumping and letJump still
				// holds.
				if (jump_attempt) {
					
					stateTime = 0;
					jump_attempt = false;
					
					squatTry = false;
					squat = false;
					jumpTry = true;
					land = false;
					
					jump();
					
					
				}
				
			}
			
			
			
			// No walking force while squatting or during the fall phase.
			if (!squat && !jump) {
				
				if (walk) {
					
					float force = walkPower;
					float torque = turnPower;

					// Exact scale matches only; other scales use the slider values unchanged. Walk
					// power 4 gives force 0.5 with torque 0.2 at scale 0.5, and force 8 with
					// torque 8 at scale 1.5.
					if (item.scaleFactor == 0.5f) { 
						force *= 0.125f; 
						torque = 0.2f; 
					}
					if (item.scaleFactor == 1.5f) { 
						force *= 2f; 
						torque = 8f; 
					}
					
					if (right) {
						
						// On contact, force is added until x velocity reaches maxSpeedX (40) in
						// that direction; in the air, torque is applied instead.
						if (contacting) {
							if (item.physics.bodies.get(0).getLinearVelocity().x < maxSpeedX) {
								item.physics.bodies.get(0).applyForce(new Vector2(force,0), item.physics.bodies.get(0).getPosition(), true);
							}
						}
						else {
							item.physics.bodies.get(0).applyTorque(-torque, true);
						}
					}
					else {
						
						if (contacting) {
							if (item.physics.bodies.get(0).getLinearVelocity().x > -maxSpeedX) {
								
								item.physics.bodies.get(0).applyForce(new Vector2(-force,0), item.physics.bodies.get(0).getPosition(), true);
								
							}
						}
						else {
							item.physics.bodies.get(0).applyTorque(torque, true);
						}
					}
				}
			
			}
			
			
			
			
			
			
			// The next step sees contact only if impulse or submersion sets it again.
			contacting = false;
		
		}
	}
	@Override
	public void pause() {}
	@Override
	public void unpause() {}
	@Override
	public void moveable() {}

	@Override
	public void touchDown(Vector2 current, int pointer, int button) {
	}

	@Override
	public void touchUp(Vector2 current, int pointer, int button) {}

	@Override
	public void touchDrag(Vector2 current, int pointer) {}

	@Override
	public boolean suppressCollide(Body ourBody, Body theirBody, float theirVelocity) {
		
		return false;
		
	}

	@Override
	public void dispose() {
		atlas.dispose();
	}

	@Override
	public void keyDown(int keyCode) {
		
		stateTime = 0;
		
		// libGDX key codes: 22 is DPAD_RIGHT, 21 DPAD_LEFT, 62 SPACE. The stateTime reset above
		// restarts whichever animation getFrame picks.
		if (keyCode == 22) {
			moveTry = true;
			right = true;
		}
		
		if (keyCode == 21) {
			moveTry = true;
			right = false;
		}
		
		

		
		if (keyCode == 62) {
			
			
			squatTry = true;
		}
		
		
		
	}

	@Override
	public void keyUp(int keyCode) {
		stateTime = 0;
		
		
		// Releasing right clears only moveTry, so walk stays until the reversed move animation
		// ends in getFrame; releasing left also clears walk at once.
		if (keyCode == 22) {
			moveTry = false;
		}
		
		if (keyCode == 21) {
			moveTry = false;
			walk = false;
		}
		
		
		// The key path calls jump() without the letJump check that update makes, so jump() relies
		// on its own check.
		if (keyCode == 62) {
			
			
			squatTry = false;
			squat = false;
			jumpTry = true;
			jump();
			
		}
		
	}

	@Override
	public void render(SpriteBatch batch, ShapeRenderer lines, int renderLayer) {

		if (renderLayer == Integer.parseInt(render_layer)) {
			
			// While paused stateTime is frozen, so the current frame holds.
			if (!item.manager.world.pause) {
				stateTime += Gdx.graphics.getDeltaTime();
			}
			
			batch.enableBlending();
			
			
			
			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x,
					item.physics.bodies.get(0).getPosition().y);
			
			
			// The offset turns with the body so the sprite stays aligned with it.
			Vector2 offSet = new Vector2(texture_offset.x,
					texture_offset.y);
			
			
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));

			pos.x += offSet.x;
			pos.y += offSet.y;
			
			
			TextureRegion region = getFrame(stateTime);
			
			item.processSprite(batch);
			
			// batch.draw rotates about origin (0,0), the bottom-left corner, so the scaled
			// half-size is rotated by the same angle and subtracted to centre the region on pos.
			// For a 40×80 region at t_scale 0.5 this gives (10,20) at 0°, and (-20,10) at 90°.
			Vector2 off = new Vector2((region.getRegionWidth() * item.t_scale)/2,(region.getRegionHeight() * item.t_scale)/2);


			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			


			batch.draw(region, 
					pos.x - off.x,
					pos.y - off.y, 0, 0,
					region.getRegionWidth(),
					region.getRegionHeight(),
					item.t_scale, item.t_scale, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
		
			item.renderJoints(batch);
			
		}
	}
	
	Animation<TextureRegion> walkAnimation;
	Animation<TextureRegion> fallAnimation;
	Animation<TextureRegion> moveAnimation;
	Animation<TextureRegion> squatAnimation;
	Animation<TextureRegion> jumpAnimation;
	Animation<TextureRegion> landAnimation;
	
	/**
	 * The ifs are independent, and each match overwrites tex, so later blocks win: walk, move,
	 * reversed move, squat, held squat, jump, land, idle, then fall. Pose transitions happen here,
	 * so they advance only when render runs on the matching layer.
	 */
	private TextureRegion getFrame(float stateTime) {
		
		TextureRegion tex = null;
		
		
		if (walk) {
			
			tex = walkAnimation.getKeyFrame(stateTime, true);
			
		}
		
		// getKeyFrame with looping true wraps frames, but isAnimationFinished compares stateTime
		// with frame count × duration, so walk is set after 0.1 s.
		if (moveTry && !walk) {
			
			tex = moveAnimation.getKeyFrame(stateTime, true);
			
				moveAnimation.setPlayMode(Animation.PlayMode.NORMAL);
				
				if (moveAnimation.isAnimationFinished(stateTime)) {
					walk = true;
				}
		}
		
		if (!moveTry && walk) {
			
			// This is the same object as moveAnimation, not a copy; REVERSED stays set for later
			// calls, which is why the move block sets NORMAL again.
			Animation<TextureRegion> reverse = moveAnimation;
			
			reverse.setPlayMode(Animation.PlayMode.REVERSED);
			
			tex = reverse.getKeyFrame(stateTime, true);
			
			
			
			if (reverse.isAnimationFinished(stateTime)) {
				
				walk = false;
				
			}
			
		}
		
		
		if (moveTry && !walk) {
			
			
			tex = moveAnimation.getKeyFrame(stateTime, true);
			
			
				
				if (moveAnimation.isAnimationFinished(stateTime)) {
					walk = true;
				}
		}
		
		if (squatTry && !squat) {
			
			tex = squatAnimation.getKeyFrame(stateTime, true);
			
			
			if (squatAnimation.isAnimationFinished(stateTime)) {
					squat = true;
				}
		}
		
		// Holds the last squat frame until a release clears squat.
		if (squat)
			tex = atlas.findRegion("squat4");
		
		// After 0.2 s the jump animation hands over to the fall loop and arms the landing.
		if (jumpTry && !jump) {
			
			tex = jumpAnimation.getKeyFrame(stateTime, true);
			
			
			if (jumpAnimation.isAnimationFinished(stateTime)) {
					jumpTry = false;
					jump = true;
					land = false;
					landTry = true;
			}
		}
		
		if (landTry && !land) {
			
			tex = landAnimation.getKeyFrame(stateTime, true);
			
			
			if (landAnimation.isAnimationFinished(stateTime)) {
					land = true;
					landTry = false;
			}
		}
	
		
		// With no pose flag set, the standing frame comes from the shared asset images, not this
		// atlas.
		if (!move && !jump && !walk && !squat && !moveTry && !jumpTry && !landTry && !squatTry)
			tex =  item.manager.world.mideren.assets.images.getRegion("stickman", "move1");
			
		
		if (tex == null) {
			tex = item.manager.world.mideren.assets.images.getRegion("stickman", "move1");
		}
		
		// Fall overrides all other frames; after 0.52 s jump clears even without contact, though
		// impulse clears it earlier on a hit.
		if (jump) {
			
			tex =  fallAnimation.getKeyFrame(stateTime, true);
			
			if (fallAnimation.isAnimationFinished(stateTime)) {
				land = false;
				jump = false;
			}
		}
		
	
		
		// Regions are shared and flip() changes them in place, so isFlipX is checked first to keep
		// each region flipped exactly when right is true.
		if (right) {
			
			
			if (!tex.isFlipX()) {
				tex.flip(true, false);
			}
			
		}
		else {
			
			
			if (tex != null) {
				if (tex.isFlipX()) {
					tex.flip(true, false);
				}
			}
			
		}
		
		return tex;
		
		
	}
	

	/**
	 * Example: jumpPower 80 at scaleFactor 0.5 gives 8 before the stepRatio factor. The force is
	 * rotated to the body's up direction and applied once, so it acts for a single step.
	 */
	private void jump() {
		
		if (!jump && letJump) {
			
			float power = jumpPower;
			
			
			if (item.scaleFactor == 0.5) { power = jumpPower * 0.1f; }
			if (item.scaleFactor == 1.5) { power = jumpPower * 2f; }
			
			power *= item.manager.world.stepRatio;
			
			// Jump along the body's up direction
			Vector2 jumpForce = new Vector2(0,power);
			jumpForce.rotate((item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())));
			
			
			item.physics.bodies.get(0).applyForce(jumpForce, item.physics.bodies.get(0).getPosition(), false);
			
				
			// Without double jump, letJump stays false until impulse reports a contact.
			if (!double_jump) {
				
				letJump = false;
				
			}
		}
		
	}
	
	
	
	public SignalInput input_jump;
	public SignalAnalog2x input_analog;

	@Override
	public void keepAlive() {}
	@Override
	public void letSleep() {}
	
	CustomChangeListener jumpListener;
	ItemSettingOption jumpSlider;
	
	float jumpPower = 80f;
	float walkPower = 4f;
	float turnPower = 6f;

	boolean letJump = true;
	
	
	/**
	 * Any reported contact counts as ground; a running fall switches to the landing animation from
	 * stateTime 0.
	 */
	public void impulse(final Body ourB, Body theirB, Item with, float impulse) {
	
		contacting = true;
		
		letJump = true;
		
		if (jump) {
			jump = false;
			
			stateTime = 0;
			land = false;
			landTry = true;
			
			
		}

		
	}
	
	
	boolean double_jump = false;
	
	CustomChangeListener walkListener;
	ItemSettingOption walkSlider;

	Item item;
	
	/**
	 * Frames are named key plus 1 to n; an unknown key returns null.
	 */
	public TextureRegion[] getAnimation(String animationKey) {
		
		TextureRegion[] regionArray = null;
		
		if (animationKey.equals("walk")) {
			
			regionArray = new TextureRegion[14];
			
			for (int i = 0; i < 14; i++) {
				regionArray[i] = atlas.findRegion("walk" + (i + 1));
			}
		}
		
		if (animationKey.equals("fall")) {
			
			regionArray = new TextureRegion[8];
			
			for (int i = 0; i < 8; i++) {
				regionArray[i] = atlas.findRegion("fall" + (i + 1));
			}
		}
		
		if (animationKey.equals("jump")) {
			
			regionArray = new TextureRegion[4];
			
			for (int i = 0; i < 4; i++) {
				regionArray[i] = atlas.findRegion("jump" + (i + 1));
			}
		}
		
		if (animationKey.equals("land")) {
			
			regionArray = new TextureRegion[4];
			
			for (int i = 0; i < 4; i++) {
				regionArray[i] = atlas.findRegion("land" + (i + 1));
			}
		}
		
		if (animationKey.equals("move")) {
			
			regionArray = new TextureRegion[4];
			
			for (int i = 0; i < 4; i++) {
				regionArray[i] = atlas.findRegion("move" + (i + 1));
			}
		}
		
		if (animationKey.equals("squat")) {
			
			regionArray = new TextureRegion[4];
			
			for (int i = 0; i < 4; i++) {
				regionArray[i] = atlas.findRegion("squat" + (i + 1));
			}
		}

		
		return regionArray;
		
	}

	@Override
	public void burn(float burnTime) {
	}
	@Override
	public boolean checkCollide(Item bumper, Body ourBody, Body theirBody, int ourCollider) {
		return false;
	}

	
	@Override
	public void aiIntent(int direct_intent){

		// Intents 1 and 2 request movement only while contacting; nothing here clears moveTry, and
		// other values are ignored.
		switch (direct_intent) {
		
		case 1:
			if (contacting) {
				moveTry = true;
				right = true;
			}
			break;
		case 2:
			if (contacting) {
				moveTry = true;
				right = false;
			}
			break;
		
		}

	
	}
	@Override
	public void setId(int oldId, int newId) {
	}
	@Override
	public void sendMessage(Item fromItem, String message, String context) {
	}
	@Override
	public void scaleItem(float adjust) {

		// Multiplies, so repeated calls compound: 80 with adjust 2 becomes 160, then 320.
		// turnPower is left unscaled.
		jumpPower *= adjust;
		walkPower *= adjust;

	}
	@Override
	public void setLighting(boolean lightsUp) {



	}
	@Override
	public void awake() {}

}
