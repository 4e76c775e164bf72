/*
 * Keeps every signal wire, torque wire, signal input and output, and torque output for the game
 * world, and draws the wires along with a preview of a wire being dragged out. Removal requests
 * only queue wires in the garbage lists, and update applies them later. touchDrag moves the
 * preview end while a make flag is set, render draws it, and touchUp ends it. render and touchUp
 * go through world.signals while touchDrag uses this instance's own fields, so the preview works
 * as one piece when this manager is world.signals. loadState rebuilds wires from saved JSON and
 * offsets item ids by startId.
 */
package zenlenia.managers;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import zenlenia.managedobjects.Item;
import zenlenia.models.SignalData;
import zenlenia.signals.SignalInput;
import zenlenia.signals.SignalOutput;
import zenlenia.signals.SignalWire;
import zenlenia.signals.TorqueOutput;
import zenlenia.signals.TorqueWire;

import mideren.GameWorld;

public class SignalManager {
	GameWorld world;
	public Array<SignalWire> wires;
	/**
	 * Pending removals; a wire can be queued more than once, because update skips any wire already
	 * marked not alive.
	 */
	public Array<SignalWire> garbage_wires;
	public Array<TorqueWire> torquewires;
	public Array<TorqueWire> garbage_torque_wires;

	public Array<SignalInput> signalInputs;
	public Array<SignalOutput> signalOutputs;
	public Array<TorqueOutput> torqueoutputs;

	/**
	 * While true, render draws a signal wire from currentSignalOut to newWire, so both must be set
	 * before the flag is raised.
	 */
	public boolean makeNewWire = false;
	public boolean makeNewTorqueWire = false;
	public SignalOutput currentSignalOut = null;
	public TorqueOutput currentTorqueOut = null;
	/**
	 * The loose end of the preview wire, set by touchDrag from each drag point and reset to null
	 * by touchUp.
	 */
	public Vector2 newWire=null;
	public Vector2 newTorqueWire=null;
	
	public SignalManager(GameWorld gameWorld){
		wires = new Array<SignalWire>();
		garbage_wires = new Array<SignalWire>();

		torquewires = new Array<TorqueWire>();
		garbage_torque_wires = new Array<TorqueWire>();

		signalInputs = new Array<SignalInput>();
		signalOutputs = new Array<SignalOutput>();
		torqueoutputs = new Array<TorqueOutput>();
		world = gameWorld;
	}
	public void removeWire(SignalWire wire) {
		garbage_wires.add(wire);
	}

	public void removeTorqueWire(TorqueWire wire) {
		garbage_torque_wires.add(wire);
	}
	
	/**
	 * Queues every torque wire driven by this output; they stay in torquewires until the next
	 * update.
	 */
	public void removeTorqueOutput(TorqueOutput torque_output) {
		for (int w = 0; w < torquewires.size; w++) {
			if(torquewires.get(w).output.equals(torque_output)){
				garbage_torque_wires.add(torquewires.get(w));
			}
		}
	}

