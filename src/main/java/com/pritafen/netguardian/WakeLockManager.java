/*
 * Process-wide holder of the PowerManager, created on the first getInstance call, that hands out
 * WakeLockHandle objects tagged by the caller.
 */
package com.pritafen.netguardian;

import android.content.Context;
import android.os.PowerManager;

import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

public final class WakeLockManager {
	public static AtomicInteger activeCount = new AtomicInteger(0);
	PowerManager powerManager = null;
	Timer timer = null;

	// Singleton assigned lazily
	private static WakeLockManager instance;
	private WakeLockManager(Context c) {
		this.powerManager = (PowerManager) c.getSystemService(
				Context.POWER_SERVICE
		);
	}
	
	// Allow multiple threads to share access
	public static synchronized WakeLockManager getInstance(Context c) {
		if(instance == null)
			instance = new WakeLockManager(c);
		return instance;
	}

	public final WakeLockHandle newWakeLock(String tag) {
		return new WakeLockHandle(this, tag);
	}
}
