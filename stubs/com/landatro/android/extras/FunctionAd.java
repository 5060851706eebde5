/*
 * Stand-in for the ad service's "ad" function. No ad is shown: "show splash" at once reports
 * "splash ADDismissed" through the "ad_callback" function.
 */
package com.landatro.android.extras;

import org.milavia.Function;
import org.milavia.FunctionFactory;

public class FunctionAd implements Function<String, Void> {

	@Override
	public Void apply(String command) {
		if ("show splash".equals(command)) {
			FunctionFactory.callLocal("ad_callback", "splash ADDismissed");
		}
		return null;
	}
}
