/*
 * Builds a full-screen dialog that lists the saved files of the current save type, from internal
 * or external storage, and lets the user load one or delete one after confirming. resize creates
 * or rebuilds the main and confirm windows and wires up the storage toggles, the load button and
 * the back button; getFilesPanel fills the file list, and updatePane swaps in a fresh list
 * whenever storage changes or the dialog is shown. Tapping a name copies it into the file label,
 * which load reads before loadString parses the text as JSON and hands it to the world. The open
 * and confirmOpen flags let back decide what to close. resize must run before show, updatePane or
 * confirmDelete, because those use window, pane, file and confirmLabel, which resize creates.
 */
package zenlenia.settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

public class LoadOptions {

	SaveLoad saveload;

	Window window;
	Window confirmWindow;
	Table files_table;
	Label file;
	Label confirmLabel;
	ScrollPane pane;
	
	/**
	 * Either "internal" or "external", set by the storage buttons and passed to the file manager
	 * for listing, reading and removing.
	 */
	String storage = "internal";
	String maintype = "project";
	/**
	 * Name of the file waiting for delete confirmation; it is set by confirmDelete and consumed by
	 * confirm.
	 */
	String deleteFile = "null";
	/**
	 * open tracks whether the main dialog is up, and confirmOpen whether the delete prompt is up;
	 * back checks both.
	 */
	boolean open = false;
	boolean confirmOpen = false;

	public LoadOptions(SaveLoad saveLoad){
		saveload = saveLoad;
	}
	
	/**
	 * Replaces the current pane with a fresh one from getFilesPanel, so the list reflects the
	 * current storage and any deletions. With an 800x480 screen and iconSize 64, the pane becomes
	 * 736x352 at (-32, 0).
	 */
	protected void updatePane(String type, String stor) {
		pane.remove();
		pane.clear();
		pane = getFilesPanel();
		pane.setHeight(Gdx.graphics.getHeight() - saveload.options.options.world.iconSize*2);
		pane.setWidth(Gdx.graphics.getWidth() - saveload.options.options.world.iconSize);
		pane.setPosition(-saveload.options.options.world.iconSize/2, 0);
		window.addActor(pane);
	}
	
	/**
	 * An empty name means nothing was selected, so nothing happens. Otherwise the file is read
	 * from saves/<type> in the current storage. The dialog, its save/load parent and both option
	 * layers are closed in that order, even when there is no file manager.
	 */
	protected void load(String name){
		if(!name.equals("")){
			if(saveload.options.options.world.mideren.fileManager != null){
				String data_string = saveload.options.options.world.mideren.fileManager.getFile(storage, "saves/"+saveload.type, name);
				loadString(data_string);
			}
			close(window,true);
			saveload.options.saveload.close(false);
			saveload.options.close(false);
			saveload.options.options.close();
		}
	}
	
	/**
	 * A parse failure is caught and printed, which leaves data null so the user sees an error
	 * message instead. On success, signals are cleared and the load flag and state are set before
	 * world.clear(0) runs.
	 */
	public void loadString(String data_string) {
		JsonValue data = null;
		try{
			data = saveload.options.options.world.jsonread.parse(data_string);
		} catch(Exception e){
			System.out.println("Parse Error:"+e.getMessage().toString());
		}
		if(data != null){
			saveload.options.options.world.signals.clear();
			saveload.options.options.world.load_state = true;
			saveload.options.options.world.state = data;
			saveload.options.options.world.clear(0);
		} else {
			saveload.options.options.world.messages.setMessage("There is a problem with the file, it is null", true,"middle");
		}
	}
	
