/*
 * Keeps the placed items of a GameWorld in an ordered list, with a map from each Box2D body to the
 * item that owns it, and passes input, pausing, rendering and saving on to those items. Items are
 * added in two steps: newItem, newPart or duplicate arm a placement mode, and the next touchDown
 * builds the item or the whole saved part at the projected tap point; cancelAction disarms the
 * mode. addPart and loadState rebuild items from saved JSON and rescale layouts from older file
 * VERSIONs, and addPart also hands the same data to the tool, signal and controller loaders. After
 * resetIds, an item's place in the list gives its 1-based id, and the list order is also its draw
 * order.
 */
package zenlenia.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

import java.util.HashMap;
import java.util.Map;

import zenlenia.managedobjects.Item;
import zenlenia.models.ItemDataList;
import zenlenia.models.ItemList;

import mideren.GameWorld;

public class ItemManager {

    /**
     * Reverse lookup used by getItemByBody. indexBodies keys every body of an item to that item,
     * and removeBodyIndex drops all of an item's keys, so a body of a removed item maps to null.
     */
    public Map<Body, Item> bodyItemMap = new HashMap<Body, Item>();
    /**
     * Order matters here: resetIds numbers items from 1 by index, moveForward and moveBack swap
     * neighbours, and updateAndRender draws in this order, so later items are drawn over earlier
     * ones within each layer.
     */
    public Array<Item> items = new Array<Item>();
    public GameWorld world;
    /**
     * Placement mode flags. adding waits for a tap to place addItem, addingPart waits for a tap to
     * place addPart, and addMany keeps either mode armed after a placement instead of ending it.
     */
    public boolean adding = false, addingPart = false, addMany = false;
    /**
     * Book entry whose values the next tap in adding mode copies into a new Item.
     */
    public ItemList addItem;
    /**
     * Parsed part file kept between taps so that Add Multiple can place it again; it is set to
     * null when a single placement finishes.
     */
    public JsonValue addPart;
    /**
     * When set, addItem and newShape call inheritSettings on the new item with this source.
     * duplicate sets it, and a single placement in touchDown or any cancelAction clears it.
     */
    public Item copyItem = null;


    public ItemManager(GameWorld world) {
        this.world = world;
    }

    /**
     * Appends and indexes an item that is already built and raises world.suppressControl. If a
     * duplicate is pending, the new item inherits the source item's settings.
     */
    public void addItem(Item i) {
        world.suppressControl = true;
        items.add(i);
        indexBodies(i);
        if (copyItem != null) {
            i.inheritSettings(copyItem);
        }
    }

    /**
     * Maps every Box2D body of the item to that item. An item with several bodies gets several
     * keys, and a body that is already keyed is overwritten.
     */
    private void indexBodies(Item i) {
        for (int b = 0; b < i.physics.bodies.size; b++) {
            bodyItemMap.put(i.physics.bodies.get(b), i);
        }
    }

    public void update(float delta) {
    }

    /**
     * Returns null for a body that was never indexed or whose item was removed; any exception from
     * the lookup also yields null.
     */
    public Item getItemByBody(Body b) {
        Item i = null;
        try {
            i = bodyItemMap.get(b);
        } catch (Exception e) {
        }
        return i;
    }

    /**
     * Uses a float approximation of pi; for example, 3.14159 radians gives about 180 degrees.
     */
    public float radiansToDegrees(float f) {
        float r = (f * (180f / (float) (3.14159265358979323846)));
        return r;
    }

    /**
     * Inverse of radiansToDegrees; 90 degrees gives about 1.5708 radians.
     */
    public float degreesToRadians(float f) {
        float d = (f * ((float) (3.14159265358979323846) / 180F));
        return d;
    }

    public void pause() {
        for (int i = 0; i < items.size; i++) {
            items.get(i).pause();
        }
    }

    public void unpause() {
        for (int i = 0; i < items.size; i++) {
            items.get(i).unpause();
        }
    }

    /**
     * Asks each item to kill itself at the given speed. world.cleared is called here only if the
     * list is empty after the loop, which includes a list that was empty to begin with; remove
     * also calls it when the last item goes.
     */
    public void clear(float speed) {
        if (items.size > 0) {
            for (int i = 0; i < items.size; i++) {
                items.get(i).kill(speed);
            }
        }
        if (items.size == 0) {
            world.cleared();
        }
    }

    /**
     * Removal compares by identity. After the body keys are dropped, ids are renumbered from 1 so
     * they stay equal to index plus one; for example, removing id 2 of 3 makes the old id 3 become
     * 2.
     */
    public void remove(Item i) {
        items.removeValue(i, true);
        removeBodyIndex(i);
        resetIds();
        if (items.size == 0) {
            world.cleared();
        }
    }

    private void removeBodyIndex(Item i) {
        // Keys are collected first and removed after the loop, because removing from a HashMap
        // while iterating its entrySet would throw ConcurrentModificationException.
        Array<Body> remove = new Array<Body>();
        for (Map.Entry<Body, Item> entry : bodyItemMap.entrySet()) {
            Item item = entry.getValue();
            if (item != null) {
                if (item.equals(i)) {
                    Body key = entry.getKey();
                    remove.add(key);
                }
            }
        }
        for (int r = 0; r < remove.size; r++) {
            bodyItemMap.remove(remove.get(r));
        }
    }

    /**
     * Ids are 1-based list positions: index 0 gets id 1. getItemById, moveForward and moveBack
     * depend on this, so call it after any change in order.
     */
    public void resetIds() {
        for (int i = 0; i < items.size; i++) {
            items.get(i).setId(i + 1);
        }
    }

    public void poke() {
        for (int i = 0; i < items.size; i++) {
            items.get(i).poke();
        }
    }

    // Add new item to world by ItemList
    public void newItem(ItemList i, boolean multiple) {
        // Arms adding mode; nothing is created until the next touchDown. The prompt joins two
        // translated strings, the action and the item name.
        world.messages.setMessage(world.mideren.translateIndex("Tap to Add") + " " +
                world.mideren.translateIndex(i.name), false, "middle");
        adding = true;
        world.suppressControl = true;
        addItem = i;
        addMany = multiple;

        world.buttons.show("Cancel / Stop");
        world.buttons.show("Add Multiple");
    }

