/*
 * Loads and saves the single Profile as JSON in the local file named by PROFILE_DATA_FILE, and
 * skips disk entirely when MideRen reports the "gwt" device. Option changes pass through to
 * Profile, which saves after each one. updateInterfaces copies the stored interface and lighting
 * values into the game's option widgets.
 */
package mideren;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;

public class ProfileService {
	private static final String PROFILE_DATA_FILE = ".mideren"; // Save Settings and Profile
	String profileString;
	String key = "1234567890";
	Json json = new Json();
	MideRen mideren;
	Encryption encrypt;
	
	public Profile profile;
	
	public ProfileService(MideRen parent) {
		mideren = parent;
		encrypt = new Encryption();
		profile = new Profile();
	}
	
	/**
	 * Serializes the whole profile and replaces the file contents, since the append flag is false.
	 */
	public void write(String who) {
		if(!mideren.device.equals("gwt")){
			
			String d = json.toJson(profile);
    		FileHandle fh = Gdx.files.local(PROFILE_DATA_FILE);
    		fh.writeString(d, false);
		}
    }
	
	/**
	 * Runs only if local storage is available and the file exists. Any read or parse failure is
	 * swallowed, leaving the defaults set in the constructor.
	 */
	public void read_stored() {
		if(!mideren.device.equals("gwt")){
			try{
        		if(Gdx.files.isLocalStorageAvailable()){
                    FileHandle dirHandle = Gdx.files.local(PROFILE_DATA_FILE);
                    if(dirHandle.exists()){
                        profileString = dirHandle.readString();
                        Json json = new Json();
                        Profile copy = json.fromJson(Profile.class, profileString);
                        profile.updateData(this, profileString);
                    }
                }
        	}catch(Exception e){}
		}
	}
	
	public void setOption(String name, String value){
		profile.setOption(this, name, value);
    }

    public void setOption(String name, float value){
    	profile.setOption(this, name, value);
    }
    
    public void setOption(String name, boolean value){
    	profile.setOption(this, name, value);
    }
    
	
	/**
	 * Call after read_stored so the widgets show loaded values rather than defaults.
	 */
	public void updateInterfaces(GameWorld parent){
		parent.options.mainSettings.interfaceOptions.setOption("interface_button_size", profile.interface_button_size);
		parent.options.mainSettings.interfaceOptions.setOption("interface_text_size", profile.interface_text_size);
		parent.options.mainSettings.interfaceOptions.setOption("interface_wheel_control", profile.interface_wheel_control);
		parent.options.mainSettings.interfaceOptions.setOption("interface_wheel_size", profile.interface_wheel_size);
		parent.render.setupLighting.setOption("lighting_mode", profile.lighting_mode);
	}
	
}
