/*
 * Holds the user's settings and completed tutorials as fields that libGDX Json writes and reads as
 * a whole. ProfileService passes the stored JSON text to updateData, which copies saved values
 * into this instance and applies language and lighting to the running game. The setOption
 * overloads each change one named field and then ask ProfileService to rewrite the whole file.
 */
package mideren;

import com.badlogic.gdx.utils.Json;

import java.util.ArrayList;

public class Profile {
	/*
	 * Master Profile Settings File
	 * is loaded and saved to disk through
	 * ProfileService
	 */
	public ArrayList<String> purchasedSkuList = new  ArrayList<String>();
	String interface_button_size="Small";
    String interface_text_size="Medium";
    public String interface_wheel_size="Medium";
    public String interface_wheel_control = "Tap";
    String lighting_mode="Fancy";
    String language_code="unknown";
    public float interface_volume=1;
    public float sound_effects_volume=1;
    public float collision_sound_volume=1;
    public boolean collision_sounds = false;
    public boolean master_sounds = false;
    public ArrayList<String> completedTutorials = new ArrayList<String>();
    
    /**
     * Parses profileString into a throwaway Profile and copies its values field by field, so this
     * instance, the one ProfileService holds, keeps its identity.
     */
    void updateData(ProfileService parent, String profileString){
    	Json json = new Json();
    	Profile copy = json.fromJson(Profile.class, profileString);
    	interface_button_size = copy.interface_button_size;
    	interface_text_size = copy.interface_text_size;
    	interface_wheel_size = copy.interface_wheel_size;
    	interface_wheel_control = copy.interface_wheel_control;
    	interface_volume = copy.interface_volume;
    	sound_effects_volume = copy.sound_effects_volume;
    	collision_sound_volume = copy.collision_sound_volume;
    	collision_sounds = copy.collision_sounds;
    	master_sounds = copy.master_sounds;
    	try{
    		completedTutorials = copy.completedTutorials;
    	}catch(Exception e){}
    	try{
    		language_code = copy.language_code;
    	}catch(Exception e){}
    	
    	// "unknown" is the default, so a profile saved before any language choice falls back to
    	// the device locale from MideRen.
    	if(language_code.equals("unknown")){
    		String locale = parent.mideren.getLocale();
    		language_code = locale;
    	}
    	// Guards against a null code, whether stored or from getLocale. Errors from setLanguage
    	// are dropped so loading continues.
    	if(language_code!=null){
    		try{
    			parent.mideren.setLanguage(language_code);
    		}catch(Exception e){}
    	}
    	
    	try{
    		lighting_mode = copy.lighting_mode;
    	}catch(Exception e){}
    	
    	// "Fancy" turns game lighting on and any other non-null value turns it off. A null mode
    	// leaves lighting as it is.
    	try{
    		if(lighting_mode != null){
	    		if(lighting_mode.equals("Fancy")){
	    			parent.mideren.game.setLighting(true);
	    		}else{
	    			parent.mideren.game.setLighting(false);
	    		}
    		}
    	}catch(Exception e){}
    	
    }
    
    /**
     * The name is compared with each field name, and a name that matches none changes nothing but
     * still triggers a save. Every overload saves the whole profile through ProfileService.write;
     * a failed write is ignored, leaving the change only in memory.
     */
    public void setOption(ProfileService parent, String name, String value){
    	if(name.equals("interface_wheel_control")){
        	interface_wheel_control = value;
        }
        
        if(name.equals("interface_wheel_size")){
        	interface_wheel_size = value;
        }
        
        if(name.equals("interface_button_size")){
        	interface_button_size = value;
        }
        
        if(name.equals("interface_text_size")){
        	interface_text_size = value;
        }
        
        if(name.equals("lighting_mode")){
        	lighting_mode = value;
        }
        
        if(name.equals("language_code")){
        	language_code = value;
        }
        
        try{
			parent.write("profile");
		}catch(Exception E){}
    }

    /**
     * Same pattern for the three volume fields, which default to 1.
     */
    public void setOption(ProfileService parent, String name, float value){
    	if(name.equals("interface_volume")){
        	interface_volume = value;
        }
        
        if(name.equals("sound_effects_volume")){
        	sound_effects_volume = value;
        }
        
        if(name.equals("collision_sound_volume")){
        	collision_sound_volume = value;
        }
    	
    	try{
			parent.write("profile");
		}catch(Exception E){}
    }
    
    public void setOption(ProfileService parent, String name, boolean value){
    	if(name.equals("collision_sounds")){
    		collision_sounds = value;
		}
    	
    	if(name.equals("master_sounds")){
    		master_sounds = value;
		}
    	
    	try{
			parent.write("profile");
		}catch(Exception E){}	
    }
    
    /**
     * Adds a tutorial name only once, so repeated completions keep one entry. Unlike setOption it
     * does not save, so the entry reaches disk with the next write.
     */
    public void addCompletedTutorial(String tutFile){
    	if(!(completedTutorials.contains(tutFile))){
    		completedTutorials.add(tutFile);
    	}
    }
    

}
