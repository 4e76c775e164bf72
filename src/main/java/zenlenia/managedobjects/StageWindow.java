/*
 * Holds a scene2d Window and an optional background Image with two screen positions for the
 * window: on, where it sits when shown, and off, a point at or past a screen edge. A position code
 * picks how both are computed from the screen size, and resize recomputes them after sizing the
 * window as fractions of the screen. checkMove slides the window and image to a target over 0.15
 * seconds and records that target as the new on point.
 */
package zenlenia.managedobjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

import mideren.StageManager;

public class StageWindow {
    public Window window;
    public Image bgImage;
    String position;
    float scale;
    public Vector2 bgOffset;
    public boolean visible;
    StageManager manager;
    public Vector2 off;
    public Vector2 on;
    Vector2 dimensions;

    public StageWindow(StageManager stageManager, Window window, Image image, String position, Vector2 dimensions, float scale, Vector2 offset, boolean visible) {
        this.manager = stageManager;
        this.window = window;
        this.bgImage = image;
        this.position = position;
        this.scale = scale;
        this.bgOffset = offset;
        this.visible = visible;
        this.scale = scale;
        this.bgOffset = offset;
        this.dimensions = dimensions;

        setupLocations(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        if(image != null) image.setScale(scale);
    }

    /**
     * Each code sets both on and off; an unmatched code leaves them unchanged, which is null right
     * after construction.
     */
    private void setupLocations(float width, float height){
        //CENTER RIGHT
        if(position.equals("MR")) {
            // dimensions.x is a fraction of screen width: width 800 and 0.25 put the left edge at
            // 600, while off sits at 800, just past the right edge.
            on = new Vector2(width - (dimensions.x * width), (height / 2.0f) - (window.getHeight() / 2.0f));
            off = new Vector2(width, (height / 2.0f) - (window.getHeight() / 2.0f));
        }

        //CENTER TOP
        if(position.equals("MT")) {
            // The shown y is 20 pixels higher than flush, so the window's top sits 20 pixels above
            // the screen.
            on = new Vector2((width / 2.0f) - (window.getWidth() / 2.0f), height - window.getHeight() + 20f);
            off = new Vector2((width / 2.0f) - (window.getWidth() / 2.0f), height);
        }

        //CENTER LEFT
        if(position.equals("ML")) {
            // Shown 5 pixels past the left edge and 10 above centre; off is one window width to
            // the left.
            on = new Vector2(-5, (height / 2.0f) - (window.getHeight() / 2.0f) + 10f);
            off = new Vector2(-window.getWidth(), (height / 2.0f) - (window.getHeight() / 2.0f));
        }

        //CENTER
        if(position.equals("C")) {
            on = new Vector2((width / 2.0f) - (window.getWidth() / 2.0f), (height / 2.0f) - (window.getHeight() / 2.0f));
            off = new Vector2((width / 2.0f) - (window.getWidth() / 2.0f), -window.getHeight());
        }

        //TOOLS
        if(position.equals("TOOLS")) {
            // These use Gdx.graphics with int division: a 1000-wide screen gives x = 142.
            on = new Vector2((Gdx.graphics.getWidth()/7), (Gdx.graphics.getHeight()/2) + 25);
            off = new Vector2((Gdx.graphics.getWidth()/7), height);
        }

        //COLORS
        if(position.equals("COLORS")) {
            on = new Vector2(0, (Gdx.graphics.getHeight()/2) + 25);
            off = new Vector2((Gdx.graphics.getWidth()/7),  height);
        }

        //Lighting
        if(position.equals("Lighting")) {
            on = new Vector2(0, Gdx.graphics.getHeight() * 0.25f);
            off = new Vector2((Gdx.graphics.getWidth()/7),  height);
        }
    }

    public void resize(int width, int height){
        // The window is sized before setupLocations because several positions subtract its width
        // or height.
        this.window.setWidth(width * dimensions.x);
        this.window.setHeight(height * dimensions.y);

        // Positions come from Gdx.graphics' current size rather than the arguments.
        setupLocations(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        if(bgImage != null) {
            this.bgImage.setWidth(width * dimensions.x);
            this.bgImage.setHeight(height * dimensions.y);
        }
    }

    public void dispose(){
        if(bgImage != null){
            // clear drops actions and listeners, then remove detaches the actor from its stage.
            bgImage.clear();
            bgImage.remove();
        }
        window.clear();
        window.remove();
    }

    public void checkMove(Vector2 position){
        Vector2 cur = new Vector2(window.getX(), window.getY());
        // Vector2.equals compares exact floats, so any difference starts a move.
        if(!cur.equals(position)){
            moveTo(position);
        }
    }

    private void moveTo(Vector2 position){
        this.on = position;
        MoveToAction windowMove = new MoveToAction();
        windowMove.setPosition(position.x, position.y);
        windowMove.setDuration(0.15f);
        // swing overshoots slightly before settling; the background gets a matching action so both
        // move together.
        windowMove.setInterpolation(Interpolation.swing);

        MoveToAction bgMove = new MoveToAction();
        bgMove.setPosition(position.x, position.y);
        bgMove.setDuration(0.15f);
        bgMove.setInterpolation(Interpolation.swing);

        this.window.addAction(windowMove);
        if(bgImage != null) this.bgImage.addAction(bgMove);
    }
}
