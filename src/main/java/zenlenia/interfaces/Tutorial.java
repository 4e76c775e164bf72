/*
 * Runs a step-by-step tutorial overlay on top of a GameWorld, driven by a JSON description.
 * loadTutorial optionally loads a saved world state, builds a TutorialStep for each entry in
 * "steps" and shows the first one. The user then moves with the Next and Last buttons, or a step
 * moves on by itself once all its Depend conditions hold. Each step holds its own message table
 * and arrow. The bg image and the prev, next and quit buttons are fields of Tutorial that every
 * step reuses. closeTutorial and finishTutorial remove all of these and restore the overlay and
 * ads; only finishTutorial records the tutorial as completed.
 */
package zenlenia.interfaces;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import mideren.GameWorld;

public class Tutorial {

    /**
     * Game world whose stage, tools, items, buttons and profile the tutorial reads and changes.
     */
    GameWorld world;

    /**
     * True from loadTutorial until closeTutorial or finishTutorial. loadTutorial reads it to
     * decide whether an old step must be closed first.
     */
    public boolean showing = false;

    /**
     * Steps in the order of the JSON "steps" array; step is the index of the one on screen. Every
     * navigation method keeps step a valid index before it calls steps.get(step).
     */
    Array<TutorialStep> steps = new Array<>();
    int step = 0;

    /**
     * Shared widgets reused by every step. show, showNext, showPrev and showQuit remove the old
     * actor before creating a new one, so no more than one of each is on the stage.
     */
    Image bg;
    Button prev, next;
    Button quit;

    Label note;

    boolean overlay;

    /**
     * Name stored in the profile's completed tutorials when finishTutorial runs.
     */
    String tutName = "";

    public Tutorial(GameWorld gameWorld) {
        this.world = gameWorld;
    }

    /**
     * Expects "name", "_loadFile", "_overlay" and a non-empty "steps" array; with no steps,
     * steps.get(0) throws. When "_loadFile" is true, the file under data/tutorials/ is parsed and
     * handed to the world as its state, with load_state set before world.clear(0) runs.
     */
    public void loadTutorial(JsonValue tut) {
        world.mideren.showAds(false);
        tutName = tut.getString("name");
        if(tut.getBoolean("_loadFile")) {
            String loadFile = tut.getString("loadFile");
            FileHandle infoFile = Gdx.files.internal("data/tutorials/"+loadFile);
            JsonValue data = world.mideren.jsonread.parse(infoFile);
            world.signals.clear();
            world.load_state = true;
            world.state = data;
            world.messages.letFade = true;
            world.clear(0);
        }
        if(tut.getBoolean("_overlay")) {
            world.mideren.stageManager.setOverlay(true,false);
        } else {
            world.mideren.stageManager.setOverlay(false,false);
        }
        // A tutorial started while another is showing first closes the old step's widgets, so they
        // don't stay on the stage once steps is cleared.
        if(showing && step < steps.size) {
            steps.get(step).close();
        }
        showing = true;
        steps.clear();
        step = 0;
        for(int s = 0; s < tut.get("steps").size; s++) {
            steps.add(new TutorialStep(tut.get("steps").get(s)));
        }
        steps.get(0).show();
        showQuit();
    }

    /**
     * Closes the current step and advances. When the index passes the end, it is pulled back to
     * the last step so finishTutorial can safely call steps.get(step).close(). Example with 3
     * steps at step 2: step becomes 3, 3 + 1 > 3, so step returns to 2 and the tutorial finishes
     * with the completion message.
     */
    public void nextStep() {
        if(step < steps.size) {
            steps.get(step).close();
            step ++;
            if(step + 1 > steps.size) {
                step --;
                finishTutorial();
                world.messages.subMessage(world.mideren.translateIndex("Tutorial Complete!"));
            } else {
                steps.get(step).show();
            }
        } else {
            closeTutorial();
        }
    }

