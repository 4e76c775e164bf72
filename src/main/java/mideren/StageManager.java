/*
 * Owns the scene2d Stage for all UI and a registry of StageWindows, each with an off-screen and an
 * on-screen position. show and hide slide windows between the two with MoveToActions. A hidden
 * window stays attached to the stage until removeGarbage detaches it through its GarbageWindow,
 * and show cancels such a pending entry for the same window. update advances actions and fades the
 * dimming overlay, while render only draws. newAlert builds a modal yes/no window on top of that
 * overlay and needs a running GameWorld.
 */
package mideren;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import zenlenia.managedobjects.GarbageWindow;
import zenlenia.managedobjects.StageWindow;

public class StageManager {

	public Stage stage;
	Array<StageWindow> windows = new Array<StageWindow>();
	Array<GarbageWindow> garbage = new Array<GarbageWindow>();
	MideRen mideren;
	public boolean showOverlay = false;
	public boolean draw = true;
	float overlay_alpha = 0;
	boolean alertOn = false;
	Window alert;
	Image overlay;

	public StageManager(MideRen contraption){
		mideren = contraption;
		stage = new Stage();
	}

	/**
	 * Keeps the stage's world size equal to the window in pixels, stretches any overlay to cover
	 * it and lets each registered window lay itself out again.
	 */
	public void resize(int width, int height){

		stage.getViewport().setWorldSize(width, height);

		if (overlay != null){
			overlay.setWidth(width);
			overlay.setHeight(height);
			overlay.setPosition(0, 0);
		}

		for (int w = 0; w < windows.size; w++){
			windows.get(w).resize(width,height);
		}
	}

	/**
	 * Caps the step at 1/45 s (about 0.022), so a 0.1 s frame still advances actions by only 0.022
	 * and slides don't jump.
	 */
	public void update(float delta){
		stage.act(Math.min(delta, 1 / 45f));
		// Walks backwards because removeGarbage takes the given entry out of the list.
		for(int g = garbage.size - 1; g >= 0; g--){
			garbage.get(g).update();
		}

		// Alpha rises by 0.1 per call until it reaches 0.5, about five frames; once the flag
		// drops, the next update removes the image.
		if (showOverlay){
			if (overlay_alpha < 0.5f){
				overlay_alpha += 0.1f;
				overlay.setColor(1, 1, 1, overlay_alpha);
			}
		}else{
			if (overlay != null) { overlay.remove(); overlay = null; }
		}
		
	}

	public void render(float delta){

		if (draw){
			stage.draw();
		}

	}

	/**
	 * Only registers the window with its off anchor and background; nothing appears until show is
	 * called.
	 */
	public void add(Window window, Image bgImage, String off, Vector2 off_offset, float bgImageScale, 
			Vector2 image_offset, boolean clearAds){
		windows.add(new StageWindow(this, window, bgImage, off, off_offset, bgImageScale, image_offset, clearAds));
	}

	/**
	 * Only windows marked hidden react, so a second show is a no-op. Each window is snapped to its
	 * off position, then the background (offset by bgOffset) and the window are added and slid to
	 * on. Adding the window after the image and calling toFront keeps it drawn above. A duration
	 * of 0 lands it on the next act.
	 */
	public void show(Window window, float transTimeSecs, Interpolation interpol){

		// check if this window is garbage, if so remove it
		removeFromGarbage(window);

		for(int w = 0; w < windows.size; w++){
			if (windows.get(w).window.equals(window)){
				if (windows.get(w).visible == false){
					windows.get(w).window.setPosition(windows.get(w).off.x, windows.get(w).off.y);
					if (windows.get(w).bgImage != null){
						windows.get(w).bgImage.setPosition(windows.get(w).off.x + windows.get(w).bgOffset.x,
								windows.get(w).off.y + windows.get(w).bgOffset.y);
						stage.addActor(windows.get(w).bgImage);
						MoveToAction bgAction = new MoveToAction();
						bgAction.setPosition(windows.get(w).on.x + windows.get(w).bgOffset.x, 
								windows.get(w).on.y + windows.get(w).bgOffset.y);
						bgAction.setDuration(transTimeSecs);
						bgAction.setInterpolation(interpol);
						windows.get(w).bgImage.addAction(bgAction);
					}
					stage.addActor(windows.get(w).window);
					windows.get(w).window.toFront();
					MoveToAction windowAction = new MoveToAction();
					windowAction.setPosition(windows.get(w).on.x, windows.get(w).on.y);
					windowAction.setDuration(transTimeSecs);
					windowAction.setInterpolation(interpol);
					windows.get(w).window.addAction(windowAction);
					windows.get(w).visible = true;
				}
			}
		}
	}

