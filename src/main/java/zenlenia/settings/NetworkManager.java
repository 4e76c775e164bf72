/*
 * Sends HTTP GET requests through libGDX's Gdx.net to a server whose base URL comes from the
 * "mideren.server" system property, and passes the results to a NetworkListener. The response and
 * failure callbacks run off the render thread. They read what they need right away and then use
 * Gdx.app.postRunnable, so JSON parsing, on-screen messages and listener calls happen on the main
 * loop. Cancellation shows its message and calls the listener directly instead. The only shared
 * state is the GameWorld, which supplies the JSON reader and the message display.
 */
package zenlenia.settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.JsonValue;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import zenlenia.managers.NetworkListener;

import mideren.GameWorld;

public class NetworkManager {
	GameWorld world;
	
	public NetworkManager(GameWorld world){
		this.world = world;
	}
	
	/**
	 * URLEncoder encodes a space as "+", so each "+" is swapped for "%20" to keep the query in
	 * percent-encoded form; "big truck" becomes "big%20truck". A literal "+" typed by the user is
	 * already encoded as "%2B" and is not affected.
	 */
	public void GetSearchResultData(final NetworkListener listener, String searchString){
	    Net.HttpRequest httpGet = new Net.HttpRequest(Net.HttpMethods.GET);
	    
	    //send request to online server search engine
	    String encodedSearch = URLEncoder.encode(searchString, StandardCharsets.UTF_8).replace("+", "%20");
	    httpGet.setUrl(System.getProperty("mideren.server", "http://203.0.113.1")+"/sampleSearchResult.json?s="+encodedSearch);
        Gdx.net.sendHttpRequest(httpGet, new Net.HttpResponseListener() { 
        	
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
            	// Only the body string is taken into the posted Runnable, so the response object
            	// is not touched from the main thread.
            	final String body = httpResponse.getResultAsString();
            	Gdx.app.postRunnable(new Runnable() { public void run() {
            	// The body is parsed with the world's shared JSON reader, and the original search
            	// string is handed back with the result.
            	JsonValue parsedResult = world.mideren.jsonread.parse(body);
        	    
            	//send the parsed result to the Network Listener
    			listener.returnSearchResultData(parsedResult, searchString);
            	} });
            }
            
            @Override
            public void failed(final Throwable t) {
            	Gdx.app.postRunnable(new Runnable() { public void run() {
    			world.messages.setMessage("Can't connect to server", true, "middle");
            	listener.returnFailed(t);
            	} });
            }
			
            @Override
            public void cancelled() {
    			world.messages.setMessage("Cancelled", true, "middle");
            	listener.returnCancelled();
            }
        });
	}
	
	/**
	 * The id is not part of the request URL; it is only handed back with the body so the listener
	 * can tie the download to the contraption that was asked for.
	 */
	public void DownloadContraption(final NetworkListener listener, final int id){
		System.out.println("NetManager downloading .ctrp");
	    Net.HttpRequest httpGet = new Net.HttpRequest(Net.HttpMethods.GET);
	    
	    //send request to online server to download .ctrp file
	    httpGet.setUrl(System.getProperty("mideren.server", "http://203.0.113.1")+"/bigtruck.ctrp"); 
        Gdx.net.sendHttpRequest(httpGet, new Net.HttpResponseListener() { 
        	
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
            	//send the response to the network listener for processing
            	final String body = httpResponse.getResultAsString();
            	// The body goes to the listener as a raw string, unparsed, unlike the search
            	// result.
            	Gdx.app.postRunnable(new Runnable() { public void run() { listener.returnContraptionData(body, id); } });
            }
            
            @Override
            public void failed(final Throwable t) {
            	Gdx.app.postRunnable(new Runnable() { public void run() {
    			world.messages.setMessage("Can't connect to server", true, "middle");
            	listener.returnFailed(t);
            	} });
            }
			
            @Override
            public void cancelled() {
    			world.messages.setMessage("Cancelled", true, "middle");
            	listener.returnCancelled();
            }
        });
	}
}
