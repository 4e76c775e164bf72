/*
 * Lets the player bind one game signal (a momentary input, an output or a two-axis analog input)
 * to one of thirteen screen locations, and shows a matching on-screen control there. The settings
 * window holds a grid of location buttons, a Button/Toggle type choice and a name field. setButton
 * or setAnalog records the signal being edited and opens the window, choose binds or unbinds it at
 * a location, and hideSettings closes the window. Each WindowButton owns the press button, toggle,
 * touchpad and label for its location and slides them between an on-screen and an off-screen
 * point. keyDown and keyUp send keyboard presses to bound controls, and saveState and loadState
 * carry bindings through save data.
 */
package zenlenia.interfaces;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import zenlenia.managedobjects.Item;
import zenlenia.models.ControlData;
import zenlenia.signals.SignalAnalog2x;
import zenlenia.signals.SignalInput;
import zenlenia.signals.SignalOutput;

public class ControllerLayout {
	
	/**
	 * Holds one entry per screen location, in the order the constructor adds them; every lookup
	 * scans this list linearly by location string or id.
	 */
	public Array<WindowButton> window_buttons = new Array<WindowButton>();
	/**
	 * Inner (non-static) class: it reads the outer controller, nameField, controlling_name,
	 * controlling_input and showing, so the outer constructor must set controller and nameField
	 * before creating any WindowButton.
	 */
	public class WindowButton {
		public String name;
		public String type;
		/**
		 * The location button in the settings grid; unset checks it and clears its text, and
		 * setInput, set and the outer removers uncheck it.
		 */
		TextButton button =  null;
		TextButton toggle = null;
		Touchpad joystick = null;
		/**
		 * Only one of input, input_analog and output is normally bound; the touch listeners test
		 * input and output for null, so an unbound control fires nothing.
		 */
		public SignalInput input = null;
		public SignalAnalog2x input_analog = null;
		public SignalOutput output = null;
		/**
		 * The on-screen actors below are all recreated by initButtonImage; show slides only the
		 * one that matches type, while hide slides all four.
		 */
		Button press = null;
		Label label = null;
		/**
		 * True while a signal is bound here; hasButtons, usingControls, keyDown and choose all key
		 * off this flag.
		 */
		public boolean set = false;
		public boolean isInput = true;
		public int id = 0;
		public String location;
		/**
		 * position is the visible spot and offPosition the parking spot beyond the screen edge;
		 * show and hide animate between the two.
		 */
		Vector2 position;
		Vector2 offPosition;
		/**
		 * Edge length of each control in pixels, set by initButtonImage and again by resize.
		 */
		float size;
		Drawable  touchBackground;
	    Drawable  touchKnob;
		/**
		 * locationName must be one of the thirteen codes handled below, otherwise position and
		 * offPosition stay null when the setPosition calls run. For example, "BR" with a render
		 * width of 1280 and size 180 gives position (1100, 0) and offPosition (1280, -180).
		 */
		public WindowButton(TextButton button, String locationName, int id) {
			this.button = button;
			this.id = id;
			location = locationName;

			// Must run before the location checks, because they read size, which this call sets.
			initButtonImage();
			
			// Codes ending in 2 sit one control width further in from the side edge than their
			// plain partner; the M codes centre vertically and TM centres horizontally.
			if (location.equals("BR")){
				position = new Vector2(controller.world.render.width-size,0);
				offPosition = new Vector2(controller.world.render.width,-size);
			}
			if (location.equals("BR2")){
				position = new Vector2(controller.world.render.width-size*2,0);
				offPosition = new Vector2(controller.world.render.width,-size);
			}
			
			if (location.equals("BL")){
				position = new Vector2(0,0);
				offPosition = new Vector2(-size*2,-size*2);
			}
			if (location.equals("BL2")){
				position = new Vector2(size,0);
				offPosition = new Vector2(-size*2,-size*2);
			}

			if (location.equals("TR")){
				position = new Vector2(controller.world.render.width-size,controller.world.render.height-size);
				offPosition = new Vector2(controller.world.render.width+size,controller.world.render.height+size);
			}
			if (location.equals("TR2")){
				position = new Vector2(controller.world.render.width-size*2,controller.world.render.height-size);
				offPosition = new Vector2(controller.world.render.width+size,controller.world.render.height+size);
			}
			
			if (location.equals("TL")){
				position = new Vector2(0,controller.world.render.height-size);
				offPosition = new Vector2(-size*2,controller.world.render.height+size);
			}
			if (location.equals("TL2")){
				position = new Vector2(size,controller.world.render.height-size);
				offPosition = new Vector2(-size*2,controller.world.render.height+size);
			}
			
			if (location.equals("TM")){
				position = new Vector2(controller.world.render.width/2-size/2,controller.world.render.height-size);
				offPosition = new Vector2(controller.world.render.width/2-size/2,controller.world.render.height+size);
			}

			if (location.equals("MR")){
				position = new Vector2(controller.world.render.width-size,controller.world.render.height/2-size/2);
				offPosition = new Vector2(controller.world.render.width+size,controller.world.render.height/2-(size/2));
			}
			if (location.equals("MR2")){
				position = new Vector2(controller.world.render.width-size,controller.world.render.height/2-(size/2));
				offPosition = new Vector2(controller.world.render.width+size,controller.world.render.height/2-(size/2));
			}
			
			if (location.equals("ML")){
				position = new Vector2(0,controller.world.render.height/2-size/2);
				offPosition = new Vector2(-size*2,controller.world.render.height/2-size/2);
			}
			if (location.equals("ML2")){
				position = new Vector2(0,controller.world.render.height/2-size/2);
				offPosition = new Vector2(-size*2,controller.world.render.height/2-size/2);
			}

			
			// Controls start parked off screen; the label is positioned later by setInput or set.
			press.setPosition(offPosition.x, offPosition.y);
			toggle.setPosition(offPosition.x, offPosition.y);
			joystick.setPosition(offPosition.x, offPosition.y);
		}
		
		
		/**
		 * Slides all four actors off screen over 0.15 s with a swing curve. Each actor needs its
		 * own MoveToAction, because an action can be attached to only one actor at a time.
		 */
		public void hide(){
			MoveToAction action=new MoveToAction(); 
			action.setPosition(offPosition.x, offPosition.y);
			action.setDuration(0.15f);
			action.setInterpolation(Interpolation.swing);
			press.addAction(action);
			
			MoveToAction action3=new MoveToAction(); 
			action3.setPosition(offPosition.x, offPosition.y);
			action3.setDuration(0.15f);
			action3.setInterpolation(Interpolation.swing);
			toggle.addAction(action3);
			
			MoveToAction action4=new MoveToAction(); 
			action4.setPosition(offPosition.x, offPosition.y);
			action4.setDuration(0.15f);
			action4.setInterpolation(Interpolation.swing);
			joystick.addAction(action4);
			
			MoveToAction action2=new MoveToAction(); 
			action2.setPosition(offPosition.x, offPosition.y);
			action2.setDuration(0.15f);
			action2.setInterpolation(Interpolation.swing);
			label.addAction(action2);
		}
		
