/*
 * Builds the sound settings window that stands in for the main settings window while it is open.
 * show hides options.options and shows this window; close calls options.show() and hides this one;
 * back closes only when the window is open. resize builds the rows inside a scroll pane: a master
 * sound toggle, interface and effects volume sliders, a collision sounds toggle and a collision
 * volume slider. Each starting value is read from the stored profile and applied to the world with
 * false, while changes made through the controls apply with true.
 */
package zenlenia.settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class SoundOptions {

	MainSettings options;
	Window window;
	boolean open = false;
	public SliderTableListener interfaceVolumeListener;

	public SoundOptions(MainSettings mainSettings) {
		options = mainSettings;
	}

	/**
	 * Durations of 0 make the switch between the two windows immediate.
	 */
	public void show() {
		open = true;
		options.options.hide();
		options.options.world.mideren.stageManager.show(window, 0f, Interpolation.pow2);
	}

	public void close() {
		open = false;
		options.show();
		options.options.world.mideren.stageManager.hide(window, 0f, Interpolation.pow2);
	}

	public boolean back() {
		if (open) {
			close();
			return true;
		} else {
			return false;
		}
	}

	public void resize(int width, int height) {
		if (window == null) {
			// On the first call the window takes the screen size and is registered with the stage
			// manager; later calls clear it and take the passed size, and all contents below are
			// rebuilt either way.
			window = new Window("", options.options.world.mideren.assets.skin);
			window.setWidth(Gdx.graphics.getWidth());
			window.setHeight(Gdx.graphics.getHeight());
			window.setKeepWithinStage(false);
			window.setMovable(false);
			options.options.world.mideren.stageManager.add(window, null, "C", new Vector2(
					1, 1), 1f, new Vector2(0f, 0f), false);
		} else {
			window.clear();
			window.setWidth(width);
			window.setHeight(height);
		}

		Button close = new Button(new Image(options.options.world.mideren.assets.images
				.getRegion("buttons", "restart")), options.options.world.mideren.assets.skin);
		close.setWidth(options.options.world.iconSize);
		close.setHeight(options.options.world.iconSize);
		// Places the button 10 units from the right edge and 15 from the top; an 800x480 window
		// with iconSize 64 puts it at (726, 401).
		close.setPosition(window.getWidth() - close.getWidth() - 10, window.getHeight() - close.getHeight()- 15f);
		close.addCaptureListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				options.options.world.Click();
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				close();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		close.add(new Label(options.options.world.mideren.translateIndex("back"),
				options.options.world.mideren.assets.skin));
		window.addActor(close);

		//create the options table
		Table optionsTable = new Table(options.options.world.mideren.assets.skin);
		boolean master_sound_preference = options.options.world.mideren.profile.profile.master_sounds;
		// The stored preference is applied before the toggle is built with the same value, so the
		// world and the shown state agree even if the user changes nothing.
		options.options.world.SetSound(master_sound_preference, false);
		SetListener colsoundlistener = new SetListener() {
			public void set(boolean value) {
				// A toggle change writes the settings field first and then applies the value with
				// true.
				options.options.world.settings.master_sound = value;
				options.options.world.SetSound(value, true);
				super.set(value);
			}
		};
		OptionTable calcSoundCol = new OptionTable(
				options.options.world,
				options.options.world.mideren.translateIndex("开启所有声音"),
				colsoundlistener, master_sound_preference);
		optionsTable.add(calcSoundCol.table).width(options.options.world.iconSize * 2).padTop(15f)
				.row();

		{	
			float interface_volume_preference = options.options.world.mideren.profile.profile.interface_volume;
			
			interfaceVolumeListener = new SliderTableListener() {
			@Override
			public void plus( float inc ) {
				super.plus( inc );
			}
	
			@Override
			public void minus( float inc ) {
				super.minus( inc );
			}
	
			public void set( float value ) {
				// The value is clamped to the range 0 to 1 before it reaches the world, so 1.2
				// becomes 1; the plus and minus overrides only defer to the base class.
				if ( value > 1f ) value = 1f;
				if ( value < 0f ) value = 0f;
				options.options.world.SetInterfaceVolume( value, true );
				super.set( value );
			}				
	
			};
			options.options.world.SetInterfaceVolume(interface_volume_preference,false);
			// The interface volume moves in steps of 0.05, and the effects and collision sliders
			// in steps of 0.1.
			optionsTable.add(new SliderTable(
					options.options.world,
					"Interface Volume",
					interfaceVolumeListener,
					0f, 1f, 0.05f, interface_volume_preference).table)
					.row();
		}
		
		{	
			float sound_effects_volume_preference = options.options.world.mideren.profile.profile.sound_effects_volume;
			
			SliderTableListener effectsVolumeListener = new SliderTableListener() {
			@Override
			public void plus( float inc ) {
				super.plus( inc );
			}
	
			@Override
			public void minus( float inc ) {
				super.minus( inc );
			}
	
			public void set( float value ) {
				if ( value > 1f ) value = 1f;
				if ( value < 0f ) value = 0f;
				options.options.world.SetEffectsVolume( value, true );
				super.set( value );
			}				
	
			};
			options.options.world.SetEffectsVolume(sound_effects_volume_preference,false);
			optionsTable.add(new SliderTable(
					options.options.world,
					"Sound Effects Volume",
					effectsVolumeListener,
					0f, 1f, 0.1f, sound_effects_volume_preference).table)
					.row();
		}
		
		boolean collision_sounds_preference = options.options.world.mideren.profile.profile.collision_sounds;
		// Follows the same pattern as the master toggle: the stored flag is applied, then the
		// toggle is built with it.
		options.options.world.SetCollisions(collision_sounds_preference, false);
		SetListener collistener = new SetListener() {
			public void set(boolean value) {
				options.options.world.settings.calculateCollisions = value;
				options.options.world.SetCollisions(value, true);
				super.set(value);
			}
		};
		OptionTable calcCol = new OptionTable(
				options.options.world,
				options.options.world.mideren.translateIndex("Calculate Collision Sounds ('No' improves performance)"),
				collistener, collision_sounds_preference);
		optionsTable.add(calcCol.table).width(options.options.world.iconSize * 2).padTop(15f).row();
		
		{
			float collision_sound_volume_preference = options.options.world.mideren.profile.profile.collision_sound_volume;
			// The stored volume is applied before the listener exists; the order has no effect,
			// because the slider does not call set for its starting value.
			options.options.world.SetCollisionsVolume(collision_sound_volume_preference, false);
	
			SliderTableListener collisionVolumeListener = new SliderTableListener() {
				@Override
				public void plus( float inc ) {
					super.plus( inc );
				}
		
				@Override
				public void minus( float inc ) {
					super.minus( inc );
				}
		
				public void set( float value ) {
					if ( value > 1f ) value = 1f;
					if ( value < 0f ) value = 0f;
					options.options.world.SetCollisionsVolume( value, true );
					super.set( value );
				}
			};
			
			
			SliderTable collisionVolumeTable = new SliderTable(options.options.world, "Collision Sounds Volume",
					collisionVolumeListener, 0f, 1f, 0.1f, collision_sound_volume_preference);
			optionsTable.add(collisionVolumeTable.table).row();
		}

		ScrollPane scroll = new ScrollPane(optionsTable, options.options.world.mideren.assets.skin);
		// The scroll pane is sized to the window less iconSize in width and 15 in height, anchored
		// at the bottom-left corner.
		scroll.setWidth(window.getWidth()-options.options.world.iconSize);
		scroll.setHeight(window.getHeight()- 15f);
		scroll.setPosition(0, 0);
		window.addActor(scroll);
	}

}
