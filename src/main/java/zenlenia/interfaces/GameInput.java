/*
 * Routes libGDX keyboard, touch and scroll events into the game world. Keys become named direction
 * strings for world.controller. Touches are dispatched by the world's mode flags: erase, paint,
 * finger bomb, shape drawing, or normal play. In normal play a touched physics body is dragged
 * through a Box2D mouse joint anchored to the ground body. Per-pointer arrays indexed by pointer
 * id 0 to 9 hold each finger's screen position, joint, body and item until touchUp clears them.
 * Every touch event is then forwarded to PanHandle, and every handler returns false, so no event
 * is reported as consumed.
 */
package zenlenia.interfaces;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;
import com.badlogic.gdx.physics.box2d.joints.MouseJointDef;

import java.util.Map;

import zenlenia.managedobjects.Item;

import mideren.GameWorld;

public class GameInput implements InputProcessor {
	/**
	 * The single rotation pin shared by all pointers; pinToRotate creates it and touchUp destroys
	 * it when any pointer releases a joint.
	 */
	Body pin;
	/**
	 * Once true, touchDown skips grabbing bodies and PanHandle skips panning and pinching; this
	 * class sets it in shape drawing and after erase or paint releases, and never clears it.
	 */
	public boolean suspendSurpress = false;
    public boolean surpress = false;
     
    /**
     * Screen coordinates of each active pointer, null after release; the size of 10 lets pointer
     * ids 0 to 9 index directly.
     */
    public Vector2[] current = new Vector2[10];
    /**
     * At most one joint per pointer; a non-null slot means that finger is dragging a body and
     * blocks a second joint for it.
     */
    MouseJoint[] mouseJoints = new MouseJoint[10];
    public Body[] touchBodies = new Body[10];
    public Item[] touchItems = new Item[10]; 
    GameWorld world;
    PanHandle pan;

    public GameInput(GameWorld gameWorld){
        world = gameWorld;
        pan = new PanHandle(this);
    }

    
    public boolean keyDown(int keycode){
        // Key presses are ignored entirely when the device is "gwt"; keyUp has no such check, and
        // only keyDown handles MENU and BACK.
        if(!world.mideren.device.equals("gwt")){
            switch(keycode)
            {
                case Input.Keys.A://left
                    world.controller.keyDown("Left");
                    break;
                case Input.Keys.D://right
                    world.controller.keyDown("Right");
                    break;
                case Input.Keys.NUMPAD_6:
                    world.controller.keyDown("MR");
                    break;
                case Input.Keys.NUMPAD_4:
                    world.controller.keyDown("ML");
                    break;
                case Input.Keys.NUMPAD_8:
                    world.controller.keyDown("TM");
                    break;
                case Input.Keys.NUMPAD_7:
                    world.controller.keyDown("TL");
                    break;
                case Input.Keys.NUMPAD_9:
                    world.controller.keyDown("TR");
                    break;
                case Input.Keys.NUMPAD_1:
                    world.controller.keyDown("BL");
                    break;
                case Input.Keys.NUMPAD_3:
                    world.controller.keyDown("BR");
                    break;
                case Input.Keys.MENU:
                    world.menu();
                    break;
                case Input.Keys.BACK:
                    world.back();
                    break;


            }
        }
    return false;
  }

    
    public boolean keyUp (int keycode) {
        switch(keycode)
        {
            case Input.Keys.A://left
                world.controller.keyUp("Left");
                break;
            case Input.Keys.D://right
                world.controller.keyUp("Right");
                break;
            case Input.Keys.NUMPAD_4:
                world.controller.keyUp("ML");
                break;
            case Input.Keys.NUMPAD_6:
                world.controller.keyUp("MR");
                break;
            case Input.Keys.NUMPAD_9:
                world.controller.keyUp("TR");
                break;
            case Input.Keys.NUMPAD_8:
                world.controller.keyUp("TM");
                break;
            case Input.Keys.NUMPAD_7:
                world.controller.keyUp("TL");
                break;
            case Input.Keys.NUMPAD_3:
                world.controller.keyUp("BR");
                break;
            case Input.Keys.NUMPAD_1:
                world.controller.keyUp("BL");
                break;
        }
        return false;
    }

    
    public boolean keyTyped( char character)
    {
        return false;
    }
    
