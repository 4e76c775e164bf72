/*
 * Shows a full-screen list of language buttons; each one sets a language code on the shared
 * application object and then closes the list. Like the other settings panels, resize creates and
 * registers the window once and rebuilds its contents on every call. hide has two exits: back and
 * the close button return to the settings menu, while choosing a language clears the overlay and
 * refreshes the world's buttons.
 */
package zenlenia.settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import mideren.Translator;

public class LanguageOptions {
	Table options;
	Window window;
	boolean open = false;
	Array<Translator.LanguageSetting> languages = new Array<Translator.LanguageSetting>();
	MainSettings gameOptions;
	public LanguageOptions(MainSettings options){
		gameOptions=options;
	 
	}
	
	/**
	 * With settings true the settings menu is shown again. Otherwise the stage manager's overlay
	 * is turned off and the world's buttons are refreshed over 0.25.
	 */
	protected void hide(final boolean settings){	
		open = false;
		gameOptions.options.world.mideren.stageManager.hide(window, 0.0f, Interpolation.pow2);
		if(settings){
		 	gameOptions.show();
		}else{
			gameOptions.options.world.mideren.stageManager.setOverlay(false,true);
		 	gameOptions.options.world.buttons.refreshAll(0.25f);
		}
	}
	public void show(){
		open = true;
		 
		gameOptions.options.hide();
		gameOptions.options.world.mideren.stageManager.show(window, 0.0f, Interpolation.pow2);		
	}

	
	/**
	 * Reports true only when the list was open and has been closed back to the settings menu.
	 */
	public boolean back(){
		boolean result=false;
		if(open){
			hide(true);
			result=true;
		}
		return result;
	}
	
	public void resize(int width, int height) {		
		// The first call sizes the window from the current graphics size and registers it; later
		// calls clear it and apply the given size.
		if(window==null){
			window = new Window("", gameOptions.options.world.mideren.assets.skin);
			
			window.setWidth(Gdx.graphics.getWidth());
			window.setHeight(Gdx.graphics.getHeight());
			window.setKeepWithinStage(false);
			window.setMovable(false);
			gameOptions.options.world.mideren.stageManager.add(window, null, "C", new Vector2(1, 1), 1.0f, new Vector2(0, 0), false);		
		}else{
			window.clear();
			window.setWidth(width);
			window.setHeight(height);
		}
		
		Button close = new Button(new Image(gameOptions.options.world.mideren.assets.images.getRegion("buttons", "restart")), gameOptions.options.world.mideren.assets.skin);
		close.setWidth(gameOptions.options.world.iconSize);
		close.setHeight(gameOptions.options.world.iconSize);
		
		close.setPosition(window.getWidth()-close.getWidth()-10,window.getHeight()-close.getHeight()-15);
		close.addCaptureListener(new ClickListener(){
			 @Override
			public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
				 gameOptions.options.world.Click();
				return super.touchDown(event, x, y, pointer, button);
			}
			
			public void touchUp(InputEvent event, float x, float y,int pointer, int button) {
				// Runs on any release that follows a press on the button, because touchUp is not
				// limited to releases over the button.
				hide(true);
				 	super.touchUp(event, x, y, pointer,button);      
				}
		});	
		window.addActor(close);
		

		options=new Table(gameOptions.options.world.mideren.assets.skin);
		// Groups the language buttons. A minimum check count of 0 lets the group have no button
		// checked.
		ButtonGroup group=new ButtonGroup();
		group.setMinCheckCount(0);
		// The label shows the language's own name, followed by its name in the current language in
		// brackets.
		TextButton english= new TextButton("English       [ "+gameOptions.options.world.mideren.translateIndex("English")+" ] ", gameOptions.options.world.mideren.assets.skin,"simple");
		
		english.pad(15);		
	 	
		english.addCaptureListener(new ClickListener(){
			 @Override
			public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
				 gameOptions.options.world.Click();
				return super.touchDown(event, x, y, pointer, button);
			}
			public void touchUp(InputEvent event, float x, float y,int pointer, int button) {
			 
					
					// The language is set before hide runs, so the buttons refreshed in
					// hide(false) are built after the change.
					gameOptions.options.world.mideren.setLanguage("EN");	
				hide(false);
				super.touchUp(event, x, y, pointer,button);      
				
				}
		});
		
		group.add(english);
		
		options.add(english).row();

		TextButton russian= new TextButton("русский       [ "+gameOptions.options.world.mideren.translateIndex("Russian")+" ]", gameOptions.options.world.mideren.assets.skin,"simple");
		russian.pad(15);		
	 	
		russian.addCaptureListener(new ClickListener(){
			 @Override
			public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
				 gameOptions.options.world.Click();
				return super.touchDown(event, x, y, pointer, button);
			}
			public void touchUp(InputEvent event, float x, float y,int pointer, int button) {
				  
					// Selects the code "RU" and returns to the game, not to the settings menu.
					gameOptions.options.world.mideren.setLanguage("RU");	
				hide(false);
				super.touchUp(event, x, y, pointer,button);      
					
				}
		});
		
		group.add(russian);
		options.add(russian).row();

		final TextButton spanish= new TextButton("Español       [ "+gameOptions.options.world.mideren.translateIndex("Spanish")+" ]", gameOptions.options.world.mideren.assets.skin,"simple");
		spanish.pad(15);
		group.add(spanish);
		spanish.addCaptureListener(new ClickListener(){
			 @Override
			public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
				 gameOptions.options.world.Click();
				return super.touchDown(event, x, y, pointer, button);
			}
			public void touchUp(InputEvent event, float x, float y,int pointer, int button) {
 				// Selects the code "ES" and closes the list in the same way as the other language
 				// buttons.
 				gameOptions.options.world.mideren.setLanguage("ES");
			 	hide(false);
				super.touchUp(event, x, y, pointer,button);      
					
				}
		});
		
		options.add(spanish).row();

		final TextButton german= new TextButton("Deutsch       [ "+gameOptions.options.world.mideren.translateIndex("German")+" ]", gameOptions.options.world.mideren.assets.skin,"simple");
 		german.pad(15);
		group.add(german);
		 
		german.addCaptureListener(new ClickListener(){
			 @Override
			public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
				 gameOptions.options.world.Click();
				return super.touchDown(event, x, y, pointer, button);
			}
			public void touchUp(InputEvent event, float x, float y,int pointer, int button) {
 				// Selects the code "DE", then hides the list and returns to the game view.
 				gameOptions.options.world.mideren.setLanguage("DE");			
				hide(false);
				super.touchUp(event, x, y, pointer,button);      
					
				}
		});
		options.add(german).row();

		window.add(options);
	}
}
