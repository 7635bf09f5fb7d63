/*
 * Applies messages to the NetGuardian activity, switching on msg.what to handle scan start and
 * finish, Wi-Fi manager data, per-device updates, header text, DHCP range, progress, toasts and
 * two dialogs. Each case casts msg.obj to the type it expects (String[], WifiManager, DhcpInfo,
 * Integer or String), so a sender passing another type causes a ClassCastException. Codes with no
 * case only reach the base Handler.
 */
package com.pritafen.netguardian;

import android.app.AlertDialog;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritafen.net.NetRange;
import com.pritafen.net.NetUtils;

final class UiHandler extends Handler {

	final NetGuardian activity;

	UiHandler(final NetGuardian theActivity) {
		super();
		activity = theActivity;
	}

	@Override
	public final void handleMessage(final Message msg) {

		switch (msg.what) {

		case 0: {

			final String[] params = (String[]) msg.obj;

			// Only "finish" and "start" act. Finish resets and hides the progress and clears
			// alarmSet. Start enables the toggle, sets the progress maximum to 100, shows the bar
			// and sets alarmSet.
			if (params[0].equals("finish")) {

				activity.secondaryProgress.setProgress(0);
				activity.progressBar.setVisibility(View.INVISIBLE);
				activity.wifiToggle.setImageResource(DrawableIds.stopIcon);
				activity.app.alarmSet = false;

			} else if (params[0].equals("start")) {

				activity.wifiToggle.setImageResource(DrawableIds.startIcon);
				activity.wifiToggle.setEnabled(true);
				activity.secondaryProgress.setMax(100);
				activity.progressBar.setVisibility(View.VISIBLE);
				activity.app.alarmSet = true;

			}

		}
			break;

		case 3: {

			activity.wifiManager = (WifiManager) msg.obj;

			activity.wifiInfo = activity.wifiManager.getConnectionInfo();

			((TextView) activity.findViewById(IdResources.linkSpeedText))
					.setText(String.valueOf(activity.wifiInfo.getLinkSpeed())
							+ " mbps");

			activity.items = activity.wifiManager.getScanResults();

			if (activity.items != null) {

				// The count shown is the number of scan results minus one, floored at zero: 5
				// results show 4, and an empty list shows 0.
				Spanned sp = Html.fromHtml(activity.wifiInfo.getSSID() + " "
						+ activity.getString(StringIds.networksFound) + " <b>"
						+ Math.max(activity.items.size() - 1, 0)
						+ "</b> "
						+ activity.getString(StringIds.networksSuffix));

				((TextView) activity.findViewById(IdResources.networkSummaryText))
						.setText(sp);

			} else {

				((TextView) activity.findViewById(IdResources.networkSummaryText))
						.setText(activity
								.getString(StringIds.noNetworks));

			}

			String currentMac = activity.wifiInfo.getBSSID();
			// The BSSID is upper-cased when present. On an emulator a fixed placeholder replaces
			// it.
			currentMac = (currentMac != null) ? currentMac.toUpperCase()
					: currentMac;

			activity.base_mac = (NetUtils.isEmulator()) ? "xx:xx:xx:xx:xx:xx"
					: currentMac;

			activity.loadWlanInfo(activity.base_mac);

			activity.updateWifiToggle();

			activity.loadNodes();

		}
			break;

		case 4: {

			// params[1] is the state, params[2] is "1" when alive (any other number counts as down),
			// and params[3] is the IP, the row's tag. A non-numeric params[2] throws
			// NumberFormatException.
			final String[] params = (String[]) msg.obj;

			final String state = params[1];
			final int alive = Integer.valueOf(params[2]);
			final String tag = params[3];

			// Each update moves the node count by exactly one.
			activity.addNodeCount((alive == 1) ? +1 : -1);

			final RelativeLayout current = (RelativeLayout) activity.listView
					.findViewWithTag(tag);

			// No visible row carries that tag, so the whole list is reloaded. The break skips
			// setRowStyle.
			if (current == null) {

				activity.loadNodes();
				break;

			}

			activity.setRowStyle(current, state, alive);

		}
			break;

		case 5: {

			final String[] params = (String[]) msg.obj;

			activity.headerText.setText(params[0]);

		}
			break;

		case 6: {

			final String message = (String) msg.obj;

			// OK opens the market link through PositiveLinkListener; cancel only dismisses the
			// dialog.
			new AlertDialog.Builder(activity)
					.setMessage(message)
					.setPositiveButton(android.R.string.ok,
							new PositiveLinkListener(this))
					.setNegativeButton(android.R.string.cancel, null).show();

		}

			break;

		case 7: {

			final DhcpInfo dhcp = (DhcpInfo) msg.obj;

			activity.networkAddress = NetUtils.intToIp(dhcp.ipAddress
					& dhcp.netmask);

			activity.netmask = NetUtils.intToIp(dhcp.netmask);

			final NetRange range = new NetRange(activity.networkAddress,
					activity.netmask);

			((TextView) activity.findViewById(IdResources.rangeText))
					.setText(range.getInfo().rangeText());

		}
			break;

		case 8: {

			// Unboxing means a null obj throws NullPointerException. The progress maximum of 100
			// comes from the start message.
			final int progress = (Integer) msg.obj;

			activity.secondaryProgress.setProgress(progress);

		}
			break;

		case 9:

			final String text = (String) msg.obj;

			NetUtils.showToast(activity, text);

			break;

		case 10: {

			final String message = (String) msg.obj;

			// Unlike code 6, cancel here finishes the activity through FinishClickListener.
			new AlertDialog.Builder(activity)
					.setMessage(message)
					.setPositiveButton(android.R.string.ok,
							new UpdateLinkListener(this))
					.setNegativeButton(android.R.string.cancel,
							new FinishClickListener(this)).show();

		}

			break;

		}

		// Runs after every code, including codes the switch ignores and the early break in code 4.
		super.handleMessage(msg);

	}

}
