/*
 * Draws a splash image and a randomly chosen subtitle on a black screen. It fades in, holds once
 * MideRen reports its images loaded, then fades out and hands over to the main menu. Fade steps
 * are fixed per frame rather than scaled by delta, so timing follows the frame rate.
 */
package mideren;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class Splash implements Screen {
	
	/**
	 * Starts just above zero; at 0.04 per frame it passes 1 after 25 frames.
	 */
	float alpha = 0.001f;
	float time = 0;
	SpriteBatch sprite;
	MideRen mideren;
	Texture splash;
	float scale = 1;
	
	//data file with options
	FileHandle splashFile = Gdx.files.internal("data/splash.txt");
	String subTitle;
	
	public Splash(MideRen parent){
		mideren = parent;
		sprite = new SpriteBatch();
		splash = new Texture("data/splash.png");
		splash.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		Texture ink_texture = new Texture(Gdx.files.internal("data/fonts/russian_0.png"));
		ink_texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		blueInk = new BitmapFont(Gdx.files.internal("data/fonts/russian.fnt"), new TextureRegion(ink_texture), false);
		
		//Pick title from list randomly
		JsonReader jsonread = new JsonReader();
		JsonValue info = jsonread.parse(splashFile);
		
		// Picks an index from 0 to the list size minus one in the titles array of data/splash.txt.
		int pick = (int)(Math.random()*info.get("titles").size);
		subTitle = info.get("titles").get(pick).getString("title");
		
	}
	
	boolean loaded = false;
	
    @Override
	public void render(float delta) {
        
    	//If loaded turn off fade in
    	if(mideren.assets.images.loaded){
    		if(alpha >= 1){
    			loaded = true;
    		}
    	}
    	
    	//Fade In Screen
    	if(alpha < 1 && !loaded){
    		alpha+=0.04f;
    	}
    	if(loaded){
    		time+=0.2f;
    	}
    	//Fade out once loaded for a while
    	if(time > 10){
    		alpha-=0.04f;
    		if(alpha < 0){
    			alpha = 0;
    		}
    	}
    	
		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		sprite.begin();
		sprite.setColor(1,1,1,alpha);
		
		float w = splash.getWidth();
		float h = splash.getHeight();
		// Scales the image up to fill all but 20 pixels of the screen height, keeping its aspect
		// ratio. For example, a 512-pixel-tall image on a 1080 screen gets a factor of 1060/512,
		// about 2.07. On shorter screens the image draws at its native size.
		if(Gdx.graphics.getHeight()-20 > h){
			float dif = (Gdx.graphics.getHeight()-20)/h;
			 h *= dif;
			 w *= dif;
		}
		
		sprite.draw(splash, 0,0, w, h);
		
		//Scale subtitle to screen height
    	if(Gdx.graphics.getHeight()<330){
    		blueInk.getData().setScale(0.5f);
    	}else if(Gdx.graphics.getHeight()>1500){
    		blueInk.getData().setScale(5f);
    	}else{
    		blueInk.getData().setScale(2f);
    	}
		blueInk.setColor(0.5f, 0.5f, 0.9f, alpha);
		GlyphLayout bounds = new GlyphLayout(blueInk, subTitle);
		// Centers the subtitle horizontally at a y position of 50 plus half the text height.
		blueInk.draw(sprite, subTitle, Gdx.graphics.getWidth()/2 - ( bounds.width / 2f), 50 + (bounds.height/2f));
		
		sprite.end();
		
		// Frees this screen's resources before calling mainMenu. It sets the app font scale to 1
		// on screens under 330 pixels tall and to 2 otherwise.
		if(time > 1 && alpha <= 0.0f){
			dispose();
			if(Gdx.graphics.getHeight() < 330){
				mideren.text_font_scale = 1;
			}else{
				mideren.text_font_scale = 2;
			}
			mideren.mainMenu();
			
		}
	}
	
	private BitmapFont blueInk;
	
	@Override
	public void resize(int width, int height) {
		//if retina bigger scale
		if(Gdx.graphics.getWidth() > 1500){
			scale = 3f;
		}
	}
	
	@Override public void show() {}
	@Override public void hide() {}
	@Override public void pause() {}
	@Override public void resume() {}
	/**
	 * Each disposal is wrapped separately so one failure does not skip the rest.
	 */
	@Override public void dispose() {
		try{ splash.dispose(); }catch(Exception E){}
		try{ sprite.dispose(); }catch(Exception E){}
		try{ blueInk.getRegion().getTexture().dispose(); }catch(Exception E){}
		try{ blueInk.dispose(); }catch(Exception E){}
	}
	
}
