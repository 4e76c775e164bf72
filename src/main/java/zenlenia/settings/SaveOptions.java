/*
 * Builds and runs a full-screen save dialog that lists saved files and can save or delete them,
 * plus a second window that asks the user to confirm a delete. resize() must run before show() or
 * updatePane(), because it creates both windows, the name field and the first file pane that those
 * methods later remove and replace. The tab buttons, the delete buttons in the list and the
 * confirm buttons all share the fields maintype, storage, deleteFile and the two open flags. The
 * "part" type lists and saves under saves/parts and every other type uses saves/contraption. The
 * save button writes the world's saved state as JSON text through the file manager.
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
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

public class SaveOptions {
	SaveLoad saveload;
	Window window;
	Window confirmWindow;
	Label confirmLabel;
	ScrollPane pane;
	/**
	 * True while one of this class's windows is shown. back() reads it to decide whether to
	 * consume the back action.
	 */
	boolean open=false;
	/**
	 * Set only while the delete confirmation is shown, so that back() cancels the delete instead
	 * of closing the save window.
	 */
	boolean confirmOpen=false;
	/**
	 * Either "project" or "part". Only "part" changes the folder that getFilesPanel picks.
	 */
	String maintype="project";
	String storage="internal";
	TextField name_input;
	/**
	 * The file name without its ".ctrp" extension. confirmDelete() sets it and confirm() passes it
	 * to fileManager.remove.
	 */
	String deleteFile="null";
	
	public SaveOptions(SaveLoad saveLoad) {
		saveload=saveLoad;
	}
	/**
	 * Needs pane to be non-null already. The pane is half the screen high and one icon narrower
	 * than the screen, shifted left by half an icon. For example, a 1000 px wide screen with
	 * iconSize 100 gives a pane 900 wide at x = -50.
	 */
	protected void updatePane(String type, String stor) {
		pane.remove();
		pane.clear();
		pane=getFilesPanel(type,stor);
		pane.setHeight(Gdx.graphics.getHeight()/2);
		pane.setWidth(Gdx.graphics.getWidth()-saveload.options.options.world.iconSize);
		pane.setPosition(-saveload.options.options.world.iconSize/2f, 0);
		window.addActor(pane);
	}
	/**
	 * As a side effect it sets saveload.type to the chosen folder. confirm() and the save button
	 * read that field, so whichever pane was built last decides where files are deleted or saved.
	 * With no file manager the list comes back empty.
	 */
	private ScrollPane getFilesPanel(String type, String stor) {
		String subDir="contraption";
		if(type.equals("part")) {
			subDir="parts";
		}
		saveload.type=subDir;
		Table files_table=new Table(saveload.options.options.world.mideren.assets.skin);
		if(saveload.options.options.world.mideren.fileManager!=null) {
			Array<String> list=saveload.options.options.world.mideren.fileManager.getList("saves/"+subDir,stor);
			for(int f=0;f<list.size;f++) {
				// Strips ".ctrp" only when it ends the name, so "car.ctrp" becomes "car". Other
				// names pass through unchanged.
				final String name=list.get(f).replaceAll("\\.ctrp$","");
				final Label f_label=new Label(name,saveload.options.options.world.mideren.assets.skin);
				f_label.setFontScale(saveload.options.options.world.mideren.text_font_scale*0.5f);
				// Tapping a name copies it into the filename field, so the next save uses that
				// name.
				f_label.addCaptureListener(new ClickListener() {
					@Override
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						name_input.setText(f_label.getText().toString());
						return super.touchDown(event, x, y, pointer, button);
					}
				});
				final TextButton remove=new TextButton(saveload.options.options.world.mideren.translateIndex("delete"),saveload.options.options.world.mideren.assets.skin,"simple");
				remove.addCaptureListener(new ClickListener() {
					@Override
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						// Passes the name without its extension, the same text the list shows.
						confirmDelete(name);
						return super.touchDown(event, x, y, pointer, button);
					}
				});
				remove.getLabel().setFontScale(0.5f);
				files_table.add(remove).padRight(10);
				files_table.add(f_label).row();		
			}
		}
		// Reads the window height, so window must exist before any pane is built.
		files_table.setHeight(window.getHeight()/2);
		
		ScrollPane pan=new ScrollPane(files_table,saveload.options.options.world.mideren.assets.skin);
		pan.setWidth(Gdx.graphics.getWidth());
		pan.setHeight(window.getHeight()/2);
		pan.setPosition(0,0);
		return pan;
	}
	/**
	 * Each call builds new yes and no buttons and a new label into confirmWindow and registers
	 * that window with the stage manager. confirmWindow must already exist.
	 */
	protected void setupConfirmWindow() {
		Image yes=new Image(saveload.options.options.world.mideren.assets.images.getRegion("buttons","check"));
		Button buttonYes=new Button(yes,saveload.options.options.world.mideren.assets.skin);
		buttonYes.setWidth(saveload.options.options.world.iconSize);
		buttonYes.setHeight(saveload.options.options.world.iconSize);
		// Places the yes button just left of the quarter mark. With a 1000 px screen and iconSize
		// 100 it spans x 150 to 250.
		buttonYes.setPosition(Gdx.graphics.getWidth()*0.25F-buttonYes.getWidth(), 0);
		buttonYes.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				confirm();
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		Image no=new Image(saveload.options.options.world.mideren.assets.images.getRegion("buttons","clear"));
		final Button buttonNo=new Button(no,saveload.options.options.world.mideren.assets.skin);
		buttonNo.setWidth(saveload.options.options.world.iconSize);
		buttonNo.setHeight(saveload.options.options.world.iconSize);
		buttonNo.setPosition(Gdx.graphics.getWidth()*0.25F-buttonNo.getWidth(), 0);
		buttonNo.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				cancelDelete();
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		// This overrides the earlier position, so the no button starts at three quarters of the
		// screen width, for example x = 750 on a 1000 px screen.
		buttonNo.setPosition(Gdx.graphics.getWidth()*0.75F, 0);
		confirmLabel=new Label("Delete ?",saveload.options.options.world.mideren.assets.skin);
		confirmLabel.setFontScale(saveload.options.options.world.mideren.text_font_scale*0.5f);
		confirmLabel.setPosition(confirmWindow.getWidth()/2-(confirmLabel.getWidth()/2)*saveload.options.options.world.mideren.text_font_scale, confirmWindow.getHeight()-confirmLabel.getHeight()*3);
		confirmWindow.addActor(confirmLabel);
		confirmWindow.addActor(buttonYes);
		confirmWindow.addActor(buttonNo);
		saveload.options.options.world.mideren.stageManager.add(confirmWindow, null, "C", new Vector2(1,1), 1, new Vector2(0,0), false);
	}
	/**
	 * Deletes deleteFile from saves/<saveload.type> in the current storage. It then reopens the
	 * save window through show(), which rebuilds the list so the deleted entry is gone.
	 */
	protected void confirm() {
		saveload.options.options.world.mideren.fileManager.remove("saves/"+saveload.type, deleteFile, storage);
		confirmOpen=false;
		close(confirmWindow,false);
		close(window,false);
		show(window,false);
	}
	protected void cancelDelete() {
		confirmOpen=false;
		close(confirmWindow,false);
		show(window,false);
	}
	/**
	 * close() clears open and then show() sets it again, so open stays true here. That lets back()
	 * reach the confirmOpen branch.
	 */
	protected void confirmDelete(String name) {
		confirmLabel.setText("Delete '"+name+"' Forever?");
		// Moves the label to one icon width from the left, replacing the centred position that
		// setupConfirmWindow gave it.
		confirmLabel.setPosition(saveload.options.options.world.iconSize, confirmWindow.getHeight()-confirmLabel.getHeight()*3);
		deleteFile=name;
		close(window,false);
		show(confirmWindow,false);
		confirmOpen=true;
	}
	/**
	 * Rebuilds the file list on every call, whichever window is passed in, so files saved or
	 * deleted since the last build show up. With hideparent the save/load window is hidden first.
	 */
	public void show(Window win, boolean hideparent) {
		open=true;
		pane.remove();
		pane.clear();
		pane=getFilesPanel(maintype,storage);
		pane.setHeight(Gdx.graphics.getHeight()/2);
		pane.setWidth(Gdx.graphics.getWidth()-saveload.options.options.world.iconSize);
		pane.setPosition(-saveload.options.options.world.iconSize/2f, 0);
		window.addActor(pane);
		if(hideparent) {
			saveload.options.options.world.mideren.stageManager.hide(saveload.options.saveload.window, 0.15f, Interpolation.pow2);
		}
		saveload.options.options.world.mideren.stageManager.show(win, 0f, Interpolation.pow2);
		
	}
		/**
		 * Clears open for any window, the confirm window included. With showparent the save/load
		 * window is brought back.
		 */
		public void close(Window win,boolean showparent) {
			open=false;
			if(showparent) {
			saveload.options.options.world.mideren.stageManager.show(saveload.options.saveload.window, 0.15f, Interpolation.pow2);
			}
			saveload.options.options.world.mideren.stageManager.hide(win, 0f, Interpolation.pow2);
		}
		/**
		 * Returns true when it consumed the back action. An open confirm dialog is cancelled
		 * first, then a second back closes the save window and shows its parent. It returns false
		 * when nothing is open.
		 */
		public boolean back() {
			boolean swallow=false;
			if(open) {
				swallow=true;
				if(confirmOpen) {
					cancelDelete();
				} else {
				close(window,true);
				}
			}
			return swallow;
		}
		/**
		 * The first call creates both windows at the current screen size and registers the main
		 * window. Later calls clear both windows, resize them to the given size and rebuild every
		 * widget. The filename field is replaced with an empty one, so any typed text is lost.
		 */
		public void resize(int width, int height) {
			if(window==null) {
				window = new Window("",saveload.options.options.world.mideren.assets.skin);
				window.setWidth(Gdx.graphics.getWidth());
				window.setHeight(Gdx.graphics.getHeight());
				window.setKeepWithinStage(false);
				window.setMovable(false);
				saveload.options.options.world.mideren.stageManager.add(window, null, "C", new Vector2(1,1), 1, new Vector2(0,0), false);
			} else {
				window.clear();
				window.setWidth(width);
				window.setHeight(height);
				
			}
			// confirmWindow is not registered here; setupConfirmWindow() does that.
			if(confirmWindow==null) {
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
			Button close=new Button(new Image(saveload.options.options.world.mideren.assets.images.getRegion("buttons","restart")),saveload.options.options.world.mideren.assets.skin);
			close.setWidth(saveload.options.options.world.iconSize);
			close.setHeight(saveload.options.options.world.iconSize);
			// Puts the close button at the top-right corner, 10 px in from the right edge and 15
			// px down from the top.
			close.setPosition(window.getWidth()-(close.getWidth())-10,window.getHeight()-close.getHeight()-15);
			close.addCaptureListener(new ClickListener() {
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					close(window,true);
					super.touchUp(event, x, y, pointer, button);
				}
			});
			close.add(new Label(saveload.options.options.world.mideren.translateIndex("back"),saveload.options.options.world.mideren.assets.skin));
			window.addActor(close);
		float w=saveload.options.options.world.iconSize*2;
		final TextButton internalButton = new TextButton(saveload.options.options.world.mideren.translateIndex("internal"),saveload.options.options.world.mideren.assets.skin,"simple");
		internalButton.addCaptureListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				storage="internal";
				updatePane(maintype,storage);
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		internalButton.getLabel().setFontScale(saveload.options.options.world.mideren.text_font_scale*0.5f);
		internalButton.pad(5);
		internalButton.setWidth(w);
		final TextButton externalButton = new TextButton(saveload.options.options.world.mideren.translateIndex("external"),saveload.options.options.world.mideren.assets.skin,"simple");
		externalButton.addCaptureListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				storage="external";
				updatePane(maintype,storage);
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		externalButton.getLabel().setFontScale(saveload.options.options.world.mideren.text_font_scale*0.5f);
		externalButton.pad(5);
		externalButton.setWidth(w);
		// A libGDX ButtonGroup by default keeps exactly one button checked, so the two storage
		// tabs act like radio buttons.
		ButtonGroup storageGroup=new ButtonGroup();
		storageGroup.add(internalButton);
		storageGroup.add(externalButton);
		(storage.equals("external")?externalButton:internalButton).setChecked(true);
		Table storageTable=new Table(saveload.options.options.world.mideren.assets.skin);
		storageTable.add(internalButton).width(w).padRight(3);
		storageTable.add(externalButton).width(w).padLeft(3);
		
		final TextButton projectButton = new TextButton(saveload.options.options.world.mideren.translateIndex("project"),saveload.options.options.world.mideren.assets.skin,"simple");
		projectButton.addCaptureListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				maintype="project";
				updatePane(maintype,storage);
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		projectButton.setWidth(w);
		projectButton.getLabel().setFontScale(saveload.options.options.world.mideren.text_font_scale*0.5f);
		projectButton.pad(5);
		final TextButton partButton = new TextButton(saveload.options.options.world.mideren.translateIndex("part"),saveload.options.options.world.mideren.assets.skin,"simple");
		partButton.addCaptureListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				maintype="part";
				updatePane(maintype,storage);
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		partButton.getLabel().setFontScale(saveload.options.options.world.mideren.text_font_scale*0.5f);
		partButton.pad(5);
		partButton.setWidth(w);
		ButtonGroup typeGroup=new ButtonGroup();
		typeGroup.add(projectButton);
		typeGroup.add(partButton);
		(maintype.equals("part")?partButton:projectButton).setChecked(true);
		Table typeTable=new Table(saveload.options.options.world.mideren.assets.skin);
		typeTable.add(projectButton).width(w).padRight(3);
		typeTable.add(partButton).width(w).padLeft(3);
		
		Label name_label = new Label(saveload.options.options.world.mideren.translateIndex("filename"),saveload.options.options.world.mideren.assets.skin);
		name_label.setFontScale(saveload.options.options.world.mideren.text_font_scale*0.5f);
		name_input = new TextField("",saveload.options.options.world.mideren.assets.skin);
		name_input.setWidth(saveload.options.options.world.iconSize);
		TextButton button= new TextButton(saveload.options.options.world.mideren.translateIndex("save"),saveload.options.options.world.mideren.assets.skin,"simple");
		// Closes this window and the parent menus before saving. With no file manager it only
		// closes the menus.
		button.addCaptureListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				close(window,true);
				saveload.options.saveload.close(false);
				saveload.options.options.close();
				saveload.options.close(false);
				if(saveload.options.options.world.mideren.fileManager!=null) {
				saveload.options.options.world.messages.setMessage(saveload.options.options.world.mideren.translateIndex("savingas")+" "+name_input.getText(), false , "middle");
				JsonValue data=saveload.options.options.world.saveState();
				// Removes every tab character from the JSON text, including any that appear inside
				// string values.
				String data_string=data.toString().replaceAll("\t","");
				// Saves to saves/<saveload.type> under the raw field text. No extension is added
				// here.
				saveload.options.options.world.mideren.fileManager.saveAs(data_string, "saves/"+saveload.type, name_input.getText(), storage);			
				}
				super.touchUp(event, x, y, pointer, button);
			}
		});
		button.setHeight(saveload.options.options.world.iconSize/3f);
		button.setWidth(saveload.options.options.world.iconSize);
		button.getLabel().setFontScale(saveload.options.options.world.mideren.text_font_scale*0.5f);
		button.pad(5);
		Table inputTable =new Table(saveload.options.options.world.mideren.assets.skin);
		inputTable.add(name_label).pad(3);
		inputTable.add(name_input).width(saveload.options.options.world.iconSize).pad(3);
		inputTable.add(button).pad(3);
		
			// updatePane() sizes this pane and attaches it to the window. show() rebuilds it.
			pane=getFilesPanel(maintype,storage);
			// Run after the pane above is built, so that updatePane has a non-null pane to remove.
			updatePane(maintype,storage);
			
			
			Table mainTable=new Table(saveload.options.options.world.mideren.assets.skin);
			
			mainTable.add(storageTable).row();
			mainTable.add(typeTable).row();
			mainTable.add(inputTable);
			
			// Sits two icon widths from the left and one icon plus 15 px below the top of the
			// screen.
			mainTable.setPosition(w,Gdx.graphics.getHeight()-(saveload.options.options.world.iconSize+15));
			window.addActor(mainTable);
		}
}
