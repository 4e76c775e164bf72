/*
 * Builds a small window holding screw, rope and wheel buttons; releasing one selects that tool in
 * world.toolManager and sets the button checked. The window is created on the first resize call
 * and registered under "MR"; later resizes clear it and rebuild all three buttons with the current
 * size multiplier. window stays null until that first resize, so resize must run before show or
 * hide. show and hide check the showing flag, so repeated calls in the same direction do nothing.
 */
package zenlenia.interfaces;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import mideren.GameWorld;

public class ToolPanel {
	GameWorld world;
	Window window;
	Button addNail, addRope, addWheel;
	/**
	 * Set to 0.6 of iconSize only when the window is first created; later resizes keep that value.
	 */
	float buttonSize;
	boolean showing = false;
	public ToolPanel(GameWorld gameWorld){
		world = gameWorld;
	}
	
	public void show(){
		if (!showing){
			world.mideren.stageManager.show(window, 0.25f, Interpolation.swing);
			showing = true;
		}
	}
	
	public void hide(){
		if (showing){
			world.mideren.stageManager.hide(window, 0.25f, Interpolation.swing);
			showing = false;
		}
	}
	
	public void resize(int width, int height){
		if (window == null){
			window = new Window("", world.mideren.assets.skin);
			buttonSize = world.iconSize * 0.6f;
			window.setKeepWithinStage(false);
			window.setMovable(false);
			world.mideren.stageManager.add(window, null, "MR", new Vector2(0.15f,0.6f), 1f, new Vector2(0,0), false);
		} else {
			// Removes the previous buttons so a rebuild does not stack a second set on top.
			window.clear();
		}
		
		//Screw button
		Image addNailImg = new Image(world.mideren.assets.images.getRegion("buttons","joint"));
		addNailImg.setScale(world.sizeMultiplier);
		// Centres the scaled image in the button; scaling leaves the image's own width unchanged,
		// so the scaled size is worked out here. Example: buttonSize 60, image width 32,
		// multiplier 1 gives x = 30 - 16 = 14.
		addNailImg.setPosition(buttonSize/2 - addNailImg.getWidth()*world.sizeMultiplier/2, buttonSize/2 - addNailImg.getHeight()*world.sizeMultiplier/2);
		addNail = new Button(world.mideren.assets.skin,"simple");
		addNail.addActor(addNailImg);
		addNail.addCaptureListener(new ClickListener(){
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				// Runs on release and tells the tool manager to use the "screw" tool.
				world.toolManager.using("screw");
				addNail.setChecked(true);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		addNail.setWidth(buttonSize);
		addNail.setHeight(buttonSize);
		Label nail = new Label(world.mideren.translateIndex("Screw"), world.mideren.assets.skin);
		// Label text is 0.4 of the base font scale, grows with the size multiplier and sits near
		// the button's lower left corner.
		nail.setFontScale(world.mideren.text_font_scale * 0.4f * world.sizeMultiplier);
		nail.setPosition(1*world.sizeMultiplier, 10*world.sizeMultiplier);
		addNail.addActor(nail);
		
		Image addRopeImg = new Image(world.mideren.assets.images.getRegion("buttons","rope"));
		addRopeImg.setScale(world.sizeMultiplier);
		addRopeImg.setPosition(buttonSize/2 - addRopeImg.getWidth()*world.sizeMultiplier/2, buttonSize/2 - addRopeImg.getHeight()*world.sizeMultiplier/2);
		addRope = new Button(world.mideren.assets.skin,"simple");
		addRope.addActor(addRopeImg);
		addRope.addCaptureListener(new ClickListener(){
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				world.toolManager.using("rope");
				addRope.setChecked(true);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		addRope.setWidth(buttonSize);
		addRope.setHeight(buttonSize);
		Label rope = new Label(world.mideren.translateIndex("Rope"), world.mideren.assets.skin);
		rope.setFontScale(world.mideren.text_font_scale * 0.4f * world.sizeMultiplier);
		rope.setPosition(1*world.sizeMultiplier, 10*world.sizeMultiplier);
		addRope.addActor(rope);
		
		Image addWheelImg = new Image(world.mideren.assets.images.getRegion("buttons","wheel"));
		addWheelImg.setScale(world.sizeMultiplier);
		addWheelImg.setPosition(buttonSize/2 - addWheelImg.getWidth()*world.sizeMultiplier/2, buttonSize/2 - addWheelImg.getHeight()*world.sizeMultiplier/2);
		addWheel = new Button(world.mideren.assets.skin, "simple");
		addWheel.addActor(addWheelImg);
		addWheel.addCaptureListener(new ClickListener(){
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				world.toolManager.using("wheel");
				addWheel.setChecked(true);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		addWheel.setWidth(buttonSize);
		addWheel.setHeight(buttonSize);
		Label wheel = new Label(world.mideren.translateIndex("Wheel"), world.mideren.assets.skin);
		wheel.setFontScale(world.mideren.text_font_scale * 0.4f * world.sizeMultiplier);
		wheel.setPosition(1*world.sizeMultiplier, 10*world.sizeMultiplier);
		addWheel.addActor(wheel);
		
		// Stacks the buttons from the bottom with a 15 unit margin, wheel lowest and screw
		// highest. Example: buttonSize 60 puts wheel at 15, rope at 75 and screw at 135.
		addNail.setY(15+buttonSize*2);
		addRope.setY(15+buttonSize);
		addWheel.setY(15);
		// Each button is offset from the left edge by half its own width.
		addNail.setX(addNail.getWidth()/2);
		addRope.setX(addRope.getWidth()/2);
		addWheel.setX(addWheel.getWidth()/2);
		window.addActor(addNail);
		window.addActor(addRope);
		window.addActor(addWheel);
	}	
}
