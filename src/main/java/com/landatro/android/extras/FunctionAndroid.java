/*
 * Lets activities pass lifecycle events to every registered function that extends this class. Each
 * static do* call walks FunctionFactory's registry through each, skips plain Functions and calls
 * the matching hook. doCreate has to run first, because it stores the activity in context and
 * getConfig reads through it. The hooks are empty, so a subclass overrides only those it needs.
 */
package com.landatro.android.extras;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import org.milavia.Function;
import org.milavia.FunctionFactory;

/**
 * Base of the functions that need Android. The activities tell every FunctionAndroid registered
 * in FunctionFactory of their lifecycle through the static do* calls.
 */
public abstract class FunctionAndroid<P, R> implements Function<P, R> {

	/**
	 * Set by doCreate to the activity passed last. doDestroy leaves it as it is, and it is null
	 * before any doCreate.
	 */
	protected Context context;

	/** The application's manifest meta-data value under key, or null. */
	public String getConfig(String key) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// metaData is null when the manifest declares none. toString turns a Boolean true into
			// "true" and returns a string as written.
			Object value = metaData == null ? null : metaData.get(key);
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	protected void onResume(Activity activity) {
	}

	protected void onPause(Activity activity) {
	}

	protected void onDestroy(Activity activity) {
	}

	protected void onShow(View view) {
	}

	public static void doCreate(Activity activity) {
		each(function -> function.context = activity);
	}

	public static void doResume(Activity activity) {
		each(function -> function.onResume(activity));
	}

	public static void doPause(Activity activity) {
		each(function -> function.onPause(activity));
	}

	public static void doDestroy(Activity activity) {
		each(function -> function.onDestroy(activity));
	}

	public static void doShow(View view) {
		each(function -> function.onShow(view));
	}

	private interface Each {
		void each(FunctionAndroid<?, ?> function);
	}

	/** Hands on only the registered functions that are FunctionAndroid. */
	private static void each(Each each) {
		FunctionFactory.forEach(function -> {
			if (function instanceof FunctionAndroid) {
				each.each((FunctionAndroid<?, ?>) function);
			}
		});
	}
}
