/*
 * Runs the joint tools (screw, wheel and rope) that link items in the game world. using() switches
 * the interface into a tool mode, and touchDown then turns taps into Nail, Wheel or Rope joints
 * between the items under the tap. Joints marked by breakNail, breakWheel or cutRope are queued
 * and only taken out of the live nails, wheels and ropes arrays by breakJoints, which
 * updateAndBreak calls after its update loops. removeItem and removeJoints tear down the joints of
 * one item. loadState rebuilds joints from saved JSON, shifting item ids by startId and moving
 * each saved position by offset, scale and move values.
 */
package zenlenia.managers;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import zenlenia.managedobjects.Item;
import zenlenia.managedobjects.Nail;
import zenlenia.managedobjects.Rope;
import zenlenia.managedobjects.Wheel;
import zenlenia.models.ToolData;

import mideren.GameWorld;

public class ToolManager {

	// ----------------------------------------------------------------	
	// Variables
	// ----------------------------------------------------------------
	public GameWorld world;	
	
	/**
	 * The rope tool's first pick is held in itemA, bodyA and positionA until a second, different
	 * item is tapped; all six fields are cleared once the rope is built or the tool is cancelled.
	 */
	public Body bodyA,bodyB;
	public Item itemA,itemB;	
	Vector2 positionA;
	Vector2 positionB;
	
	/**
	 * touchDown ignores taps unless active is true, which using() sets and cancelAction() clears.
	 */
	public boolean active = false;
	/**
	 * touchDown compares this with "screw", "wheel" and "rope"; any other value still finds the
	 * items under a tap but builds nothing.
	 */
	public String toolInUse = "";
	
	public Array<Nail> nails = new Array<Nail>();
	/**
	 * Each of these queues holds joints waiting to be removed. The break and cut methods fill
	 * them, and breakJoints empties them.
	 */
	Array<Nail> broken_nails = new Array<Nail>();
	public Array<Wheel> wheels = new Array<Wheel>();
	Array<Wheel> broken_wheels = new Array<Wheel>();
	public Array<Rope> ropes = new Array<Rope>();
	Array<Rope> cut_ropes = new Array<Rope>();

	/**
	 * toggleSnap flips this flag. While it is true, touchDown moves each tap onto the position of
	 * an item under it.
	 */
	boolean snap = false;
	
	// ----------------------------------------------------------------	
	// Constructor
	// ----------------------------------------------------------------
	
	public ToolManager(GameWorld gameWorld){
		world = gameWorld;
	}
	
	/**
	 * Enters tool mode by hiding every button and then showing only Cancel / Stop, Add Many and
	 * Snap Center. A hint message is set only for the three known tool names.
	 */
	public void using(String tool){

		toolInUse = tool;
		active = true;
		
		world.buttons.hideAll(0.25f);
		world.buttons.show("Cancel / Stop");
		world.buttons.show("Add Many");
		
		if(tool.equals("screw")){
			world.messages.setMessage("Tap overlapping items",false,"top");
		}
		
		if(tool.equals("wheel")){
			world.messages.setMessage("Tap to add wheel joint",false,"top");
		}
		
		if(tool.equals("rope")){
			world.messages.setMessage("Tap two items to rope",false,"top");
		}
		
		world.buttons.show("Snap Center");
		world.items.hideSettings();
	}
	
	/**
	 * This also drops a half-finished rope pick, so the next rope always starts from its first
	 * item.
	 */
	public void cancelAction(){
		
		toolInUse = "";
		active = false;
		
		world.messages.setMessage("Finished!",true,"middle");
		world.buttons.refreshAll(0.25f);
		
		itemA = null;
		itemB = null;
		bodyA = null;
		bodyB = null;
		positionA = null;
		positionB = null;
		
	}
	
