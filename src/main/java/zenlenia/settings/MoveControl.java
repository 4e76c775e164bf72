/*
 * Shows a small floating panel of three stacked toggle buttons that switch the game world between
 * rotate, move and free-hand modes. The constructor builds the whole panel once and registers it
 * at the left middle of the stage, so resize has nothing to do. Releasing a button passes its mode
 * string to the world. set(mode) slides the chosen button to x=5 and the others to x=-5, which
 * shifts the selected button to one side. show and hide animate the panel over 0.25 s and record
 * the result in showing.
 */
package zenlenia.settings;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import mideren.GameWorld;

public class MoveControl {
	boolean showing=false;
	GameWorld world;
	Window window;
	float buttonSize;
	Button rotateMode;
	Button moveMode;
	Button freeMode;
	
	public MoveControl(GameWorld world){
		this.world=world;
		window = new Window("", world.mideren.assets.skin);
		// Buttons are 0.6 of an icon and stacked upward from y=0: rotate at 0, move at buttonSize,
		// free at 2*buttonSize. With iconSize 100 they span 0 to 180 inside a 300-high window.
		buttonSize=world.iconSize*0.6f;
		window.setWidth(world.iconSize);
		window.setHeight(world.iconSize*3);
		window.setKeepWithinStage(false);
		window.setMovable(false);
		
		
		Image rotateImg = new Image(
				world.mideren.assets.images.getRegion("buttons",
						"rotate90"));
		// Image scale grows from the bottom-left origin and does not change getWidth, so the
		// offset uses the scaled size to centre the image. For example, buttonSize 60, a 40 px
		// region and multiplier 1.2 give x = 30 - 24 = 6.
		rotateImg.setScale(world.sizeMultiplier);

		rotateImg.setPosition(
				buttonSize/2 - rotateImg.getWidth() * world.sizeMultiplier / 2,
				buttonSize/2 - rotateImg.getHeight() * world.sizeMultiplier
						/ 2);
		rotateMode = new Button(world.mideren.assets.skin, "simple");
		rotateMode.addActor(rotateImg);
		rotateMode.addCaptureListener(new ClickListener(){

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {

				MoveControl.this.world.setMoveMode("rotate");
				
				super.touchUp(event, x, y, pointer, button);
			}
			
		});
		rotateMode.setWidth(buttonSize);
		rotateMode.setHeight(buttonSize);
		rotateMode.setY(0);
		rotateMode.setX(-5);
		
		
		Image moveImg = new Image(
				world.mideren.assets.images.getRegion("buttons",
						"move"));
		moveImg.setScale(world.sizeMultiplier);
		moveImg.setPosition(
				buttonSize/2 - moveImg.getWidth() * world.sizeMultiplier / 2,
				buttonSize/2 - moveImg.getHeight() * world.sizeMultiplier
						/ 2);
		moveMode = new Button(world.mideren.assets.skin, "simple");
		moveMode.addActor(moveImg);
		moveMode.addCaptureListener(new ClickListener(){

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {

				MoveControl.this.world.setMoveMode("move");
				
				super.touchUp(event, x, y, pointer, button);
			}
			
		});
		moveMode.setWidth(buttonSize);
		moveMode.setHeight(buttonSize);
		moveMode.setY(buttonSize);
		moveMode.setX(-5);
		
		Image freeImg = new Image(
				world.mideren.assets.images.getRegion("buttons",
						"freeHand"));
		freeImg.setScale(world.sizeMultiplier);
		freeImg.setPosition(
				buttonSize/2 - freeImg.getWidth() * world.sizeMultiplier / 2,
				buttonSize/2 - freeImg.getHeight() * world.sizeMultiplier
						/ 2);
		freeMode = new Button(world.mideren.assets.skin, "simple");
		freeMode.addActor(freeImg);
		freeMode.addCaptureListener(new ClickListener(){

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {

				MoveControl.this.world.setMoveMode("free");
				
				super.touchUp(event, x, y, pointer, button);
			}
			
		});
		freeMode.setWidth(buttonSize);
		freeMode.setHeight(buttonSize);
		freeMode.setY(buttonSize*2);
		freeMode.setX(5);
		// Free starts checked and at x=5, the offset set() gives a selected button, while the
		// other two start at -5.
		freeMode.setChecked(true);
		
		// The group allows at most one of the three to be checked, so checking one unchecks the
		// others.
		ButtonGroup group=new ButtonGroup();
		group.add(freeMode);
		group.add(moveMode);
		group.add(rotateMode);
		
		window.addActor(freeMode);
		window.addActor(moveMode);
		window.addActor(rotateMode);
		
		world.mideren.stageManager.add(window, null, "ML", new Vector2(0.15f,0.6f), 
				1f, new Vector2(0, 0),false);
		
	}
	
	public void show(){
		world.mideren.stageManager.show(window, 0.25f, Interpolation.swing);
		showing=true;
	}
	
	public void hide(){
		world.mideren.stageManager.hide(window, 0.25f, Interpolation.swing);
		showing=false;
	}
	
	public void resize(int width,int height){
		
	}
	
	/**
	 * All three buttons are moved on every call. A mode string other than move, rotate or free
	 * sends all three to -5.
	 */
	public void set(String mode){
		if (mode.equals("move")) set(moveMode, true); else set(moveMode, false);
		if (mode.equals("rotate")) set(rotateMode, true); else set(rotateMode, false);
		if (mode.equals("free")) set(freeMode, true); else set(freeMode, false);
	}
	
	private void set(Button but, boolean selected){
		// Only x changes: each button keeps its current y and slides over 0.15 s with pow2 easing.
		Vector2 go=new Vector2(-5,but.getY());
		if (selected) go.x=5;
		
		MoveToAction action=new MoveToAction();
		action.setPosition(go.x, go.y);
		action.setDuration(0.15f);
		action.setInterpolation(Interpolation.pow2);
		but.addAction(action);
		
		
	}
}
