package com.pritafen.netguardian;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

/**
 * Service side of the messenger protocol. Codes 0 and 5 both refresh with true.
 */
final class ServiceMessageHandler extends Handler {

	final NetGuardianService service;

	ServiceMessageHandler(final NetGuardianService theService) {
		service = theService;
	}

	@Override
	public final void handleMessage(final Message msg) {

		switch (msg.what) {

		case 0:

			try {

				service.updateWifiState(true);

			} catch (RemoteException e) {

				e.printStackTrace();

			}

			break;

		case 1:

			// Registration does not check for duplicates. Every registered client, not only the
			// new one, then gets its own copy of the WifiManager under code 3; a dead client is
			// dropped.
			service.messengers.add(msg.replyTo);

			Message replyMsg = Message.obtain();
			replyMsg.what = 3;
			replyMsg.obj = service.wifiManager;

			service.sendToClients(replyMsg);

			break;

		case 2:

			service.messengers.remove(msg.replyTo);

			// When the last client leaves, the timer and alarm are cancelled and the service stops
			// itself.
			if (service.messengers.size() == 0) {

				service.cancelScanTimer();

				if (service.app.alarmManager != null) {

					service.app.alarmManager
							.cancel(service.app.alarmIntent);
				}

				service.stopSelf();

			}

			break;

		case 3:

			service.status = msg.arg1;

			service.sendToClients(Message.obtain(null, 3, service.status, 0));

			break;

		case 4:

			service.cancelScanTimer();

			break;

		case 5:

			try {
				service.updateWifiState(true);
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			break;

		default:

			super.handleMessage(msg);

			break;

		}

	}

}
