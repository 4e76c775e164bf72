/*
 * Provides a panel for choosing simulation timing with five mutually exclusive buttons, each
 * passing a fixed value to `world.setStep` when pressed. `resize` builds the window on the first
 * call and rebuilds its contents on later calls, so it must run before `show`. `show` hides the
 * world buttons and turns the overlay on, while `hide` reverses both. `back` lets a back action
 * close the panel only when it is open.
 */
package zenlenia.interfaces;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import mideren.GameWorld;

public class TimeControl {
    Window window;
    boolean open = false;
    GameWorld world;
    public TimeControl(GameWorld _world){
        world = _world;
    }
    public void show(){
        // The world buttons are hidden while the panel is up and refreshed again in `hide`.
        world.buttons.hideAll(0.25f);
        world.mideren.stageManager.setOverlay(true, true);
        world.mideren.stageManager.show(window, 0.25f, Interpolation.swing);
        open = true;
    }
    public void hide(){
        world.mideren.stageManager.setOverlay(false, true);
        world.mideren.stageManager.hide(window, 0.25f, Interpolation.swing);
        open = false;
        world.buttons.refreshAll(0.25f);
    }
    /**
     * Returns true only if the panel was open and has now been hidden.
     */
    public boolean back(){
        boolean z = false;
        if(open){
            hide();
            z = true;
        }
        return z;
    }
    public void resize(int width, int height){
        // The first call creates and registers the window. Later calls clear and resize it, so the
        // close button and options table are rebuilt each time.
        if(window==null){
            window = new Window("", 
                    world.mideren.assets.skin);
            window.setWidth(Gdx.graphics.getWidth());
            window.setHeight(Gdx.graphics.getHeight());
            // The window is shifted right by one `iconSize`, and the close button sits at the
            // window's local origin.
            window.setPosition(world.iconSize, 0);
            window.setMovable(false);
            window.setKeepWithinStage(false);
            world.mideren.stageManager.add(window, null, "C", new Vector2(1f, .5f), 1f,
                    new Vector2(0f,0f), false);
        }else{
            window.clear();
            window.setWidth(width);
            window.setHeight(height);
            window.setPosition(world.iconSize, 0);
        }
        Button close = new Button(new Image(world.mideren.assets.images.getRegion("buttons", 
                            "restart")), world.mideren.assets.skin);
        close.setWidth(world.iconSize);
        close.setHeight(world.iconSize);
        close.setPosition(0, 0);
        close.addCaptureListener(new ClickListener(){
            public void touchUp(InputEvent event, float x, float y, 
                        int pointer, int button) {
                hide();
                super.touchUp(event, x, y, pointer, button);
            }
        });
        close.add(new Label(world.mideren.translateIndex("back"),
                world.mideren.assets.skin));
        window.addActor(close);
        
        // The group keeps one of the five speed buttons checked at a time.
        ButtonGroup group = new ButtonGroup();
        TextButton veryslow = new TextButton(world.mideren
                    .translateIndex("Very Slow"), 
                    world.mideren.assets.skin, "simple");
        veryslow.getLabel().setFontScale(world.mideren.text_font_scale/2);
        veryslow.addCaptureListener(new ClickListener(){
            public boolean touchDown(InputEvent event, float x, float y, 
                        int pointer, int button) {
                // The values run downward from very slow to very fast: 300, 120, 61, 45 and 31.
                // Each is applied on touch down, before release.
                world.setStep(300f);
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        TextButton slow = new TextButton(world.mideren
                    .translateIndex("Slow"), 
                    world.mideren.assets.skin, "simple");
        slow.getLabel().setFontScale(world.mideren.text_font_scale/2);
        slow.addCaptureListener(new ClickListener(){
            public boolean touchDown(InputEvent event, float x, float y, 
                        int pointer, int button) {
                world.setStep(120f);
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        TextButton normal = new TextButton(world.mideren
                    .translateIndex("normal"), 
                    world.mideren.assets.skin, "simple");
        normal.getLabel().setFontScale(world.mideren.text_font_scale/2);
        normal.addCaptureListener(new ClickListener(){
            public boolean touchDown(InputEvent event, float x, float y, 
                        int pointer, int button) {
                world.setStep(61f);
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        TextButton fast = new TextButton(world.mideren
                    .translateIndex("Fast"), 
                    world.mideren.assets.skin, "simple");
        fast.getLabel().setFontScale(world.mideren.text_font_scale/2);
        fast.addCaptureListener(new ClickListener(){
            public boolean touchDown(InputEvent event, float x, float y, 
                        int pointer, int button) {
                world.setStep(45f);
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        TextButton veryfast = new TextButton(world.mideren
                    .translateIndex("Very Fast"), 
                    world.mideren.assets.skin, "simple");
        veryfast.getLabel().setFontScale(world.mideren.text_font_scale/2);
        veryfast.addCaptureListener(new ClickListener(){
            public boolean touchDown(InputEvent event, float x, float y, 
                        int pointer, int button) {
                world.setStep(31f);
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        
        group.add(veryslow);
        group.add(slow);
        group.add(normal);
        group.add(fast);
        group.add(veryfast);
        
        Table options = new Table(world.mideren.assets.skin);
        Label info1 = new Label(world.mideren.translateIndex("Simulation Timing"), 
                world.mideren.assets.skin);
        info1.setFontScale(world.mideren.text_font_scale);
        // The heading and the footer label span all five button columns.
        options.add(info1).colspan(5).row();
        options.add(veryslow).pad(15);
        options.add(slow).pad(15);
        options.add(normal).pad(15);
        options.add(fast).pad(15);
        options.add(veryfast).pad(15).row();
        Label info = new Label(world.mideren.translateIndex("effectsaccuracy"),
                world.mideren.assets.skin);
        info.setFontScale(world.mideren.text_font_scale);
        options.add(info).colspan(5);
        window.add(options);
        // This marks "normal" as checked only visually. It fires no touch-down event, so it does
        // not call `setStep`, and after a resize the checked button may not match the step last
        // set.
        normal.setChecked(true);
    }
}