    /**
     * Reads and parses the part file once and keeps the JsonValue in addPart, so repeated taps
     * reuse it. A null handle only shows a message and leaves every mode flag as it was.
     */
    public void newPart(FileHandle file, String slot) {
        if (file != null) {
            String temp = file.readString();
            JsonValue data = world.jsonread.parse(temp);

            world.messages.setMessage("Tap where to add new part", false, "middle");
            addingPart = true;
            world.suppressControl = true;
            addPart = data;

            world.buttons.show("Cancel / Stop");
            world.buttons.show("Add Multiple");
        } else {
            world.messages.setMessage("File not found", true, "middle");
        }
    }

    /**
     * Handles a tap in either placement mode, then forwards the raw screen coordinates to each
     * item's control. Both modes can be armed at once, in which case one tap places both.
     */
    public void touchDown(int screenX, int screenY, int pointer, int button) {
        // Add new item to world
        if (adding) {
            Vector2 position = new Vector2(screenX, screenY);
            Vector2 levelAspect = new Vector2(world.render.width, world.render.height);
            // The screen point is projected through world.input, and its y is then mirrored
            // against render.height before the item is built there.
            position = world.input.project(position);
            float buoyancy = addItem.buoyancy;
            float tempdensity = addItem.density;
            float temprestitution = addItem.restitution;
            float tempdurability = addItem.durability;
            float tempflex = addItem.flex;
            float tempburnability = addItem.burnability;
            float tempconductivity = addItem.conductivity;
            boolean tempfixed = addItem.fixed;

            position.y = world.render.height - position.y;

            // The new item gets the world's item manager, the tapped point and the current render
            // size; every physical and sound value comes from the pending book entry.
            addItem(new Item(world.items, addItem.sku, addItem.fileName, addItem.name, addItem.atlas, addItem.region, addItem.customClass, position.x, position.y, new Vector2(
                    world.render.width, world.render.height), addItem.scale, addItem.t_scale,
                    addItem.scaleFactor, tempdensity, temprestitution, tempdurability, tempflex, tempconductivity, tempburnability, tempfixed, addItem.circle,
                    addItem.flipX, addItem.flipY, addItem.rotation, addItem.material,
                    addItem.sound_name, addItem.sound_min, addItem.sound_max, addItem.sound_multiplier, addItem.sound_pitch_range, buoyancy, addItem.customParams));

            // With Add Multiple off, the mode ends after one placement and copyItem is cleared, so
            // a later single add does not inherit the duplicated item's settings.
            if (addMany == false) {
                world.messages.setMessage(world.mideren.translateIndex(addItem.name) + " " + world.mideren.translateIndex("Added!"), true, "middle");
                adding = false;
                world.buttons.refreshAll(0.25f);
                copyItem = null;
            }
        }
        if (addingPart) {
            Vector2 position = new Vector2(screenX, screenY);
            // Same projection and y flip as in adding mode. addPart moves the part so that its
            // translated saved camera point lands on this spot.
            position = world.input.project(position);
            position.y = world.render.height - position.y;
            float scaleSave = 1f;
            Vector2 moveAll = new Vector2(0, 0);

            // Check VERSION
            if (addPart.getFloat("VERSION") < 0.0131f) {
                // Change position and scale differently depending on VERSION:
                scaleSave = 4f;
            }

            // Only files older than VERSION 0.0131 get scaleSave 4, and for them moveAll shifts
            // the enlarged layout. botY ends as half the saved aspect height, so dy is botY times
            // (scaleSave minus 1); with aspect y 800, botY is 400 and dy is 1200.
            if (scaleSave != 1f) {
                float botY = 10000f;
                float topY = 0f;
                for (int i = 0; i < addPart.get("item_data").get("items").size; i++) {
                    // Get Bottom Position
                    if (addPart.get("item_data").get("items").get(i).get("position").getFloat("y") < botY) {
                        botY = addPart.get("item_data").get("items").get(i).get("position").getFloat("y");
                    }
                    if (addPart.get("item_data").get("items").get(i).get("position").getFloat("y") > topY) {
                        topY = addPart.get("item_data").get("items").get(i).get("position").getFloat("y");
                    }
                }
                botY = addPart.get("render").get("aspect").getFloat("y") / 2f;

                float dy = ((botY) * scaleSave) - (((botY * scaleSave) / scaleSave));
                // With scaleSave 4, dx is the camera x minus a quarter of it: a camera x of 400
                // gives dx 300 and moveAll.x -300.
                float dx = addPart.get("render").get("cam_position").getFloat("x") - (addPart.get("render").get("cam_position").getFloat("x") / scaleSave);

                // Move to position of camera
                moveAll.x = -dx;
                // With aspect y 800 and scaleSave 4, the ground adjustment that follows subtracts
                // 0.01 times 1600 divided by 8, which is 2, so moveAll.y ends at -1202.
                moveAll.y = -dy;

                // additional adjustment of ground level
                moveAll.y -= ((0.01f * (botY * scaleSave)) / 8f);
            }

            // For newer files moveAll is still zero and scaleSave is 1, so addPart places them
            // without conversion.
            addPart(addPart, position, scaleSave, moveAll);
        }

        // Runs on every touchDown, whether or not a placement happened; unlike in touchUp, the
        // coordinates passed here are not projected.
        for (int i = 0; i < items.size; i++) {
            items.get(i).control.click(new Vector2(screenX, screenY));
        }
    }

