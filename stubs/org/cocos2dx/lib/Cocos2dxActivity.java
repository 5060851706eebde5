/*
 * Stand-in for the Cocos2d-x engine's activity: onCreate sets a plain view as content where the
 * engine would set its GL view. No game is drawn.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public abstract class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new View(this));
	}
}