    /**
     * At step 0, Last closes the tutorial instead of moving. Otherwise the earlier step's
     * prevDepends are applied again before it is shown, so the pause state matches what that step
     * expects.
     */
    public void prevStep() {
        if(step > 0) {
            steps.get(step).close();
            step --;
            if(steps.get(step)._prevDepend) {
                steps.get(step).setPreviousDepends(steps.get(step).prevDepends);
            }
            steps.get(step).show();
        } else {
            closeTutorial();
        }
    }

    /**
     * Ends the tutorial without recording completion. It does the same teardown as finishTutorial,
     * minus the profile update.
     */
    public void closeTutorial() {
        if (bg != null) {
            bg.remove();
        }
        if(quit != null) {
            quit.remove();
        }
        if(next != null) {
            next.remove();
        }
        if(prev != null) {
            prev.remove();
        }
        steps.get(step).close();
        world.mideren.stageManager.setOverlay(false,true);
        showing = false;
        world.buttons.refreshAll(0.25f);
        world.mideren.showAds(true);
    }

    /**
     * Unlike closeTutorial, this adds tutName to the profile's completed tutorials and writes the
     * "tutorials" section before refreshing the buttons.
     */
    public void finishTutorial() {
        if (bg != null) {
            bg.remove();
        }
        if(quit != null) {
            quit.remove();
        }
        if(next != null) {
            next.remove();
        }
        if(prev != null) {
            prev.remove();
        }
        steps.get(step).close();
        world.mideren.stageManager.setOverlay(false,true);
        showing = false;
        world.mideren.profile.profile.addCompletedTutorial(tutName);
        world.mideren.profile.write("tutorials");
        world.buttons.refreshAll(0.25f);
        world.mideren.showAds(true);
    }

    /**
     * Called from outside, typically every frame. Only steps that wait on nextDepend conditions
     * poll them; other steps advance only through their buttons.
     */
    public void update() {
        if(steps.get(step)._nextDepend) {
            steps.get(step).update();
        }
    }

    /**
     * One tutorial page read from JSON. Each flag that starts with an underscore controls whether
     * the matching value or list is read and used. Keys such as subtext2 or image1 are only read
     * when their flag is true, so they may be absent otherwise.
     */
    class TutorialStep {

        Arrow arrow;

        JsonValue json;

        /**
         * Compared with steps.size in show to pick the button layout, so ids are expected to match
         * each step's position in the array.
         */
        int id;

        String headline;
        String subtext;
        boolean _subtext2;
        String subtext2;
        boolean _image1;
        String image1;
        boolean _image2;
        String image2;
        boolean _arrow;
        boolean _hidePrev;
        boolean _disableButtons;
        boolean _nextDepend;
        boolean _autoMove;
        boolean _prevDepend;
        
        Array<Depend> nextDepends = new Array<Depend>();
        Array<Depend> prevDepends = new Array<Depend>();

        Array<String> enabledButtons = new Array<String>();

        Table msgTable;

        public TutorialStep(JsonValue json) {
            this.json = json;
            id = json.getInt("id");
            headline = json.getString("headline");
            subtext = json.getString("subtext");
            _subtext2 = json.getBoolean("_subtext2");
            if(_subtext2) { subtext2 = json.getString("subtext2");
            }
            _image1 = json.getBoolean("_image1");
            if(_image1) { image1 = json.getString("image1");
            }
            _image2 = json.getBoolean("_image2");
            if(_image2) { image2 = json.getString("image2");
            }
            _arrow = json.getBoolean("_arrow");
            _hidePrev = json.getBoolean("_hidePrev");
            _disableButtons = json.getBoolean("_disableButtons");
            _nextDepend = json.getBoolean("_nextDepend");
            _autoMove = json.getBoolean("_autoMove");
            _prevDepend = json.getBoolean("_prevDepend");

            if(_disableButtons) {
                for(int d = 0; d < json.get("enabledButtons").size; d++) {
                    enabledButtons.add(json.get("enabledButtons").get(d).getString("name"));
                }
            }
            if(_nextDepend) {
                for(int d = 0; d < json.get("nextDepend").size; d++) {
                    nextDepends.add(new Depend(json.get("nextDepend").get(d)));
                }
            }
            if(_prevDepend) {
                for(int d = 0; d < json.get("prevDepend").size; d++) {
                    prevDepends.add(new Depend(json.get("prevDepend").get(d)));
                }
            }
        }