	/**
	 * Builds one row per saved file, with a delete button followed by the name label. file is
	 * cleared first, so any earlier selection is dropped on every rebuild. Without a file manager,
	 * the pane comes back empty.
	 */
	private ScrollPane getFilesPanel() {
		Table files_table = new Table(saveload.options.options.world.mideren.assets.skin);
		file.setText("");
		if(saveload.options.options.world.mideren.fileManager != null){
			Array<String> list = saveload.options.options.world.mideren.fileManager.getList("saves/"+saveload.type,storage);
			for(int f = 0; f < list.size; f++){
				// The regex is anchored at the end, so only a trailing ".ctrp" is removed; for
				// example, "bridge.ctrp" becomes "bridge". name is final so the listeners below
				// can capture it.
				final String name = list.get(f).replaceAll("\\.ctrp$", "");
				Label f_label = new Label(name, saveload.options.options.world.mideren.assets.skin);
				f_label.setFontScale(saveload.options.options.world.mideren.text_font_scale*0.5f);
				f_label.addCaptureListener(new ClickListener(){

					@Override
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						// Selecting a file only writes its name into file; the load button reads
						// that label.
						file.setText(name);
						return super.touchDown(event, x, y, pointer, button);
					}
					
				});
				TextButton remove = new TextButton(saveload.options.options.world.mideren.translateIndex("delete"),saveload.options.options.world.mideren.assets.skin,"simple");
				remove.addCaptureListener(new ClickListener(){

					@Override
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						// Deleting goes through the confirmation window rather than removing the
						// file at once.
						confirmDelete(name);
						return super.touchDown(event, x, y, pointer, button);
					}
					
				});
				remove.getLabel().setFontScale(0.5f);
				files_table.add(remove).padRight(40);
				files_table.add(f_label).row();
			}
		}
	
		// These sizes are relative to the window; updatePane and resize then override the pane's
		// size and position.
		files_table.setHeight(window.getHeight()/2);
		ScrollPane panel = new ScrollPane(files_table,saveload.options.options.world.mideren.assets.skin);
		panel.setWidth(window.getWidth());
		panel.setHeight(window.getHeight()- (saveload.options.options.world.iconSize));
		return panel;
	}

	/**
	 * Lays out the delete prompt, with Yes at a quarter of the screen width minus its own width
	 * and No at three quarters. On an 800-wide screen with iconSize 64, that puts Yes at x=136 and
	 * No at x=600. It registers confirmWindow with the stage manager on every call.
	 */
	protected void setupConfirmWindow(){

		Image yes = new Image(saveload.options.options.world.mideren.assets.images.getRegion("buttons","check"));
		Button buttonYes = new Button(yes,saveload.options.options.world.mideren.assets.skin);		
		buttonYes.setWidth(saveload.options.options.world.iconSize);
		buttonYes.setHeight(saveload.options.options.world.iconSize);
		buttonYes.setPosition((float)Gdx.graphics.getWidth()*0.25f-buttonYes.getWidth(),0);
		buttonYes.addListener(new ClickListener(){

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				confirm();
				return super.touchDown(event, x, y, pointer, button);
			}
			
		});
		
		Image no = new Image(saveload.options.options.world.mideren.assets.images.getRegion("buttons","clear"));
		Button buttonNo = new Button(no,saveload.options.options.world.mideren.assets.skin);	
		buttonNo.setWidth(saveload.options.options.world.iconSize);
		buttonNo.setHeight(saveload.options.options.world.iconSize);
		buttonNo.setPosition((float)Gdx.graphics.getWidth()*0.25f-buttonNo.getWidth(),0);
		buttonNo.addListener(new ClickListener(){

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				cancelDelete();
				return super.touchDown(event, x, y, pointer, button);
			}
			
		});
		// This overrides the earlier position and moves No to the right side.
		buttonNo.setPosition((float)Gdx.graphics.getWidth()*0.75f, 0);
		
		confirmLabel = new Label("Delete ?",saveload.options.options.world.mideren.assets.skin);
		confirmLabel.setFontScale(saveload.options.options.world.mideren.text_font_scale*0.5f);
		confirmLabel.setPosition(confirmWindow.getWidth()/2-(confirmLabel.getWidth()/2*saveload.options.options.world.mideren.text_font_scale),confirmWindow.getHeight()-confirmLabel.getHeight()*3);
		
		confirmWindow.addActor(confirmLabel);
		confirmWindow.addActor(buttonYes);
		confirmWindow.addActor(buttonNo);
		
		saveload.options.options.world.mideren.stageManager.add(confirmWindow,null,"C",new Vector2(1,1),1,new Vector2(),false);
	}
	
	/**
	 * Removes the pending file, then closes and reshows the main window so show rebuilds the list
	 * without the deleted entry.
	 */
	protected void confirm(){
		saveload.options.options.world.mideren.fileManager.remove("saves/"+saveload.type, deleteFile,storage);
		confirmOpen = false;
		close(confirmWindow,false);
		close(window,false);
		show(window,false);
	}
	
	/**
	 * Reshowing the main window also rebuilds the pane and sets open back to true.
	 */
	protected void cancelDelete(){
		confirmOpen = false;
		close(confirmWindow,false);
		show(window,false);
	}

	/**
	 * The label is moved to a fixed left offset because the message length changes with the file
	 * name.
	 */
	protected void confirmDelete(String name){
		confirmLabel.setText("Delete '"+name+"' Forever?");
		confirmLabel.setPosition(saveload.options.options.world.iconSize,confirmWindow.getHeight()-confirmLabel.getHeight()*3);
		deleteFile = name;
		close(window,false);
		show(confirmWindow,false);
		confirmOpen = true;
	}
	
	/**
	 * Sets the save type to "contraption" before rebuilding the pane, so the list reads
	 * saves/contraption. When effectParent is true, the parent save/load window is hidden over
	 * 0.15 seconds.
	 */
	public void show(Window win, boolean effectParent){
		saveload.type = "contraption";
		open = true;
		updatePane(maintype,storage);
		if(effectParent)saveload.options.options.world.mideren.stageManager.hide(saveload.options.saveload.window,0.15f,Interpolation.pow2);
		saveload.options.options.world.mideren.stageManager.show(win,0f,Interpolation.pow2);
	}

	/**
	 * Clears open even when win is the confirm window; the callers that do this reopen the main
	 * window with show, which sets it again.
	 */
	public void close(Window win,boolean effectParent){
		open = false;
		if(effectParent)saveload.options.options.world.mideren.stageManager.show(saveload.options.saveload.window,0.15f,Interpolation.pow2);
		saveload.options.options.world.mideren.stageManager.hide(win,0f,Interpolation.pow2);
	}
	

	/**
	 * Returns true when it handled the back action, either by cancelling the prompt or by closing
	 * the dialog back to its parent. It returns false when the dialog is not open, so the caller
	 * can handle back itself.
	 */
	public boolean back(){
		boolean z = true;
		if(open){
			if(confirmOpen){
				cancelDelete();
			} else {
				close(window,true);
			}
		} else {
			z = false;
		}
		return z;
	}
	
	/**
	 * On the first call, the main window is created at screen size and registered with the stage
	 * manager. Later calls clear the window's children and resize it to the given size. Every
	 * child widget, including file, confirmLabel and pane, is rebuilt on each call.
	 */
	public void resize(int width, int height){
		
		if(window == null){
			window = new Window("",saveload.options.options.world.mideren.assets.skin);
			window.setWidth(Gdx.graphics.getWidth());
			window.setHeight(Gdx.graphics.getHeight());
			window.setKeepWithinStage(false);
			window.setMovable(false);
			saveload.options.options.world.mideren.stageManager.add(window,null,"C",new Vector2(1,1),1,new Vector2(),false);
		} else {
			window.clear();
			window.setWidth(width);
			window.setHeight(height);
		}
		
		// Two icons wide; this is used as each storage button's width and as mainTable's x offset.
		final float w = saveload.options.options.world.iconSize*2;
		
		if(confirmWindow == null){
			confirmWindow = new Window("",saveload.options.options.world.mideren.assets.skin);
			confirmWindow.setWidth(Gdx.graphics.getWidth());
			confirmWindow.setHeight(Gdx.graphics.getHeight());
			confirmWindow.setKeepWithinStage(false);
			confirmWindow.setMovable(false);
		} else {
			confirmWindow.clear();
			confirmWindow.setWidth(width);
			confirmWindow.setHeight(height);
		}		
		
		setupConfirmWindow();

		Button close = new Button(new Image(saveload.options.options.world.mideren.assets.images.getRegion("buttons","restart")),saveload.options.options.world.mideren.assets.skin);
		close.setWidth(saveload.options.options.world.iconSize);
		close.setHeight(saveload.options.options.world.iconSize);
		// Places the button at the top right, 10 pixels from the right edge and 15 from the top;
		// it reacts on touch up.
		close.setPosition(window.getWidth()-close.getWidth()-10,window.getHeight()-close.getHeight()-15);
		close.addCaptureListener(new ClickListener(){
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				close(window,true);
				super.touchUp(event, x, y, pointer, button);
			}
			
		});
		close.add(new Label(saveload.options.options.world.mideren.translateIndex("back"),saveload.options.options.world.mideren.assets.skin));
		window.addActor(close);	
		
		TextButton internalButton = new TextButton(saveload.options.options.world.mideren.translateIndex("internal"),saveload.options.options.world.mideren.assets.skin,"simple");
		internalButton.addCaptureListener(new ClickListener(){
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				storage = "internal";
				updatePane(maintype,storage);
				return super.touchDown(event, x, y, pointer, button);
			}
			
		});
		internalButton.getLabel().setFontScale(saveload.options.options.world.mideren.text_font_scale*0.5f);
		internalButton.pad(5);
		internalButton.setWidth(w);
		TextButton externalButton = new TextButton(saveload.options.options.world.mideren.translateIndex("external"),saveload.options.options.world.mideren.assets.skin,"simple");
		externalButton.addCaptureListener(new ClickListener(){
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				storage = "external";
				updatePane(maintype,storage);
				return super.touchDown(event, x, y, pointer, button);
			}
			
		});
		externalButton.getLabel().setFontScale(saveload.options.options.world.mideren.text_font_scale*0.5f);
		externalButton.pad(5);
		externalButton.setWidth(w);
		// The group keeps the two storage buttons mutually exclusive, with internal checked
		// initially.
		ButtonGroup storageGroup = new ButtonGroup();
		storageGroup.add(internalButton);
		storageGroup.add(externalButton);
		internalButton.setChecked(true);
		Table storageTable = new Table(saveload.options.options.world.mideren.assets.skin);
		storageTable.add(internalButton).width(w).padRight(3);
		storageTable.add(externalButton).width(w).padLeft(3);
		
		Table input_table = new Table(saveload.options.options.world.mideren.assets.skin);
		// file has to exist before getFilesPanel runs below, because that method clears its text.
		file = new Label("",saveload.options.options.world.mideren.assets.skin);
		file.setFontScale(saveload.options.options.world.mideren.text_font_scale*0.5f);
		TextButton load = new TextButton(saveload.options.options.world.mideren.translateIndex("load"),saveload.options.options.world.mideren.assets.skin,"simple");
		load.addCaptureListener(new ClickListener(){

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				load(file.getText().toString());
				super.touchUp(event, x, y, pointer, button);
			}
			
		});
		load.getLabel().setFontScale(saveload.options.options.world.mideren.text_font_scale*0.5f);
		input_table.add(load);
		input_table.add(file).row();
		
		Table mainTable = new Table(saveload.options.options.world.mideren.assets.skin);
		mainTable.add(storageTable).row();
		mainTable.add(input_table).row();
		mainTable.setPosition(w, Gdx.graphics.getHeight() - (saveload.options.options.world.iconSize+15));
		
		window.addActor(mainTable);

		// Stores the pane in the field so updatePane can later remove it, and uses the same sizing
		// as updatePane.
		pane = getFilesPanel();
		pane.setHeight(Gdx.graphics.getHeight() - saveload.options.options.world.iconSize*2);
		pane.setWidth(Gdx.graphics.getWidth() - saveload.options.options.world.iconSize);
		pane.setPosition(-saveload.options.options.world.iconSize/2, 0);
		window.addActor(pane);
	}
}
