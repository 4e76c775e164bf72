/*
 * Callback base whose four methods all have empty bodies; a subclass overrides the data,
 * cancellation or failure results it handles.
 */
package zenlenia.managers;

import com.badlogic.gdx.utils.JsonValue;

public class NetworkListener {

	public void returnSearchResultData(JsonValue json, String id) {
		
	}

	public void returnCancelled() {
		
	}
	public void returnFailed(Throwable t) {
		
	}

	public void returnContraptionData(String data, int id) {
		
	}

}
