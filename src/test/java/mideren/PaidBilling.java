package mideren;

import java.util.ArrayList;
import java.util.Arrays;

import mideren.desktop.Billing;

/** Test-only billing store that takes payment: every purchase goes through and stays bought. */
public class PaidBilling extends Billing {
	final ArrayList<String> bought = new ArrayList<String>();

	public PaidBilling(String... owned) {
		bought.addAll(Arrays.asList(owned));
	}

	public ArrayList<String> purchased() {
		return new ArrayList<String>(bought);
	}

	public boolean purchase(String productId) {
		bought.add(productId);
		return true;
	}
}
