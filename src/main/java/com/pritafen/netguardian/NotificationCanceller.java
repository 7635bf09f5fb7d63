/*
 * A Runnable that, each time it runs, cancels the notification with the stored id through the
 * stored NotificationManager.
 */
package com.pritafen.netguardian;

import android.app.NotificationManager;

final class NotificationCanceller implements Runnable {

	private final NotificationManager notificationManager;

	private final int notificationId;

	public NotificationCanceller(
			final NotificationManager theNotificationManager, final int theNotificationId) {

		notificationManager = theNotificationManager;
		
		notificationId = theNotificationId;
		
	}

	@Override
	public final void run() {

		notificationManager.cancel(notificationId);
		
	}

}