		/**
		 * Slides only the control matching type ("press", "toggle" or "analog") plus the label;
		 * any other type moves just the label.
		 */
		public void show(String type){
			
			
			
			MoveToAction action=new MoveToAction(); 
			action.setPosition(position.x, position.y);
			action.setDuration(0.15f);
			action.setInterpolation(Interpolation.swing);
			
			// The single action is attached in at most one branch, which holds as long as the
			// three type strings stay distinct.
			if (type.equals("press")){
				press.addAction(action);
			}
			if (type.equals("toggle")){
				toggle.addAction(action);
			}
			if (type.equals("analog")){
				joystick.addAction(action);
			}
			
			// The label gets its own action so it slides in together with the control.
			MoveToAction action2=new MoveToAction(); 
			action2.setPosition(position.x, position.y);
			action2.setDuration(0.15f);
			action2.setInterpolation(Interpolation.swing);
			label.addAction(action2);
			
		}
		
		
		/**
		 * Binds a momentary input here and slides the control in; title null keeps the old name,
		 * but type and controlling_input must be non-null. The outer controlling_name and the
		 * input's name both become title.
		 */
		public void setInput(String title, String type, SignalInput controlling_input){
			this.type = type;
			isInput = true;
			button.setText(title);
			input = controlling_input;
			set = true;
			button.setChecked(false);
			if (title != null) {
				// Spaces become line breaks so a multi-word name stacks inside the square control,
				// e.g. "Jump Left" shows on two lines.
				name=title.replaceAll(" ", "\n");
			}
			
			if (title != null) {
				nameField.setText(title);
			}
			
			// Writes the shared outer field, so editing one button's title changes the name that
			// the outer class uses for its next binding.
			controlling_name = title;
			controlling_input.name = controlling_name;
			
			
			// initButtonImage rebuilds press, toggle, joystick and label, so the caption Label is
			// added to the new actor; the clearChildren call acts on the actor that is about to be
			// replaced.
			if (type.equals("press")){
				press.clearChildren();
				initButtonImage();
				Label l = new Label(name, controller.world.mideren.assets.skin);
				l.setFontScale(controller.world.mideren.text_font_scale*0.5f);
				l.setPosition(press.getWidth()/2-l.getGlyphLayout().width/2, press.getHeight()/2-l.getGlyphLayout().height/2);
				press.addActor(l);
			}
			if (type.equals("toggle")){
				
				press.clearChildren();
				initButtonImage();
				Label l = new Label(name, controller.world.mideren.assets.skin);
				l.setFontScale(controller.world.mideren.text_font_scale*0.5f);
				l.setPosition(toggle.getWidth()/2-l.getGlyphLayout().width/2, toggle.getHeight()/2-l.getGlyphLayout().height/2);
				toggle.addActor(l);
			}
			// Every control restarts from offPosition so that show(type) animates it in from the
			// edge.
			press.setPosition(offPosition.x, offPosition.y);
			joystick.setPosition(offPosition.x, offPosition.y);
			toggle.setPosition(offPosition.x, offPosition.y);
			
			// The label sits at the press actor's left edge and is centred on its height; press
			// shares its position with the other controls.
			label.setPosition(press.getX(), press.getY()+press.getHeight()/2-label.getHeight()/2);
			show(type);
			
			
		}
		
		/**
		 * Output variant of setInput: the same steps, except title must be non-null here because
		 * replaceAll runs without a check, and nameField shows the newline form of the name.
		 */
		public void set(String title, String type, SignalOutput controlling_output){
			isInput = false;
			this.type = type;
			name=title.replaceAll(" ", "\n");
			output = controlling_output;
			set = true;
			controlling_name = title;
			controlling_output.name = controlling_name;
			if (type.equals("press")){
				press.clearChildren();
				
				initButtonImage();
				
				Label l = new Label(name, controller.world.mideren.assets.skin);
				l.setFontScale(controller.world.mideren.text_font_scale*0.5f);
				l.setPosition(press.getWidth()/2-l.getGlyphLayout().width/2, press.getHeight()/2-l.getGlyphLayout().height/2);
				press.addActor(l);
			}
			if (type.equals("toggle")){
				
				press.clearChildren();
				
				initButtonImage();
				
				Label l = new Label(name, controller.world.mideren.assets.skin);
				l.setFontScale(controller.world.mideren.text_font_scale*0.5f);
				l.setPosition(toggle.getWidth()/2-l.getGlyphLayout().width/2, toggle.getHeight()/2-l.getGlyphLayout().height/2);
				toggle.addActor(l);
			}
			button.setChecked(false);
			press.setPosition(offPosition.x, offPosition.y);
			joystick.setPosition(offPosition.x, offPosition.y);
			toggle.setPosition(offPosition.x, offPosition.y);
			nameField.setText(name);
			label.setPosition(press.getX(), press.getY()+press.getHeight()/2-label.getHeight()/2);

			show(type);
			
		}

