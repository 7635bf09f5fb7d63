package com.pritafen.netguardian;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetGuardianService$BootUpReceiver_local extends BroadcastReceiver {

        NetGuardianService service;
        private NetGuardianApp app;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (app == null) {
                app = (NetGuardianApp) service.getApplication();
            }
            if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
                boolean on = app.isAutostart();
                String logLine = "Start on boot enabled = " + on;
                if (on) { 
                	Intent serviceIntent = new Intent(context, NetGuardianService.class);
                	serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                	serviceIntent.putExtra("autostart", true);
                	context.startService(serviceIntent);
                }
            }
        }
}
