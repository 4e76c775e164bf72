/*
 * Nails a group of physics bodies together by welding every pair of them at one world point, and
 * lets the tool manager break or dismantle that nail. The constructor copies the given bodies and
 * items and creates the welds. update checks each weld's reaction load against
 * GameWorld.NAIL_STRENGTH, while removeItem, remove and kill destroy joints in the shared Box2D
 * world.
 */
package zenlenia.managedobjects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.utils.Array;

import zenlenia.managers.ToolManager;

import mideren.GameWorld;

public class Nail {
    public Array<Joint> joints = new Array<Joint>();
    public Array<Body> bodies = new Array<Body>();
    public Array<Item> items = new Array<Item>();
    ToolManager manager;
    
    public Nail(ToolManager manager, Array<Body> bodies, Array<Item> items, Vector2 nailPos, Vector2 worldScale){
        this.manager = manager;
        for(int b=0;b<bodies.size;b++)
        this.bodies.add(bodies.get(b));
        
        for(int b=0;b<items.size;b++)
            this.items.add(items.get(b));
        
        // Each body is welded to every other body, so both orders of a pair get a joint: 3 bodies
        // give 6 welds.
        for(int b=0;b<this.bodies.size;b++){
            weldToBodies(this.bodies,this.bodies.get(b), nailPos);
        }
        
    }

    private void weldToBodies(Array<Body> currentItemBodies, Body nailBody, Vector2 nailPos) {
        for(int b=0;b<currentItemBodies.size;b++){
            if(nailBody != currentItemBodies.get(b))
            createWeld(nailBody,currentItemBodies.get(b),nailPos);
        }
    }

    public void createWeld(Body nailBody, Body bodyToNail, Vector2 nailPos) {
        // A null body or position skips the weld silently, so joints can hold fewer entries than
        // the body count implies.
        if(nailBody!=null && bodyToNail!=null && nailPos!=null){
            WeldJointDef internalWeld = new WeldJointDef();
            internalWeld.initialize(nailBody,bodyToNail, nailPos);

            // Welded bodies do not collide with each other, so overlapping parts cannot push
            // against the nail.
            internalWeld.collideConnected = false;
            Joint joint = manager.world.bodyWorld.createJoint(internalWeld);
            joints.add(joint);
        }
    }
    
    

    public void remove() {
       for(int j=0;j<joints.size;j++)
        manager.world.bodyWorld.destroyJoint(joints.get(j));
       joints.clear();
    }

    public void update() {
        for(int j=0;j<joints.size;j++){
            // With an inverse time step of 1, the reaction values equal the joint's last impulse,
            // and that impulse is what is compared with the strength limit.
            float torque = joints.get(j).getReactionTorque(1);
            Vector2 force = joints.get(j).getReactionForce(1);
            
            float stretchLimit = force.dst(new Vector2(0,0));
            
            // break the nail when the joint's reaction exceeds its strength
            if(Math.abs(torque)>GameWorld.NAIL_STRENGTH){
                manager.breakNail(this);
            }
            if(stretchLimit>GameWorld.NAIL_STRENGTH){
                manager.breakNail(this);
            }
            
            
        }
        
    }

    public void kill() {
        for(int j=0;j<joints.size;j++)
        manager.world.bodyWorld.destroyJoint(joints.get(j));
       joints.clear();
    }

    public Vector2 getJointPosition() {
       Vector2 pos = new Vector2(0,0);
       // Returns the first anchor of the last non-null joint, or (0, 0) when there are no joints.
       for(int j=0;j<joints.size;j++){
           if(joints.get(j)!=null)
            pos = joints.get(j).getAnchorA();
       }
       return pos;
    }

    public void removeItem(Item selected) {
        // Joints are gathered first and destroyed afterwards so the joints array is not changed
        // while it is being scanned; the item's bodies stay in bodies.
        Array<Joint> dead_joints = new Array<Joint>();
        for(int j=0;j<joints.size;j++){
            Body bodyA = joints.get(j).getBodyA();
            Body bodyB = joints.get(j).getBodyB();
            if(selected.contains(bodyA) || selected.contains(bodyB)){
                dead_joints.add(joints.get(j));
            }
        }
        
        for(int j=0;j<dead_joints.size;j++){
            manager.world.bodyWorld.destroyJoint(dead_joints.get(j));
            joints.removeValue(dead_joints.get(j), true);
        }
        dead_joints.clear();
        items.removeValue(selected, true);
    }

    public Vector2 getPosition() {
        // Requires at least one body to have been given to the constructor.
        return bodies.get(0).getPosition();
    }
}
