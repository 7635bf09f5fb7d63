/*
 * A thread whose run only calls the app's reportDeviceId, so that call happens off the starting
 * thread.
 */
package com.pritafen.netguardian;

final class WorkerThread extends Thread {

	final NetGuardianService service;

	WorkerThread(final NetGuardianService theService) {

		service = theService;

	}

	@Override
	public final void run() {

		service.app.reportDeviceId();

	}

}
