package com.pritafen.netguardian;

import java.util.TimerTask;

/**
 * Does nothing while alarmSet is true. It calls scheduleScan again only when scanDelay is
 * positive, so zero or less ends the cycle.
 */
final class PeriodicScanTask extends TimerTask {

	final NetGuardianService service;

	PeriodicScanTask(final NetGuardianService theService) {

		service = theService;

	}

	@Override
	public final void run() {

		if (!service.app.alarmSet) {

			NetGuardianService.runScan(
					service,
					new String[] { service.bssid });

			if (service.scanDelay > 0) {

				service.sendTextToClients(
						service.getString(StringIds.nextScanLabel)
								+ " "
								+ NetGuardianService
										.formatTimeFromNow(service.scanDelay));

				service.scheduleScan(service.scanDelay);

			}

		}

	}

}
