/*
 * Links two items' bodies with a Box2D rope joint that caps the distance between two world points,
 * and cuts itself through its ToolManager when the joint's load is too high. The constructors
 * build the joint at once, update checks the load from the last step, and kill destroys the joint.
 */
package zenlenia.managedobjects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.joints.RopeJoint;
import com.badlogic.gdx.physics.box2d.joints.RopeJointDef;

import zenlenia.managers.ToolManager;

import mideren.GameWorld;

public class Rope {
    public ToolManager manager;
    public Item item_A;
    public Item item_B;
    public Body body_A;
    public Body body_B;
    public Vector2 position_A;
    public Vector2 position_B;
    public RopeJoint joint;
    public float max_dist;

    public Rope(ToolManager ropeManager, Item item_A, Body body_A, Item item_B, Body body_B, Vector2 position_A, Vector2 position_B) {
        this.manager = ropeManager;
        this.item_A = item_A;
        this.item_B = item_B;
        this.body_A = body_A;
        this.body_B = body_B;
        this.position_A = position_A;
        this.position_B = position_B;

        // The anchor spacing becomes the rope length; if the two points coincide it is 0 and
        // makeRope's fallback applies.
        float dis = position_A.dst(position_B);
        makeRope(dis);
    }

    public Rope(ToolManager ropeManager, Item item_A, Body body_A, Item item_B, Body body_B, Vector2 position_A, Vector2 position_B, float length) {
        this.manager = ropeManager;
        this.item_A = item_A;
        this.item_B = item_B;
        this.body_A = body_A;
        this.body_B = body_B;
        this.position_A = position_A;
        this.position_B = position_B;

        makeRope(length);
    }

    private void makeRope(float length){
        RopeJointDef ropeDef = new RopeJointDef();
        ropeDef.type = JointDef.JointType.RopeJoint;
        ropeDef.bodyA = body_A;
        ropeDef.bodyB = body_B;
        // World anchors become body-local: subtract the body's position, then rotate by the
        // negated body angle, converted to degrees for Vector2.rotate.
        ropeDef.localAnchorA.set(position_A.sub(body_A.getPosition()).rotate(item_A.manager.radiansToDegrees(-body_A.getAngle())));
        ropeDef.localAnchorB.set(position_B.sub(body_B.getPosition()).rotate(item_B.manager.radiansToDegrees(-body_B.getAngle())));
        // A length of zero falls back to the distance between the two body origins, not the
        // anchors; bodies at (0,0) and (3,4) give a max length of 5.
        if(length == 0) {
            max_dist = body_A.getPosition().dst(body_B.getPosition());
            ropeDef.maxLength = max_dist;
        }else{
            max_dist = length;
            ropeDef.maxLength = max_dist;
        }
        // The roped bodies still collide with each other.
        ropeDef.collideConnected = true;

        joint = (RopeJoint) manager.world.bodyWorld.createJoint(ropeDef);
    }

    public boolean contains(Item item){
        boolean contains = false;
        if(item_A.equals(item)){
            contains = true;
        }
        if(item_B.equals(item)){
            contains = true;
        }

        return contains;
    }

    public void update(){
        // With inv_dt of 1 these are the joint's last-step impulses; the force's length is its
        // distance from the origin, and each is compared to ROPE_STRENGTH.
        float t = joint.getReactionTorque(1f);
        Vector2 fv = joint.getReactionForce(1f);
        float f = fv.dst(new Vector2(0,0));

        if(t > GameWorld.ROPE_STRENGTH){
            manager.cutRope(this);
        }
        if(f > GameWorld.ROPE_STRENGTH){
            manager.cutRope(this);
        }
    }

    public void kill(){
        // Only the joint is destroyed; both bodies and items stay in the world.
        manager.world.bodyWorld.destroyJoint(joint);
    }
}
