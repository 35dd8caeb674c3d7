package com.galnelix.base;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A background thread that runs the given runnables one after another, in order.
 */
public class ZwyAsynTaskThread extends HandlerThread {

	private Handler mHandler;

	public ZwyAsynTaskThread(String name) {
		super(name);
	}

	/**
	 * Queues r on this thread. Call start() first: getLooper() waits until the thread's looper is
	 * ready.
	 */
	public synchronized void execRunnable(Runnable r) {
		if (mHandler == null)
			mHandler = new Handler(getLooper());
		mHandler.post(r);
	}
}