    public boolean touchDown (int screenX, int screenY, int pointer, int button){
        try{
            // Recorded first because every branch below reads current[pointer].
            current[pointer] = new Vector2(screenX, screenY);
        } catch(Exception e){}
        
        // Erase mode: each body whose fixtures contain the touch point, converted to world units,
        // has its item killed, and the control item is cleared first.
        if(world.eraseItems){
            for (Map.Entry<Body, Item> entry : world.items.bodyItemMap.entrySet()) {
            Item value = entry.getValue();
            Body body = entry.getKey();
            boolean touch = false;
            // Tests every fixture without stopping at the first hit; touch only records whether
            // any fixture hit.
            for(int f=0; f<body.getFixtureList().size; f++){
                if (body.getFixtureList().get(f).testPoint(project( new Vector2(current[pointer].x, current[pointer].y)))){
                    touch = true;
                }
            }
            
            if (touch&& (value != null)) {
                world.setControlItem(null);
                value.kill(1f);
            }//if        
            }//for entry
        } else if(world.paintItems){
            for (Map.Entry<Body, Item> entry : world.items.bodyItemMap.entrySet()) {
                Item value = entry.getValue();
                Body body = entry.getKey();
                boolean touch = false;
                for(int f=0; f<body.getFixtureList().size; f++){
                    if (body.getFixtureList().get(f).testPoint(project( new Vector2(current[pointer].x, current[pointer].y)))){
                        touch = true;
                    }
                }
                if (touch && (value != null)) {               
                    value.setTint(world.colorWheel.colorPick);
                }//if        
            }//for entry
        } else if(world.fingerbomb){
            world.mideren.assets.emissions.explosion(project(new Vector2(current[pointer].x, current[pointer].y)),0f, "Dynamite", "data/particles/explosionSmokeBig.p", "data/particles/explosionFlameBig.p",
                10f, true,4f, true, 8, 1.5f, 2.0f);
        }else if(world.drawShape){
            world.shapeCreator.touchDown(this, current[pointer]);
            suspendSurpress=true;
        } else{
            // Normal mode: the tool manager and item list see the touch before any body is
            // grabbed.
            world.toolManager.touchDown(screenX, screenY, pointer, button);
            world.items.touchDown(screenX, screenY, pointer, button);
            // Grabbing is skipped while a tool is active or suspendSurpress is set.
            if(!suspendSurpress && !world.toolManager.active ){
                Body touchBody;
                for(int i=0; i<world.items.items.size; i++){
                    touchBody = null;
                    // Fuzzy pass: each item tests a box 20 screen pixels either side of the touch,
                    // e.g. a touch at (100,200) tests corners (80,180) and (120,220) after
                    // projection. Exceptions are ignored, and a later item's hit overwrites an
                    // earlier one.
                    try{touchBody = world.items.items.get(i).touchFuzzy(project(new Vector2(current[pointer].x-20f, current[pointer].y-20f)), project(new Vector2(current[pointer].x+20f, current[pointer].y+20f)), pointer, button);}catch(Exception e){}
                    if(touchBody!=null){
                        touchBodies[pointer] = touchBody;
                    }
                }
                // The exact pass runs after the fuzzy one, so an exact hit replaces whatever the
                // box found.
                for(int i=0; i<world.items.items.size; i++){
                    touchBody = world.items.items.get(i).touchPoint(project(current[pointer]), pointer, button);
                    if(touchBody!=null){
                        touchBodies[pointer] = touchBody;
                    }
                }// for each item
                // A joint is made only when this pointer has none, so joints do not stack on one
                // finger.
                if (mouseJoints[pointer] == null && touchBodies[pointer]!=null ){
                    MouseJointDef def = new MouseJointDef();
                    def.bodyA = world.ground.groundBody;
                    def.bodyB = touchBodies[pointer];
                    // While paused, "move" locks rotation so the body only translates, and
                    // "rotate" pins it so it turns in place; touchUp sets fixed rotation back to
                    // false.
                    if(world.pause && world.moveMode.equals("move")){
                        touchBodies[pointer].setFixedRotation(true);
                    }
                    if(world.pause && world.moveMode.equals("rotate")){
                        pinToRotate(touchBodies[pointer]);
                    }
                    def.collideConnected = true;
                    def.target.set(project(current[pointer]));
                    // Caps how hard the joint can pull the body toward the finger.
                    def.maxForce = 5000.0f;
                    touchItems[pointer].grab();
                    mouseJoints[pointer] = (MouseJoint) world.bodyWorld.createJoint(def);
                }// if(mouseJoint == null)
            }// if(!suspendSurpress)
        }
        // Runs on every branch and after any joint is created, so PanHandle sees a grabbing
        // pointer as non-panning.
        pan.touchDown(screenX,screenY,pointer,button);
		return false;
	}//touchDown
    
