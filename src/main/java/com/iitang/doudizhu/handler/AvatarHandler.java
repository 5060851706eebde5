/*
 * Handler() binds to the looper of the thread that builds it, so posts reach the UI thread only
 * when built there.
 */
package com.iitang.doudizhu.handler;

import android.os.Handler;

import com.landatro.game.ddz.GameActivity;

/** Opens the game's avatar screens on the UI thread. */
public class AvatarHandler extends Handler {

	public final GameActivity activity;

	public AvatarHandler(GameActivity activity) {
		this.activity = activity;
	}
}
