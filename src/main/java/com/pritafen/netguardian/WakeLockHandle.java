/*
 * Wraps one non-reference-counted partial wake lock from the PowerManager held by WakeLockManager;
 * it can be acquired with or without a timeout and released any number of times.
 */
package com.pritafen.netguardian;

import android.os.PowerManager;

/**
 * A partial wake lock made by WakeLockManager; not reference counted, so one release ends it.
 */
public final class WakeLockHandle {

	private final PowerManager.WakeLock wakeLock;

	WakeLockHandle(WakeLockManager manager, String tag) {
		wakeLock = manager.powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
		wakeLock.setReferenceCounted(false);
	}

	/**
	 * Without a timeout the lock stays held until release is called.
	 */
	public final void acquire() {
		wakeLock.acquire();
	}

	/** Held until release() or until timeout ms have passed. */
	public final void acquire(long timeout) {
		wakeLock.acquire(timeout);
	}

	public final void release() {
		// The isHeld check makes release a no-op once the timeout has already dropped the lock, or
		// after an earlier release.
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
	}
}