    /**
     * Builds every item of a saved part around the tapped position and appends them after the
     * existing items, without calling resetIds. startId, the list size before any are added, goes
     * to the tool, signal and controller loaders together with the placement offset.
     */
    private void addPart(JsonValue data, Vector2 position, float scaleSave, Vector2 moveAll) {
        int startId = items.size;

        if (scaleSave != 1f) {
            // convertData writes the scaled values into a copy of the part data, so a further tap
            // with Add Multiple converts the saved values again. All later reads in this method
            // see converted positions, scales and densities.
            data = convertData(world.jsonread.parse(data.toJson(JsonWriter.OutputType.json)), scaleSave, moveAll);
        }

        // Aspect is the saved screen size; it is passed to translate and to each new Item.
        Vector2 aspect = new Vector2(data.get("render").get("aspect").getFloat("x"), data.get("render").get("aspect").getFloat("y"));

        float thisx = data.get("render").get("cam_position").getFloat("x");
        float thisy = data.get("render").get("cam_position").getFloat("y");

        // convertData does not touch cam_position, so it is scaled and moved here to match the
        // converted item positions.
        thisx *= scaleSave;
        thisy *= scaleSave;

        thisx += moveAll.x;
        thisy += moveAll.y;

        Vector2 P = new Vector2(thisx, thisy);

        // difX and difY are how far the translated camera point lies from the tap; subtracting
        // them from each item moves the camera point onto the tap.
        P = world.translate(P, aspect, false);

        // Example for the vertical term added next: a window 720 pixels high gives 360 by integer
        // division, so a camera y of 300 adds (360 - 300) times 2 = 120 to difY, which lowers
        // every item's y by 120.
        float difX = P.x - position.x;
        float difY = P.y - position.y;

        // Shift vertically by the saved camera's offset from the screen centre
        difY += (Gdx.graphics.getHeight() / 2 - thisy) * 2;

        for (int i = 0; i < data.get("item_data").get("items").size; i++) {
            // custom_params is stored as a JSON string, so it is parsed again for each item.
            JsonValue customParams = world.jsonread.parse(data.get("item_data").get("items").get(i).getString("custom_params"));

            Item newItem = null;

            // Every restored item gets this fixed sku instead of one read from the file.
            String sku = "mideren.expansion.basic.1";
            float scaleFactor = data.get("item_data").get("items").get(i).getFloat("scaleFactor");
            // Every saved position is shifted by the same offset, so the part keeps its internal
            // layout.
            float thisX = data.get("item_data").get("items").get(i).get("position").getFloat("x") - difX;
            float thisY = data.get("item_data").get("items").get(i).get("position").getFloat("y") - difY;

            // Files at 0.0128 or newer carry their own buoyancy; older ones take it from the book
            // entry in the else branch. A name that is not in the book gives sound multiplier and
            // pitch range 1 and, in the else branch, buoyancy 0.5, as in loadState. In this branch,
            // any other exception, from a missing key or the Item constructor, is swallowed.
            if (world.versionCheck(data, 0.0128f, "gte")) {
                try {
                    ItemList itemList = world.book.getItem(data.get("item_data").get("items").get(i).getString("name"));
                    // The saved scale is multiplied by 4 before it reaches the constructor, as in
                    // loadState and convertData, and flipX and flipY are passed as false.
                    newItem = new Item(
                            this, sku,
                            data.get("item_data").get("items").get(i).getString("fileName"),
                            data.get("item_data").get("items").get(i).getString("name"),
                            data.get("item_data").get("items").get(i).getString("atlas"),
                            data.get("item_data").get("items").get(i).getString("region"),
                            data.get("item_data").get("items").get(i).getString("customClass"),
                            thisX, thisY, aspect,
                            (4f * data.get("item_data").get("items").get(i).getFloat("scale")),
                            data.get("item_data").get("items").get(i).getFloat("t_scale"),
                            scaleFactor,
                            data.get("item_data").get("items").get(i).get("physics").getFloat("density"),
                            data.get("item_data").get("items").get(i).get("physics").getFloat("restitution"),
                            data.get("item_data").get("items").get(i).get("physics").getFloat("durability"),
                            data.get("item_data").get("items").get(i).get("physics").getFloat("flex"),
                            data.get("item_data").get("items").get(i).getFloat("conductivity"),
                            data.get("item_data").get("items").get(i).getFloat("burnability"),
                            data.get("item_data").get("items").get(i).getBoolean("fixed"),
                            data.get("item_data").get("items").get(i).getBoolean("circle"),
                            false,
                            false,
                            data.get("item_data").get("items").get(i).getFloat("rotation"),
                            data.get("item_data").get("items").get(i).getString("material"),
                            data.get("item_data").get("items").get(i).getString("sound_name"),
                            data.get("item_data").get("items").get(i).getFloat("sound_min_impulse"),
                            data.get("item_data").get("items").get(i).getFloat("sound_max_impulse"),
                            itemList == null ? 1f : itemList.sound_multiplier, itemList == null ? 1f : itemList.sound_pitch_range,
                            data.get("item_data").get("items").get(i).getFloat("buoyancy"),
                            customParams);
                } catch (Exception e) {
                }
            } else {
                ItemList itemList = world.book.getItem(data.get("item_data").get("items").get(i).getString("name"));
                // Same construction as the branch above, but nothing here is caught, so a failure
                // in this branch leaves addPart.
                newItem = new Item(
                        this, sku,
                        data.get("item_data").get("items").get(i).getString("fileName"),
                        data.get("item_data").get("items").get(i).getString("name"),
                        data.get("item_data").get("items").get(i).getString("atlas"),
                        data.get("item_data").get("items").get(i).getString("region"),
                        data.get("item_data").get("items").get(i).getString("customClass"),
                        thisX, thisY, aspect,
                        (4f * data.get("item_data").get("items").get(i).getFloat("scale")),
                        data.get("item_data").get("items").get(i).getFloat("t_scale"),
                        scaleFactor,
                        data.get("item_data").get("items").get(i).get("physics").getFloat("density"),
                        data.get("item_data").get("items").get(i).get("physics").getFloat("restitution"),
                        data.get("item_data").get("items").get(i).get("physics").getFloat("durability"),
                        data.get("item_data").get("items").get(i).get("physics").getFloat("flex"),
                        data.get("item_data").get("items").get(i).getFloat("conductivity"),
                        data.get("item_data").get("items").get(i).getFloat("burnability"),
                        data.get("item_data").get("items").get(i).getBoolean("fixed"),
                        data.get("item_data").get("items").get(i).getBoolean("circle"),
                        false,
                        false,
                        data.get("item_data").get("items").get(i).getFloat("rotation"),
                        data.get("item_data").get("items").get(i).getString("material"),
                        data.get("item_data").get("items").get(i).getString("sound_name"),
                        data.get("item_data").get("items").get(i).getFloat("sound_min_impulse"),
                        data.get("item_data").get("items").get(i).getFloat("sound_max_impulse"),
                        itemList == null ? 1f : itemList.sound_multiplier, itemList == null ? 1f : itemList.sound_pitch_range,
                        itemList == null ? 0.5f : itemList.buoyancy,
                        customParams);
            }

            newItem.update();
            newItem.restoreBodyInertia(data.get("item_data").get("items").get(i).get("physics").get("inertia"));

            // Each saved input and output entry is replayed by id with its set flag; outputs are
            // read only from files at VERSION 0.0094 or newer.
            for (int s = 0; s < data.get("item_data").get("items").get(i).get("inputs").size; s++) {
                newItem.setInput(data.get("item_data").get("items").get(i).get("inputs").get(s).getBoolean("set"),
                        data.get("item_data").get("items").get(i).get("inputs").get(s).getInt("id"));
            }

            if (world.versionCheck(data, 0.0094f, "gte")) {
                for (int s = 0; s < data.get("item_data").get("items").get(i).get("outputs").size; s++) {
                    newItem.setOutput(data.get("item_data").get("items").get(i).get("outputs").get(s).getBoolean("set"),
                            data.get("item_data").get("items").get(i).get("outputs").get(s).getInt("id"));
                }
            }

            // Every setting value is multiplied by scaleSave, whatever its type, so with scaleSave
            // 4 a stored 2 becomes 8. message and choice are read only from files at 0.0097 or
            // newer and stay empty otherwise.
            for (int s = 0; s < data.get("item_data").get("items").get(i).get("settings").size; s++) {
                String name = data.get("item_data").get("items").get(i).get("settings").get(s).getString("name");
                String type = data.get("item_data").get("items").get(i).get("settings").get(s).getString("type");
                boolean set = data.get("item_data").get("items").get(i).get("settings").get(s).getBoolean("set");
                float value = data.get("item_data").get("items").get(i).get("settings").get(s).getFloat("value");
                String msg = "";
                String choice = "";

                if (world.versionCheck(data, 0.0097f, "gte")) {
                    msg = data.get("item_data").get("items").get(i).get("settings").get(s).getString("message");
                    choice = data.get("item_data").get("items").get(i).get("settings").get(s).getString("choice");
                }
                newItem.settings.setOption(name, type, set, (value * scaleSave), msg, choice);
            }

            // Restore tint colour

            if (world.versionCheck(data, 0.0124f, "gte")) {
                // Tint is read only from files at VERSION 0.0124 or newer. Only red, green and
                // blue are restored, so alpha keeps the value the settings object already had.
                newItem.settings.useTint = data.get("item_data").get("items").get(i).getBoolean("useTint");
                if (newItem.settings.useTint) {
                    float R = data.get("item_data").get("items").get(i).getFloat("red");
                    float G = data.get("item_data").get("items").get(i).getFloat("green");
                    float B = data.get("item_data").get("items").get(i).getFloat("blue");

                    newItem.settings.color.r = R;
                    newItem.settings.color.g = G;
                    newItem.settings.color.b = B;
                }
            }

            // These items do not go through addItem, so copyItem is not applied to them.
            items.add(newItem);
            indexBodies(newItem);
        }

        // Tools get scale 1 and no extra move because convertData has already rewritten their
        // joints and lengths; the same offset used for items is passed so that tools follow the
        // part.
        world.toolManager.loadState(data, startId, new Vector2(difX, difY), 1f, new Vector2(0, 0));
        world.signals.loadState(data, startId, new Vector2(difX, difY), false);
        world.controller.loadState(data, startId);

        // With Add Multiple on, addingPart, addPart and suppressControl all stay set, so each
        // later tap places the part again.
        if (addMany == false) {
            world.messages.setMessage("New Part Added!", true, "middle");
            adding = false;
            world.buttons.refreshAll(0.25f);

            world.suppressControl = false;
            addingPart = false;
            addPart = null;
        }
    }

