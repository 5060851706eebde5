/*
 * Shows a splash screen, then opens GameActivity and finishes. It registers an "ad_callback"
 * function, then asks the "ad" function to show a splash. The game starts when the callback
 * reports the splash dismissed, or when the timer posted in onStart fires.
 */
package com.landatro.game.ddz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.landatro.android.extras.FunctionAndroid;

import org.milavia.Function;
import org.milavia.FunctionFactory;

public class LauncherActivity extends Activity {
	private final Handler handler = new Handler();

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FunctionAndroid.doCreate(this);
		
		setContentView(com.landatro.game.doudizhu.R.layout.activity_launcher);
		FunctionAndroid.doShow(findViewById(com.landatro.game.doudizhu.R.id.root));
		
		// Registered before callLocal, so it is in place when the ad reports back; only "splash
		// ADDismissed" starts the game, and every other string is only logged. The start is posted
		// with runOnUiThread.
		FunctionFactory.registerFunction("ad_callback", new Function<String, Void>() {

			@Override
			public Void apply(final String s) {
				Log.i("TencentAd", "onADPresent" + s);
				if ("splash ADDismissed".equals(s)) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							startActivity(new Intent(LauncherActivity.this,GameActivity.class)); 	 		
					 		LauncherActivity.this.finish();	
						}});
					}
				
				return null;
			}});
		FunctionFactory.callLocal("ad", "show splash");
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// After 6000 ms the game starts unless the launcher is destroyed first (onDestroy cancels this).
		handler.postDelayed(new Runnable() {

			public void run() {
				startActivity(new Intent(LauncherActivity.this,GameActivity.class)); 	 		
		 		LauncherActivity.this.finish();	
				//关闭欢迎界面 	
			}
		}, 6000);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null); // the game has started or the splash was left
		super.onDestroy();
	}
}
