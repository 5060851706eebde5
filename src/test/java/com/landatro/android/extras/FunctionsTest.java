/*
 * Robolectric tests of the function registry and of the Android functions. A Recorder that extends
 * FunctionAndroid logs every lifecycle hook it receives, while the launcher and game activities
 * are driven through their lifecycles. Registrations go into FunctionFactory's shared registry.
 * The splash tests rely on the "ad" function reporting "splash ADDismissed" as soon as it is told
 * to show the splash.
 */
package com.landatro.android.extras;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.landatro.game.ddz.GameActivity;
import com.landatro.game.ddz.LauncherActivity;

import java.util.*;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.milavia.FunctionFactory;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FunctionsTest {

	/**
	 * Logs the hooks in order. onShow stores the view itself, so a test can check its id.
	 */
	static class Recorder extends FunctionAndroid<Void, Void> {
		final List<Object> seen = new ArrayList<Object>();

		public Void apply(Void v) { return null; }
		protected void onResume(Activity activity) { seen.add("resume"); }
		protected void onPause(Activity activity) { seen.add("pause"); }
		protected void onDestroy(Activity activity) { seen.add("destroy"); }
		protected void onShow(View view) { seen.add(view); }
	}

	final Application app = RuntimeEnvironment.getApplication();

	Intent assertGameStarted() {
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
		return started;
	}

	@Test
	public void splashAdDismissalStartsTheGame() {
		Recorder recorder = new Recorder();
		FunctionFactory.registerFunction("recorder", recorder);
		ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).create().start();
		// The first hook the launcher fires is onShow, with its root view.
		assertEquals(com.landatro.game.doudizhu.R.id.root, ((View) recorder.seen.get(0)).getId());
		// The game starts at once because of the immediate dismissal, and the launcher finishes.
		Intent started = assertGameStarted();
		assertTrue(launcher.get().isFinishing());
		launcher.destroy(); // as Android does once it has finished
		// With the launcher destroyed, 6000 ms of idle time starts no second game from the timer.
		ShadowLooper.idleMainLooper(6000, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(app).getNextStartedActivity()); // no second game from the timer
		Robolectric.buildActivity(GameActivity.class, started).setup(); // and the game runs
	}

	@Test
	public void otherAdMessageLeavesTheGameToTheTimer() {
		Robolectric.buildActivity(LauncherActivity.class).create().start();
		assertGameStarted();
		FunctionFactory.callFunction("ad_callback", "splash ADPresent");
		// The launcher stays alive and "ADPresent" does not stop the timer, so nothing starts at
		// 5999 ms and a second start comes 1 ms later.
		ShadowLooper.idleMainLooper(5999, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(app).getNextStartedActivity());
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		assertGameStarted();
	}

	@Test
	public void registryCallsJavaFirstAndNativeFailureGivesNull() {
		FunctionFactory.registerFunction("echo", s -> "java " + s);
		assertEquals("java x", FunctionFactory.callFunction("echo", "x"));
		// An unregistered name gives null from both callFunction and callLocal.
		assertNull(FunctionFactory.callFunction("unregistered", "x"));
		assertNull(FunctionFactory.callLocal("unregistered", "x"));
	}

	@Test
	public void lifecycleReachesEachFunctionAndroidOnce() {
		Recorder recorder = new Recorder();
		FunctionFactory.registerFunction("recorder", recorder);
		// The same object under two names still gets each hook only once.
		FunctionFactory.registerFunction("recorder again", recorder);
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
		assertSame(game.get(), recorder.context);
		View content = ((ViewGroup) game.get().findViewById(android.R.id.content)).getChildAt(0);
		game.pause().destroy();
		// The content view arrives through onShow before resume, and pause and destroy follow in
		// order.
		assertEquals(Arrays.asList(content, "resume", "pause", "destroy"), recorder.seen);
	}

	@Test
	public void toastShowsOnUiThreadForAnyCaller() throws Exception {
		Robolectric.buildActivity(LauncherActivity.class).create();
		FutureTask<Object> call = new FutureTask<Object>(() -> FunctionFactory.callFunction("toast", "hi"));
		new Thread(call).start();
		// Main-looper work runs only when the test idles it, so the test thread keeps idling until
		// the blocked call completes.
		while (!call.isDone()) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The toast function returns an empty string and shows a long toast with the given text.
		assertEquals("", call.get());
		assertEquals("hi", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void featureIsOnForTrueOrYes() {
		Bundle metaData = new Bundle();
		// Boolean true and "YES" turn a feature on; "on" and a missing key give "false".
		metaData.putBoolean("sound", true);
		metaData.putString("music", "YES");
		metaData.putString("chat", "on");
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData = metaData;
		// Created after the meta-data is set, so getConfig reads it through the new context.
		Robolectric.buildActivity(LauncherActivity.class).create();
		assertEquals("true", FunctionFactory.callFunction("feature", "sound"));
		assertEquals("true", FunctionFactory.callFunction("feature", "music"));
		assertEquals("false", FunctionFactory.callFunction("feature", "chat"));
		assertEquals("false", FunctionFactory.callFunction("feature", "missing"));
	}
}
