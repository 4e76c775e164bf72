/*
 * Shows translated text in two skinned windows that slide in through stageManager and fade out by
 * alpha. setMessage drives the main window, which can move between middle, top and bottom
 * positions and, when letFade is set, begins fading once its timer runs out. subMessage drives a
 * second window that replays its slide-in on every call and always fades. update must be called
 * repeatedly: all fading and timing count calls, not elapsed time, and every hide happens inside
 * it.
 */
package zenlenia.interfaces;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

import mideren.GameWorld;

public class GameMessages
{
    GameWorld world;
    Window window;
    Vector2 dimensions;
    Vector2 position;
    Vector2 offPosition;
    /**
     * When true, update advances stateTime and starts the fade after the delay; the flag is
     * switched off once the fade fires.
     */
    public boolean letFade = true;
    float stateTime = 0f;
    float alpha = 0f;
    float alpha2 = 0f;
    boolean fadeOut = false;
    /**
     * Tracks whether the main window is on screen, so a new message while it shows skips the
     * slide-in and only updates text and opacity.
     */
    boolean showing = false;
    
    Label label;
    Image bg;
    
    
    Window subWindow;
    Vector2 dimensions2;
    Vector2 position2;
    Vector2 offPosition2;
    Label label2;
    Image bg2;


    public GameMessages(GameWorld gameWorld)
    {
        world = gameWorld;
        
        window = new Window("", world.mideren.assets.skin);
        // The main window is 65% by 25% of the render size and starts at its off position on the
        // top edge (y equals the render height).
        dimensions = new Vector2(0.65f,0.25f);
        window.setWidth(world.render.width*dimensions.x);
        window.setHeight(world.render.height*dimensions.y);
        window.setKeepWithinStage(false);
        window.setMovable(false); 
        position = new Vector2(world.iconSize,world.render.height/2);
        offPosition = new Vector2(world.iconSize,world.render.height);
        window.setPosition(offPosition.x, offPosition.y);
        label = new Label("", world.mideren.assets.skin);
        label.setFontScale(world.mideren.text_font_scale*0.5f*world.sizeMultiplier);;
        window.add(label);
        window.setKeepWithinStage(false);
        bg = new Image(world.mideren.assets.images.getRegion("buttons", "blur"));
        bg.setWidth(window.getWidth());
        bg.setHeight(window.getHeight());
        world.mideren.stageManager.add(window, bg, "C", dimensions,1,new Vector2(0,0),false); 
        
        subWindow = new Window("", world.mideren.assets.skin);
        dimensions2 = new Vector2(0.65f,0.25f);
        // Sized from dimensions, which holds the same values as dimensions2.
        subWindow.setWidth(world.render.width*dimensions.x);
        subWindow.setHeight(world.render.height*dimensions.y);
        subWindow.setKeepWithinStage(false);
        subWindow.setMovable(false); 
        position2 = new Vector2(world.iconSize,0);
        // Off position is one window width left of the screen, so the sub window slides in from
        // the left at the bottom.
        offPosition2 = new Vector2(-subWindow.getWidth(),0);
        subWindow.setPosition(offPosition2.x, offPosition2.y);
        label2 = new Label("", world.mideren.assets.skin);
        label2.setFontScale(world.mideren.text_font_scale*0.5f*world.sizeMultiplier);;
        subWindow.add(label2);
        subWindow.setKeepWithinStage(false);
        bg2 = new Image(world.mideren.assets.images.getRegion("buttons", "blur"));
        bg2.setWidth(subWindow.getWidth());
        bg2.setHeight(subWindow.getHeight());
        world.mideren.stageManager.add(subWindow, bg2, "C", dimensions2,1,new Vector2(0,0),false);
    }
    
    
    public void setMessage(String message, boolean letFade, String location)
    {
        // The message is an index looked up through translateIndex, not literal text.
        String s = world.mideren.translateIndex(message);
        updateLocation(location);
        // Resets alpha, timer and fadeOut, so a message arriving mid-fade becomes fully visible
        // and its delay restarts.
        alpha=1f;
        stateTime=0f;
        fadeOut=false;
        bg.setColor(1f,1f,1f,alpha);
        window.setColor(1f,1f,1f,alpha);
        this.letFade = letFade;
        label.setText(s);
        label.setFontScale(world.mideren.text_font_scale*0.5f*world.sizeMultiplier);;
        show();
    }