	/**
	 * Finds the last queued entry for this window, so a window shown again during its hide slide
	 * is not detached afterwards.
	 */
	private void removeFromGarbage(Window window) {
		GarbageWindow remove = null;
		for (int g = 0; g < garbage.size; g++){
			if (garbage.get(g).window.equals(window)){
				remove = garbage.get(g);
			}
		}
		garbage.removeValue(remove, false);
	}

	/**
	 * Slides a visible window and its image back to off and queues them as garbage together with
	 * the window's move action; they stay on the stage until removeGarbage runs.
	 */
	public void hide(Window window, float transTimeSecs, Interpolation interpol){
		for(int w = 0; w < windows.size; w++){
			if (windows.get(w).window.equals(window)){
				if (windows.get(w).visible == true){
					MoveToAction action = new MoveToAction();
					action.setPosition(windows.get(w).off.x, windows.get(w).off.y);
					action.setDuration(transTimeSecs);
					action.setInterpolation(interpol);
					windows.get(w).window.addAction(action);
					if (windows.get(w).bgImage != null){
						MoveToAction bgAction = new MoveToAction();
						bgAction.setPosition(windows.get(w).off.x + windows.get(w).bgOffset.x, 
								windows.get(w).off.y + windows.get(w).bgOffset.y);
						bgAction.setDuration(transTimeSecs);
						bgAction.setInterpolation(interpol);
						windows.get(w).bgImage.addAction(bgAction);
					}
					windows.get(w).visible = false;

					// remove windows from stage with delay
					garbage.add(new GarbageWindow(this, windows.get(w).window, windows.get(w).bgImage, action));
				}
			}
		}
	}

	/**
	 * Detaches the window and its image from the stage, then takes this entry out of garbage.
	 */
	public void removeGarbage(GarbageWindow garbageWindow) {
		garbageWindow.window.remove();
		if (garbageWindow.image != null) { garbageWindow.image.remove(); }
		// Removes by identity, matching the exact entry that update is walking over.
		garbage.removeValue(garbageWindow, true);
	}

	/**
	 * Disposes the registered windows and pending garbage before the stage that holds them.
	 */
	public void dispose(){
		for(int w = 0; w < windows.size; w++){
			windows.get(w).dispose();
		}
		for(int g = 0; g < garbage.size; g++){
			garbage.get(g).dispose();
		}
		stage.dispose();
	}

