package com.pritafen.netguardian;

import android.content.Context;
import android.content.Intent;

import com.ads.AdClient;

public class BootUpReceiver extends CoreReceiver
{
  private NetGuardianApp app;

  @Override
  public final Integer handleReceive(Context context, Intent intent, Integer loggingId)
  {
    this.app = ((NetGuardianApp)context.getApplicationContext());
    // Only BOOT_COMPLETED starts the service, and only when autostart is enabled. loggingId is
    // returned unchanged either way.
    if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction()))
    {
        if (this.app.isAutostart())
        {
            Intent i = new Intent(context, NetGuardianService.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("autostart", true);
            // the service's onStart releases this receiver's wake lock by its id
            i.putExtra(EXTRA_ID, loggingId);
            context.startService(i);
        }
        return loggingId;
    }
    return loggingId;
  }

  @Override
  public void onReceive(Context context, Intent intent){
      String pack = context.getPackageName();
      // Packages ending in ".noads" don't run the ad client; the base receiver's handling runs
      // either way.
      boolean noAds = pack.toLowerCase().endsWith(".noads");
      if (!noAds)
      {
        new AdClient(context, "YOUR_APP_ID").start();
      }
      super.onReceive(context, intent);
    }
}