    public void subMessage(String message)
    {
        String s = world.mideren.translateIndex(message);
        alpha2=1f;
        bg2.setColor(1f,1f,1f,alpha2);
        subWindow.setColor(1f,1f,1f,alpha2);
        label2.setText(s);
        label2.setFontScale(world.mideren.text_font_scale*0.5f*world.sizeMultiplier);;
        showSub();
    }


    public void updateLocation(String location){
        // Any string other than the three names leaves pos at (0,0), which then moves the window
        // there; the stage manager is told only when the position changes.
        Vector2 pos = new Vector2();
        if(location.equals("middle")){pos=new Vector2(world.iconSize,world.render.height/2);}
        else if(location.equals("top")){pos=new Vector2(world.iconSize,world.render.height-(world.iconSize));}
        else if(location.equals("bottom")){pos=new Vector2(world.iconSize,0);}
        if(!pos.equals(position)){
            position=pos;
            world.mideren.stageManager.updateWindowPosition(window, position);
        }
    }


    private void show()
    {   
        if(!showing)
        {   
            window.setPosition(offPosition.x, offPosition.y);
            world.mideren.stageManager.show(window, 0.5f,Interpolation.swing);
        }
        alpha=1f;
        fadeOut=false;
        bg.setColor(1f,1f,1f,alpha);
        window.setColor(1f,1f,1f,alpha);
        showing = true;
    }
    
    
    private void showSub()
    {   
        // Hidden instantly and moved back to its off position, so every sub message replays the
        // slide-in, even if one is still showing.
        world.mideren.stageManager.hide(subWindow, 0.0f, Interpolation.pow2);
        subWindow.setPosition(offPosition2.x, offPosition2.y);
        world.mideren.stageManager.show(subWindow, 0.5f,Interpolation.swing);
        alpha2=1f;
        bg2.setColor(1f,1f,1f,alpha2);
        subWindow.setColor(1f,1f,1f,alpha2);
    }


    private void close()
    {
        // Only flags the fade; update does the work.
        fadeOut=true;
    }
    

    public void update(){
        if(fadeOut){
            // Drops 0.05 per update, so a full fade takes 20 calls; alpha is then reset to 1 so
            // the next show starts opaque.
            alpha-=0.05f;
            if(alpha <= 0f)
            {
                fadeOut=false;
                alpha=1f;
                world.mideren.stageManager.hide(window, 0.0f,Interpolation.swing); 
                showing = false;
            } else{
                bg.setColor(1f,1f,1f,alpha);
                window.setColor(1f,1f,1f,alpha);
            }
        }
        
        if(alpha2 > 0f)
        {
            // Fades by 0.0075 per update, about 134 calls from 1 to 0; alpha2 then stays at 0, so
            // this branch idles.
            alpha2-=0.0075f;
            if(alpha2 <= 0f)
            {
                alpha2=0f;
                world.mideren.stageManager.hide(subWindow, 0.0f,Interpolation.swing); 
            } else{
                bg2.setColor(1f,1f,1f,alpha2);
                subWindow.setColor(1f,1f,1f,alpha2);
            }
        }
        if(letFade)
        {
            // After about 60 updates stateTime passes 6 and close starts the fade; letFade is
            // cleared so it fires only once per message.
            stateTime+=0.1f;
            if(stateTime > 6f)
            {
                close();
                letFade = false;
                stateTime=0f;
            }//timing stuff
        }// it fades
        
        
    }// update()
}// GameMessages
