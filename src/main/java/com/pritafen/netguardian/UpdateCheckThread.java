/*
 * Background thread comparing the installed versionCode with the version string the server returns
 * through getRemoteVersion; when the server's number is higher it sends an update notice to
 * NetGuardian's reply_messenger. For example, installed 12 and remote "15" sends the notice;
 * remote "12" sends nothing. A null remote string is treated like an empty one, as 0.
 */
package com.pritafen.netguardian;

import android.content.pm.PackageManager;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

final class UpdateCheckThread extends Thread {

	final NetGuardian guardian;

	UpdateCheckThread(NetGuardian g) {
		super();
		this.guardian = g;
	}

	public final void run() {
		String remoteVersion = this.guardian.app.getRemoteVersion();
		try {
			// An empty remote version maps to 0 and never triggers the notice; non-numeric text
			// is caught below and triggers nothing either.
			if(this.guardian.getPackageManager().getPackageInfo(this.guardian.getPackageName(), 0).versionCode < 
				Integer.valueOf( (TextUtils.isEmpty(remoteVersion) ? "0" : remoteVersion) ) ) {
				StringBuilder warningMessage = new StringBuilder(this.guardian.getString(StringIds.updateMessage));
				Message msg = Message.obtain();
		    	// Code 10, with the notice text as obj, marks the update notice for the receiving
		    	// handler.
		    	msg.what = 10;
		    	msg.obj = warningMessage.toString();
			    try {
		   			this.guardian.reply_messenger.send(msg);
		   		} catch (RemoteException e1) {
		   			e1.printStackTrace();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

}