    /**
     * Rewrites a parsed copy of old part data in place and returns it. For each item: position
     * times scaleSave plus moveAll, scale times scaleSave (stored back as a quarter of the
     * constructor value), t_scale times scaleSave, density divided by scaleSave. With scaleSave 4
     * and moveAll (-300, -1202), position (100, 400) becomes (100, 398), scale 0.5 becomes 2 and
     * density 1 becomes 0.25.
     */
    private JsonValue convertData(JsonValue data, float scaleSave, Vector2 moveAll) {
        Vector2 aspect = new Vector2(data.get("render").get("aspect").getFloat("x"), data.get("render").get("aspect").getFloat("y"));
        // BODIES
        for (int i = 0; i < data.get("item_data").get("items").size; i++) {
            float thisx = data.get("item_data").get("items").get(i).get("position").getFloat("x");
            float thisy = data.get("item_data").get("items").get(i).get("position").getFloat("y");
            float thisscale = data.get("item_data").get("items").get(i).getFloat("scale") * 4f;
            float thist_scale = data.get("item_data").get("items").get(i).getFloat("t_scale");
            float thisdensity = data.get("item_data").get("items").get(i).get("physics").getFloat("density");

            thisdensity /= scaleSave;
            thisscale *= scaleSave;
            thist_scale *= scaleSave;

            thisx *= scaleSave;
            thisy *= scaleSave;

            thisx += moveAll.x;
            thisy += moveAll.y;

            data.get("item_data").get("items").get(i).get("position").get("x").set(thisx, null);
            data.get("item_data").get("items").get(i).get("position").get("y").set(thisy, null);

            data.get("item_data").get("items").get(i).get("scale").set(thisscale / 4f, null);
            data.get("item_data").get("items").get(i).get("t_scale").set(thist_scale, null);
            data.get("item_data").get("items").get(i).get("physics").get("density").set(thisdensity, null);
        }

        // TOOLS
        for (int n = 0; n < data.get("tools").get("nails").size; n++) {
            // Nail joints get the same scale and move plus an upward nudge of aspect y times 0.01
            // over 2, which is 4 for an aspect height of 800. All reads come before any write, so
            // an entry that throws is left as it was.
            Vector2 j_pos = new Vector2(0, 0);
            try {
                j_pos = new Vector2(data.get("tools").get("nails").get(n).get("joint_position").getFloat("x"),
                        data.get("tools").get("nails").get(n).get("joint_position").getFloat("y"));

                j_pos.x *= scaleSave;
                j_pos.y *= scaleSave;

                j_pos.x += moveAll.x;
                j_pos.y += moveAll.y;

                j_pos.y += ((aspect.y * 0.01f) / 2f);

                data.get("tools").get("nails").get(n).get("joint_position").get("x").set(j_pos.x, null);
                data.get("tools").get("nails").get(n).get("joint_position").get("y").set(j_pos.y, null);

            } catch (Exception e) {
            }
        }

        // Wheel joints are converted exactly like nails.
        for (int n = 0; n < data.get("tools").get("wheels").size; n++) {
            Vector2 j_pos = new Vector2(0, 0);
            try {
                j_pos = new Vector2(data.get("tools").get("wheels").get(n).get("joint_position").getFloat("x"),
                        data.get("tools").get("wheels").get(n).get("joint_position").getFloat("y"));

                j_pos.x *= scaleSave;
                j_pos.y *= scaleSave;

                j_pos.x += moveAll.x;
                j_pos.y += moveAll.y;

                j_pos.y += ((aspect.y * 0.01f) / 2f);

                data.get("tools").get("wheels").get(n).get("joint_position").get("x").set(j_pos.x, null);
                data.get("tools").get("wheels").get(n).get("joint_position").get("y").set(j_pos.y, null);

            } catch (Exception e) {
            }
        }
        // Both rope anchors are converted like nail joints, and max_length is multiplied by
        // scaleSave, so a rope of 2.5 becomes 10 at scaleSave 4.
        for (int n = 0; n < data.get("tools").get("ropes").size; n++) {
            Vector2 j_posA = new Vector2(0, 0);
            Vector2 j_posB = new Vector2(0, 0);
            try {
                float max_length = data.get("tools").get("ropes").get(n).getFloat("max_length") * scaleSave;
                j_posA = new Vector2(data.get("tools").get("ropes").get(n).get("anchorA").getFloat("x"),
                        data.get("tools").get("ropes").get(n).get("anchorA").getFloat("y"));

                j_posA.x *= scaleSave;
                j_posA.y *= scaleSave;

                j_posA.x += moveAll.x;
                j_posA.y += moveAll.y;

                j_posA.y += ((aspect.y * 0.01f) / 2f);

                j_posB = new Vector2(data.get("tools").get("ropes").get(n).get("anchorB").getFloat("x"),
                        data.get("tools").get("ropes").get(n).get("anchorB").getFloat("y"));

                j_posB.x *= scaleSave;
                j_posB.y *= scaleSave;

                j_posB.x += moveAll.x;
                j_posB.y += moveAll.y;

                j_posB.y += ((aspect.y * 0.01f) / 2f);

                data.get("tools").get("ropes").get(n).get("max_length").set(max_length, null);

                data.get("tools").get("ropes").get(n).get("anchorA").get("x").set(j_posA.x, null);
                data.get("tools").get("ropes").get(n).get("anchorA").get("y").set(j_posA.y, null);

                data.get("tools").get("ropes").get(n).get("anchorB").get("x").set(j_posB.x, null);
                data.get("tools").get("ropes").get(n).get("anchorB").get("y").set(j_posB.y, null);

            } catch (Exception e) {
            }
        }
        return data;
    }

