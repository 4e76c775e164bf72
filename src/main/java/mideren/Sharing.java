/*
 * Shows a full-screen window that previews a screenshot file and offers Google and Facebook share
 * buttons plus a close button. The constructor builds the window once and registers it with the
 * stage manager. Each shareScreenshot call opens the window, tears down the previous preview and
 * buttons, and rebuilds them for the new file. show and close switch the overlay on and off and
 * hide or restore the game's own buttons around the window.
 */
package mideren;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class Sharing {

	Window window;
    GameWorld world;
    Image image = null;
    Texture texture = null;
    /**
     * True between show and close, for outside code to check.
     */
    public boolean open = false;
    Button share_google = null;
    Button share_facebook = null;
    Button delete = null;
    
    public Sharing(GameWorld World){
    	world = World;
    	// Sized to the screen at construction time; later resizes are not applied in this class.
    	window = new Window("", world.mideren.assets.skin);
        window.setWidth(Gdx.graphics.getWidth());
        window.setHeight(Gdx.graphics.getHeight());
        window.setKeepWithinStage(false);
        window.setMovable(false);
        
        Button close;
        close = new Button(new Image(world.mideren.assets.images.getRegion("buttons", "restart")), world.mideren.assets.skin);
        close.setWidth(world.iconSize);
        close.setHeight(world.iconSize);
        // Places the close button in the top-right corner, 10 pixels from the right edge and 15
        // from the top.
        close.setPosition(window.getWidth()-close.getWidth()-10, window.getHeight()-close.getHeight()-15);
        
        // Closes on touchUp, so the window hides when the finger lifts rather than on press.
        close.addCaptureListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                close();
                super.touchUp(event, x, y, pointer, button);
            }  
        });    
        
        Label loctitle = new Label("Back", world.mideren.assets.skin);
        close.add(loctitle);
        
        window.addActor(close);
        world.mideren.stageManager.add(window, null, "C", new Vector2(1,1),  1, new Vector2(0,0), false);
         
    }
    
    /**
     * fh may be null, in which case only the share buttons appear. Both listeners capture this
     * same fh.
     */
    public void shareScreenshot(final FileHandle fh){
        show();
        
        //Remove old buttons
        if(image!=null){
        	image.remove();
        }
        // The previous texture is disposed before the next one loads, so GPU memory does not grow
        // with each screenshot.
        if(texture!=null){
        	texture.dispose();
        	texture = null;
        }
        if(share_google!=null){
        	share_google.remove();
        }
        if(share_facebook!=null){
        	share_facebook.remove();
        }
        if(delete!=null){
        	delete.remove();
        }    
       
        if(!(fh==null)){
        	image = null;
        	// If the file cannot be loaded as a texture, image stays null and no preview is added.
        	try{
        		texture = new Texture(fh);
        		image = new Image( new TextureRegion(texture) );
        	}catch(Exception E){}
        	if(!(image==null)){
        		// The preview takes half the screen in each direction and is centered; on a 1280
        		// by 720 screen it is 640 by 360 at (320, 180).
        		image.setWidth(Gdx.graphics.getWidth()/2);
        		image.setHeight(Gdx.graphics.getHeight()/2);
        		image.setPosition(Gdx.graphics.getWidth()/4, Gdx.graphics.getHeight()/4);
        		window.addActor(image);
        	}
        }
        
        share_google = new Button(world.mideren.assets.skin);
        Image gPlusIcon = new Image( world.mideren.assets.images.getRegion("buttons", "gPlusShare") );
        share_google.add(gPlusIcon);
        share_google.setWidth(world.iconSize);
        share_google.setHeight(world.iconSize);
        // The Google button sits on the bottom edge at a quarter of the screen width. The Facebook
        // button sits directly to its right, one button width further along.
        share_google.setPosition(Gdx.graphics.getWidth()/4, 0);
              
        share_google.addCaptureListener(new ClickListener() {  
        	@Override
            public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {             	
     			// Sharing starts on press, not release, handing the file and a service name to
     			// MideRen.
     			world.mideren.share_file(fh,"google");
        		return super.touchDown(event, x, y, pointer, button);
            }
        });  
        
        window.addActor(share_google);
        
        share_facebook = new Button(world.mideren.assets.skin);
        Image fbIcon = new Image( world.mideren.assets.images.getRegion("buttons", "fbShare") );
        share_facebook.add(fbIcon);
        share_facebook.setWidth(world.iconSize);
        share_facebook.setHeight(world.iconSize);
        share_facebook.setPosition((Gdx.graphics.getWidth()/4)+share_facebook.getWidth(), 0);
              
        share_facebook.addCaptureListener(new ClickListener() {  
        	@Override
            public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {             	
     			world.mideren.share_file(fh,"facebook");
        		return super.touchDown(event, x, y, pointer, button);
            }
        });  
        
        window.addActor(share_facebook);
        
    }
    
    /**
     * Hides the settings and game buttons, then shows the window at once with pow5In.
     */
    public void show(){
    	world.items.hideSettings();
        open = true;
        world.mideren.stageManager.setOverlay(true, true);
        world.mideren.stageManager.show(window, 0, Interpolation.pow5In);
        world.buttons.hideAll(0.1f);
        world.controller.layout.hideButtons();
    }

    public void close(){
    	open = false;
        world.mideren.stageManager.setOverlay(false, true);
        world.mideren.stageManager.hide(window, 0, Interpolation.pow5Out);
        // Brings the game buttons back with a 0.25 argument. Settings hidden by show are not
        // reopened here.
        world.buttons.refreshAll(0.25f);  
    }
	
}
