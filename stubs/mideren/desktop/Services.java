package mideren.desktop;

import java.util.ArrayList;

/**
 * Stand-in for the outside platform services on the desktop (ads, analytics, sharing, sign-in,
 * likes, ratings, videos): each request is recorded and printed, nothing is sent.
 */
public class Services {
	public final ArrayList<String> requests = new ArrayList<String>();

	public void request(String name, Object... args) {
		StringBuilder line = new StringBuilder(name);
		for (Object arg : args) {
			line.append(' ').append(arg);
		}
		requests.add(line.toString());
		System.out.println("[platform] " + line);
	}
}
