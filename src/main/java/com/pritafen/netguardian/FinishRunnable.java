/*
 * Runnable posted by DisplayAlertTimer.onFinish that finishes the timer's alert activity.
 */
package com.pritafen.netguardian;

final class FinishRunnable implements Runnable {

	final DisplayAlertTimer timer;

	FinishRunnable(DisplayAlertTimer t) {
		this.timer = t;
	}

	public final void run() {
		this.timer.alert.finish();
	}

}
