/*
 * Runs unbound and holds one screen on/off receiver from creation until destruction.
 */
package com.pelvalix.lock.birds.latest.activities;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.pelvalix.lock.birds.latest.receiver.lockScreenReeiver;

/**
 * Screen off and on reach only receivers registered at run time, so while this service runs it
 * keeps a lockScreenReeiver registered for them.
 */
public class MyService extends Service {
	private BroadcastReceiver mReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		// Null means no client can bind, so the service runs only when started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		mReceiver = new lockScreenReeiver();
		// The registration lasts only as long as this service; the test shows that a screen off
		// after destroy starts nothing.
		registerReceiver(mReceiver, filter);
	}

	@Override
	public void onDestroy() {
		// This unregisters the instance made in onCreate, so onCreate must have run first.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
