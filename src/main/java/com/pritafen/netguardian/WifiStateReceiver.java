/*
 * Handles two Wi-Fi broadcasts for the service. While Wi-Fi is disabling or disabled, it clears
 * alarmSet and scanning. When Wi-Fi is enabled, it stores the active network info and sets
 * scanning only if that network is connected and of Wi-Fi type. On new scan results it calls
 * updateWifiState(false). The enabling and unknown states change nothing, and neither do other
 * actions.
 */
package com.pritafen.netguardian;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.RemoteException;

final class WifiStateReceiver extends BroadcastReceiver {

	final NetGuardianService service;

	WifiStateReceiver(final NetGuardianService theService) {
		service = theService;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {

			// A missing extra reads as WIFI_STATE_UNKNOWN, which leaves both flags unchanged.
			int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
					WifiManager.WIFI_STATE_UNKNOWN);

			switch (state) {

			case WifiManager.WIFI_STATE_DISABLING:
			case WifiManager.WIFI_STATE_DISABLED:

				service.app.alarmSet = false;

				service.scanning = false;

				break;

			case WifiManager.WIFI_STATE_ENABLING:

				break;

			case WifiManager.WIFI_STATE_ENABLED:

				service.networkTools.networkInfo = ((ConnectivityManager) service
						.getSystemService(NetGuardianService.CONNECTIVITY_SERVICE))
						.getActiveNetworkInfo();

				service.scanning = (service.networkTools.networkInfo != null && service.networkTools.networkInfo
						.isConnected())
						&& service.networkTools.networkInfo.getType() == ConnectivityManager.TYPE_WIFI;

				break;

			case WifiManager.WIFI_STATE_UNKNOWN:

				break;

			}

		} else if (intent.getAction().equals(
				WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {

			try {

				service.updateWifiState(false);

			} catch (RemoteException e) {

				e.printStackTrace();

			}

		}

	}

}
