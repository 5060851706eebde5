/*
 * From any thread other than the main one, the caller blocks until the main looper has run the
 * posted task.
 */
package com.landatro.android.extras;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.FutureTask;

/**
 * A FunctionAndroid whose work, applyMain, runs on the UI thread whichever thread calls apply.
 */
public abstract class FunctionAndroidUI<P, R> extends FunctionAndroid<P, R> {

	public abstract R applyMain(P params);

	@Override
	public R apply(P params) {
		// The direct call is needed here: posting and then waiting on the main thread would block
		// the only thread that could run the task.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			return applyMain(params);
		}
		// Another thread waits for the UI thread's result.
		FutureTask<R> task = new FutureTask<R>(() -> applyMain(params));
		new Handler(Looper.getMainLooper()).post(task);
		try {
			return task.get();
		} catch (Exception e) {
			// Wraps both an exception thrown by applyMain and an interrupted wait.
			throw new RuntimeException(e);
		}
	}
}
