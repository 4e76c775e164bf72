/*
 * Builds the fixed set of on-screen buttons for one GameWorld and turns their touches into world
 * actions. It also offers group operations over those buttons. The constructor adds each
 * ManagedButton with its own ClickListener, which calls back into the world or into this manager's
 * hide and refresh methods. The other methods loop over the buttons array, and the name-based ones
 * act on every button whose name matches. hideAll and refreshAll also drive the world's toolbox,
 * tools, move control and controller buttons alongside the buttons; hideAll hides the color wheel
 * as well.
 */
package zenlenia.managers;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import zenlenia.managedobjects.ManagedButton;

import mideren.GameWorld;

/**
 * Holds and manages all the on-screen buttons in a GameWorld instance.
 * @see {@link ManagedButton}}
 *
 */

public class ButtonManager {
	/**
	 * Buttons are looked up by their name string, so each label added in the constructor doubles
	 * as the key for show, hide, check and disableAllButList.
	 */
	public Array<ManagedButton> buttons = new Array<ManagedButton>();
	/**
	 * The listeners read this field when a touch arrives, so they always act on the world given to
	 * the constructor.
	 */
	public GameWorld world;

	/**
	 * The world must be assigned before any button is built, because every button reads
	 * world.iconSize at construction.
	 */
	public ButtonManager(GameWorld gameWorld) {
		world = gameWorld;
		
		// Undo acts in touchDown, so it fires on press rather than release; the super call still
		// lets ClickListener track the press.
		buttons.add(new ManagedButton(this, "Undo", "restart", "TR3", world.iconSize, new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				world.undo();
				return super.touchDown(event, x, y, pointer, button);
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

				super.touchUp(event, x, y, pointer, button);
			}
		}, false));
		
		buttons.add(new ManagedButton(this, "Redo", "redo", "TR2", world.iconSize, new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				world.redo();
				return super.touchDown(event, x, y, pointer, button);
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

				super.touchUp(event, x, y, pointer, button);
			}
		}, false));

		// Options acts in touchUp, which ClickListener only delivers after its own touchDown has
		// accepted the press, so both super calls are needed.
		buttons.add(new ManagedButton(this, "Options", "gear", "TR", world.iconSize, new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return super.touchDown(event, x, y, pointer, button);
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				world.options.show();
				super.touchUp(event, x, y, pointer, button);
			}
		}, false));

		buttons.add(new ManagedButton(this, "Cancel / Stop", "clear", "TL", world.iconSize, new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				world.cancelAction();
				return super.touchDown(event, x, y, pointer, button);
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

				super.touchUp(event, x, y, pointer, button);
			}
		}, false));

		buttons.add(new ManagedButton(this, "Confirm", "check", "TR", world.iconSize, new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				world.confirmAction();
				return super.touchDown(event, x, y, pointer, button);
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
			}
		}, false));

		buttons.add(new ManagedButton(this, "Play", "play", "TL", world.iconSize, new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return super.touchDown(event, x, y, pointer, button);
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				world.unpauseGame();
				super.touchUp(event, x, y, pointer, button);
			}
		}, false));

		// The Tool Box button is sized at half the icon size, so with an iconSize of 64 it is
		// built at 32.
		buttons.add(new ManagedButton(this, "Tool Box", "tools", "TOOLS", world.iconSize/2f, new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				world.toolbox.show();
				return super.touchDown(event, x, y, pointer, button);
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
			}
		}, false));
		
		// Snap Center is the only button built with the final flag set to true.
		buttons.add(new ManagedButton(this, "Snap Center", "snapcenter", "TR", world.iconSize, new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				world.toolManager.toggleSnap();
				return super.touchDown(event, x, y, pointer, button);
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
			}
		}, true));
		
		// Color Picker overrides only touchDown; release is left to ClickListener's own handling.
		buttons.add(new ManagedButton(this, "Color Picker", "colors", "TR", world.iconSize, new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            world.colorWheel.show() ;
            return super.touchDown(event, x, y, pointer, button);
         }
		}, false));

		buttons.add(new ManagedButton(this, "Pause", "pause", "TL", world.iconSize, new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return super.touchDown(event, x, y, pointer, button);
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				world.pauseGame();
				super.touchUp(event, x, y, pointer, button);
			}
		}, false));
		
		// After a tap, Add Multiple hides itself by name. It stays hidden until something shows or
		// rechecks it again.
		buttons.add(new ManagedButton(this, "Add Multiple", "add", "TR", world.iconSize, new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return super.touchDown(event, x, y, pointer, button);
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				world.items.addMany = true;
				world.messages.setMessage("Keep tapping to add many", false, "top");
    			hide("Add Multiple");
    			
				super.touchUp(event, x, y, pointer, button);
			}
		}, false));

		// All buttons and tool panels are hidden before the book opens, so nothing stays clickable
		// over it.
		buttons.add(new ManagedButton(this, "Add Item", "add", "BL", world.iconSize, new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return super.touchDown(event, x, y, pointer, button);
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				hideAll(0.15f);
				world.book.show();
				super.touchUp(event, x, y, pointer, button);
			}
		}, false));

		buttons.add(new ManagedButton(this, "Clear Screen", "clear", "BR", world.iconSize, new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return super.touchDown(event, x, y, pointer, button);
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					// Nothing is cleared on this tap: this listener is handed to the alert, and
					// world.clear(1) runs only when the alert's confirm control is pressed.
					ClickListener confirm = new ClickListener() {
						public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {	
							world.clear(1);							
							return super.touchDown(event, x, y, pointer, button);
						}
					};		
					world.mideren.stageManager.newAlert(world.mideren.translateIndex("Remove all items?"), confirm);
	
				super.touchUp(event, x, y, pointer, button);
			}
		}, false));
		
		
		// Game Buttons and Sandbox Buttons share the BACK slot at 0.7 of the icon size. Each sets
		// the mode and then calls refreshAll so every button rechecks its visibility for that
		// mode.
		buttons.add(new ManagedButton(this, "Game Buttons", "down", "BACK", 0.7f *  world.iconSize, new ClickListener() {
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			return super.touchDown(event, x, y, pointer, button);
		}

		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			world.gameButtons(true);
			refreshAll(0.15f);			
			super.touchUp(event, x, y, pointer, button);
		}
		}, false));
		
		buttons.add(new ManagedButton(this, "Sandbox Buttons", "up", "BACK", 0.7f *  world.iconSize, new ClickListener() {
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			return super.touchDown(event, x, y, pointer, button);
		}

		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			world.gameButtons(false);
			refreshAll(0.15f);
			super.touchUp(event, x, y, pointer, button);
		}
		}, false));
		

		
		// At start only Pause, Add Item and Clear Screen are shown, at speed 0 so they appear at
		// once; the rest are left in whatever state ManagedButton gives them.
		for (int b = 0; b < buttons.size; b++) {
		    if (
		       (buttons.get(b).name.equals("Pause")) 
		    || (buttons.get(b).name.equals("Add Item"))
		    || (buttons.get(b).name.equals("Clear Screen"))
		    ) buttons.get(b).show(0);
		}
		
	}

	/**
	 * Helper method to hide all buttons in use, including the ToolBox
	 * @param speed
	 */
	
	public void hideAll(float speed) {
		// The toolbox and color wheel are hidden before the buttons and the world's control
		// panels, and the control item is cleared, so no selection stays active behind a menu.
		world.toolbox.hide(false);
		world.colorWheel.hide();
		for (int b = 0; b < buttons.size; b++)
			buttons.get(b).hide(speed);
		
		world.controller.layout.hideButtons();
		world.setControlItem(null);
		world.tools.hide();
		world.move_control.hide();
			
	}

	/**
	 * Helper method to show all buttons in use, excluding the ToolBox
	 * */
	
	public void showAll() {
		// Every button is shown at speed 0.25, whatever its mode; the toolbox is not touched here.
		for (int b = 0; b < buttons.size; b++)
			buttons.get(b).show(0.25f);
	}

	/**
	 * Helper method to check all buttons in use; this is called by methods that show or hide entire modes or menus (such as switching from pause to sandbox, or having an options menu overtop)
	 * @param speed
	 */
	
	public void refreshAll(float speed) {
		// Unlike showAll, each button decides for itself through checkShow, and the toolbox is
		// always closed first.
		world.toolbox.hide(false);
		for (int b = 0; b < buttons.size; b++)
			buttons.get(b).checkShow(speed);

		// Tools and move control follow the pause flag: shown while paused, hidden while running.
		if (world.pause) {
			world.tools.show();
			world.move_control.show();
		} else {
			world.tools.hide();
			world.move_control.hide();
		}

		// Controller buttons are only shown here, never hidden, so turning game_buttons off leaves
		// their current state alone.
		if (world.game_buttons) {
			world.controller.layout.showButtons();
		} 
	
	}

	/**
	 * Helper method to resize all buttons, based on width or height and center placing
	 * @param width
	 * @param height
	 * @param move
	 *
	 */
	
	public void resize(int width, int height, boolean move) {
		for (int b = 0; b < buttons.size; b++)
			buttons.get(b).resize(width, height, move);
	}

	/** 
	 * Helper method to show a particular button by calling its show method 
	 * @param name of button stored in a ManagedButton instance
	 * */
	
	public void show(String name) {
		// Every button with a matching name is shown; an unknown name does nothing.
		for (int b = 0; b < buttons.size; b++) {
			if (buttons.get(b).name.equals(name))
				buttons.get(b).show(0.25f);
		}

	}

	/** 
	 * Helper method to hide a particular button by calling its hide method 
	 * @param name of button stored in a ManagedButton instance
	 * */
	
	public void hide(String name) {
		for (int b = 0; b < buttons.size; b++) {
			if (buttons.get(b).name.equals(name))
				buttons.get(b).hide(0.25f);
		}
	}

	/**
	 * Helper method to check a particular button by calling it's checkShow method 
	 * @param name of button stored in a ManagedButton instance
	 */
	
	public void check(String name) {
		// Asks each matching button to re-decide its own visibility through checkShow at speed
		// 0.25.
		for (int b = 0; b < buttons.size; b++) {
			if (buttons.get(b).name.equals(name)) {
				buttons.get(b).checkShow(0.25f);
				
			}
		}

	}

	public void dispose() {
		for (int b = 0; b < buttons.size; b++)
			buttons.get(b).dispose();
	}
	
	/**
	 * Disables all buttons not in the given list of button names
	 * @param enabledButtons Array of Strings representing the names of the buttons enabled
	 */
	
	public void disableAllButList(Array<String> enabledButtons) {
		// Names are compared with equals, since contains is called with identity set to false. The
		// list may also hold moveControl and Tools, which steer world panels instead of buttons.
		// For example, passing Pause and Tools enables only Pause, hides move control, and shows
		// tools only if the world is paused.
		for (int b = 0; b < buttons.size; b++) {
			if(!enabledButtons.contains(buttons.get(b).name, false)) buttons.get(b).disable();
			else buttons.get(b).enable();
		}
		if(!enabledButtons.contains("moveControl", false)) world.move_control.hide();
		else if(world.pause) world.move_control.show();
		if(!enabledButtons.contains("Tools", false)) world.tools.hide();
		else if(world.pause) world.tools.show();
	
	}
	
}