	public void touchDown(int screenX, int screenY, int pointer, int button){

		if(active==true){
			// Screen coordinates are projected into world coordinates before any hit tests.
			Vector2 tap = world.input.project(new Vector2(screenX,screenY));
			int i;

			// If snap is on, move the tap to the position of the last item under it
			if(snap==true){
				Item toSnap = null;
				// Every item is tested and toSnap is overwritten on each hit, so where items
				// overlap, the one latest in world.items.items wins.
				for(i=0;i<world.items.items.size;i++){
					Body t = world.items.items.get(i).touchPoint(tap,pointer,button);
					if(t!=null){
						toSnap = world.items.items.get(i);
					}
				}
				if(toSnap!=null){
					tap = toSnap.position;
				}
			}			
			// Get Items Under Tap
			Array<Item> items = new Array<Item>();
			Array<Body> bodies = new Array<Body>();
			Item lastItem = null;
			Body lastBody = null;
			// The loop gathers every item hit by the tap, with one body per item, so bodies.get(i)
			// always belongs to items.get(i).
			for(i=0;i<world.items.items.size;i++){
				Body t = world.items.items.get(i).touchPoint(tap,pointer,button);
				if(t!=null){
					lastBody = t;
					lastItem = world.items.items.get(i);
					bodies.add(t);
					items.add(world.items.items.get(i));
				}
			}			
			// Rope Tool should get two Items and connect them
			if(lastItem!=null){
				if(toolInUse.equals("rope")){
					// Set Item A
					if(itemA==null){
						itemA = lastItem;
						bodyA = lastBody;
						positionA = tap;
						world.messages.subMessage(world.mideren.translateIndex("Set First Item:")+itemA.name);
					}
					// Set Item B
					else if(itemB==null && lastItem != itemA){
						itemB = lastItem;						
						bodyB = lastBody;
						positionB = tap;
						ropes.add(new Rope(this,itemA,bodyA,itemB,bodyB, positionA, positionB));
						world.messages.subMessage("Added New Rope");
						world.action();
						// Clear A & B
						itemA = null;
						itemB = null;
						bodyA = null;
						bodyB = null;
						positionA = null;
						positionB = null;
					}
				}				
			}
			// Screw and Wheel Tools should get two or more Items and join them at the tap
			if( items.size>1){
				if(toolInUse.equals("screw")){
					for(i=0;i<items.size;i++){
						items.get(i).addJoint(tap,"screw",new Vector2(0,0));
					}
					nails.add(new Nail(this,bodies, items, tap,world.render.getAspect()));	
					
					world.messages.subMessage(world.mideren.translateIndex("Screwed")+" "+items.size+" "+world.mideren.translateIndex("Items"));
					world.action();
				}				
				if(toolInUse.equals("wheel")){
					for(i=0;i<items.size;i++){
						items.get(i).addJoint(tap,"wheel",new Vector2(0,0));
					}
					wheels.add(new Wheel(this,bodies, items, tap,world.render.getAspect()));		
					world.messages.subMessage(world.mideren.translateIndex("Wheeled")+" "+items.size+" "+world.mideren.translateIndex("Items"));
					world.action();
				}
			}

		}
		
	}
	
	// ----------------------------------------------------------------	
	// User Actions
	// ----------------------------------------------------------------
	
	public void removeItem(Item item){
		
		// Matching ropes are gathered first and removed afterwards, because removeRope shrinks the
		// ropes array and would skip entries if called inside the scan.
		int r;
		
		// Remove Any Ropes
		Array<Rope> remove = new Array<Rope>();
			for(r=0;r<ropes.size;r++){
				if(ropes.get(r)!=null){
					if(ropes.get(r).contains(item)==true){
					remove.add(ropes.get(r));
				}
			}
		}
		for(r=0;r<remove.size;r++){
			removeRope(remove.get(r));
		}
		
		// Remove Any Nails containing item
		Array<Nail> removeN = new Array<Nail>();
		for(int n=0;n<nails.size;n++){
			if(nails.get(n).items.contains(item,true)){
				nails.get(n).removeItem(item);
				// If nails remaining lower than 2 delete
				if(nails.get(n).items.size<=1){
					removeN.add(nails.get(n));
				}					
			}
		}
		for(r=0;r<removeN.size;r++){
			removeNail(removeN.get(r));
		}
		
		// Remove Any Wheels containing item
		Array<Wheel> removeW = new Array<Wheel>();
		for(int w=0;w<wheels.size;w++){
			if(wheels.get(w).items.contains(item,true)){
				wheels.get(w).removeItem(item);
				// If wheels remaining lower than 2 delete
				if(wheels.get(w).items.size<=1){
					removeW.add(wheels.get(w));
				}
			}
		}
		for(r=0;r<removeW.size;r++){
			removeWheel(removeW.get(r));
		}
		
	}
	

	/**
	 * The rope is killed before it leaves the list, and the list removal matches by identity.
	 */
	public void removeRope(Rope rope){
		rope.kill();
		ropes.removeValue(rope, true);
	}
	
	public void removeNail(Nail nail){
		nail.remove();
		nails.removeValue(nail, true);		
	}
	
