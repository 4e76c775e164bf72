/*
 * Builds the app's shared scene2d look. The constructor creates the image and sound managers.
 * imagesLoaded runs once the images manager can hand out regions from its "buttons" set: it loads
 * one bitmap font, wraps those regions into label, window, button, touchpad, slider, scroll pane
 * and text field styles, and registers them all in a single Skin. The init flag limits that build
 * to the first call, and the emission manager is created at its end, after the skin exists.
 * dispose frees the skin and the images, so it relies on imagesLoaded having run.
 */
package mideren;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import zenlenia.managers.EmissionManager;
import zenlenia.managers.ImageManager;
import zenlenia.managers.SoundManager;

public class AssetHandler {

	/**
	 * Reached by widgets elsewhere through the handler; null until imagesLoaded first runs.
	 */
	public Skin skin;
	public MideRen mideren;
	public ImageManager images;
	public EmissionManager emissions;
	public SoundManager sounds;

	/**
	 * Set at the end of the first imagesLoaded call, so later calls keep the existing skin instead
	 * of creating a second font and skin.
	 */
	boolean init = false;
	Label.LabelStyle labelStyle;
	BitmapFont freeFont;
	
	TextButton.TextButtonStyle textButtonStyle;

	public AssetHandler(MideRen mideren) {
		this.mideren = mideren;
		
		images = new ImageManager(this);
		sounds = new SoundManager(this);
	}
	
	/**
	 * Skin.dispose also frees the disposable resources registered in it, such as the font. The
	 * skin is only created in imagesLoaded, so that must have run first.
	 */
	public void dispose(){
		skin.dispose();
		images.dispose();
	}
	