        /**
         * Applies conditions when the user steps back onto this step. Only the "_pause" name has
         * an effect: it pauses or unpauses the world so that world.pause matches "set". A
         * dependency whose type is not "boolean" leaves boolValue false, which means unpause.
         */
        public void setPreviousDepends(Array<Depend> deps) {
            for(int d= 0; d < deps.size; d++) {
                boolean boolValue = false;
                if(deps.get(d).json.getString("type").equals("boolean")) {
                    boolValue = deps.get(d).json.getBoolean("set");
                }
                if(deps.get(d).json.getString("name").equals("_pause")) {
                    if(boolValue) {
                        if(!world.pause) {
                            world.pauseGame();
                        }
                    } else {
                        if(world.pause) {
                            world.unpauseGame();
                        }
                    }
                }
            }
        }

        /**
         * Every Depend is evaluated, with no early exit. This matters because _overlapping clears
         * the items' overlap flags as a side effect. An empty nextDepends list counts as
         * satisfied.
         */
        public void update() {
            boolean canMove = true;
            for(int d = 0; d < nextDepends.size; d++) {
                if(!nextDepends.get(d).evaluate()) { canMove = false;
                }
            }
            if(canMove) {
                // With _autoMove the step advances as soon as the conditions hold. Otherwise the
                // Next button is rebuilt on each update while they hold, and removed again when
                // they stop holding.
                if(_autoMove) {
                    nextStep();
                } else {
                    showNext("nextStep","arrowRight", "right");
                }
            } else {
                if(!_autoMove && next != null) {
                    next.remove();
                }
            }
        }

        /**
         * Removes this step's own table and arrow as well as the shared next and prev buttons. The
         * bg image is left in place; the next show replaces it, and closeTutorial or
         * finishTutorial removes it.
         */
        public void close() {
            if(msgTable != null) { msgTable.remove();
            }
            if(next != null) { next.remove();
            }
            if(prev != null) { prev.remove();
            }
            if(arrow != null) { arrow.remove();
            }
        }