	public void removeWheel(Wheel wheel){
		wheel.remove();
		wheels.removeValue(wheel, true);
	}
	
	
	// ----------------------------------------------------------------	
	// Update
	// ----------------------------------------------------------------
	
	public void updateAndBreak(){
		
		// Update joints, then remove the broken ones
		int n,w,r;
		for(n=0;n<nails.size;n++){
			nails.get(n).update();
		}
		for(w=0;w<wheels.size;w++){
			wheels.get(w).update();
		}		
		for(r=0;r<ropes.size;r++){
			ropes.get(r).update();
		}	
		breakJoints();
	}
	
	private void breakJoints(){
		
		int n,w,r;
		for(n=0;n<broken_nails.size;n++){
			broken_nails.get(n).kill();
			nails.removeValue(broken_nails.get(n), false);
		}
		// Each queue is cleared after it is flushed, so a queued joint is processed only once.
		broken_nails.clear();
		

		for(w=0;w<broken_wheels.size;w++){
			broken_wheels.get(w).remove();
			wheels.removeValue(broken_wheels.get(w), true);
		}
		broken_wheels.clear();

		
		for(r=0;r<cut_ropes.size;r++){
			cut_ropes.get(r).kill();
			ropes.removeValue(cut_ropes.get(r), false);
		}
		cut_ropes.clear();
	}
	
	public void breakNail(Nail nail){
	    	// The contains check means that breaking the same joint several times before the next
	    	// flush queues it only once.
	    	if(broken_nails.contains(nail, true)==false){
	    		broken_nails.add(nail);
	    	}
	    }
	
	public void breakWheel(Wheel wheel){
		if(broken_wheels.contains(wheel, true)==false){
    		broken_wheels.add(wheel);
    	}
	}
	
	public void cutRope(Rope rope){
		if(cut_ropes.contains(rope, true)==false){
			cut_ropes.add(rope);
    	}
	}
	
	// ----------------------------------------------------------------	
	// Save & Load Tools and Joints
	// ----------------------------------------------------------------

	
	public ToolData saveState(){
		// ToolData builds the saved snapshot from this manager's state.
		ToolData data = new ToolData(this);
		return data;
	}
	
	/**
	 * Joints are loaded as nails, then wheels, then ropes. Each saved item id is shifted by
	 * startId before it is looked up.
	 */
	public void loadState(JsonValue data, int startId, Vector2 offSet, float scaleSave, Vector2 moveAll){
		
		loadNails(data,startId,offSet,scaleSave,moveAll);
		loadWheels(data,startId,offSet,scaleSave,moveAll);
		loadRopes(data,startId,offSet,scaleSave,moveAll);
	
	}
	
	private void loadNails(JsonValue data,int startId,  Vector2 offSet, float scaleSave, Vector2 moveAll){
				
		// The save's aspect is passed both to world.translate and to each joint's constructor.
		Vector2 aspect = new Vector2(data.get("render").get("aspect").getFloat("x"),data.get("render").get("aspect").getFloat("y"));
		
		for(int n=0;n<data.get("tools").get("nails").size;n++){
			// Check for version error, if error try ignore
			boolean worked = true;
			Vector2 j_pos = new Vector2(0,0);
			try{		
				// A saved point gets offSet.x subtracted and offSet.y added, is multiplied by
				// scaleSave, and has moveAll added. For example, (10,4) with offSet (2,1),
				// scaleSave 2 and moveAll (1,0) becomes (8,5), then (16,10), then (17,10), before
				// translate.
				j_pos = new Vector2(data.get("tools").get("nails").get(n).get("joint_position").getFloat("x")-offSet.x,data.get("tools").get("nails").get(n).get("joint_position").getFloat("y")+offSet.y);
				// Scale Joints and move
				j_pos.x*=scaleSave;
				j_pos.y*=scaleSave;
				j_pos.x+=moveAll.x;
				j_pos.y+=moveAll.y;
				// Check if reflection required
				j_pos = world.translate(j_pos,aspect,false);
			}
			catch(Exception e){
				worked = false;
			}
			// A nail is built only when versionCheck passes with 0.01 and "gte" and its position
			// parsed.
			if(world.versionCheck(data, 0.01f,"gte")==true && worked){

				// Get Array of Bodies & Items for each Nail
				Array<Body> bodies = new Array<Body>();
				Array<Item> items = new Array<Item>();
				for(int i=0;i<data.get("tools").get("nails").get(n).get("items").size;i++){
					// Check for version error, if error try ignore
					try{
						// If one item entry fails, only that entry is skipped and the nail's other
						// items are still added.
						int item_id = data.get("tools").get("nails").get(n).get("items").get(i).getInt("item_id")+startId;

						// Get Item and Body Pair
						Item item = world.items.getItemById(item_id);
						if(item!=null){
							items.add(item);
							Vector2 r_j_pos = new Vector2(j_pos.x, j_pos.y);
							// When scaleSave is above 1, only the point given to each item is
							// raised by the saved camera y times 0.01 (300 adds 3); the Nail
							// itself still gets the unshifted j_pos.
							if(scaleSave>1){ r_j_pos.y += data.get("render").get("cam_position").getFloat("y") * 0.01f; }
							item.addJoint(r_j_pos,"screw",moveAll);
							for(int b=0;b<data.get("tools").get("nails").get(n).get("items").get(i).get("body_ids").size;b++){
								int bId = data.get("tools").get("nails").get(n).get("items").get(i).get("body_ids").getInt(b);
								Body body = item.physics.getBodyById(bId);
								// Each saved body id is looked up on the item's physics, so an
								// item with several body ids adds several bodies and the bodies
								// array can be longer than items.
								bodies.add(body);
							}
						}	
					}
					catch(Exception e){
					}	
				}
				// A Nail is still added when none of its items were found, with empty arrays.
				nails.add(new Nail(this,bodies,items,j_pos,aspect));
			}			
		}
		
	}
	
