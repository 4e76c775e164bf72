/*
 * Joins a group of bodies at one shared world point with revolute joints, so they can turn about
 * that point relative to each other, and keeps the joints, bodies and items involved. The
 * ToolManager gives access to the physics world. update checks each joint's load and asks the
 * manager to break the wheel when it is too high, while remove and removeItem destroy joints in
 * the world.
 */
package zenlenia.managedobjects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.utils.Array;

import zenlenia.managers.ToolManager;

import mideren.GameWorld;

public class Wheel {
    public Array<Joint> joints = new Array<Joint>();
    public Array<Body> bodies = new Array<Body>();
    public Array<Item> items = new Array<Item>();
    ToolManager manager;

    public Wheel(ToolManager toolManager, Array<Body> bodies, Array<Item> items, Vector2 position, Vector2 aspect){
        this.manager = toolManager;

        // The arrays are copied element by element, so later changes to the caller's arrays don't
        // alter this wheel's lists.
        for (int b = 0; b < bodies.size; b++) {
            this.bodies.add(bodies.get(b));
        }
        for (int i = 0; i < items.size; i++) {
            this.items.add(items.get(i));
        }

        // Every ordered pair of distinct bodies gets a joint, so each pair is joined twice: three
        // bodies give six joints.
        for (int b = 0; b < this.bodies.size; b++) {
            weldToBodies(this.bodies, this.bodies.get(b), position);
        }
    }

    private void weldToBodies(Array<Body> bodies, Body body, Vector2 position){
        for (int b = 0; b < bodies.size; b++) {
            if (body != bodies.get(b)) {
                createWeld(body, bodies.get(b), position);
            }
        }
    }

    public void createWeld(Body item_A, Body item_B, Vector2 position){
        // Any null argument creates no joint and adds nothing.
        if(item_A != null && item_B != null && position != null) {
            RevoluteJointDef internalWeld = new RevoluteJointDef();
            // initialize sets both local anchors from the one world point, so the bodies pivot
            // there.
            internalWeld.initialize(item_A, item_B, position);
            // Joined bodies don't collide with each other.
            internalWeld.collideConnected = false;
            joints.add(manager.world.bodyWorld.createJoint(internalWeld));
        }
    }

    public void remove(){
        for (int j = 0; j < joints.size; j++) {
            manager.world.bodyWorld.destroyJoint(joints.get(j));
        }
        // Bodies and items stay listed; only the joints are gone.
        joints.clear();
    }

    public Vector2 getJointPosition(){
        Vector2 pos = new Vector2(0,0);

        // Each pass overwrites pos, so the result is body A's anchor of the last joint, or (0,0)
        // when there are none; a failing call is printed and the earlier value kept.
        for (int j = 0; j < joints.size; j++) {
            try {
                pos = joints.get(j).getAnchorA();
            } catch (Exception e) {
                System.out.println("Error " + e);
            }
        }

        return pos;
    }

    public void removeItem(Item item){
        // Joints are collected first and removed afterwards, so the list isn't changed while it is
        // being scanned. They are destroyed in the physics world as they leave this list.
        Array<Joint> dead_joints = new Array<Joint>();

        for (int j = 0; j < joints.size; j++) {
            Body bodyA = joints.get(j).getBodyA();
            Body bodyB = joints.get(j).getBodyB();
            // A joint goes if either of its bodies belongs to the item, as the item's contains
            // reports.
            if (item.contains(bodyA) || item.contains(bodyB)) {
                dead_joints.add(joints.get(j));
            }
        }
        for(int j = 0; j < dead_joints.size; j++){
            manager.world.bodyWorld.destroyJoint(dead_joints.get(j));
            joints.removeValue(dead_joints.get(j), true);
        }
        dead_joints.clear();
        items.removeValue(item, true);
    }

    public void update(){
        for (int j = 0; j < joints.size; j++) {
            // With inv_dt of 1 these are last-step impulses; the force vector's length and the
            // torque are each compared to WHEEL_STRENGTH.
            float t = joints.get(j).getReactionTorque(1f);
            Vector2 fv = joints.get(j).getReactionForce(1f);
            float f = fv.dst(new Vector2(0,0));

            if(t > GameWorld.WHEEL_STRENGTH){
                manager.breakWheel(this);
            }
            if(f > GameWorld.WHEEL_STRENGTH){
                manager.breakWheel(this);
            }
        }
    }
}