	/**
	 * Every drawable below is fetched by name from the images manager's "buttons" set, so those
	 * regions must already be available.
	 */
	public void imagesLoaded() {
		if(!init) {
			// These will be used as the default style throughout the app.
			freeFont = new BitmapFont(Gdx.files.internal("data/fonts/russian.fnt"));

			// Kept in a field and registered under both "default" and "font" further down.
			labelStyle = new Label.LabelStyle(freeFont, new Color(1, 1, 1, 1));
			labelStyle.font = freeFont; 
			skin = new Skin();
			
			Touchpad.TouchpadStyle joyStyle = new Touchpad.TouchpadStyle();  
	        joyStyle.background = new TextureRegionDrawable( images.getRegion("buttons", "joyStickBase") );
	        joyStyle.knob = new TextureRegionDrawable( images.getRegion("buttons", "joyStickKnob") );  
	        
			// White title text and a null background drawable, so windows using this style draw no
			// frame of their own.
			Window.WindowStyle windowStyle = new Window.WindowStyle(freeFont, new Color(1, 1, 1, 1), null);
			
			// checked and down use the same region, so a toggled text button stays drawn as
			// pressed.
			textButtonStyle = new TextButton.TextButtonStyle();
			textButtonStyle.font = freeFont;
			textButtonStyle.checked = new TextureRegionDrawable(images.getRegion("buttons","button2Down"));
			textButtonStyle.down = new TextureRegionDrawable(images.getRegion("buttons","button2Down"));
			textButtonStyle.up = new TextureRegionDrawable(images.getRegion("buttons","button2Up"));
			
			  // Left without any drawables, so buttons given the "clear" style draw no background
			  // of their own.
			  Button.ButtonStyle clearButtonStyle = new Button.ButtonStyle();
			  
			  // Uses the same button2 regions as textButtonStyle but has no checked drawable, so a
			  // checked button with this style falls back to the up look.
			  Button.ButtonStyle buttonStyleSquare = new Button.ButtonStyle();
			  buttonStyleSquare.down = new TextureRegionDrawable(images.getRegion("buttons","button2Down"));
			  buttonStyleSquare.up = new TextureRegionDrawable(images.getRegion("buttons","button2Up"));
				
			  Button.ButtonStyle buttonStyleSimple = new Button.ButtonStyle();
	            buttonStyleSimple.down = new TextureRegionDrawable(images.getRegion("buttons","button3Down"));
	            buttonStyleSimple.up = new TextureRegionDrawable(images.getRegion("buttons","button3Up"));
	            buttonStyleSimple.checked = new TextureRegionDrawable(images.getRegion("buttons","button3Down"));   
	            
	            Button.ButtonStyle buttonStyleSimpleWide = new Button.ButtonStyle();
	            buttonStyleSimpleWide.down = new TextureRegionDrawable(images.getRegion("buttons","buttonWide2Down"));
	            buttonStyleSimpleWide.up = new TextureRegionDrawable(images.getRegion("buttons","buttonWide2Up"));
				
				// The wide and simple text button styles differ only in their region set:
				// buttonWide for this one, buttonWide2 for the next, which buttonStyleSimpleWide
				// also uses.
				TextButton.TextButtonStyle wideTextButtonStyle = new TextButton.TextButtonStyle();
				wideTextButtonStyle.down = new TextureRegionDrawable(images.getRegion("buttons","buttonWideDown"));
				wideTextButtonStyle.up = new TextureRegionDrawable(images.getRegion("buttons","buttonWideUp"));
				wideTextButtonStyle.font = freeFont;
				wideTextButtonStyle.checked = new TextureRegionDrawable(images.getRegion("buttons","buttonWideDown"));
				
				TextButton.TextButtonStyle simpleTextButtonStyle = new TextButton.TextButtonStyle();
				simpleTextButtonStyle.down = new TextureRegionDrawable(images.getRegion("buttons","buttonWide2Down"));
				simpleTextButtonStyle.up = new TextureRegionDrawable(images.getRegion("buttons","buttonWide2Up"));
				simpleTextButtonStyle.font = freeFont;
				simpleTextButtonStyle.checked = new TextureRegionDrawable(images.getRegion("buttons","buttonWide2Down"));
			  
			  Button.ButtonStyle buttonStyleRound = new Button.ButtonStyle();
			  buttonStyleRound.down = new TextureRegionDrawable(images.getRegion("buttons","buttonDown"));
			  buttonStyleRound.up = new TextureRegionDrawable(images.getRegion("buttons","buttonUp"));
				
			  // The first drawable is the track background and the second the knob.
			  Slider.SliderStyle sliderStyle = new Slider.SliderStyle(new TextureRegionDrawable(images.getRegion("buttons","sliderBG")), new TextureRegionDrawable( images.getRegion("buttons","sliderHandle") ));
			      
			    // Only the vertical bar parts are set, so no horizontal bar is drawn.
			    ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle();
			    scrollPaneStyle.vScroll = new TextureRegionDrawable(images.getRegion("buttons","paneBG"));
			    scrollPaneStyle.vScrollKnob = new TextureRegionDrawable(images.getRegion("buttons","paneHandle"));
			    
			    TextField.TextFieldStyle textFieldStyle = new TextField.TextFieldStyle();
			    textFieldStyle.font = freeFont;
			    // Black text over the textBG region, unlike the white used by labels and buttons.
			    textFieldStyle.fontColor = new Color(0,0,0,1);
			    textFieldStyle.background = new TextureRegionDrawable(images.getRegion("buttons","textBG"));
			    textFieldStyle.cursor = new TextureRegionDrawable(images.getRegion("buttons","cursor"));
			    textFieldStyle.selection = new TextureRegionDrawable(images.getRegion("buttons","textHighlight"));
			    

			// Store the font under the name "default-font".
			skin.add("default-font", freeFont, BitmapFont.class);
			// Skin keys each resource by name and class, so "default", "simple", "wide" and
			// "toggle" can each be reused across different style classes without replacing one
			// another.
			skin.add("default", buttonStyleSquare, Button.ButtonStyle.class);
			skin.add("default", joyStyle, Touchpad.TouchpadStyle.class);
			skin.add("simple", buttonStyleSimple, Button.ButtonStyle.class);
			skin.add("clear", clearButtonStyle, Button.ButtonStyle.class);
			skin.add("wide", wideTextButtonStyle, TextButton.TextButtonStyle.class);
			skin.add("simple", simpleTextButtonStyle, TextButton.TextButtonStyle.class);
			// The same style object is registered under "default" and "toggle", so a change to one
			// shows in both.
			skin.add("toggle", buttonStyleSquare, Button.ButtonStyle.class);
			skin.add("round", buttonStyleRound, Button.ButtonStyle.class);
			skin.add("wide", buttonStyleSimpleWide, Button.ButtonStyle.class);
			
			skin.add("default", windowStyle, Window.WindowStyle.class);
			skin.add("default", labelStyle, Label.LabelStyle.class);
			skin.add("font", labelStyle, Label.LabelStyle.class);

			skin.add("default", textButtonStyle, TextButton.TextButtonStyle.class);
			skin.add("toggle", textButtonStyle, TextButton.TextButtonStyle.class);
			// A Slider built from a skin looks up "default-horizontal" or "default-vertical" by
			// orientation, so only horizontal sliders find a style here.
			skin.add("default-horizontal", sliderStyle, Slider.SliderStyle.class);
			
			skin.add("default", scrollPaneStyle, ScrollPane.ScrollPaneStyle.class);
			skin.add("default", textFieldStyle, TextField.TextFieldStyle.class);
			
			// Created here rather than in the constructor, so emissions stays null until
			// imagesLoaded has run.
			emissions = new EmissionManager(this);
			
			init = true;
		}
	}
}
