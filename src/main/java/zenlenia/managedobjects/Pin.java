/*
 * Anchors a body at a point by making a tiny circle body there and welding the two together
 * through the Physics helper; delete removes both.
 */
package zenlenia.managedobjects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;

public class Pin {
    Physics physics;
    Body body;
    Body pin;
    public Joint joint;
    public Vector2 position;
    boolean alive = true;

    public Pin(Physics physics, Body body, Vector2 position) {
        this.physics = physics;
        this.body = body;
        this.position = position;

        pin = physics.createCircle(position, 0.01f, true, false, 100f);
        // As a sensor, the anchor circle reports contacts but never pushes other bodies.
        pin.getFixtureList().get(0).setSensor(true);
        joint = physics.createExternalJoint(pin, body, "weld", position);
    }

    public void delete(){
        // The joint goes first because destroying a Box2D body also destroys the joints attached
        // to it.
        physics.item.manager.world.bodyWorld.destroyJoint(joint);
        physics.item.manager.world.bodyWorld.destroyBody(pin);
    }
}
