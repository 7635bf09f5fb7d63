/*
 * Keeps the device awake across a broadcast and beyond it. onReceive takes a 60-second partial
 * wake lock, files it under a fresh id in a static map shared by every subclass, and then calls
 * handleReceive. The lock is released later, either through the static releaseWakeLock with that
 * id or by the timeout.
 */
package com.pritafen.netguardian;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds a wake lock while handleReceive runs. When handleReceive returns an id, the lock stays
 * held for whoever is handed that id (as EXTRA_ID) until releaseWakeLock or its timeout; when it
 * returns null, the lock is released at once.
 */
public abstract class CoreReceiver extends BroadcastReceiver {

	public static final String EXTRA_ID = "com.pritafen.netguardian.CoreReceiver.wakeLockId";

	static final long WAKE_LOCK_TIMEOUT = 60000L;

	/**
	 * Static, so the code that later calls releaseWakeLock finds the lock without holding a
	 * reference to the receiver.
	 */
	private static final ConcurrentHashMap<Integer, WakeLockHandle> wakeLocks = new ConcurrentHashMap<Integer, WakeLockHandle>();

	/**
	 * Ids start at 1 because incrementAndGet increments before returning.
	 */
	private static final AtomicInteger nextId = new AtomicInteger(0);

	public static void releaseWakeLock(Context context, int id) {
		// remove comes before release, so a second call with the same id, or a call with an
		// unknown id, does nothing.
		WakeLockHandle wakeLock = wakeLocks.remove(id);
		if (wakeLock != null) {
			wakeLock.release();
		}
	}

	public abstract Integer handleReceive(Context context, Intent intent, Integer id);

	@Override
	public void onReceive(Context context, Intent intent) {
		WakeLockHandle wakeLock = WakeLockManager.getInstance(context).newWakeLock("CoreReceiver onReceive");
		wakeLock.acquire(WAKE_LOCK_TIMEOUT);
		Integer id = nextId.incrementAndGet();
		// The lock is filed before handleReceive runs, so an id passed on during the call can
		// already be released.
		wakeLocks.put(id, wakeLock);
		if (handleReceive(context, intent, id) == null) {
			releaseWakeLock(context, id);
		}
	}
}
