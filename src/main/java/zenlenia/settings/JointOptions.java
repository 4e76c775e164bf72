/*
 * Builds and runs a full-screen panel of three sliders that set the nail, wheel and rope strength
 * values stored on the world object. resize creates the window on its first call, registers it
 * with the stage manager, and rebuilds every widget on each call. Each slider starts from the
 * world's current value, and its buttons and drag listener write changes straight back to that
 * value, so rebuilding loses no setting. show and close swap this panel with the settings menu
 * through the stage manager, and open records which of the two is showing so that back knows
 * whether it has anything to close.
 */
package zenlenia.settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class JointOptions {
	/**
	 * Created by the first resize call; show and close pass it to the stage manager, so resize has
	 * to run before either of them.
	 */
	Window window;
	boolean open = false;
	MainSettings options;
	public Slider nail_strength, rope_strength,wheel_strength;

	public JointOptions(MainSettings options){
		this.options=options;
	}
	
	/**
	 * Hides the options screen held by the settings object, then brings this window in with a
	 * zero-length pow2 transition.
	 */
	public void show(){
		open = true;
		 
		options.options.hide();
 
		options.options.world.mideren.stageManager.show(window, 0.0f, Interpolation.pow2);		
	}

	/**
	 * Reverses show: the settings menu is shown again before this window is hidden.
	 */
	public void close(){
 
		open=false;
 
		options.show();
		options.options.world.mideren.stageManager.hide(window, 0.0f, Interpolation.pow2);		
	}
	
	/**
	 * Returns true only when the panel was open and has now been closed, so the caller can tell
	 * whether the back action was used here.
	 */
	public boolean back(){
		boolean result=false;
		if(open){
			close();
			result=true;
		}
		return result;
	}
	
	/**
	 * Always rebuilds the whole contents, so the slider fields point to new widgets after each
	 * call.
	 */
	public void resize(int width, int height) {		
		// The first call takes its size from the current graphics size and registers the window;
		// later calls use the given width and height.
		if(window==null){
		window = new Window("", options.options.world.mideren.assets.skin);
		window.setWidth(Gdx.graphics.getWidth());
		window.setHeight(Gdx.graphics.getHeight());
		window.setKeepWithinStage(false);
		window.setMovable(false);
		options.options.world.mideren.stageManager.add(window, null, "C", new Vector2(1, 1), 1.0f, new Vector2(0, 0), false);
		}else{
			// Clears the old children so the rebuild below does not add a second copy of every
			// widget.
			window.clear();
			window.setWidth(width);
			window.setHeight(height);
		}
		
		Button close = new Button(new Image(options.options.world.mideren.assets.images.getRegion("buttons", "restart")), options.options.world.mideren.assets.skin);
		close.setWidth(options.options.world.iconSize);
		close.setHeight(options.options.world.iconSize);
		
		// Placed by hand in the top-right corner, 10 units in from the right edge and 15 down from
		// the top, outside the table layout.
		close.setPosition(window.getWidth()-close.getWidth()-10,window.getHeight()-close.getHeight()-15);
		close.addCaptureListener(new ClickListener(){
			 @Override
			public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
				 options.options.world.Click();
				return super.touchDown(event, x, y, pointer, button);
			}
			// ClickListener calls touchUp on release even when the pointer has moved off the
			// button, so any press that starts on it closes the panel.
			public void touchUp(InputEvent event, float x, float y,int pointer, int button) {
 
				close();
				   	super.touchUp(event, x, y, pointer,button);      
				}
		});
		
		Label label=new Label(options.options.world.mideren.translateIndex("back"),options.options.world.mideren.assets.skin);
		close.add(label);
		window.addActor(close);
		
		// Holds one row per setting, in the order label, minus button, slider, plus button.
		final Table optionsTable=new Table(options.options.world.mideren.assets.skin);
	
	 
		// Range 0 to 160 in steps of 1; the starting value comes from the world so a rebuild shows
		// the current strength.
		nail_strength = new Slider(0, 160, 1, false, options.options.world.mideren.assets.skin);
		nail_strength.setValue(options.options.world.NAIL_STRENGTH);
		final TextButton nailPlus = new TextButton(options.options.world.mideren.translateIndex("up"), options.options.world.mideren.assets.skin,"simple");
		
		nailPlus.setWidth(options.options.world.iconSize/2);
		nailPlus.setHeight(options.options.world.iconSize/2);
		
		nailPlus.addCaptureListener(new ClickListener(){
			 @Override
			public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
				 options.options.world.Click();
				// Each press adds 4. If the result would reach or pass the maximum, the value is
				// set to the maximum instead: 150 becomes 154, while 156 or 158 both become 160.
				float st=4;
				if(nail_strength.getValue()+st<nail_strength.getMaxValue())
				{
					nail_strength.setValue(nail_strength.getValue()+st);
					options.options.world.NAIL_STRENGTH=nail_strength.getValue();	
				}else{	
					nail_strength.setValue(nail_strength.getMaxValue());
					options.options.world.NAIL_STRENGTH=nail_strength.getMaxValue();
				}
				return super.touchDown(event, x, y, pointer, button);
			}
			 
			public void touchUp(InputEvent event, float x, float y,int pointer, int button) {
				// Leaves the button checked after release.
				nailPlus.setChecked(true);  	
		    	super.touchUp(event, x, y, pointer,button);
		    }
		});

		final TextButton nailMinus = new TextButton(options.options.world.mideren.translateIndex("down"), options.options.world.mideren.assets.skin,"simple");
		nailMinus.setWidth(options.options.world.iconSize/2);
		nailMinus.setHeight(options.options.world.iconSize/2);
		
		nailMinus.addCaptureListener(new ClickListener(){
			 @Override
			public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
				 options.options.world.Click();
				float st=4;
				
				// The minus side mirrors the plus side: 10 becomes 6, while 4 or 3 both become 0
				// because the result would not stay above the minimum.
				if(nail_strength.getValue()-st>nail_strength.getMinValue())
				{
					nail_strength.setValue(nail_strength.getValue()-st);
					options.options.world.NAIL_STRENGTH=nail_strength.getValue();
				}else{
					nail_strength.setValue(nail_strength.getMinValue());
					options.options.world.NAIL_STRENGTH=nail_strength.getMinValue();
				}	
						
				return super.touchDown(event, x, y, pointer, button);
			}
			 
			public void touchUp(InputEvent event, float x, float y,int pointer, int button) {
				
				nailMinus.setChecked(true);
		    	super.touchUp(event, x, y, pointer,button);
		    	
		    }
		});
		final Label nail_label=new Label(options.options.world.mideren.translateIndex("nailstrength"),options.options.world.mideren.assets.skin);
		nail_label.setFontScale(options.options.world.mideren.text_font_scale*0.5f);
		
		// Runs for every event the slider receives, including drags, and copies the slider value
		// to the world. Stopping the event keeps it from going on to other listeners.
		nail_strength.addListener(new EventListener() {
			public boolean handle(Event event) {
				 
				options.options.world.NAIL_STRENGTH=nail_strength.getValue();
				
				event.stop();
				return false;
			}
		});
		// Half the window width, with the icon size as its height.
		nail_label.setSize(window.getWidth()/2,options.options.world.iconSize);
		optionsTable.add(nail_label).pad(5).colspan(1);
		
		optionsTable.add(nailMinus).padRight(5).width(options.options.world.iconSize/2).height(options.options.world.iconSize/2);
		optionsTable.add(nail_strength);
		
		optionsTable.add(nailPlus).padLeft(5).width(options.options.world.iconSize/2).height(options.options.world.iconSize/2).row();

		// Same 0 to 160 range and step as the nail slider, seeded from the world's wheel value.
		wheel_strength = new Slider(0, 160, 1, false, options.options.world.mideren.assets.skin);
		wheel_strength.setValue(options.options.world.WHEEL_STRENGTH);
		
		final TextButton wheelPlus = new TextButton(options.options.world.mideren.translateIndex("up"), options.options.world.mideren.assets.skin,"simple");
		 
		wheelPlus.setWidth(options.options.world.iconSize/2);
		wheelPlus.setHeight(options.options.world.iconSize/2);	
		
		wheelPlus.addCaptureListener(new ClickListener(){
			 @Override
			public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
				 options.options.world.Click();
				// Same clamped step of 4 as the nail row, applied to the wheel value.
				float st=4;
				if(wheel_strength.getValue()+st<wheel_strength.getMaxValue())
				{
					wheel_strength.setValue(wheel_strength.getValue()+st);
					options.options.world.WHEEL_STRENGTH=wheel_strength.getValue();	
				}else{	
					wheel_strength.setValue(wheel_strength.getMaxValue());
					options.options.world.WHEEL_STRENGTH=wheel_strength.getMaxValue();
				}
				return super.touchDown(event, x, y, pointer, button);
			}
			 
			public void touchUp(InputEvent event, float x, float y,int pointer, int button) {
				wheelPlus.setChecked(true);  	
		    	super.touchUp(event, x, y, pointer,button);
		    }
		});

		final TextButton wheelMinus = new TextButton(options.options.world.mideren.translateIndex("down"), options.options.world.mideren.assets.skin,"simple");
		
		wheelMinus.setWidth(options.options.world.iconSize/2);
		wheelMinus.setHeight(options.options.world.iconSize/2);

		wheelMinus.addCaptureListener(new ClickListener(){
			 @Override
			public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
				 options.options.world.Click();
				// Subtracts 4 and clamps to the minimum, in the same way as the nail minus button.
				float st=4;
				
				if(wheel_strength.getValue()-st>wheel_strength.getMinValue())
				{
					wheel_strength.setValue(wheel_strength.getValue()-st);
					options.options.world.WHEEL_STRENGTH=wheel_strength.getValue();
				}else{
					wheel_strength.setValue(wheel_strength.getMinValue());
					options.options.world.WHEEL_STRENGTH=wheel_strength.getMinValue();
				}	
						
				return super.touchDown(event, x, y, pointer, button);
			}
			 
			public void touchUp(InputEvent event, float x, float y,int pointer, int button) {
				
				wheelMinus.setChecked(true);
		    	super.touchUp(event, x, y, pointer,button);
		    	
		    }
		});

		final Label wheel_label=new Label(options.options.world.mideren.translateIndex("wheelstrength"),options.options.world.mideren.assets.skin);
		wheel_label.setFontScale(options.options.world.mideren.text_font_scale*0.5f);
		
		// Copies every slider event's value into the world's wheel strength and stops the event.
		wheel_strength.addListener(new EventListener() {
			public boolean handle(Event event) {
				 
				options.options.world.WHEEL_STRENGTH=wheel_strength.getValue();
				
				event.stop();
				return false;
			}
		});
		wheel_label.setSize(window.getWidth()/2,options.options.world.iconSize);
 	
		optionsTable.add(wheel_label).pad(5).colspan(1);
		
		optionsTable.add(wheelMinus).padRight(5).width(options.options.world.iconSize/2).height(options.options.world.iconSize/2);
		optionsTable.add(wheel_strength).colspan(1);
		optionsTable.add(wheelPlus).padLeft(5).width(options.options.world.iconSize/2).height(options.options.world.iconSize/2).row();
 
		// Same 0 to 160 range, seeded from the world's rope value.
		rope_strength = new Slider(0, 160, 1, false, options.options.world.mideren.assets.skin);
		
		rope_strength.setValue(options.options.world.ROPE_STRENGTH);
		
		final TextButton ropePlus = new TextButton(options.options.world.mideren.translateIndex("up"), options.options.world.mideren.assets.skin,"simple");
 
		ropePlus.setWidth(options.options.world.iconSize/2);
		ropePlus.setHeight(options.options.world.iconSize/2);	
		
		ropePlus.addCaptureListener(new ClickListener(){
			 @Override
			public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
				 options.options.world.Click();
				// Same clamped step of 4, applied to the rope value.
				float st=4;
				if(rope_strength.getValue()+st<rope_strength.getMaxValue())
				{
					rope_strength.setValue(rope_strength.getValue()+st);
					options.options.world.ROPE_STRENGTH=rope_strength.getValue();	
				}else{	
					rope_strength.setValue(rope_strength.getMaxValue());
					options.options.world.ROPE_STRENGTH=rope_strength.getMaxValue();
				}
				return super.touchDown(event, x, y, pointer, button);
			}
			 
			public void touchUp(InputEvent event, float x, float y,int pointer, int button) {
				ropePlus.setChecked(true);  	
		    	super.touchUp(event, x, y, pointer,button);
		    }
		});

		final TextButton ropeMinus = new TextButton(options.options.world.mideren.translateIndex("down"), options.options.world.mideren.assets.skin,"simple");
		
		ropeMinus.setWidth(options.options.world.iconSize/2);
		ropeMinus.setHeight(options.options.world.iconSize/2);

		ropeMinus.addCaptureListener(new ClickListener(){
			 @Override
			public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
				 options.options.world.Click();
				// Subtracts 4 and clamps to the minimum of 0.
				float st=4;
				
				if(rope_strength.getValue()-st>rope_strength.getMinValue())
				{
					rope_strength.setValue(rope_strength.getValue()-st);
					options.options.world.ROPE_STRENGTH=rope_strength.getValue();
				}else{
					rope_strength.setValue(rope_strength.getMinValue());
					options.options.world.ROPE_STRENGTH=rope_strength.getMinValue();
				}	
						
				return super.touchDown(event, x, y, pointer, button);
			}
			 
			public void touchUp(InputEvent event, float x, float y,int pointer, int button) {
				
				ropeMinus.setChecked(true);
		    	super.touchUp(event, x, y, pointer,button);
		    	
		    }
		});

		final Label rope_label=new Label(options.options.world.mideren.translateIndex("ropestrength"),options.options.world.mideren.assets.skin);
		rope_label.setFontScale(options.options.world.mideren.text_font_scale*0.5f);
		
		// Keeps the world's rope strength equal to the slider value during a drag.
		rope_strength.addListener(new EventListener() {
			public boolean handle(Event event) {
				 
				options.options.world.ROPE_STRENGTH=rope_strength.getValue();
				
				event.stop();
				return false;
			}
		});
		rope_label.setSize(window.getWidth()/2,options.options.world.iconSize);
 	
		optionsTable.add(rope_label).pad(5).colspan(1);
		
		optionsTable.add(ropeMinus).padRight(5).width(options.options.world.iconSize/2).height(options.options.world.iconSize/2);
		optionsTable.add(rope_strength).colspan(1);
		optionsTable.add(ropePlus).padLeft(5).width(options.options.world.iconSize/2).height(options.options.world.iconSize/2).row();
		
		// The table goes into the window's layout, while the close button stays at its fixed
		// position.
		window.add(optionsTable);		
	}
}