    /**
     * Makes a circle body through the touched body's item and wheel-joints every body of that item
     * to it at the circle's position. Does nothing while a pin already exists.
     */
    public void pinToRotate(Body body){
        if(pin==null){
            Item pinItem = world.items.getItemByBody(body);
            pin = pinItem.physics.createCircle(new Vector2(0f,0f), 0.01f,  true, true, 100f);
            for(int b=0; b<pinItem.physics.bodies.size; b++){
                pinItem.physics.createWheelJoint(pinItem.physics.bodies.get(b), pin, pin.getPosition());
            }
        }
    }// pinToRotate
    
    
    


    
    public boolean touchUp (int screenX, int screenY, int pointer, int button){
        // Control suppression is lifted on every release, whatever the mode.
        world.suppressControl = false;
        
        // Erase and paint releases only clear the pointer and set the suspend flag; no joint
        // cleanup or item touchUp runs.
        if(world.eraseItems || world.paintItems){
            world.input.suspendSurpress = true;
            current[pointer] = null;
        } else{
        
            if(world.drawShape){
                // In shape mode current[pointer] is kept and handed to the shape creator.
                world.shapeCreator.touchUp(this, current[pointer]);
            } else{
                current[pointer] = null;
                if (mouseJoints[pointer] != null){
                    // The pin is torn down on any release that had a joint: first its joints, then
                    // the body itself.
                    if(pin != null){
                        for(int j=0; j<pin.getJointList().size; j++){
                            world.bodyWorld.destroyJoint(pin.getJointList().get(j).joint);
                        }
                        world.bodyWorld.destroyBody(pin);
                        pin = null;
                    }
                    // Undoes the fixed rotation set in "move" mode; bodyA is the ground body.
                    if(mouseJoints[pointer].getBodyA() != null){mouseJoints[pointer].getBodyA().setFixedRotation(false); }
                    if(mouseJoints[pointer].getBodyB() != null){mouseJoints[pointer].getBodyB().setFixedRotation(false); }
                    // Only an active joint is destroyed, but the slot is cleared either way.
                    if(mouseJoints[pointer] != null && mouseJoints[pointer].isActive()){
                        world.bodyWorld.destroyJoint(mouseJoints[pointer]);
                    }
                    mouseJoints[pointer] = null;
                    touchBodies[pointer] = null;
                    //ungrab
                    if(touchItems[pointer] != null){
                        touchItems[pointer].letGo();
                    }
                    touchItems[pointer] = null;
                    
                    // Runs only when a dragged body was actually released.
                    world.action();
                }// mouseJoint!=null
                world.items.touchUp(screenX, screenY, pointer, button);
                world.signals.touchUp(screenX, screenY, pointer);
                
            }
        }//else
        pan.touchUp(screenX,screenY,pointer,button);
		return false;
	}

    
    public boolean touchDragged (int screenX, int screenY, int pointer){
        current[pointer] = new Vector2(screenX, screenY);
        // Erase and paint repeat here, so a swipe affects every body the finger passes over.
        if(world.eraseItems){
            for (Map.Entry<Body, Item> entry : world.items.bodyItemMap.entrySet()) {
                Item value = entry.getValue();
                Body body = entry.getKey();
                boolean touch = false;
                for(int f=0; f<body.getFixtureList().size; f++){
                    if (body.getFixtureList().get(f).testPoint(project( new Vector2(current[pointer].x, current[pointer].y)))){
                        touch = true;
                    }
                }//for
                
                if (touch && (value != null)) {
                    world.setControlItem(null);
                    value.kill(1f);
                }//if        
            }//for entry
        } else if(world.paintItems){
            for (Map.Entry<Body, Item> entry : world.items.bodyItemMap.entrySet()) {
                Item value = entry.getValue();
                Body body = entry.getKey();
                boolean touch = false;
                for(int f=0; f<body.getFixtureList().size; f++){
                    if (body.getFixtureList().get(f).testPoint(project( new Vector2(current[pointer].x, current[pointer].y)))){
                        touch = true;
                    }
                }
                
                if (touch && (value != null)) {               
                    value.setTint(world.colorWheel.colorPick);
                }//if        
            }//for entry
        } else if(world.drawShape){
            world.shapeCreator.touchDrag(this, current[pointer]);
        } else{
            // The joint target follows the finger in world units on each drag, pulling the body
            // along.
            if(mouseJoints[pointer] != null){mouseJoints[pointer].setTarget(project(current[pointer]));}
            // Wire drags reach signals only while a new wire is being made.
            if(world.signals.makeNewWire || world.signals.makeNewTorqueWire){world.signals.touchDrag(screenX, screenY, pointer);}
        }
        pan.touchDragged(screenX,screenY,pointer);
        return false;
	}

    
    public boolean mouseMoved (int screenX, int screenY){
        return false;
	}

    
    public boolean scrolled (float amountX, float amountY){
        // Wheel zoom applies only on desktop or gwt without a multitouch screen. Each wheel unit
        // shifts zoom by 0.004, e.g. amountY 3 adds 0.012. A result at or beyond either limit is
        // dropped, not clamped.
        if((world.checkDevice("desktop") || world.checkDevice("gwt")) && !(Gdx.app.getInput().isPeripheralAvailable(Input.Peripheral.MultitouchScreen))){
            float newAmount = (float)(amountY*0.004);
            float z = world.render.zoom+newAmount;
            if(z < world.render.zoomMax && z > world.render.zoomMin){
                world.render.setZoom(z);
            }
        }
        return false;
	}
    
