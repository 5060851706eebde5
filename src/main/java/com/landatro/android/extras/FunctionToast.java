/*
 * Shows the given text as a long Toast using the inherited context, and always returns an empty
 * string.
 */
package com.landatro.android.extras;

import android.widget.Toast;

public class FunctionToast extends FunctionAndroidUI<String, String> {

	@Override
	public String applyMain(String text) {
		
		Toast.makeText(this.context, text, Toast.LENGTH_LONG).show();
		
		return "";
	}
	
}
