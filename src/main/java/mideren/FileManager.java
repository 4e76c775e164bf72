/*
 * Reads, writes, lists and deletes .ctrp files under a "Super Contraption/<dir>" folder. Local
 * storage is used when the storage argument is "internal", and external storage for any other
 * value. Each call does nothing when the chosen storage is unavailable. Saves and loads report
 * through mideren.game.messages. loadFile instead reads an arbitrary path, trying absolute first
 * and then the classpath.
 */
package mideren;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

public class FileManager {
	
	MideRen mideren;
	String base = "Super Contraption";
	
	public FileManager(MideRen mideren) {
		this.mideren = mideren;
	}

	/**
	 * Overwrites any existing file, since append is false; the success message appears only when
	 * storage was available.
	 */
	public void saveAs(String data, String dir, String file_name, String storage) {
		if (storage.equals("internal")) {
			if (Gdx.files.isLocalStorageAvailable()) {
		    	FileHandle fl = Gdx.files.local(base+"/"+dir+"/"+file_name+".ctrp");
		    	fl.writeString(data, false);
				mideren.game.messages.letFade = true;
				mideren.game.messages.subMessage("Save Successful!");
			}
		} else {
			if (Gdx.files.isExternalStorageAvailable()) {
		    	FileHandle fl = Gdx.files.external(base+"/"+dir+"/"+file_name+".ctrp");
		    	fl.writeString(data, false);
		    	mideren.game.messages.letFade = true;
		    	mideren.game.messages.subMessage("Save Successful!");
			}
		}
	}
	
	/**
	 * Any exception from delete is swallowed, so a failed removal gives no sign.
	 */
	public void remove(String dir, String name, String storage){
		if (storage.equals("internal")) {
			if (Gdx.files.isLocalStorageAvailable()) {
				try{
					Gdx.files.local(base+"/"+dir+"/"+name+".ctrp").delete();
				}catch(Exception e){}
			}
		} else {
			if (Gdx.files.isExternalStorageAvailable()) {
				try{
			    	Gdx.files.external(base+"/"+dir+"/"+name+".ctrp").delete();
				}catch(Exception e){}
			}
		}
	}
	
	/**
	 * Returns bare file names with their extension, such as "car.ctrp", while getFile and remove
	 * add ".ctrp" themselves. The array is empty when storage is unavailable.
	 */
	public Array<String> getList(String dir, String stor){
		Array<String> files = new Array<String>();
		if (stor.equals("internal")) {
			if (Gdx.files.isLocalStorageAvailable()) {
		    	FileHandle fl = Gdx.files.local(base+"/"+dir);
		    	for (FileHandle entry: fl.list()) {
		    		String fileName = entry.file().getName();
		    		files.add(fileName);
		    	}
			}
		} else {
			if (Gdx.files.isExternalStorageAvailable()) {
		    	FileHandle fl = Gdx.files.external(base+"/"+dir);
		    	for (FileHandle entry: fl.list()) {
		    		String fileName = entry.file().getName();
		    		files.add(fileName);
		    	}
			}
		}
    	return files;
	}
	
	/**
	 * Returns "" when storage is unavailable. A missing file makes readString throw, and that
	 * exception reaches the caller.
	 */
	public String getFile(String stor, String dir, String name){
		String nameO = "";
		
		if (stor.equals("internal")) {
			if (Gdx.files.isLocalStorageAvailable()) {
		    	FileHandle fl = Gdx.files.local(base+"/"+dir+"/"+name+".ctrp");
				mideren.game.messages.setMessage("Loading: "+name, true, "middle");
				nameO = fl.readString();
			}
		} else {
			if (Gdx.files.isExternalStorageAvailable()) {
		    	FileHandle fl = Gdx.files.external(base+"/"+dir+"/"+name+".ctrp");
				mideren.game.messages.setMessage("Loading: "+base+"/"+dir+"/"+name+".ctrp", 
						true, "middle");
				nameO = fl.readString();
			}
		}
    	return nameO;
	}
	
	public void remove(FileHandle fh) {
		fh.delete();
	}
	
	/**
	 * Falls back to the classpath when the absolute path reads as empty or fails. Only the
	 * exception from the final read reaches the caller.
	 */
	public String loadFile(String location){
		FileHandle fl = null;
		String nameO = "";
		try{
			fl = Gdx.files.absolute(location);
		}catch(Exception e){}
		if(fl != null && readOrEmpty(fl).equals(""))
			try{
				fl = Gdx.files.absolute(location);
			}catch(Exception e){}
		if(fl != null && readOrEmpty(fl).equals(""))
			try {
				fl = Gdx.files.classpath(location);
			}catch(Exception e){}
		if(fl != null)
			nameO = fl.readString();
    	return nameO;
	}
	
	/**
	 * A missing file and an empty one both give "", so either case triggers the fallback in
	 * loadFile.
	 */
	private String readOrEmpty(FileHandle fl) {
		try {
			return fl.readString();
		} catch (Exception e) {
			return "";
		}
	}
}
