/*
 * Looks up display text for the game's current locale. The first phrase lookup reads every string
 * of the matching language from languages.xml into a map, and later lookups reuse that map. Font
 * selection is separate: it reads strings.json and returns the TTF path listed for the same locale
 * code.
 */
package mideren;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.XmlReader;

import java.util.HashMap;

public class Translator {
	
	private static final String LANGUAGES_FILE = "data/translations/languages.xml";
	
	
	FileHandle languageIndex;
	JsonReader jsonread;
	JsonValue info;
	/**
	 * Stays null until the first getTranslatedPhrase call fills it, so the XML is parsed at most
	 * once per Translator.
	 */
	private HashMap<String, String> _language = null;
	MideRen mideRen;
	
	
	public Translator (MideRen game) {
		this.mideRen = game;
	}
	
	void loadMap() {
		_language = new HashMap<String, String>();
		XmlReader reader = new XmlReader();
		XmlReader.Element contents = reader.parse(Gdx.files.internal(LANGUAGES_FILE).readString("UTF-8"));
		Array<XmlReader.Element> languages = contents.getChildrenByName("language");
		for (int i=0; i<languages.size; i++) {
			XmlReader.Element language = languages.get(i);
			// Only languages whose name attribute equals the locale code contribute; if none
			// match, the map stays empty and every lookup falls back to its key.
			if (language.getAttribute("name").equals(mideRen.localeCode)) {
				Array<XmlReader.Element> strings = language.getChildrenByName("string");
				for (int j=0; j<strings.size; j++) {
					XmlReader.Element string = strings.get(j);
					String key = string.getAttribute("key");
					// The escaped pair of break tags becomes one newline, and a repeated key
					// overwrites the earlier value.
					String value = string.getAttribute("value").replace("&lt;br /&gt;&lt;br /&gt;", "\n");
					_language.put(key, value);
				}
			}
		}
	}
	
	/**
	 * Returns the mapped text, or the key itself when no entry exists, so a key "play" with no
	 * translation comes back as "play".
	 */
	public String getTranslatedPhrase(String key, String code) {
		String value = "";
		if (_language == null) {
			loadMap();
		}
		if(_language != null) {
			value = _language.get(key);
        	if (value!=null) {
        		key=value;
        	}
        }else {
        	key = value;
        }
		return key;
		
	}
	
	/*
	 * util method used to load the proper ttf for a language
	 */
	public String getTtf() {
		// Empty result means no skin entry matched the locale; the JSON is re-read on every call.
		String ttf = "";
		FileHandle index = Gdx.files.internal("data/translations/strings.json");
		JsonReader jsonread = new JsonReader();
		JsonValue info = jsonread.parse(index);
		for (int p=0; p<info.get("skins").size; p++) {
			// No break, so the last matching entry's ttf wins.
			if(info.get("skins").get(p).getString("code").equals(mideRen.localeCode)) {
				ttf = info.get("skins").get(p).getString("ttf");
			}
		}
		return ttf;
	}
	
	
	/**
	 * stores information about a supported language.
	 */
	public class LanguageSetting {
		public String name;
		public String code;
		
		public LanguageSetting(String code, String name) {
			this.name = name;
			this.code = code;
		}
	}
}