	public void newAlert(String value, ClickListener clickAction){
		alertOn = true;
		setOverlay(true, true);

		// Drops the previous alert from the registry only if it is hidden, so repeated alerts
		// don't pile up entries; a still-visible one stays registered.
		if (alert != null){
			unregisterHidden(alert);
		}
		alert = new Window("", mideren.assets.skin);

		Vector2 bgOffset = new Vector2( (Gdx.graphics.getWidth() * 0.05f) / 2, (Gdx.graphics.getHeight() * 0.45f) / 2);
		// For a 1000x800 screen the alert is 990x600 and starts at (1990, -990), fully off-screen
		// to the right and below.
		Vector2 dimensions = new Vector2(Gdx.graphics.getWidth() * 0.99f, 
				Gdx.graphics.getHeight() * 0.75f);
		Vector2 offPosition = new Vector2(Gdx.graphics.getWidth() + dimensions.x, -dimensions.x);

		alert.setWidth(dimensions.x);
		alert.setHeight(dimensions.y);
		alert.setPosition(offPosition.x, offPosition.y);

		alert.setKeepWithinStage(false);
		alert.setMovable(false);

		Label label = new Label(value, mideren.assets.skin);
		// The font scale and the centring offset both use text_font_scale times
		// game.sizeMultiplier, so the label's unscaled width is scaled before centring.
		label.setFontScale(mideren.text_font_scale * mideren.game.sizeMultiplier);
		label.setPosition( (alert.getWidth() / 2) - ((label.getWidth() / 2) * 
				(mideren.text_font_scale * mideren.game.sizeMultiplier)), 
				alert.getHeight() - (label.getHeight() * 3));
		alert.addActor(label);

		// confirm button
		Image yes = new Image( mideren.assets.images.getRegion("buttons","check"));
		Button buttonYes = new Button(yes, mideren.assets.skin);
		buttonYes.setWidth(mideren.game.iconSize);
		buttonYes.setHeight(mideren.game.iconSize);
		// Yes sits at a quarter of the screen width minus its own width; the no button is later
		// moved to three quarters.
		buttonYes.setPosition( (Gdx.graphics.getWidth() * 0.25f) - (buttonYes.getWidth()), (0));
		// Acts on touch down, hiding the alert at once and restoring the overlay, ads and game
		// buttons.
		buttonYes.addListener(new ClickListener() {
			@Override
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				alertOn = false;
				hide(alert, 0f, Interpolation.pow5In);
				setOverlay(false, true);
				mideren.game.buttons.refreshAll(0.15f);
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		// clickAction is a capture listener, so it receives this button's events in the capture
		// phase, ahead of the closing listener.
		buttonYes.addCaptureListener(clickAction);

		// deny button
		Image no = new Image( mideren.assets.images.getRegion("buttons","clear"));
		Button buttonNo = new Button(no, mideren.assets.skin);
		buttonNo.setWidth(mideren.game.iconSize);
		buttonNo.setHeight(mideren.game.iconSize);
		buttonNo.setPosition( (Gdx.graphics.getWidth() * 0.25f) - (buttonNo.getWidth()), (0));
		buttonNo.addListener(new ClickListener() {
			@Override
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				alertOn = false;
				hide(alert, 0f, Interpolation.pow5In);
				setOverlay(false, true);
				mideren.game.buttons.refreshAll(0.15f);
				return super.touchDown(event, x, y, pointer, button);
			}

		});
		buttonNo.setPosition( (Gdx.graphics.getWidth() * 0.75f), (0));

		alert.addActor(buttonYes);
		alert.addActor(buttonNo);

		// Registered with off anchor "C" and the alert size, then shown with zero duration so it
		// is in place after the next act.
		windows.add(new StageWindow(this, alert, null, "C", dimensions, 1f, new Vector2(0,0), false));
		show(alert, 0f, Interpolation.pow5Out);
	}

	/**
	 * With b true, ads are optionally hidden, game buttons are hidden and game input is flagged.
	 * Any old overlay is replaced by a full-screen black region at alpha 0, which update fades in.
	 * With b false only the flags change, and update removes the image on its next call. Ads come
	 * back only through showAds, which still honours suppression.
	 */
	public void setOverlay(boolean b, boolean effectAds) {

		if (b == true){
			if (effectAds){
				mideren.showAds(false);
			}
			mideren.game.buttons.hideAll(0.25f);
			mideren.game.input.suspendSurpress = true;
			this.showOverlay = true;
			this.overlay_alpha = 0;
			if (this.overlay != null){
				this.overlay.remove();
			}
			this.overlay = new Image( mideren.assets.images.getRegion("buttons","black"));
			overlay.setWidth(Gdx.graphics.getWidth());
			overlay.setHeight(Gdx.graphics.getHeight());
			this.overlay.setColor(1, 1, 1, overlay_alpha);
			stage.addActor(this.overlay);

		}else{
			this.showOverlay = false;
			mideren.game.input.suspendSurpress = false;
			if (effectAds){
				mideren.showAds(true);
			}
		}
	}

	/**
	 * Walks backwards because removeIndex shifts later entries down.
	 */
	private void unregisterHidden(Window window) {
		for (int w = windows.size - 1; w >= 0; w--){
			if (windows.get(w).window.equals(window) && !windows.get(w).visible){
				windows.removeIndex(w);
			}
		}
	}

	/**
	 * Passes the new on position to the checkMove of each matching StageWindow.
	 */
	public void updateWindowPosition(Window window, Vector2 on) {
		for(int w = 0; w < windows.size; w++){
			if (windows.get(w).window.equals(window)){
				windows.get(w).checkMove(on);
			}
		}
	}

	public void draw(boolean draw) {
		this.draw = draw;		
	}

	public void resize(Window window, int w, int h) {
		for(int i = 0; i < windows.size; i++){
			if (windows.get(i).window.equals(window)){
				windows.get(i).resize(w, h);
			}
		}
	}

	/**
	 * Snaps matching windows straight to their on position without animation.
	 */
	public void checkMove(Window window) {
		for(int i = 0; i < windows.size; i++){
			if (windows.get(i).window.equals(window)){
				windows.get(i).window.setPosition(windows.get(i).on.x, windows.get(i).on.y);
			}
		}
	}

	/**
	 * Consumes back only while an alert is showing, closing it with a 0.2 s slide; false lets the
	 * caller handle back itself.
	 */
	public boolean back() {

		boolean handled = false;

		if (alertOn){
			if (alert != null){
				alertOn = false;
				handled = true;
				hide(alert, 0.2f, Interpolation.pow5In);
				setOverlay(false, true);
				mideren.game.buttons.refreshAll(0.25f);
			}
		}

		return handled;
	}

}