	private void loadRopes(JsonValue data,int startId, Vector2 offSet, float scaleSave, Vector2 moveAll){
		
		Vector2 aspect = new Vector2(data.get("render").get("aspect").getFloat("x"),data.get("render").get("aspect").getFloat("y"));
		
		for(int n=0;n<data.get("tools").get("ropes").size;n++){
			
			// Scale and Move Anchor A
			Vector2 anchorA = new Vector2(data.get("tools").get("ropes").get(n).get("anchorA").getFloat("x")-offSet.x,data.get("tools").get("ropes").get(n).get("anchorA").getFloat("y")+offSet.y);
			anchorA.x *= scaleSave;
			anchorA.y *= scaleSave;
			anchorA.x += moveAll.x;
			anchorA.y += moveAll.y;
			// Check if reflection required
			anchorA = world.translate(anchorA,aspect,false);
			// Scale and Move Anchor B
			Vector2 anchorB = new Vector2(data.get("tools").get("ropes").get(n).get("anchorB").getFloat("x")-offSet.x,data.get("tools").get("ropes").get(n).get("anchorB").getFloat("y")+offSet.y);
			anchorB.x *= scaleSave;
			anchorB.y *= scaleSave;
			anchorB.x += moveAll.x;
			anchorB.y += moveAll.y;
			// Check if reflection required
			anchorB = world.translate(anchorB,aspect,false);
			
			// Get Associated Items
			Item item_A = world.items.getItemById(data.get("tools").get("ropes").get(n).getInt("item_A")+startId);
			Item item_B = world.items.getItemById(data.get("tools").get("ropes").get(n).getInt("item_B")+startId);

			// A rope is skipped when either of its items is not found.
			if(item_A!=null && item_B!=null){
				// The saved length is scaled by the same factor as the anchors, so the rope keeps
				// its proportion.
				float max_length = data.get("tools").get("ropes").get(n).getFloat("max_length")*scaleSave;
				// Get Body nearest to anchorA
				Body body_A = item_A.getBody(anchorA);
				Body body_B = item_B.getBody(anchorB);
				// If building a rope throws, the error is printed and only that rope is skipped.
				try{
					ropes.add(new Rope(this,item_A,body_A,item_B,body_B,anchorA,anchorB,max_length));
				}
				catch(Exception e){
					System.out.println("Load Rope Error:"+e.toString());
				}
			}
						
		}
	}
	
