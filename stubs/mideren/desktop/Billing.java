package mideren.desktop;

import java.util.ArrayList;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

/**
 * Stand-in for the platform's billing store, which lies outside this program. It describes the
 * products asked for from data/store/listings.json, reports no purchases and refuses every
 * purchase: the desktop is unpaid.
 */
public class Billing {

	/** One JSON object string (productId, title, description, price) per listed product asked for. */
	public ArrayList<String> describe(ArrayList<String> productIds) {
		ArrayList<String> details = new ArrayList<String>();
		JsonValue listings = new JsonReader().parse(Gdx.files.internal("data/store/listings.json")).get("listings");
		for (JsonValue listing : listings) {
			if (productIds.contains(listing.getString("productId"))) {
				details.add(listing.toJson(JsonWriter.OutputType.json));
			}
		}
		return details;
	}

	/** Product ids bought so far. */
	public ArrayList<String> purchased() {
		return new ArrayList<String>();
	}

	/** Whether the purchase went through. */
	public boolean purchase(String productId) {
		return false;
	}
}