		/**
		 * Analog variant: it does not rebuild the actors, so the existing touchpad keeps feeding
		 * input_analog through its listener. The outer controlling_input gets the name only when
		 * one is currently being edited.
		 */
		public void set(String title, String type, SignalAnalog2x input) {
			isInput = true;
			this.type = type;
			name=title;
			button.setText(title);
			input_analog = input;
			set = true;
			controlling_name = title;
			if (controlling_input != null) {
				controlling_input.name = controlling_name;
			}
			

			nameField.setText(name);
			press.setPosition(offPosition.x, offPosition.y);
			joystick.setPosition(offPosition.x, offPosition.y);
			toggle.setPosition(offPosition.x, offPosition.y);
			// The toggle is labelled too, though show("analog") brings on screen only the touchpad
			// and label.
			toggle.setText(title);
			label.setPosition(press.getX(), press.getY()+press.getHeight()/2-label.getHeight()/2);
			show(type);
			
		}
		
		/**
		 * Drops every binding and slides the controls away; the name field keeps its value, so
		 * setType can re-bind using it right afterwards.
		 */
		public void unset(){
			input = null;
			input_analog = null;
			output = null;
			set = false;
			// Leaves the location button checked; most callers uncheck it straight after unset.
			button.setChecked(true);
			button.setText("");
			label.setText("");
			hide();
		}
		
		/**
		 * Builds fresh press, toggle, touchpad and label actors, removes the previous ones from
		 * their parent and adds the new ones to the stage. The listeners read the fields input,
		 * input_analog and output when they fire, so rebinding does not need new listeners.
		 */
		public void initButtonImage() {

			// getHeight and getWidth return ints, so each division truncates before the float
			// assignment.
			float h = Gdx.graphics.getHeight() / 4;
			float w = Gdx.graphics.getWidth() / 6;
			
			// size is the smaller of a quarter of the screen height and a sixth of its width, e.g.
			// 1920x1080 gives min(270, 320) = 270.
			if (h <= w) {
				size = h;
			}
			else {
				size = w;
			}
	    	
			// Removing the old actor from the stage keeps repeated calls from stacking duplicate
			// controls.
			if (toggle != null) {
				toggle.remove();
			}
			toggle = new TextButton("", controller.world.mideren.assets.skin, "toggle");
			toggle.getLabel().setFontScale(controller.world.mideren.text_font_scale*0.5f);
			toggle.setWidth(size);
			toggle.setHeight(size);
			// Capture listeners run before the button's own click handling flips its checked
			// state, so isChecked here is the state before this tap: checked means it is being
			// switched off.
			toggle.addCaptureListener(new ClickListener() {

				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					if(toggle.isChecked()) {
						if (input != null) {
							input.turnOff();
						}
						if (output != null) {
							output.turnOff();
						}
					}
					
					else {
						if (input != null) {
							input.turnOn();
						}
						if (output != null) {
							output.turnOn();
						}
					}
					super.touchUp(event, x, y, pointer, button);
				}
			});			
			