        /**
         * Builds the message table and background, then picks the buttons by position. The first
         * step gets a centred Next with no Last. The step whose id + 1 equals steps.size gets a
         * Finish button. The others get Next on the right. In every case, _nextDepend suppresses
         * the button, because update shows it once the conditions hold.
         */
        public void show() {
            msgTable = new Table(world.mideren.assets.skin);

            Label subtextLabel = new Label(world.mideren.translateIndex(subtext), world.mideren.assets.skin);
            subtextLabel.setFontScale(world.mideren.text_font_scale*0.5f * world.sizeMultiplier);
            subtextLabel.setColor(0.28f, 0.85f, 0.96f, 1.0f);
            msgTable.add(subtextLabel);
            if(_image1) {
                Image img = new Image(world.mideren.assets.images.getRegion("buttons",image1));
                img.setWidth(world.iconSize);
                img.setHeight(world.iconSize);
                Vector2 pos = new Vector2(img.getX(),img.getY());
                // Both images are placed a third of the screen width to the right of their
                // starting x. The second image sits one iconSize lower, next to the second line of
                // text.
                img.setPosition(pos.x + Gdx.graphics.getWidth()/3, pos.y);
                msgTable.addActor(img);
            }
            msgTable.row();
            if(_subtext2) {
                Label subtextLabel2 = new Label(world.mideren.translateIndex(subtext2), world.mideren.assets.skin);
                subtextLabel2.setFontScale(world.mideren.text_font_scale*0.5f * world.sizeMultiplier);
                subtextLabel2.setColor(0.28f, 0.85f, 0.96f, 1.0f);
                msgTable.add(subtextLabel2);
            }
            if(_image2) {
                Image img = new Image(world.mideren.assets.images.getRegion("buttons",image2));
                img.setWidth(world.iconSize);
                img.setHeight(world.iconSize);
                Vector2 pos = new Vector2(img.getX(),img.getY());
                img.setPosition(pos.x + Gdx.graphics.getWidth()/3, pos.y - world.iconSize);
                msgTable.addActor(img);
            }
            // The y value works out to half the screen height. For a height of 900: 900 / 3 = 300,
            // 300 * 1.5 = 450, and 900 - 450 = 450.
            msgTable.setPosition((Gdx.graphics.getWidth()/2)-(msgTable.getWidth()/2), Gdx.graphics.getHeight()-(Gdx.graphics.getHeight()/3)*1.5f);
            if (bg != null) {
                bg.remove();
            }
            // The background covers 80% of the width, with 10% margins on each side, and the
            // middle third of the height. For 1280 x 900 it is 1024 x 300 at (128, 300).
            bg = new Image(world.mideren.assets.images.getRegion("buttons", "blur"));
            bg.setWidth(Gdx.graphics.getWidth() * 0.8f);
            bg.setHeight(Gdx.graphics.getHeight() / 3);
            bg.setPosition(Gdx.graphics.getWidth() * 0.10f, Gdx.graphics.getHeight() / 3);
            // bg is added before msgTable so the text draws on top of it.
            world.mideren.stageManager.stage.addActor(bg);
            world.mideren.stageManager.stage.addActor(msgTable);
            // With a single step whose id is 0, this first branch wins, so the user sees Next
            // instead of Finish. nextStep then finishes the tutorial anyway.
            if(id == 0) {
                if(!_nextDepend) {
                    showNext("nextStep","arrowRight", "center");
                }
            } else if(id+1 == steps.size) {
                if(!_nextDepend) {
                    showNext("finish","check", "right");
                }
                if(!_hidePrev) {
                    showPrev("prevStep","arrowLeft", "left");
                }
            } else {
                if(!_nextDepend) {
                    showNext("nextStep","arrowRight", "right");
                }
                if(!_hidePrev) {
                    showPrev("prevStep", "arrowLeft", "left");
                }
            }
            if(_disableButtons) {
                world.buttons.disableAllButList(enabledButtons);
            }
            if(_arrow) {
                arrow = new Arrow(json.get("arrow"));
            }
        }

    }

    /**
     * One condition from a step's "nextDepend" or "prevDepend" list. It is evaluated against the
     * live world state by its "name" key.
     */
    class Depend {

        JsonValue json;

        public Depend(JsonValue json) {
            this.json = json;
        }

