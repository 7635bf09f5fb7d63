/*
 * Connects NetGuardian to its service over Messenger: on connect it stores a Messenger for the
 * service and sends message code 1 whose replyTo is NetGuardian's reply_messenger, so the service
 * can answer; on disconnect it clears the stored Messenger so callers see no service.
 */
package com.pritafen.netguardian;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

final class NetGuardianServiceConnection implements ServiceConnection {

	final NetGuardian guardian;

	NetGuardianServiceConnection(NetGuardian g) {
		this.guardian = g;
	}

	//initialize connection and messenger
	public final void onServiceConnected(ComponentName arg0, IBinder binder) {
		this.guardian.service_messenger = new Messenger(binder);
		try {
			Message msg = Message.obtain(null, 1);
			msg.replyTo = this.guardian.reply_messenger;
			this.guardian.service_messenger.send(msg);
		} catch (RemoteException e) {
			//nothing to do here
		}
	}

	public final void onServiceDisconnected(ComponentName arg0) {
		this.guardian.service_messenger = null;
	}

}