			if (press != null) {
				press.remove();
			}
			press = new Button(controller.world.mideren.assets.skin, "round");
			press.setWidth(size);
			press.setHeight(size);
			// Momentary behaviour: on while the finger is down, off on release.
			press.addCaptureListener(new ClickListener() {
				
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (input != null) {
						
						input.turnOn();
					}
					if (output != null) {

						output.turnOn();
					}
					return super.touchDown(event, x, y, pointer, button);
				}
				
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

					if (input != null) {
						input.turnOff();
					}
					if (output != null) {
						output.turnOff();
					}
					super.touchUp(event, x, y, pointer, button);
				}
			});
			
			
			if (joystick != null) {
				joystick.remove();
			}
			// The first argument is the deadzone radius in pixels.
			joystick =new Touchpad(5, controller.world.mideren.assets.skin);
			joystick.setWidth(size);
			joystick.setHeight(size);
			
			
			
			
			// This placement is temporary; the WindowButton constructor and the bind methods move
			// the touchpad to offPosition or position.
			joystick.setBounds(size,size, size, size);
			// Fires for every event reaching the touchpad, so the analog value follows the knob
			// during drags and snaps back when the knob recentres.
			joystick.addCaptureListener(new EventListener() {
				
				public boolean handle(Event event) {
					
					// The knob percents run from -1 to 1 on each axis; X is negated before it is
					// passed on, so pushing right sends a negative x.
					float X = joystick.getKnobPercentX();	
					float Y = joystick.getKnobPercentY();	
					try {
						// Exceptions are swallowed, including the one thrown while no analog
						// signal is bound and input_analog is null.
						input_analog.setPosition(new Vector2(-X,Y));
					}
					catch(Exception e) {

					}
					
					// Returning false leaves the event unhandled, so the touchpad's own listener
					// still moves the knob.
					return false;
				}
			});
			
			
			if (label != null) {
				label.remove();
			}
			label = new Label("", controller.world.mideren.assets.skin);
			label.setFontScale(controller.world.mideren.text_font_scale*0.5f);
			// The stage draws these actors apart from the settings window, so they remain visible
			// after the window closes.
			controller.world.mideren.stageManager.stage.addActor(label);
			controller.world.mideren.stageManager.stage.addActor(press);
			controller.world.mideren.stageManager.stage.addActor(toggle);
			controller.world.mideren.stageManager.stage.addActor(joystick);
		}


		/**
		 * Keyboard path for a bound control: "press" turns the signal on. "toggle" flips the
		 * toggle's checked state and then switches the signal to match the new state, e.g. an
		 * unchecked toggle becomes checked and calls turnOn. Any other type, such as analog, does
		 * nothing.
		 */
		public void touchDown() {
			if (type.equals("press")){
				if (input != null) {
					input.turnOn();
				}
				if (output != null) {
					output.turnOn();
				}
			}
			if (type.equals("toggle")){
				// setChecked fires a change event, not a touch event, so the capture ClickListener
				// above does not flip the signal a second time.
				if(toggle.isChecked()) {
					toggle.setChecked(false);
				}
				else {
					toggle.setChecked(true);
				}
				if(!toggle.isChecked()) {
					if (input != null) {
						input.turnOff();
					}
					if (output != null) {
						output.turnOff();
					}
				}
				else {
					if (input != null) {
						input.turnOn();
					}
					if (output != null) {
						output.turnOn();
					}
				}

			}
			
		}


		/**
		 * Only momentary controls react to release; a toggle keeps its state until the next
		 * touchDown.
		 */
		public void touchUp() {
			if (type.equals("press")){
				if (input != null) {
					input.turnOff();
				}
				if (output != null) {
					
					output.turnOff();
				}
			}
		}


		/**
		 * Sizes controls from iconSize rather than from the screen as initButtonImage does, then
		 * recomputes both positions and snaps the controls straight to the spot that matches the
		 * outer showing flag, without animation; the label is not moved.
		 */
		public void resize(int width, int height) {
			// Example: iconSize 144 gives size 180.
			size = controller.world.iconSize*1.25f;
			
			toggle.setWidth(size);
			toggle.setHeight(size);
			press.setWidth(size);
			press.setHeight(size);
			joystick.setWidth(size);
			joystick.setHeight(size);
			
			if (location.equals("BR")){
				position = new Vector2(controller.world.render.width-size,0);
				offPosition = new Vector2(controller.world.render.width+size,-size*2);
			}
			if (location.equals("BR2")){
				position = new Vector2(controller.world.render.width-size*2,0);
				offPosition = new Vector2(controller.world.render.width+size,-size*2);
			}
			
			if (location.equals("BL")){
				position = new Vector2(0,0);
				offPosition = new Vector2(-size*2,-size*2);
			}
			if (location.equals("BL2")){
				position = new Vector2(size,0);
				offPosition = new Vector2(-size*2,-size*2);
			}

			if (location.equals("TR")){
				position = new Vector2(controller.world.render.width-size,controller.world.render.height-size);
				offPosition = new Vector2(controller.world.render.width+size,controller.world.render.height+size);
			}
			if (location.equals("TR2")){
				position = new Vector2(controller.world.render.width-size*2,controller.world.render.height-size);
				offPosition = new Vector2(controller.world.render.width+size,controller.world.render.height+size);
			}
			
			if (location.equals("TL")){
				position = new Vector2(0,controller.world.render.height-size);
				offPosition = new Vector2(-size*2,controller.world.render.height+size);
			}
			if (location.equals("TL2")){
				position = new Vector2(size,controller.world.render.height-size);
				offPosition = new Vector2(-size*2,controller.world.render.height+size);
			}
			
			if (location.equals("TM")){
				position = new Vector2(controller.world.render.width/2-size/2,controller.world.render.height-size);
				offPosition = new Vector2(controller.world.render.width/2-size/2,controller.world.render.height+size);
			}

			if (location.equals("MR")){
				position = new Vector2(controller.world.render.width-size,controller.world.render.height/2);
				offPosition = new Vector2(controller.world.render.width+size,controller.world.render.height/2-size/2);
			}
			if (location.equals("MR2")){
				position = new Vector2(controller.world.render.width-size,controller.world.render.height/2-size);
				offPosition = new Vector2(controller.world.render.width+size,controller.world.render.height/2-size);
			}
			
			if (location.equals("ML")){
				position = new Vector2(0,controller.world.render.height/2);
				offPosition = new Vector2(-size*2,controller.world.render.height/2-size/2);
			}
			if (location.equals("ML2")){
				position = new Vector2(0,controller.world.render.height/2-size);
				offPosition = new Vector2(-size*2,controller.world.render.height/2-size/2);
			}

			// Depends on the outer showing flag, not on whether this location is bound.
			if (showing) {
				press.setPosition(position.x, position.y);
				toggle.setPosition(position.x, position.y);
				joystick.setPosition(position.x, position.y);
			}
			else {
				press.setPosition(offPosition.x, offPosition.y);
				toggle.setPosition(offPosition.x, offPosition.y);
				joystick.setPosition(offPosition.x, offPosition.y);
			}

		}
	}
	/**
	 * Full-screen settings window holding the name field and the location grid.
	 */
	Window window;
	/**
	 * Name that the next binding will use; setButton, setAnalog, the name field and setInput all
	 * write it.
	 */
	String controlling_name;
	public String layout;
	/**
	 * The signal being edited; setButton and setAnalog leave exactly one of these three non-null
	 * and clear the other two.
	 */
	SignalInput controlling_input = null;
	SignalAnalog2x controlling_input_analog2x = null;
	SignalOutput controlling_output = null;
	/**
	 * Type applied by choose for non-analog bindings; setType changes it.
	 */
	String controlling_type = "press";
	GameController controller;
	/**
	 * Read by showSettings and WindowButton.resize to decide whether controls belong on screen.
	 */
	public boolean showing = false;
	public boolean show_settings = false;
	TextField nameField;
	TextButton pressButton;
	TextButton toggleButton;
	
	/**
	 * Builds the window and its grid, then creates one WindowButton per location. controller and
	 * nameField are assigned before any WindowButton is created, because WindowButton reads both.
	 */
	public ControllerLayout(GameController gameController) {
		this.controller = gameController;
		// Sized to the render area; resize re-applies that size.
		window = new Window("", controller.world.mideren.assets.skin);
		window.setWidth(controller.world.render.width);
		window.setHeight(controller.world.render.height);
		window.setKeepWithinStage(false);
		window.setMovable(false);
		
		
		Table head = new Table(controller.world.mideren.assets.skin);
		TextButton close = new TextButton(controller.world.mideren.translateIndex("Done"), controller.world.mideren.assets.skin, "simple");
		// Done closes the settings through hideSettings, the same path as back.
		close.addCaptureListener(new ClickListener() {

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				hideSettings();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		nameField = new TextField("", controller.world.mideren.assets.skin);
		// Any event on the field, such as a keystroke or focus change, copies its current text
		// into controlling_name.
		nameField.addCaptureListener(new EventListener() {
			
			public boolean handle(Event event) {
				setName(nameField.getText());
				return false;
			}
		});
		
		TextButton clear = new TextButton(controller.world.mideren.translateIndex("Clear"), controller.world.mideren.assets.skin, "simple");
		clear.addCaptureListener(new ClickListener() {

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				clear();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		// Head row order: Clear, name field, Done.
		head.add(clear).width(controller.world.iconSize/2).height(controller.world.iconSize/2);
		head.add(nameField);		
		head.add(close).width(controller.world.iconSize/2).height(controller.world.iconSize/2);
		
		window.add(head).row();
		
		// Each grid button sends its location code to choose; the code must match the location
		// string of its WindowButton below.
		TextButton TL = new TextButton("", controller.world.mideren.assets.skin, "simple");
		TL.addCaptureListener(new ClickListener() {

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				choose("TL");
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		TextButton TL2 = new TextButton("", controller.world.mideren.assets.skin, "simple");
		TL2.addCaptureListener(new ClickListener() {

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				choose("TL2");
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		TextButton TM = new TextButton("", controller.world.mideren.assets.skin, "simple");
		TM.addCaptureListener(new ClickListener() {

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				choose("TM");
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		TextButton TR = new TextButton("", controller.world.mideren.assets.skin, "simple");
		TR.addCaptureListener(new ClickListener() {

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				choose("TR");
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		TextButton TR2 = new TextButton("", controller.world.mideren.assets.skin, "simple");
		TR2.addCaptureListener(new ClickListener() {

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				choose("TR2");
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		TextButton ML = new TextButton("", controller.world.mideren.assets.skin, "simple");
		ML.addCaptureListener(new ClickListener() {

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				choose("ML");
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		TextButton ML2 = new TextButton("", controller.world.mideren.assets.skin, "simple");
		ML2.addCaptureListener(new ClickListener() {

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				choose("ML2");
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		TextButton MR = new TextButton("", controller.world.mideren.assets.skin, "simple");
		MR.addCaptureListener(new ClickListener() {

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				choose("MR");
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		TextButton MR2 = new TextButton("", controller.world.mideren.assets.skin, "simple");
		MR2.addCaptureListener(new ClickListener() {

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				choose("MR2");
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		TextButton BL = new TextButton("", controller.world.mideren.assets.skin, "simple");
		BL.addCaptureListener(new ClickListener() {

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				choose("BL");
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		TextButton BL2 = new TextButton("", controller.world.mideren.assets.skin, "simple");
		BL2.addCaptureListener(new ClickListener() {

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				choose("BL2");
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		TextButton BR = new TextButton("", controller.world.mideren.assets.skin, "simple");
		BR.addCaptureListener(new ClickListener() {

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				choose("BR");
				super.touchUp(event, x, y, pointer, button);
			}
		});
	
		TextButton BR2 = new TextButton("", controller.world.mideren.assets.skin, "simple");
		BR2.addCaptureListener(new ClickListener() {

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				choose("BR2");
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		pressButton = new TextButton(controller.world.mideren.translateIndex("Button"), controller.world.mideren.assets.skin, "simple");
		pressButton.addCaptureListener(new ClickListener() {

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				setType("press");
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		toggleButton = new TextButton(controller.world.mideren.translateIndex("Toggle"), controller.world.mideren.assets.skin, "simple");
		toggleButton.addCaptureListener(new ClickListener() {

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				setType("toggle");
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		// Groups the two type buttons so that only one of them is checked; press is checked to
		// match the default controlling_type.
		ButtonGroup group = new ButtonGroup();
		
		group.add(toggleButton);
		group.add(pressButton);
		
		pressButton.setChecked(true);
		
		
	
		// Ids 0 to 6 are the plain locations and 7 to 12 the second slots. loadState matches saved
		// button_id values against these ids, so changing them would remap saved layouts.
		window_buttons.add(new WindowButton(TL, "TL", 0));
		window_buttons.add(new WindowButton(TL2, "TL2", 7));
		window_buttons.add(new WindowButton(TM, "TM", 1));
		window_buttons.add(new WindowButton(TR2, "TR2", 8));
		window_buttons.add(new WindowButton(TR, "TR", 2));
		
		window_buttons.add(new WindowButton(ML, "ML", 3));
		window_buttons.add(new WindowButton(ML2, "ML2", 9));
		window_buttons.add(new WindowButton(MR, "MR", 4));
		window_buttons.add(new WindowButton(MR2, "MR2", 10));
		
		window_buttons.add(new WindowButton(BL, "BL", 5));
		window_buttons.add(new WindowButton(BL2, "BL2", 11));
		window_buttons.add(new WindowButton(BR2, "BR2", 12));
		window_buttons.add(new WindowButton(BR, "BR", 6));
		
		
		// Grid layout: top row TL, TL2, TM, TR2, TR; middle rows ML and MR with the type buttons
		// between; bottom row BL, BL2, Toggle, BR2, BR.
		Table table = new Table(controller.world.mideren.assets.skin);
		table.add(TL).width(controller.world.iconSize/2).height(controller.world.iconSize/3).pad(10);
		table.add(TL2).width(controller.world.iconSize/2).height(controller.world.iconSize/3).pad(10);
		table.add(TM).width(controller.world.iconSize/2).height(controller.world.iconSize/3).pad(10);
		table.add(TR2).width(controller.world.iconSize/2).height(controller.world.iconSize/3).pad(10);
		table.add(TR).width(controller.world.iconSize/2).height(controller.world.iconSize/3).pad(10).row();
		
		table.add(ML).width(controller.world.iconSize/2).height(controller.world.iconSize/3).pad(10);
		table.add(pressButton).width(controller.world.iconSize/2).height(controller.world.iconSize/3).colspan(3).pad(10);
		table.add(MR).width(controller.world.iconSize/2).height(controller.world.iconSize/3).pad(10).row();
		table.add(ML2).width(controller.world.iconSize/2).height(controller.world.iconSize/3).pad(10);
		table.add(pressButton).width(controller.world.iconSize/2).height(controller.world.iconSize/3).colspan(3).pad(10);
		table.add(MR2).width(controller.world.iconSize/2).height(controller.world.iconSize/3).pad(10).row();
		
		table.add(BL).width(controller.world.iconSize/2).height(controller.world.iconSize/3).pad(10);
		table.add(BL2).width(controller.world.iconSize/2).height(controller.world.iconSize/3).pad(10);
		table.add(toggleButton).width(controller.world.iconSize/2).height(controller.world.iconSize/3).pad(10);
		table.add(BR2).width(controller.world.iconSize/2).height(controller.world.iconSize/3).pad(10);
		table.add(BR).width(controller.world.iconSize/2).height(controller.world.iconSize/3).pad(10).row();

		
		window.add(table);
		controller.world.mideren.stageManager.add(window, null, "C",  new Vector2(1,1), 1, new Vector2(0,0), false);

	}
	
	/**
	 * Copies the field text into controlling_name; text is ignored because the field is read
	 * directly, and the type branch does nothing.
	 */
	protected void setName(String text) {
		controlling_name = nameField.getText();
		if (controlling_type.equals("press")) {
			
		}
		
	}
	
	/**
	 * Changes the type for future bindings and re-binds every location now bound to the edited
	 * signal with newType. Analog bindings keep "analog" whatever newType is. unset comes first so
	 * the controls restart their slide from the edge.
	 */
	protected void setType(String newType) {
		controlling_type = newType;
		

		for (int b = 0; b < window_buttons.size; b ++) {
			if (window_buttons.get(b).set) {
				
				// Comparison uses equals on the signal object, so a button bound to a different
				// signal is left untouched.
				if (controlling_input != null && window_buttons.get(b).input != null && window_buttons.get(b).input.equals(controlling_input)) {
					
					window_buttons.get(b).unset();
					window_buttons.get(b).setInput(window_buttons.get(b).name, newType, controlling_input);
				}
				if (controlling_input_analog2x != null && window_buttons.get(b).input_analog != null && window_buttons.get(b).input_analog.equals(controlling_input_analog2x)) {
					window_buttons.get(b).unset();
					window_buttons.get(b).set(window_buttons.get(b).name, "analog", controlling_input_analog2x);
				}
				
				if (controlling_output != null && window_buttons.get(b).output != null && window_buttons.get(b).output.equals(controlling_output)) {
					window_buttons.get(b).unset();
					window_buttons.get(b).set(window_buttons.get(b).name, newType, controlling_output);
				}
			}
		}
	}

	/**
	 * Unbinds every location bound to the signal being edited and unchecks their grid buttons;
	 * other bindings stay.
	 */
	protected void clear() {
		for (int b = 0; b < window_buttons.size; b ++) {
			if (window_buttons.get(b)  != null && window_buttons.get(b).set) {
				if (controlling_input != null && window_buttons.get(b).input != null && window_buttons.get(b).input.equals(controlling_input)) {
					window_buttons.get(b).unset();
					window_buttons.get(b).button.setChecked(false);
				}
				if (controlling_input_analog2x != null && window_buttons.get(b).input_analog != null && window_buttons.get(b).input_analog.equals(controlling_input_analog2x)) {
					window_buttons.get(b).unset();
					window_buttons.get(b).button.setChecked(false);
				}
				if (controlling_output != null && window_buttons.get(b).output != null && window_buttons.get(b).output.equals(controlling_output)) {
					window_buttons.get(b).unset();
					window_buttons.get(b).button.setChecked(false);
				}				
			}
		}
	}
	
	
	/**
	 * Handles a tap on a grid location. If that location is bound, the tap unbinds it, whatever
	 * signal it holds; otherwise it binds the edited signal there. Every other location holding
	 * the edited signal is unbound, so the signal ends up in at most one place. Example: the
	 * signal at TL and a tap on BR binds BR and clears TL.
	 */
	protected void choose(String target) {
		for (int b = 0; b < window_buttons.size;b++) {
			// Exact string match against the WindowButton's location code.
			if (window_buttons.get(b).location.equals(target)) {
				if (window_buttons.get(b).set) {
					window_buttons.get(b).unset();
					window_buttons.get(b).button.setChecked(false);
				}
				else {
					// At most one of these three branches binds, since setButton and setAnalog
					// leave only one controlling signal non-null.
					if (controlling_input != null) {
						window_buttons.get(b).setInput(controlling_name,controlling_type, controlling_input);
					}
					// Analog signals always bind as "analog" so that show brings up the touchpad.
					if (controlling_input_analog2x != null) {
						window_buttons.get(b).set(controlling_name, "analog", controlling_input_analog2x);
					}
					if (controlling_output != null) {
						window_buttons.get(b).set(controlling_name, controlling_type, controlling_output);
					}
				}
			}
			else {
				// Locations bound to some other signal are kept; only copies of the edited signal
				// are removed.
				if (window_buttons.get(b).set) {
					if (controlling_input != null && window_buttons.get(b).input != null && window_buttons.get(b).input.equals(controlling_input)) {
						window_buttons.get(b).unset();
						window_buttons.get(b).button.setChecked(false);
					}
					if (controlling_input_analog2x != null && window_buttons.get(b).input_analog != null && window_buttons.get(b).input_analog.equals(controlling_input_analog2x)) {
						window_buttons.get(b).unset();
						window_buttons.get(b).button.setChecked(false);
					}

					if (controlling_output != null && window_buttons.get(b).output != null && window_buttons.get(b).output.equals(controlling_output)) {
						window_buttons.get(b).unset();
						window_buttons.get(b).button.setChecked(false);
					}
				}
				else {
					if (target.equals(window_buttons.get(b).location)) {
						
						if (!window_buttons.get(b).set) {
							if (controlling_input != null) {
								window_buttons.get(b).setInput(controlling_name,controlling_type, controlling_input);
							}
							if (controlling_input_analog2x != null) {
								window_buttons.get(b).set(controlling_name, "analog", controlling_input_analog2x);
							}
							if (controlling_output != null) {
								window_buttons.get(b).set(controlling_name, controlling_type, controlling_output);
							}
						}
						else {
							window_buttons.get(b).unset();
						
							window_buttons.get(b).button.setChecked(false);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Closes the window and syncs the in-game button bar with the bindings. The bar is on when any
	 * location is bound and off when none is, bound controls are hidden when the bar is off, and a
	 * paused game forces the bar off after that check.
	 */
	protected void hideSettings() {
		boolean buttons = hasButtons();
		
		// gameButtons is called only when the state actually has to change.
		if(buttons) {
			if (!controller.world.game_buttons) {
				controller.world.gameButtons(true);
			}
		}
		else {
			if (controller.world.game_buttons) {
				controller.world.gameButtons(false);
			}
		}
		
		
		// Runs before the pause check, so controls hidden here are based on the binding state, not
		// the pause state.
		if (!controller.world.game_buttons) {
			hideButtons();
		}
		if (controller.world.pause) {
			controller.world.gameButtons(false);
		}
		// Refreshes the bar with a 0.25 s animation, matching the window's hide duration below.
		controller.world.buttons.refreshAll(0.25f);
		show_settings=false;
		controller.world.mideren.stageManager.setOverlay(false, true);
		controller.world.mideren.stageManager.hide(window, 0.25f, Interpolation.swing);
	}
	
	/**
	 * True when at least one location is bound; false for an empty list.
	 */
	public boolean hasButtons() {
		boolean buttons = false;
		for (int b = 0; b < window_buttons.size; b ++) {
			if (window_buttons.get(b).set) {
				buttons =true;
			}
		}
		
		return buttons;
	}
	/**
	 * Opens the window for the signal chosen by setButton or setAnalog: it turns the bar on, hides
	 * the Share and Sandbox Buttons entries and slides in the bound controls. For an input it also
	 * fills the name field.
	 */
	protected void showSettings(){

		controller.world.gameButtons(true);
		
		controller.world.buttons.hide("Share");
		controller.world.buttons.hide("Sandbox Buttons");
		
		show_settings=true;
		controller.world.mideren.stageManager.show(window, 0.25f, Interpolation.swing);
		
		if (!showing) {
			showButtons();
		}
		
		// Name priority for inputs: controlling_name, then the input's own name, then its item's
		// name, which is also stored as controlling_name. Outputs and analog inputs leave the
		// field as it was.
		if (controlling_input != null) {
			if (controlling_name != null) {
				nameField.setText(controlling_name);
			}
			else {
				if (controlling_input.name != null) {
					nameField.setText(controlling_input.name);
						
					
				}
				else {
					// Assumes the input has an item whenever its own name is null.
					controlling_name = controlling_input.item.name;
					nameField.setText(controlling_input.item.name);
				}
			}
		}
	}
	
	/**
	 * Slides in only bound controls, each as its stored type.
	 */
	public void showButtons() {
		for (int b = 0; b < window_buttons.size;b++) {
			if (window_buttons.get(b).set) {
				
				window_buttons.get(b).show(window_buttons.get(b).type);
			}
		}
	}

	/**
	 * Hides every location, bound or not; hide only moves actors and leaves bindings alone.
	 */
	public void hideButtons() {
		for (int b = 0; b < window_buttons.size;b++) {
			window_buttons.get(b).hide();
		}
	}

	/**
	 * Draws nothing; the controls are drawn by the stage they were added to.
	 */
	public void render(SpriteBatch batch) {
	}

	/**
	 * Makes an output the edited signal under the given name and opens the settings.
	 */
	public void setButton(SignalOutput output, String name) {
		controlling_input = null;
		controlling_input_analog2x = null;
		controlling_output = output;
		controlling_name = name;
		showSettings();
	}

	/**
	 * input must be non-null, since its name is read here; a null name falls through to the
	 * fallbacks in showSettings.
	 */
	public void setButton(SignalInput input) {
		controlling_output = null;
		controlling_input_analog2x = null;
		controlling_input = input;
		controlling_name = input.name;
		showSettings();
	}
	/**
	 * Analog signals are named by the caller, like outputs.
	 */
	public void setAnalog(SignalAnalog2x input_analog, String name) {
		controlling_output = null;
		controlling_input = null;
		controlling_input_analog2x = input_analog;
		controlling_name = name;
		showSettings();
	}

	
	/**
	 * Unbinds every location holding any of the given inputs; an empty array changes nothing.
	 */
	public void removeInputs(Array<SignalInput> signal_inputs) {
		for (int s = 0; s < signal_inputs.size; s ++) {
			removeInput(signal_inputs.get(s));
		}
	}

	/**
	 * Checks every location, so a signal bound in more than one place is cleared from all of them.
	 */
	private void removeInput(SignalInput signalInput) {
		for (int b = 0; b < window_buttons.size; b ++) {
			if (window_buttons.get(b).input != null && window_buttons.get(b).input.equals(signalInput)) {
				window_buttons.get(b).unset();
				window_buttons.get(b).button.setChecked(false);
			}
		}
	}

	public void removeAnalogInputs(Array<SignalAnalog2x> analog_inputs) {
		for (int a = 0; a < analog_inputs.size; a ++) {
			removeAnalogInput(analog_inputs.get(a));
		}		
	}

	/**
	 * Same pattern as removeInput, matching on input_analog.
	 */
	public void removeAnalogInput(SignalAnalog2x analog_input) {
		for (int b = 0; b < window_buttons.size; b ++) {
			if (window_buttons.get(b).input_analog != null && window_buttons.get(b).input_analog.equals(analog_input)) {
				window_buttons.get(b).unset();
				window_buttons.get(b).button.setChecked(false);
			}
		}
	}

	public void removeOutputs(Array<SignalOutput> signal_outputs) {
		for (int s = 0; s < signal_outputs.size; s ++) {
			removeOutput(signal_outputs.get(s));
		}
	}
	
	private void removeOutput(SignalOutput signalOutput) {
		for (int b = 0; b < window_buttons.size; b ++) {
			if (window_buttons.get(b).output != null && window_buttons.get(b).output.equals(signalOutput)) {
				window_buttons.get(b).unset();
				window_buttons.get(b).button.setChecked(false);
			}
		}
	}

	/**
	 * Same result as hasButtons: true when any location is bound.
	 */
	public boolean usingControls() {
		boolean using = false;
		
		for (int b = 0; b < window_buttons.size; b ++) {
			if (window_buttons.get(b).set) {
				using = true;
			}
		}

		return using;
	}


	/**
	 * "Left" and "Right" steer every bound analog control at once; any other string is treated as
	 * a location code and presses the bound control there.
	 */
	public void keyDown(String location) {
		// Key names are compared before location codes, so no location may be named "Left" or
		// "Right".
		if (location.equals("Left") || location.equals("Right")) {
			for (int b = 0; b < window_buttons.size; b ++) {
				if (window_buttons.get(b).set) {
					// type is read only on bound buttons, where a bind method has set it.
					if (window_buttons.get(b).type.equals("analog")) {
						window_buttons.get(b).input_analog.turn(location);
					}
				}
			}
		}
		else {
			// Analog controls reached through this path do nothing, because touchDown handles only
			// press and toggle.
			for (int b = 0; b < window_buttons.size; b ++) {
				if (window_buttons.get(b).set) {
					if (window_buttons.get(b).location.equals(location)) {
						window_buttons.get(b).touchDown();
					}
				}
			}
		}
	}


	/**
	 * Release counterpart of keyDown: stopturn for the arrow keys and touchUp, which affects only
	 * press controls, for locations.
	 */
	public void keyUp(String location) {
		if (location.equals("Left") || location.equals("Right")) {
			for (int b = 0; b < window_buttons.size; b ++) {
				if (window_buttons.get(b).set) {
					if (window_buttons.get(b).type.equals("analog")) {
						window_buttons.get(b).input_analog.stopturn(location);
					}
				}
			}
		}
		else {
			for (int b = 0; b < window_buttons.size; b ++) {
				if (window_buttons.get(b).set) {
					if (window_buttons.get(b).location.equals(location)) {
						window_buttons.get(b).touchUp();
					}
				}
			}
		}
	}

	/**
	 * ControlData is built from this layout's current state.
	 */
	public ControlData saveState() {
		ControlData data = new ControlData(this);

		return data;
	}
	
	/**
	 * Reads controls.buttons from info and re-binds each entry to the WindowButton with the same
	 * id. item_id is offset by startId, e.g. saved item 3 with startId 100 looks up item 103.
	 * Entries whose item or signal index cannot be resolved are skipped without error.
	 */
	public void loadState(JsonValue info, int startId) {
		for (int b = 0; b <  info.get("controls").get("buttons").size; b ++) {
			boolean isInput = info.get("controls").get("buttons").get(b).getBoolean("isInput");
			// getInt throws when a key is missing, so every field except analog_id must be present
			// in each entry.
			int item_id = info.get("controls").get("buttons").get(b).getInt("item_id")+startId;
			int button_id = info.get("controls").get("buttons").get(b).getInt("button_id");
			int input_id = info.get("controls").get("buttons").get(b).getInt("input_id");
			int output_id = info.get("controls").get("buttons").get(b).getInt("output_id");
			String name = info.get("controls").get("buttons").get(b).getString("name");
			String location = info.get("controls").get("buttons").get(b).getString("location");
			String type = info.get("controls").get("buttons").get(b).getString("type");
			int analog_id = 0;
			// analog_id is optional and defaults to 0 when the entry lacks it.
			try {
				analog_id = info.get("controls").get("buttons").get(b).getInt("analog_id");
			}
			catch(Exception err) {
				
			}
			// Any saved binding turns the game button bar on.
			if (info.get("controls").get("buttons").size > 0) {
				controller.world.gameButtons(true);
			}
			// Matches on id rather than location, using the ids assigned in the constructor.
			for (int w = 0; w< window_buttons.size;w++) {
				if (window_buttons.get(w).id == button_id) {
					// A missing item leads to a failed lookup inside the try blocks below, which
					// leaves that entry unbound.
					Item item = controller.world.items.getItemById(item_id);
					// Analog entries ignore isInput and bind the touchpad from the item's
					// analog_inputs list.
					if (type.equals("analog")) {
						try {
							SignalAnalog2x input = item.analog_inputs.get(analog_id);
							window_buttons.get(w).set(name, type, input);
						}
						catch(Exception err) {
							
						}
					}
					else {

						// isInput picks which of the item's lists the saved index refers to;
						// indexes must match the item's current signal order.
						if (isInput) {
							SignalInput input = null;
							try {
								input = item.signal_inputs.get(input_id);
							}
							catch(Exception err) {
								
							}
							if (input != null) {
								
								window_buttons.get(w).setInput(name, type, input);
							}
						}
						else {
							SignalOutput output = null;
							try {
								
								output = item.signal_outputs.get(output_id);
							}
							catch(Exception err) {
								
							}
							if (output != null) {
								
								window_buttons.get(w).set(name, type, output);
							}
						}
					}
				}
			}
		}		
	}

	/**
	 * Back-key hook: closes an open settings window and returns true to report the key as used;
	 * returns false when the window is closed.
	 */
	public boolean back() {
		if (show_settings ) {
			hideSettings();
			return true;
		}
		return false;
	}
	
	/**
	 * Keeps the window at full render size and lets each location rescale and reposition its
	 * controls.
	 */
	public void resize(int width, int height) {
		window.setWidth(controller.world.render.width);
		window.setHeight(controller.world.render.height);
		for (int w = 0; w < window_buttons.size; w++) {
			window_buttons.get(w).resize(width,height);
		}
	}
}