        /**
         * Each name has its own test. An unknown name leaves satisfied false, so a step waiting on
         * it never advances.
         */
        public boolean evaluate() {
            boolean satisfied = false;
            boolean boolValue = false;

            if(json.getString("type").equals("boolean")) {
                boolValue = json.getBoolean("set");
            }

            // Pokes each item and reads its physics overlap flag, then resets every item's flag to
            // false. A flag set before this call therefore does not carry over to the next
            // evaluation.
            if(json.getString("name").equals("_overlapping")) {
                boolean overlapping = false;
                for(int i = 0 ; i < world.items.items.size; i++) {
                    world.items.items.get(i).poke();
                    if(world.items.items.get(i).physics.overlapped) {
                        overlapping = true;
                    }
                }
                if(overlapping) {
                    satisfied = true;
                } else {
                    satisfied = false;
                }
                for(int i = 0 ; i < world.items.items.size; i++) {
                    world.items.items.get(i).physics.overlapped = false;
                }
            }

            if(json.getString("name").equals("_wires")) {
                if(world.signals.wires.size > 0) { satisfied = true;
                }
            }
            if(json.getString("name").equals("_roping")) {
                if(world.toolManager.active && world.toolManager.toolInUse.equals("rope")) {
                    satisfied = true;
                }
            }
            if(json.getString("name").equals("rope1")) {
                if(world.toolManager.itemA != null) { satisfied = true;
                }
            }
            if(json.getString("name").equals("ropes")) {
                if(world.toolManager.ropes.size > 0) { satisfied = true;
                }
            }
            if(json.getString("name").equals("_wheeling")) {
                if(world.toolManager.active && world.toolManager.toolInUse.equals("wheel")) {
                    satisfied = true;
                }
            }
            if(json.getString("name").equals("wheels")) {
                if(world.toolManager.wheels.size > 0) { satisfied = true;
                }
            }
            if(json.getString("name").equals("_nailing")) {
                if(world.toolManager.active && world.toolManager.toolInUse.equals("screw")) {
                    satisfied = true;
                }
            }
            if(json.getString("name").equals("nails")) {
                if(world.toolManager.nails.size > 0) { satisfied = true;
                }
            }
            if(json.getString("name").equals("noTools")) {
                if(!world.toolManager.active) { satisfied = true;
                }
            }

            // Satisfied when world.pause equals "set". When the type is not "boolean", boolValue
            // stays false, so the condition holds while the game is unpaused.
            if(json.getString("name").equals("_pause")) {
                if(boolValue) {
                    if(world.pause) {
                        satisfied = true;
                    } else {
                        satisfied = false;
                    }
                } else {
                    if(!world.pause) {
                        satisfied = true;
                    } else {
                        satisfied = false;
                    }
                }
            }

            return satisfied;
        }

    }