    /**
     * Unlike in touchDown, each item here receives projected coordinates along with the pointer
     * and button.
     */
    public void touchUp(int screenX, int screenY, int pointer, int button) {
        for (int i = 0; i < world.items.items.size; i++) {
            world.items.items.get(i).touchUp(world.input.project(new Vector2(screenX, screenY)), pointer, button);
        }
    }

    /**
     * copyItem is cleared even when no placement mode is armed; the mode flags and buttons are
     * reset only when one is.
     */
    public void cancelAction() {
        copyItem = null;
        if (adding || addingPart) {
            adding = false;
            addingPart = false;
            addMany = false;
            world.messages.letFade = true;
            world.buttons.refreshAll(0.25f);
        }
    }

    /**
     * Starts a single placement of a copy. The item's values go into a fresh ItemList, and because
     * copyItem is set, addItem passes the original to inheritSettings when the tap lands. Scale is
     * passed times 4, as in the loaders, rotation is the first body's current angle, and the copy
     * is never fixed.
     */
    public void duplicate(Item i) {
        copyItem = i;
        i.manager.world.buttons.hideAll(0.25f);
        ItemList itemlist = new ItemList(world.book, i.sku, i.fileName, i.name, i.material, i.atlas, i.region, "A copy", i.customClass, 0, 0, i.scale * 4f, i.t_scale,
                i.scaleFactor, i.physics.density, i.physics.restitution, i.physics.durability, 1f, i.physics.flex, 1f, i.conductivity, i.burnability, false, i.physics.circle,
                i.customParams, i.physics.bodies.get(0).getAngle(), i.sound, i.sound_min_impulse, i.sound_max_impulse, i.sound_multiplier, i.sound_pitch_range, i.buoyancy);
        newItem(itemlist, false);
        world.suppressControl = true;
    }

    public void duplicateAll(Item i) {
    }

    /**
     * The snapshot is built by ItemDataList from this manager.
     */
    public ItemDataList saveState() {
        ItemDataList data = new ItemDataList(this);
        return data;
    }

