/*
 * Registers the app's functions once per process, under the names that callers pass to
 * FunctionFactory: "toast", "feature" and "ad".
 */
package com.landatro.game.ddz;

import android.app.Application;

import com.landatro.android.extras.FunctionAd;
import com.landatro.android.extras.FunctionFeature;
import com.landatro.android.extras.FunctionToast;

import org.milavia.FunctionFactory;

public class GameApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// The functions exist before any activity starts, so the launcher can ask for "ad".
		FunctionFactory.registerFunction("toast", new FunctionToast());
		FunctionFactory.registerFunction("feature", new FunctionFeature());
		FunctionFactory.registerFunction("ad", new FunctionAd());
	}
}
