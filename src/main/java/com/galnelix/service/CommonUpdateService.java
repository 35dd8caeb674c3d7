/*
 * Registers one UpdateManager receiver for UpdateManager.updaue_action when the service is created
 * and unregisters it when the service is destroyed, so the receiver lives exactly as long as the
 * service.
 */
package com.galnelix.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.galnelix.net.UpdateManager;

/**
 * Hosts the update receiver (UpdateManager) for the whole run of the app.
 */
public class CommonUpdateService extends Service {
	private UpdateManager updateManager = new UpdateManager();

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(updateManager, new IntentFilter(UpdateManager.updaue_action));
	}

	@Override
	public void onDestroy() {
		// Unregistering comes before super.onDestroy and uses the same instance registered in
		// onCreate; unregistering a receiver that was never registered throws
		// IllegalArgumentException.
		unregisterReceiver(updateManager);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null refuses binding, so the service runs only when started.
		return null;
	}
}