    /**
     * Rebuilds items from a saved scene and appends them. Unlike addPart, positions are used as
     * saved with no tap offset, and tools, signals and controllers are not loaded here; scaleSave
     * and moveAll convert older layouts much as convertData does for parts.
     */
    public void loadState(JsonValue data, float scaleSave, Vector2 moveAll) {
        Vector2 aspect = new Vector2(data.get("render").get("aspect").getFloat("x"), data.get("render").get("aspect").getFloat("y"));

        for (int i = 0; i < data.get("item_data").get("items").size; i++) {
            JsonValue customParams = world.jsonread.parse(data.get("item_data").get("items").get(i).getString("custom_params"));

            String sku = "mideren.expansion.basic.1";
            float scaleFactor = 1f;
            data.getFloat("VERSION");

            // scaleFactor is read only from files at VERSION 0.0099 or newer and stays 1 if the
            // key is missing.
            if (world.versionCheck(data, 0.0099f, "gte")) {
                try {
                    scaleFactor = data.get("item_data").get("items").get(i).getFloat("scaleFactor");
                } catch (Exception e) {
                }
            }

            ItemList itemList = null;
            // An unknown name or any failure in the lookup leaves itemList null, which selects the
            // fallbacks below.
            try {
                itemList = world.book.getItem(data.get("item_data").get("items").get(i).getString("name"));
            } catch (Exception e) {
            }

            float thissound_multiplier = 1f;
            float thissound_pitch_range = 1f;

            if (itemList != null) {
                thissound_multiplier = itemList.sound_multiplier;
                thissound_pitch_range = itemList.sound_pitch_range;
            }

            String thisfileName = data.get("item_data").get("items").get(i).getString("fileName");
            String thisname = data.get("item_data").get("items").get(i).getString("name");
            String thisatlas = data.get("item_data").get("items").get(i).getString("atlas");
            String thisregion = data.get("item_data").get("items").get(i).getString("region");
            String thiscustomClass = data.get("item_data").get("items").get(i).getString("customClass");

            float thisx = data.get("item_data").get("items").get(i).get("position").getFloat("x");
            float thisy = data.get("item_data").get("items").get(i).get("position").getFloat("y");
            float thisscale = data.get("item_data").get("items").get(i).getFloat("scale") * 4f;
            float thist_scale = data.get("item_data").get("items").get(i).getFloat("t_scale");
            float thisdensity = data.get("item_data").get("items").get(i).get("physics").getFloat("density");

            // Buoyancy comes from the saved value if present, else from the book entry, else it is
            // 0.5.
            float thisbuoy = 0.5f;

            try {
                thisbuoy = data.get("item_data").get("items").get(i).getFloat("buoyancy");
            } catch (Exception e) {
                if (itemList != null) {
                    thisbuoy = itemList.buoyancy;
                }
            }

            float thissound_max = data.get("item_data").get("items").get(i).getFloat("sound_max_impulse");
            float thissound_min = data.get("item_data").get("items").get(i).getFloat("sound_min_impulse");
            String thissound = data.get("item_data").get("items").get(i).getString("sound_name");
            String thismaterial = data.get("item_data").get("items").get(i).getString("material");

            float thisrotation = data.get("item_data").get("items").get(i).getFloat("rotation");
            boolean thiscircle = data.get("item_data").get("items").get(i).getBoolean("circle");
            boolean thisfixed = data.get("item_data").get("items").get(i).getBoolean("fixed");

            // Burnability and conductivity start at 0 and take the book value when itemList is
            // non-null; with a null itemList the read throws and is caught. A saved value, when
            // present, then overrides either.
            float thisburnability = 0f;

            try {
                thisburnability = itemList.burnability;
            } catch (Exception e) {
            }

            try {
                thisburnability = data.get("item_data").get("items").get(i).getFloat("burnability");
            } catch (Exception e) {
            }

            float thisconductivity = 0f;

            try {
                thisconductivity = itemList.conductivity;
            } catch (Exception e) {
            }

            try {
                thisconductivity = data.get("item_data").get("items").get(i).getFloat("conductivity");
            } catch (Exception e) {
            }

            float thisflex = data.get("item_data").get("items").get(i).get("physics").getFloat("flex");
            float thisdurability = data.get("item_data").get("items").get(i).get("physics").getFloat("durability");
            float thisrestitution = data.get("item_data").get("items").get(i).get("physics").getFloat("restitution");

            // Layout conversion runs only when scaleSave is above 1, while scaleItem and setting
            // values use scaleSave whenever it is not 1. With scaleSave 4 and moveAll.x -300, a
            // saved x of 100 becomes 100.
            if (scaleSave > 1f) {
                thisdensity /= scaleSave;
                thisscale *= scaleSave;
                thist_scale *= scaleSave;

                thisx *= scaleSave;
                thisy *= scaleSave;

                thisx += moveAll.x;
                thisy += moveAll.y;
            }

            Item newItem = new Item(
                    this, sku,
                    thisfileName,
                    thisname,
                    thisatlas,
                    thisregion,
                    thiscustomClass,
                    thisx,
                    thisy,
                    aspect,
                    thisscale,
                    thist_scale,
                    scaleFactor,
                    thisdensity,
                    thisrestitution,
                    thisdurability,
                    thisflex,
                    thisconductivity,
                    thisburnability,
                    thisfixed,
                    thiscircle,
                    false,
                    false,
                    thisrotation,
                    thismaterial,
                    thissound,
                    thissound_min,
                    thissound_max,
                    thissound_multiplier,
                    thissound_pitch_range,
                    thisbuoy,
                    customParams);
            // scaleItem runs before update and before the saved body position is restored.
            if (scaleSave != 1f) {
                newItem.scaleItem(scaleSave);
            }
            newItem.update();
            // now set pos and rotation
            newItem.restoreBodyPosition(data.get("item_data").get("items").get(i).get("physics").get("inertia"), aspect, scaleSave, moveAll);
            newItem.restoreBodyInertia(data.get("item_data").get("items").get(i).get("physics").get("inertia"));

            // Inputs, outputs, settings and tint are restored as in addPart, with the same VERSION
            // gates and setting values multiplied by scaleSave.
            for (int s = 0; s < data.get("item_data").get("items").get(i).get("inputs").size; s++) {
                newItem.setInput(data.get("item_data").get("items").get(i).get("inputs").get(s).getBoolean("set"),
                        data.get("item_data").get("items").get(i).get("inputs").get(s).getInt("id"));
            }

            if (world.versionCheck(data, 0.0094f, "gte")) {
                for (int s = 0; s < data.get("item_data").get("items").get(i).get("outputs").size; s++) {
                    newItem.setOutput(data.get("item_data").get("items").get(i).get("outputs").get(s).getBoolean("set"),
                            data.get("item_data").get("items").get(i).get("outputs").get(s).getInt("id"));
                }
            }

            for (int s = 0; s < data.get("item_data").get("items").get(i).get("settings").size; s++) {
                String name = data.get("item_data").get("items").get(i).get("settings").get(s).getString("name");
                String type = data.get("item_data").get("items").get(i).get("settings").get(s).getString("type");
                boolean set = data.get("item_data").get("items").get(i).get("settings").get(s).getBoolean("set");
                float value = data.get("item_data").get("items").get(i).get("settings").get(s).getFloat("value");
                String msg = "";
                String choice = "";

                if (world.versionCheck(data, 0.0097f, "gte")) {
                    msg = data.get("item_data").get("items").get(i).get("settings").get(s).getString("message");
                    choice = data.get("item_data").get("items").get(i).get("settings").get(s).getString("choice");
                }
                newItem.settings.setOption(name, type, set, (value * scaleSave), msg, choice);
            }

            // Restore tint colour

            if (world.versionCheck(data, 0.0124f, "gte")) {
                newItem.settings.useTint = data.get("item_data").get("items").get(i).getBoolean("useTint");
                if (newItem.settings.useTint) {
                    float R = data.get("item_data").get("items").get(i).getFloat("red");
                    float G = data.get("item_data").get("items").get(i).getFloat("green");
                    float B = data.get("item_data").get("items").get(i).getFloat("blue");

                    newItem.settings.color.r = R;
                    newItem.settings.color.g = G;
                    newItem.settings.color.b = B;
                }
            }

            // Items are appended without calling resetIds.
            items.add(newItem);
            indexBodies(newItem);
        }
        // Init is sent only after every item exists; each item is then paused or unpaused to match
        // world.pause.
        SendInitSignal();

        if (world.pause) {
            pause();
        } else {
            unpause();
        }
    }

