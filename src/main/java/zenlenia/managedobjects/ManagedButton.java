/*
 * Places an icon button at one of a set of named screen anchors and slides it between an on-screen
 * spot and an off-screen spot using scene2d move actions. The constructor computes both spots
 * through setupLocation, adds the button to the shared stage and parks it off screen. show and
 * hide then animate it to one spot or the other. checkShow reads game state held by the manager's
 * world (pause, tool and painting modes, undo history) to pick which move to make, and resize
 * recomputes the spots before re-running that choice.
 */
package zenlenia.managedobjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import zenlenia.managers.ButtonManager;

public class ManagedButton {
    
    /**
     * The name selects the visibility rule in checkShow, so it must match one of the strings there
     * exactly or the default rule applies.
     */
    public String name;
    String textureRegion, locationString;
    Button button;
    ClickListener listener = null;
    ButtonManager manager;
    /**
     * position is the target of show and offScreen the target of hide, both in stage coordinates
     * and both filled by setupLocation.
     */
    Vector2 position, offScreen;
    boolean showing = false;
    float size = 0;
    public ManagedButton(ButtonManager manager, String description, String textureRegion, String location, float iconHeight, ClickListener listener, boolean transparent){
        this.manager = manager;
        this.size = iconHeight;
        
        name = description;
        this.textureRegion = textureRegion;
        locationString = location;
        // locationString must already be set because setupLocation reads it, and offScreen must
        // exist before the button is parked there below.
        setupLocation(manager.world.render.width, manager.world.render.height, iconHeight);
        this.listener = listener;
        icon = new Image(manager.world.mideren.assets.images.getRegion("buttons", textureRegion));
        icon.setWidth(iconHeight);
        icon.setHeight(iconHeight);
       
        button = new Button(icon, manager.world.mideren.assets.skin, "simple");
        // A freshly built Button already has a width derived from its content, so that width
        // replaces iconHeight and is used for both sides to keep the button square.
        float buttonHeight = iconHeight;
        if(button!=null){
            buttonHeight = button.getWidth();
        }
        
        
        button.setWidth(buttonHeight);
        button.setHeight(buttonHeight);
        button.addListener(new ClickListener() {
            
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Every press notifies the world before the default handling records the press.
                manager.world.Click();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int buttonCode) {
                    // Unchecking on release makes the button act as a momentary press instead of
                    // staying toggled.
                    ManagedButton.this.button.setChecked(false);
                    super.touchUp(event, x, y, pointer, buttonCode);
            }

        });
        // The caller's listener is added after the internal one, so for each event it runs after
        // the click notification and the uncheck step.
        button.addListener(listener);
        // Buttons start parked at their off-screen point and appear only once show is called.
        button.setPosition(offScreen.x, offScreen.y);
        manager.world.mideren.stageManager.stage.addActor(button);
    }
    
    /**
     * Queues a MoveToAction toward position with swing easing, which can overshoot slightly before
     * settling; showing turns true at once, not when the move ends.
     */
    public void show(float duration){
        MoveToAction action = new MoveToAction();
        action.setPosition(position.x, position.y);
        action.setDuration(duration);
        action.setInterpolation(Interpolation.swing);
        button.addAction(action);
        showing = true;
    }
    
    /**
     * Maps the location code to the pair of points. Each branch is tested on its own, so with no
     * match both vectors keep their earlier values. For example, with an 800 by 480 render area
     * and a 64 icon, TR gives position (736, 416) and offScreen (864, 544), so the button leaves
     * diagonally past the top right corner.
     */
    private void setupLocation(float worldWidth, float worldHeight, float iconHeight){
        if(locationString.equals("TL")){
            position = new Vector2(0,worldHeight-iconHeight);
            offScreen = new Vector2(-iconHeight, worldHeight+iconHeight);
        }
        if(locationString.equals("TL3")){
            position = new Vector2(iconHeight,worldHeight-iconHeight);
            offScreen = new Vector2(iconHeight, worldHeight);
        }
        if(locationString.equals("TL2")){
            position = new Vector2(worldWidth/2f-iconHeight*1.5f,worldHeight-iconHeight);
            offScreen = new Vector2(worldWidth/2f-iconHeight*1.5f, worldHeight);
        }
        if(locationString.equals("TOOLS")){
            position = new Vector2(worldWidth/2f-iconHeight*1.65f,worldHeight-iconHeight);
            offScreen = new Vector2(worldWidth/2f-iconHeight*1.5f, worldHeight);
        }
        if(locationString.equals("BL")){
            position = new Vector2(0,0);
            offScreen = new Vector2(-iconHeight, -iconHeight);
        }
        if(locationString.equals("BL2")){
            // BL2, BR2, BR3 and the TR3 off-screen point are offset sideways by the world's
            // iconSize instead of by this button's iconHeight.
            position = new Vector2(manager.world.iconSize,0);
            offScreen = new Vector2(manager.world.iconSize, -iconHeight);
        }
        if(locationString.equals("TR")){
            position = new Vector2(worldWidth - iconHeight,worldHeight-iconHeight);
            offScreen = new Vector2(worldWidth+iconHeight, worldHeight+iconHeight);
        }
        if(locationString.equals("BR")){
            position = new Vector2(worldWidth - iconHeight,0);
            offScreen = new Vector2(worldWidth+iconHeight, -iconHeight);
        }
        if(locationString.equals("BR3")){
            position = new Vector2(worldWidth - manager.world.iconSize-iconHeight*2f,0);
            offScreen = new Vector2(worldWidth - manager.world.iconSize-iconHeight*2f, -iconHeight);
        }
        if(locationString.equals("BR2")){
            position = new Vector2(worldWidth - manager.world.iconSize-iconHeight,0);
            offScreen = new Vector2(worldWidth - manager.world.iconSize-iconHeight, -iconHeight);
        }
        if(locationString.equals("TR3")){
            position = new Vector2(worldWidth - iconHeight*2.5f,worldHeight-iconHeight*0.7f);
            offScreen = new Vector2(worldWidth - manager.world.iconSize-iconHeight*2f, worldHeight+iconHeight);
        }
        if(locationString.equals("TR2")){
            position = new Vector2(worldWidth - iconHeight*1.5f,worldHeight-iconHeight*0.7f);
            offScreen = new Vector2(worldWidth - iconHeight, worldHeight+iconHeight);
        }
        if(locationString.equals("BM")){
            // BM sits a quarter icon below the bottom edge, so its lower part is cut off on
            // screen.
            position = new Vector2(worldWidth/2f - iconHeight/2f,-(iconHeight/4f));
            offScreen = new Vector2(worldWidth/2f - iconHeight,-iconHeight);
        }
        if(locationString.equals("TM")){
            position = new Vector2(worldWidth/2f - iconHeight/2f,worldHeight-iconHeight);
            offScreen = new Vector2(worldWidth/2f - iconHeight/2f,worldHeight+iconHeight);
        }
        if(locationString.equals("TM2")){
            position = new Vector2(worldWidth/2f - iconHeight/2f,worldHeight-iconHeight+iconHeight/4f);
            offScreen = new Vector2(worldWidth/2f - iconHeight/2f,worldHeight+iconHeight);
        }
        if(locationString.equals("MR")){
            position = new Vector2(worldWidth - iconHeight,worldHeight/2f);
            offScreen = new Vector2(worldWidth,worldHeight/2f);
        }
        if(locationString.equals("M1")){
            position = new Vector2(worldWidth/2f-iconHeight*2f,worldHeight/2f);
            offScreen = new Vector2(-iconHeight,worldHeight+iconHeight);
        }
        if(locationString.equals("M2")){
            position = new Vector2(worldWidth/2f-iconHeight/2f,worldHeight/2f);
            offScreen = new Vector2(worldWidth+iconHeight,worldHeight+iconHeight);
        }
        if(locationString.equals("M3")){
            position = new Vector2(worldWidth/2f+iconHeight,worldHeight/2f);
            offScreen = new Vector2(worldWidth,worldHeight/2f);
        }
        if(locationString.equals("BACK")){
            position = new Vector2(worldWidth/2f+iconHeight*0.65f,worldHeight-iconHeight);
            offScreen = new Vector2(worldWidth/2f+iconHeight*0.65f,worldHeight+iconHeight);
        }
    }
    
    /**
     * Mirrors show by moving the button back to offScreen; the button stays on the stage and keeps
     * its listeners while hidden.
     */
    public void hide(float duration){
        MoveToAction action = new MoveToAction();
        action.setPosition(offScreen.x, offScreen.y);
        action.setDuration(duration);
        action.setInterpolation(Interpolation.swing);
        button.addAction(action);
        showing = false;
    }
    
    /**
     * Each name's rule overwrites a local flag, so later checks win. The general overrides after
     * the name rules then apply to every button.
     */
    public void checkShow(float duration){
        boolean visible = false;
        
        if(name.equals("Play")){
            if(manager.world.pause){
                visible = true;
            }
            if(manager.world.game_buttons){
                visible = false;
            }
        }else if(name.equals("Pause")){
            if(!manager.world.pause){
                visible = true;
            }
            if(manager.world.game_buttons){
                visible = false;
            }
        }else if(name.equals("Game Buttons")){
            if(!manager.world.pause){
                visible = true;
            }

            if(!manager.world.controller.layout.usingControls()){
                visible = false;
            }
            if(manager.world.game_buttons){
                visible = false;
            }
        }else if(name.equals("Sandbox Buttons")){
            if(manager.world.game_buttons){
                visible = true;
            }
        }else if(name.equals("Tool Box")){
            visible = true;
        }else if(name.equals("Cancel / Stop")){
            visible = false;
        }else if(name.equals("Confirm")){
            visible = false;
        }else if(name.equals("Add Multiple")){
            visible = false;
        }else if(name.equals("Color Picker")){
            visible = false;
        }else if(name.equals("Snap Center")){
            if(!manager.world.toolManager.active){
                visible = false;
            }
        }else if(name.equals("Undo")){
            // Undo needs a saved state before the current one. With current_save 2, the game
            // paused and no tool active, it shows, unless game_buttons or disableUndo hides it.
            if(manager.world.current_save > 0 && manager.world.pause && !manager.world.toolManager.active){
                visible = true;
            }else{
                visible = false;
            }
            if(manager.world.game_buttons){
                visible = false;
            }
            if(manager.world.settings.disableUndo){
                visible = false;
            }
        }else if(name.equals("Redo")){
            // Redo needs a state after the current one. With 5 undo values the last index is 4, so
            // current_save 3 shows Redo and current_save 4 hides it.
            if(manager.world.current_save < manager.world.undo_values.size-1  && manager.world.pause && !manager.world.toolManager.active){
                visible = true;
            }else{
                visible = false;
            }
            if(manager.world.game_buttons){
                visible = false;
            }
            if(manager.world.settings.disableUndo){
                visible = false;
            }
        }else{
            // Names without a rule of their own are shown except while game_buttons is set.
            visible = true;
            if(manager.world.game_buttons){
                visible = false;
            }
        }

        // Adding items or an open sharing panel hides every button regardless of its own rule.
        if(manager.world.items.adding || manager.world.sharing.open){
            visible = false;
        }
        
        // Paint mode leaves only Cancel / Stop and Color Picker visible, even though their own
        // branches hid them.
        if(manager.world.paintItems){
            if(name.equals("Cancel / Stop") || name.equals("Color Picker")){
                visible = true;
            }else{
                visible = false;
            }
        }
        // Only showing uses the given duration; hiding always takes 0.25 seconds, so checkShow(0)
        // snaps visible buttons into place while hidden ones still slide out.
        if(visible){
            show(duration);
        }else{
            hide(0.25f);
        }
    }
    
    Image icon;
    
    /**
     * Size comes from the screen height divided by the world's divider, for example 480 / 8 = 60.
     * The button is resized and its points are recomputed from the render size. Without move, the
     * button stays where it is and the new points take effect at the next show or hide.
     */
    public void resize(int width, int height, boolean move) {
        
        size = Gdx.graphics.getHeight()/manager.world.icon_size_divider;
        float iconHeight = size*manager.world.sizeMultiplier;
        button.setWidth(size);
        button.setHeight(size);

       
        setupLocation(manager.world.render.width, manager.world.render.height, size);
        if(move)
        checkShow(0);
    }
    
    /**
     * Detaches the button and the icon from their parents, so the stage stops drawing and
     * delivering input to them.
     */
    public void dispose(){
        if(button!=null){
            button.remove();
        }
        if(icon!=null){
            icon.remove();
        }
    }

    /**
     * Unlike checkShow, disable and enable move the button over a fixed 0.25 seconds without
     * consulting game state.
     */
    public void disable() {
      
         hide(0.25f);
    }
    
    public void enable() {
        show(0.25f);
   }
}