	public void render(SpriteBatch batch) {
		if (world.signals.makeNewWire) {
			
			// lerp with alpha 0 leaves pointA unchanged and returns it, so dif is the output's
			// position and the sprite is anchored there with origin (0,0). The negative length
			// flips the sprite, and the negated atan2(dx, dy) turns it toward pointB. For example,
			// with A at (0,0) and B at (0,10), dist is -3.9 and the angle is -π, a 180° rotation.
			Vector2 pointA = currentSignalOut.body.getPosition();
			Vector2 pointB = world.signals.newWire;
			Vector2 dif = pointA.lerp(pointB, 0.0f);
			float dist = pointA.dst(pointB) * -0.39f;
			float angle = (float) Math.atan2(pointA.x - pointB.x, pointA.y - pointB.y) * -1;
			batch.draw(world.mideren.assets.images.getRegion("buttons", "signalWire"), dif.x, dif.y, 0, 0, world.mideren.assets.images.getRegion("buttons", "signalWire").getRegionWidth() / 2,
					dist * (world.mideren.assets.images.getRegion("buttons", "signalWire").getRegionHeight() / 2), 0.05f, 0.01f, world.items.radiansToDegrees(angle));
			
		}
		if (world.signals.makeNewTorqueWire) {
			Vector2 pointA = currentTorqueOut.body.getPosition();
			Vector2 pointB = world.signals.newTorqueWire;
			Vector2 dif = pointA.lerp(pointB, 0.0f);
			float dist = pointA.dst(pointB) * -0.39f;
			float angle = (float) Math.atan2(pointA.x - pointB.x, pointA.y - pointB.y) * -1;
			batch.draw(world.mideren.assets.images.getRegion("buttons", "torqueWire"), dif.x, dif.y, 0, 0, world.mideren.assets.images.getRegion("buttons", "torqueWire").getRegionWidth() / 2,
					dist * (world.mideren.assets.images.getRegion("buttons", "torqueWire").getRegionHeight() / 2), 0.05f, 0.01f, world.items.radiansToDegrees(angle));

		}
		// Only wires with both ends set are drawn; a wire whose input is on is drawn at full
		// white, and one whose input is off is tinted to 0.7 grey.
		for (int w = 0; w < wires.size; w++) {
			if(wires.get(w).input!=null && wires.get(w).output!=null){
				if (wires.get(w).input.on) {
					batch.setColor(1, 1, 1, 1.0f);
				} else {
					batch.setColor(0.7f, 0.7f, 0.7f, 1.0f);
				}
				Vector2 pointA = wires.get(w).output.body.getPosition();
				Vector2 pointB = wires.get(w).input.body.getPosition();
				Vector2 dif = pointA.lerp(pointB, 0.0f);
				float dist = pointA.dst(pointB) * -0.39f;
				float angle = (float) Math.atan2(pointA.x - pointB.x, pointA.y - pointB.y) * -1;
				batch.draw(world.mideren.assets.images.getRegion("buttons", "signalWire"), dif.x, dif.y, 0, 0, world.mideren.assets.images.getRegion("buttons", "signalWire").getRegionWidth() / 2,
						dist * (world.mideren.assets.images.getRegion("buttons", "signalWire").getRegionHeight() / 2), 0.05f, 0.01f, world.items.radiansToDegrees(angle));
			} 
		}
		

		// A torque wire runs from its output body to the physics position of the driven item, with
		// no on/off tint.
		for (int w = 0; w < torquewires.size; w++) {
			if(torquewires.get(w).item!=null && torquewires.get(w).output!=null){
				Vector2 pointA = torquewires.get(w).output.body.getPosition();
				Vector2 pointB = torquewires.get(w).item.physics.getPosition();
				Vector2 dif = pointA.lerp(pointB, 0.0f);
				float dist = pointA.dst(pointB) * -0.39f;
				float angle = (float) Math.atan2(pointA.x - pointB.x, pointA.y - pointB.y) * -1;
				batch.draw(world.mideren.assets.images.getRegion("buttons", "torqueWire"), dif.x, dif.y, 0, 0, world.mideren.assets.images.getRegion("buttons", "torqueWire").getRegionWidth() / 2,
						dist * (world.mideren.assets.images.getRegion("buttons", "torqueWire").getRegionHeight() / 2), 0.05f, 0.01f, world.items.radiansToDegrees(angle));
			} 
		}
		
	
	}

	/**
	 * Ends any preview drag, whichever kind it was, by clearing both endpoints and flags and
	 * resetting world.input.suspendSurpress.
	 */
	public void touchUp(int screenX, int screenY, int pointer) {
		world.signals.newWire=null;
		world.signals.newTorqueWire=null;
		world.signals.makeNewWire=false;
		world.signals.makeNewTorqueWire=false;
		world.input.suspendSurpress=false;
	}

	public void touchDrag(int screenX, int screenY, int pointer) {
		// world.input.project converts the screen coordinates into the space used by the body
		// positions, and the result becomes the preview's loose end.
		Vector2 point = world.input.project(new Vector2(screenX, screenY));
		if (makeNewWire) {
			newWire = point;
		}
		if (makeNewTorqueWire) {
			newTorqueWire = point;
		}
	}

	/**
	 * Queues every wire touching the item; a signal wire with both ends on the item is listed
	 * twice, and the alive check in update makes that harmless.
	 */
	public void removeItem(Item item) {
		Array<SignalWire> wireList = getWires(item);
		for (int w = 0; w < wireList.size; w++) {
			removeWire(wireList.get(w));	
		}
		Array<TorqueWire> twireList = getTorqueWires(item);
		for (int w = 0; w < twireList.size; w++) {
			removeTorqueWire(twireList.get(w));	
		}

		
	}

	/**
	 * Reads input.item and output.item of every wire, so each wire in wires must have both ends
	 * set when this runs.
	 */
	private Array<SignalWire> getWires(Item item) {
		Array<SignalWire> wireList = new Array<SignalWire>();
		for (int w = 0; w < wires.size; w++) {
			if(wires.get(w).input.item.equals(item)){
				wireList.add(wires.get(w));
			}
			if(wires.get(w).output.item.equals(item)){
				wireList.add(wires.get(w));
			}
		}
		return wireList;
	}