    /**
     * Each Init call is wrapped on its own, so one failing item does not stop the rest.
     */
    public void SendInitSignal() {
        for (int i = 0; i < items.size; i++) {
            try {
                items.get(i).Init();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Matches only exact position equality. If several items share the position, the last one in
     * list order is returned; if none match, null is returned.
     */
    public Item getItemByLocation(Vector2 pos) {
        Item ret = null;

        for (int i = 0; i < items.size; i++) {
            if (items.get(i).position.equals(pos)) {
                ret = items.get(i);
            }
        }
        return ret;
    }

    /**
     * For each item in this manager, takes the body hit at the point and keeps it only if it is
     * non-null and one of the items in items2 contains it. An empty items2 gives an empty result.
     */
    public Array<Body> getBodiesByPoint(Vector2 point, Array<Item> items2) {
        Array<Body> bodies = new Array<Body>();

        for (int i = 0; i < items.size; i++) {
            Body body = items.get(i).physics.checkClick(point, 0);
            boolean part = false;
            for (int j = 0; j < items2.size; j++) {
                if (items2.get(j).contains(body)) {
                    part = true;
                }
            }
            if (body != null && part) {
                bodies.add(body);
            }
        }

        return bodies;
    }

    /**
     * Ids are 1-based, so id 1 reads index 0; an id out of range is caught and returns null.
     */
    public Item getItemById(int iId) {
        Item r = null;

        if (items.size >= 0) {
            try {
                r = items.get(iId - 1);
            } catch (Exception e) {
            }
        }

        return r;
    }

    /**
     * Identity check, so an equal but distinct item does not count.
     */
    public boolean isReal(Item item) {
        return items.contains(item, true);
    }

    /**
     * Only visible controls are resized.
     */
    public void resize(int width, int height) {
        for (int i = 0; i < items.size; i++) {
            if (items.get(i).control.visible) {
                items.get(i).control.resize(width, height);
            }
        }
    }

    /**
     * True when any fixture of the body contains the point. Box2D tests points in world
     * coordinates, so the point must already be converted.
     */
    public boolean testClick(Vector2 current, Body b) {
        boolean touching = false;

        for (int f = 0; f < b.getFixtureList().size; f++) {
            if (b.getFixtureList().get(f).testPoint(current.x, current.y)) {
                touching = true;
            }
        }
        return touching;
    }

    /**
     * The magnitude is massA times massB divided by the distance (not its square), times factor.
     * The result points from B towards A, and each component is clamped to plus or minus MAX on
     * its own, which can change the direction.
     */
    public Vector2 getForceVector(Body bodyA, Body bodyB, float factor, float MAX) {
        Vector2 ret = new Vector2(0, 0);

        Vector2 positionA = bodyA.getPosition();
        Vector2 positionB = bodyB.getPosition();

        float massA = bodyA.getMass();
        float massB = bodyB.getMass();

        // Get distance vector between two entities
        Vector2 distance = positionB.sub(positionA);

        float ax = distance.x;
        float ay = distance.y;

        // Example: A at (0,0), B at (3,4), masses 2 and 5, factor 1. Length is 5, the unit vector
        // is (0.6, 0.8), force is 2, reversed gives (-1.2, -1.6), and MAX 1 clamps it to (-1, -1).
        float length = (float) Math.sqrt(ax * ax + ay * ay);

        // Calculate direction from A to B
        float vx = ax / length;
        float vy = ay / length;

        Vector2 distance1 = new Vector2(vx, vy);

        // Calculate force along that vector times the strength (factor)
        float force = (massA * massB) / length * factor;

        Vector2 FORCE = new Vector2(distance1.x * force, distance1.y * force);

        // Reverse direction
        FORCE.x *= -1;
        FORCE.y *= -1;

        // Clamp each component to MAX
        if (FORCE.x > MAX) {
            FORCE.x = MAX;
        }
        if (FORCE.x < -MAX) {
            FORCE.x = -MAX;
        }
        if (FORCE.y > MAX) {
            FORCE.y = MAX;
        }
        if (FORCE.y < -MAX) {
            FORCE.y = -MAX;
        }

        return FORCE;
    }

    /**
     * Swaps the item with the next one in the list, which draws after it. An item with id 2 of 3
     * sits at index 1, swaps with index 2 and becomes id 3; the last item stays where it is.
     */
    public void moveForward(Item item) {
        if (item.id < items.size) {
            items.swap(item.id, item.id - 1);
            resetIds();
        }
    }

    /**
     * Swaps the item with the previous one: id 2 at index 1 swaps with index 0 and becomes id 1.
     * The first item stays where it is.
     */
    public void moveBack(Item item) {
        if (item.id > 1) {
            items.swap(item.id - 2, item.id - 1);
            resetIds();
        }
    }

    /**
     * Each item is poked right after its damping changes.
     */
    public void setDamp(float value) {
        for (int i = 0; i < items.size; i++) {
            items.get(i).physics.setDamp(value);
            items.get(i).poke();
        }
    }

    /**
     * Only controls that are currently on get hidden.
     */
    public void hideSettings() {
        for (int i = 0; i < items.size; i++) {
            if (items.get(i).control.on) {
                items.get(i).control.hide();
            }
        }
    }

    /**
     * Calls back on every item's control and settings without stopping early, so several panels
     * can close on one press; returns true if any of them handled it.
     */
    public boolean back() {
        boolean result = false;
        for (int i = 0; i < items.size; i++) {
            if (items.get(i).control.back()) {
                result = true;
            }
            if (items.get(i).settings.back()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Builds a fixed custom shape from drawn points. Physical and sound values come from the book
     * entry named after the material plus " Beam", at a quarter of that entry's density.
     */
    public void newShape(String drawMaterial, Array<Vector2> drawPoints) {

        ItemList matItem = world.book.getItem(drawMaterial +" Beam");

        String verts = "";

        float highX = -Float.MAX_VALUE;
        float lowX = Float.MAX_VALUE;

        float highY = -Float.MAX_VALUE;
        float lowY = Float.MAX_VALUE;

        // One pass finds the bounding box and appends each point as a JSON object whose x and y
        // are strings.
        for (int v = 0; v < drawPoints.size; v++) {
            if (drawPoints.get(v).x > highX) {
                highX = drawPoints.get(v).x;
            }
            if (drawPoints.get(v).x < lowX) {
                lowX = drawPoints.get(v).x;
            }

            if (drawPoints.get(v).y > highY) {
                highY = drawPoints.get(v).y;
            }
            if (drawPoints.get(v).y < lowY) {
                lowY = drawPoints.get(v).y;
            }

            verts += "{\"x\":\"" + drawPoints.get(v).x + "\", \"y\":\"" + drawPoints.get(v).y + "\" },";
        }

        // The custom params carry render layer 1, the material name and the vertex list, and are
        // parsed the same way as saved custom_params.
        String cp = "{\"render_layer\":\"1\", \"material\":\" " + drawMaterial + " \",\"vertices\":["+ verts+ "]}";

        JsonValue customParams = world.jsonread.parse(cp);

        // The centre is the box midpoint with y mirrored against the window height; points
        // (100,200) and (300,400) in a window 720 high give (200, 420).
        Vector2 c = new Vector2((lowX + highX) / 2f, Gdx.graphics.getHeight() - (lowY + highY) / 2f);

        Item item = new Item(this,
                "mideren.expansion.basic.1",
                "custom",
                drawMaterial + " Shape",
                "items",
                "magicpencil",
                "com.elliotthegreek.contraption.items.CustomShape",
                c.x,
                c.y,
                new Vector2(world.render.width, world.render.height),
                1f,
                0.02f,
                1f,
                matItem.density * 0.25f,
                matItem.restitution,
                matItem.durability,
                matItem.flex,
                matItem.conductivity,
                matItem.burnability,
                true,
                false,
                matItem.flipX,
                matItem.flipY,
                matItem.rotation,
                matItem.material,
                matItem.sound_name,
                matItem.sound_min,
                matItem.sound_max,
                matItem.sound_multiplier,
                matItem.sound_pitch_range,
                matItem.buoyancy,
                customParams);

        // Same steps as addItem, written inline.
        world.suppressControl = true;
        items.add(item);
        indexBodies(item);

        if (copyItem != null) {
            item.inheritSettings(copyItem);
        }
    }

    public void setLighting(boolean b) {
        for (int i = 0; i < items.size; i++) {
            items.get(i).setLighting(b);
        }
    }

    /**
     * Draws in two full passes: layer 1 for every item, then layer 2, so overlays sit above all
     * underlays. Each item's update runs in both passes, twice per call, and a render exception
     * skips only that item's layer.
     */
    public void updateAndRender(float delta, SpriteBatch batch,
            ShapeRenderer lines) {
        // underlays
        for (int i = 0; i < items.size; i++) {
            items.get(i).update();
            try {
                items.get(i).render(batch, lines, 1);
            } catch (Exception e) {

            }
        }
        // now overlays
        for (int i = 0; i < items.size; i++) {
            items.get(i).update();
            try {
                items.get(i).render(batch, lines, 2);
            } catch (Exception e) {

            }
        }

        // The control item's panel is drawn last, on top of all items.
        if (world.controlItem != null) {
            world.controlItem.control.show = true;
            world.controlItem.renderControl(batch);
        }
    }
}