    /**
     * Screen to world: despite its name it calls the camera's unproject. It returns a new vector,
     * leaves the input untouched and fixes z at 0.
     */
    public Vector2 project(Vector2 touch){
        Vector3 touchDown = new Vector3(touch.x, touch.y,0);
        world.render.cam.unproject(touchDown);
        Vector2 real = new Vector2(touchDown.x, touchDown.y);
        return real;
    }
    
    /**
     * World to screen through the camera's project; the reverse of project.
     */
    public Vector2 unproject(Vector2 touch){
        Vector3 touchDown = new Vector3(touch.x, touch.y,0);
        world.render.cam.project(touchDown);
        Vector2 real = new Vector2(touchDown.x, touchDown.y);
        return real;
    }
        
    
    /**
     * Returns the highest pointer index whose position exactly equals point (float equality), or 0
     * when none matches, which cannot be told apart from pointer 0.
     */
    public int getPointer(Vector2 point){
        int r= 0;
        for(int c=0; c<10; c++){
            if(current[c] != null && current[c].equals(point)){
                r = c;
            }
        }
        return r;
    }//getPointer
    
    
    /**
     * Clears every touch-item slot holding b, but only for pointers still down; slots with a null
     * position are left as they are.
     */
    public void untouch(Item b){
        for(int c=0; c<10; c++){
            if(current[c] != null && touchItems[c] != null && touchItems[c].equals(b)){
                touchItems[c]=null;
            }
        }
    }
}// GameInput
