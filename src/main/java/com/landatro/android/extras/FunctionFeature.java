/*
 * Turns the config value for a key into "true" when it is exactly "true" or any-case "yes", and
 * into "false" otherwise.
 */
package com.landatro.android.extras;

public class FunctionFeature extends FunctionAndroid<String,String> {

	@Override
	public String apply(String key) {
		
		String r = getConfig(key);
		if ("true".equals(r) || "yes".equalsIgnoreCase(r)) {
			return "true";
		} else {
			return "false";
		}
		
	}

}