	/**
	 * Matches wires that drive this item, plus wires from one of its own torque outputs (compared
	 * by identity); a wire matching both is returned twice.
	 */
	private Array<TorqueWire> getTorqueWires(Item item) {
		Array<TorqueWire> wireList = new Array<TorqueWire>();
		for (int w = 0; w < torquewires.size; w++) {
			if(torquewires.get(w).item.equals(item)){
				wireList.add(torquewires.get(w));
			}
			if(item.torque_outputs.contains(torquewires.get(w).output, true)){
				wireList.add(torquewires.get(w));
			}
		}
		return wireList;
	}
	/**
	 * Returns every signal wire ending at this input, compared with equals; the list is empty when
	 * none match.
	 */
	public Array<SignalWire> getWire(SignalInput signalInput){
		Array<SignalWire> wireList = new Array<SignalWire>();
		for (int w = 0; w < wires.size; w++) {
			if(wires.get(w).input.equals(signalInput)){
				wireList.add(wires.get(w));
			}
		}
		return wireList;
	}
	
	public SignalData saveState() {
		SignalData data = new SignalData(this);
		return data;
	}
	
	/**
	 * When shouldClear is false, the loaded wires are added to the ones already here. Saved item
	 * ids are shifted by startId, so input_item 3 with startId 100 looks up item 103, while
	 * input_id and output_id stay indexes into that item's own lists. Signal wires load only from
	 * saves with version 0.005 or newer, and torque wires from 0.0119 or newer.
	 */
	public void loadState(JsonValue info, int startId, Vector2 offset, boolean shouldClear) {
		if(shouldClear){
			this.clear();
		}
		
		if (world.versionCheck(info, 0.005f,"gte")) {
			for (int w = 0; w < info.get("signals").get("wires").size; w++) {
				int input_item =info.get("signals").get("wires").get(w).getInt("input_item")+startId;
				int input_id =info.get("signals").get("wires").get(w).getInt("input_id");
				int output_item =info.get("signals").get("wires").get(w).getInt("output_item")+startId;
				int output_id =info.get("signals").get("wires").get(w).getInt("output_id");
				SignalOutput out = getOutput(output_item, output_id);
				SignalInput in = getInput(input_item, input_id);
				// The signal-wire branch does no null checks, so every referenced item and index
				// must exist.
				wires.add(new SignalWire(this,out, in));
			}

		}
		if (world.versionCheck(info, 0.0119f,"gte")) {
			for (int w = 0; w < info.get("signals").get("torquewires").size; w++) {
				int driver_item_id =info.get("signals").get("torquewires").get(w).getInt("driver_item_id")+startId;
				int torque_item_id =info.get("signals").get("torquewires").get(w).getInt("torque_item_id")+startId;
				Item D = world.items.getItemById(driver_item_id);
				Item T = world.items.getItemById(torque_item_id);
				// Only the driver's first torque output is used, and the wire is skipped if either
				// item is missing.
				TorqueOutput out=null;
				if(D!=null){
					out = world.items.getItemById(driver_item_id).torque_outputs.get(0);
				}
					
				
				if(out!=null && T!=null){
					TorqueWire tWire = new TorqueWire(this,out,T);
					// The wire is recorded on the output as well as in torquewires, so the output
					// can reach its own wires.
					out.myTorqueWires.add(tWire);
					torquewires.add(tWire);
				}
			
			}
		}
		
	}

	/**
	 * getItemById can return null, as loadState checks, so the item must exist here or the lookup
	 * throws.
	 */
	private SignalOutput getOutput(int item_id, int output_id) {
		return world.items.getItemById(item_id).signal_outputs.get(output_id);
	}
	private SignalInput getInput(int item_id, int input_id) {
		return world.items.getItemById(item_id).signal_inputs.get(input_id);
	}

	/**
	 * Wires leave the lists only here, so code walking wires never sees it change between updates.
	 * Each live wire is destroyed, removed by equals and marked dead, so a duplicate queue entry
	 * is then skipped.
	 */
	public void update() {
		for (int g = 0; g < garbage_wires.size; g++) {
			if(garbage_wires.get(g) != null && garbage_wires.get(g).alive){
				garbage_wires.get(g).destroyWire();
				wires.removeValue(garbage_wires.get(g), false);
				garbage_wires.get(g).alive = false;
			}
		}
		garbage_wires.clear();
		for (int g = 0; g < garbage_torque_wires.size; g++) {
			if(garbage_torque_wires.get(g) != null && garbage_torque_wires.get(g).alive){
				garbage_torque_wires.get(g).destroyWire();
				torquewires.removeValue(garbage_torque_wires.get(g), false);
				garbage_torque_wires.get(g).alive = false;
			}
		}
		garbage_torque_wires.clear();
	}
	/**
	 * Empties every list without calling destroyWire, and leaves the preview flags and endpoints
	 * as they are.
	 */
	public void clear() {
		wires.clear();
		garbage_wires.clear();
		torquewires.clear();
		garbage_torque_wires.clear();
		signalInputs.clear();
		signalOutputs.clear();
		torqueoutputs.clear();
	}

}
