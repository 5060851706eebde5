/*
 * Its posts run on the looper of the thread that built it, and always call the one activity given
 * here.
 */
package com.iitang.doudizhu.handler;

import android.os.Handler;

import com.landatro.game.ddz.GameActivity;

/** Runs the game's server requests on the UI thread, in the order they came. */
public class NetworkHandler extends Handler {

	public final GameActivity activity;

	public NetworkHandler(GameActivity activity) {
		this.activity = activity;
	}
}