    /**
     * Builds the left-hand button at the bottom of the screen. The action chooses the listener and
     * label; "left" puts its right edge at the screen centre. Any pos other than "center" or
     * "left" keeps x at 0.
     */
    void showPrev(String action, String image, String pos) {
        if (prev != null) {
            prev.remove();
        }
        prev = new Button(world.mideren.assets.skin, "wide");
        Image iconP = new Image(world.mideren.assets.images.getRegion("buttons", image));
        prev.add(iconP);
        if (action.equals("cancel")) {
            // The handlers run on touchUp through a capture listener, so they fire before the
            // button's own child listeners.
            prev.addCaptureListener(new ClickListener() {
                @Override
                      public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                    cancel();
                    closeTutorial();
                    super.touchUp(event, x, y, pointer, button);
                }
            });
            Label label = new Label(world.mideren.translateIndex("取消"), world.mideren.assets.skin);
            prev.addActor(label);
        }
        if (action.equals("prevStep")) {
            prev.addCaptureListener(new ClickListener() {
                @Override
                      public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                    prevStep();
                    super.touchUp(event, x, y, pointer, button);
                }
            });
            Label label = new Label(world.mideren.translateIndex("Last"), world.mideren.assets.skin);
            prev.addActor(label);
        }
        prev.setWidth(world.iconSize);
        prev.setHeight(world.iconSize / 2f);
        Vector2 position = new Vector2(0,0);
        if (pos.equals("center")) {
            position.x = (Gdx.graphics.getWidth() / 2) - prev.getWidth() / 2;
        }
        if (pos.equals("left")) {
            position.x = (Gdx.graphics.getWidth() / 2) - prev.getWidth();
        }
        prev.setPosition(position.x, position.y);
        world.mideren.stageManager.stage.addActor(prev);
    }

    /**
     * The quit button stays for the whole tutorial and sits two icon widths from the left edge at
     * the bottom. It closes the tutorial without recording completion.
     */
    private void showQuit() {
        if (quit != null) {
            quit.remove();
        }
        quit = new Button(world.mideren.assets.skin, "wide");
        Image icon = new Image(world.mideren.assets.images.getRegion("buttons", "clear"));
        quit.add(icon);
        quit.addCaptureListener(new ClickListener() {
            @Override
                  public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                closeTutorial();
                super.touchUp(event, x, y, pointer, button);
            }
        });
        Label label = new Label(world.mideren.translateIndex("取消"), world.mideren.assets.skin);
        quit.addActor(label);
        quit.setWidth(world.iconSize);
        quit.setHeight(world.iconSize / 2f);
        quit.setPosition((world.iconSize*2), 0);
        world.mideren.stageManager.stage.addActor(quit);
    }

    /**
     * Builds the right-hand button. For "right", x = W / 2 + width / 4. Example, with W = 1280 and
     * iconSize = 128: Next starts at 672, while a "left" Last spans 512 to 640, leaving a 32-pixel
     * gap.
     */
    void showNext(String action, String image, String pos) {
        if (next != null) {
            next.remove();
        }
        next = new Button(world.mideren.assets.skin, "wide");
        Image icon = new Image(world.mideren.assets.images.getRegion("buttons", image));
        next.add(icon);
        if (action.equals("nextStep")) {
            next.addCaptureListener(new ClickListener() {
                @Override
                      public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                    nextStep();
                    super.touchUp(event, x, y, pointer, button);
                }
            });
            Label label = new Label(world.mideren.translateIndex("Next"), world.mideren.assets.skin);
            next.addActor(label);
        }
        if (action.equals("close")) {
            next.addCaptureListener(new ClickListener() {
                @Override
                      public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                    closeTutorial();
                    super.touchUp(event, x, y, pointer, button);
                }
            });
            Label label = new Label(world.mideren.translateIndex("close"), world.mideren.assets.skin);
            next.addActor(label);
        }
        // Finish has the same effect as the nextStep path past the last step: it records
        // completion and shows the same message.
        if (action.equals("finish")) {
            next.addCaptureListener(new ClickListener() {
                @Override
                      public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                    finishTutorial();
                    world.messages.subMessage(world.mideren.translateIndex("Tutorial Complete!"));
                    super.touchUp(event, x, y, pointer, button);
                }
            });
            Label label = new Label(world.mideren.translateIndex("Finish"), world.mideren.assets.skin);
            next.addActor(label);
        }
        next.setWidth(world.iconSize);
        next.setHeight(world.iconSize / 2f);
        Vector2 position = new Vector2(0, 0);
        if (pos.equals("center")) {
            position.x = (Gdx.graphics.getWidth() / 2) - next.getWidth() / 2;
        }
        if (pos.equals("right")) {
            position.x = (Gdx.graphics.getWidth() / 2) + next.getWidth() / 4;
        }
        next.setPosition(position.x, position.y);
        world.mideren.stageManager.stage.addActor(next);
    }

    /**
     * A rotated pointer image placed by a step's "arrow" JSON. It is added to the stage as soon as
     * it is constructed.
     */
    class Arrow {

        Vector2 position = new Vector2(0,0);
        float angle;

        Image arrowIcon;

        public Arrow(JsonValue arrowData) {
            angle = arrowData.getFloat("angle");
            position.x = arrowData.get("position").getFloat("x");
            position.y = arrowData.get("position").getFloat("y");
            arrowIcon = new Image(world.mideren.assets.images.getRegion("buttons", "arrowWood"));
            // Position values are fractions of the screen size. For example, x 0.5 on a 1280-wide
            // screen gives 640.
            arrowIcon.setPosition(Gdx.graphics.getWidth() * position.x, Gdx.graphics.getHeight() * position.y);
            // scene2d rotation is in degrees, counter-clockwise, about the actor's origin.
            arrowIcon.setRotation(angle);
            world.mideren.stageManager.stage.addActor(arrowIcon);
        }

        public void remove() {
            if(arrowIcon != null) { arrowIcon.remove();
            }
        }

    }
}
