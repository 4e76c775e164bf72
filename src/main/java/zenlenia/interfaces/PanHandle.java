/*
 * Turns touches that did not grab a body into camera panning and pinch zoom. GameInput forwards
 * touch events here after its own handling, so a pointer that got a mouse joint never starts a
 * pan. One panFrom point is shared by all pointers, and the zoom captured at touchDown is the base
 * that pinch scales.
 */
package zenlenia.interfaces;

import com.badlogic.gdx.math.Vector2;

public class PanHandle{
    float zoom;
    Vector2 panFrom = null;
    GameInput input;

    public PanHandle(GameInput gameInput){
        input = gameInput;
    }

    public void touchDown(int screenX, int screenY, int pointer, int button){
        if(input.mouseJoints[pointer] == null ){
            zoom = input.world.render.zoom;
            panFrom = new Vector2(screenX,screenY);
        }
    }


    public void touchUp(int screenX, int screenY, int pointer, int button){
        panFrom = null;
    }


    public void touchDragged(int screenX, int screenY, int pointer){
        if(panFrom != null && !input.suspendSurpress){
            // Screen delta times zoom; x is subtracted and y added because screen y grows
            // downward, e.g. dragging 10 px right at zoom 0.5 moves the target 5 units left.
            Vector2 newPos = new Vector2(input.world.render.target_cam_position.x + (panFrom.x-screenX)*input.world.render.zoom,
                                    input.world.render.target_cam_position.y-(panFrom.y-screenY)*input.world.render.zoom);
            input.world.render.moveCam(newPos);
            // Reset after each move, so the next drag uses only the new delta.
            panFrom = new Vector2(screenX,screenY);
        }
    }
    
    
    public void pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2){
        int pointer_1 = input.getPointer(pointer1);
        int pointer_2 = input.getPointer(pointer2);
        // getPointer returns 0 for unknown points, so two unmatched points compare equal and the
        // pinch is skipped.
        if(input.mouseJoints[pointer_1] == null && input.mouseJoints[pointer_2] == null && pointer_1 != pointer_2 && !input.suspendSurpress){
            
            float initialDistance = initialPointer1.dst(initialPointer2);
            float distance = pointer1.dst(pointer2);
            
            // Spacing growing from 100 to 200 px at a captured zoom of 1 gives 0.5; a result
            // outside the open range is ignored.
            float factor = initialDistance/distance;
            float newZoom = zoom*factor;
            if(newZoom < input.world.render.zoomMax && newZoom >  input.world.render.zoomMin){
                input.world.render.setZoom(newZoom);
            }
        }
    }// pinch
}