	private void loadWheels(JsonValue data,int startId, Vector2 offSet, float scaleSave, Vector2 moveAll){
		
		Vector2 aspect = new Vector2(data.get("render").get("aspect").getFloat("x"),data.get("render").get("aspect").getFloat("y"));
		
		for(int n=0;n<data.get("tools").get("wheels").size;n++){
			// Check for version error, if error try ignore
			boolean worked = true;
			
			Vector2 j_pos = new Vector2(0,0);
			try{
				j_pos = new Vector2(data.get("tools").get("wheels").get(n).get("joint_position").getFloat("x")-offSet.x,data.get("tools").get("wheels").get(n).get("joint_position").getFloat("y")+offSet.y);
				j_pos.x *= scaleSave;
				j_pos.y *= scaleSave;
				j_pos.x += moveAll.x;
				j_pos.y += moveAll.y;
				// Check if reflection required
				j_pos = world.translate(j_pos,aspect,false);
			}
			catch(Exception e){
				worked = false;
			}
			// When versionCheck passes, each item entry is an object with item_id and body_ids.
			// Otherwise the else branch reads entries as plain ints.
			if(world.versionCheck(data, 0.01f, "gte")){
				if(worked){
					// Get Array of Bodies & Items for each Wheel
					Array<Body> bodies = new Array<Body>();
					Array<Item> items = new Array<Item>();

					for(int i=0;i<data.get("tools").get("wheels").get(n).get("items").size;i++){
						int item_id = data.get("tools").get("wheels").get(n).get("items").get(i).getInt("item_id")+startId;

						// Get Item and Body Pair
						Item item = world.items.getItemById(item_id);
						if(item!=null){
							items.add(item);
							Vector2 r_j_pos = new Vector2(j_pos.x,j_pos.y);
							if(scaleSave>1){ r_j_pos.y += data.get("render").get("cam_position").getFloat("y") * 0.01f; }
							item.addJoint(r_j_pos,"wheel",new Vector2(0,0));
							for(int b=0;b<data.get("tools").get("wheels").get(n).get("items").get(i).get("body_ids").size;b++){
								int bId = data.get("tools").get("wheels").get(n).get("items").get(i).get("body_ids").getInt(b);
								Body body = item.physics.getBodyById(bId);
								bodies.add(body);
							}
						}
					}
					wheels.add(new Wheel(this,bodies,items,j_pos, aspect));
				}
			}else{
				if(worked){
					// Older saves: items are plain ids and bodies are found by the joint position
					Array<Item> items = new Array<Item>();

					for(int i=0;i<data.get("tools").get("wheels").get(n).get("items").size;i++){
						int iId = data.get("tools").get("wheels").get(n).get("items").getInt(i)+startId;
						Item item = world.items.getItemById(iId);
						if(item!=null){
							items.add(item);
							Vector2 r_j_pos = new Vector2(j_pos.x,j_pos.y);
							if(scaleSave>1){ r_j_pos.y += data.get("render").get("cam_position").getFloat("y") * 0.01f; }
							item.addJoint(r_j_pos,"wheel",new Vector2(0,0));
						}
					}
					// Older saves store no body ids, so bodies are found by
					// world.items.getBodiesByPoint at the joint position among the items that were
					// found.
					Array<Body> bodies = world.items.getBodiesByPoint(j_pos, items);
					wheels.add(new Wheel(this,bodies,items,j_pos,aspect));
				}
			}
		}
	}
	
	/**
	 * This destroys every nail, rope and wheel and empties the three live arrays. The broken and
	 * cut queues are left as they are.
	 */
	public void removeAll(){
		int n,r,w;
		for(n=0;n<nails.size;n++){
			nails.get(n).kill();
		}
		nails.clear();
		for(r=0;r<ropes.size;r++){
			ropes.get(r).kill();
		}
		ropes.clear();
		for(w=0;w<wheels.size;w++){
			wheels.get(w).remove();
		}
		wheels.clear();
	}
	
	/**
	 * Nails and wheels holding the item are destroyed at once but stay in their arrays. Ropes
	 * touching the item are only queued in cut_ropes for the next breakJoints.
	 */
	public void removeJoints(Item item){
		int n,r,w;
		for(n=0;n<nails.size;n++){
			// contains with false compares by equals rather than by identity.
			if(nails.get(n).items.contains(item, false)){
				nails.get(n).kill();
			}
		}
		for(r=0;r<ropes.size;r++){
			if((ropes.get(r).item_A.equals(item) || ropes.get(r).item_B.equals(item)) && cut_ropes.contains(ropes.get(r),true)==false){
				cut_ropes.add(ropes.get(r));
			}
		}
		for(w=0;w<wheels.size;w++){
			if(wheels.get(w).items.contains(item,false)){
				wheels.get(w).remove();
			}
		}
	}
	
	/**
	 * This flips snap and reports the new state to the player.
	 */
	public void toggleSnap(){
		if(snap==true){
			snap = false;
		}else{
			snap = true;
		}		
		if(snap==true){
			world.messages.subMessage("Center Joints: On");
		}else{
			world.messages.subMessage("Center Joints: Off");
		}
	}
	
}
