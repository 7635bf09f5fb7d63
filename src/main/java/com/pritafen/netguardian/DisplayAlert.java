/*
 * Shows a full-screen alert about one network device, filling the layout from intent extras
 * (state, IP, hostname, MAC, vendor, title, subtitle, node type) and showing ads through
 * AdManager. While the alert is up, the static helpers wake the screen and disable the keyguard if
 * the device is locked. The wake lock and keyguard lock are static, so they are shared by every
 * instance and only touched inside synchronized static methods. onCreate acquires them, onResume
 * re-acquires the wake lock, and onDestroy releases both and cancels the DisplayAlertTimer that
 * onCreate started with the "delay" extra.
 */
package com.pritafen.netguardian;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritafen.netguardian.lib.AdManager;
import com.tapfortap.Banner;

import java.util.Calendar;

public class DisplayAlert extends Activity {

	private static PowerManager mPowerManager;
	private static PowerManager.WakeLock mWakeLock = null;
	private static KeyguardManager.KeyguardLock mKeyguardLock = null;

	// KeyguardManager
	private static KeyguardManager mKeyMgr = null;
	private NetGuardianApp app;
	/**
	 * Re-enables the keyguard only if disableKeyguardIfLocked actually disabled it, then drops the
	 * lock so a second call does nothing.
	 */
	private static synchronized void releaseKeyguard() {
		if (mKeyMgr != null && mKeyguardLock != null) {
			mKeyguardLock.reenableKeyguard();
			mKeyguardLock = null;
		}
	}

	private static synchronized void initKeyguardManager(final Context context) {
		if (mKeyMgr == null) {
			mKeyMgr = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		}
	}

	private static synchronized void acquireWakeLock(final Context context, final String title) {

		mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

		// Only the first call while no wake lock is held disables the keyguard and acquires the
		// lock. Later calls do nothing until releaseWakeLock sets the field back to null.
		if ((mWakeLock == null)) {

			disableKeyguardIfLocked(context, title); // release Keyguard if locked

			mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "ManagerWakeLock");
			// Not reference counted, so the single release in releaseWakeLock frees it however
			// many times acquire ran, including the extra acquire in onResume.
			mWakeLock.setReferenceCounted(false);
			mWakeLock.acquire();

		}
	}

	/**
	 * Releases the WakeLock and re-enables the keyguard
	 * 
	 */
	private static synchronized void releaseWakeLock() {
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
			releaseKeyguard();
		}
	}

	/**
	 * disables the keyguard if the device is locked
	 * 
	 * @param context
	 *            the context
	 * @param title
	 *            tag for keyguard
	 * 
	 */
	private static synchronized void disableKeyguardIfLocked(final Context context, final String title) {

		initKeyguardManager(context);

		// The keyguard is disabled only when the device is locked. Otherwise the field is cleared
		// so releaseKeyguard skips the re-enable.
		if (mKeyMgr.inKeyguardRestrictedInputMode()) {
			mKeyguardLock = mKeyMgr.newKeyguardLock(title);
			mKeyguardLock.disableKeyguard();
		} else {
			mKeyguardLock = null;
		}
	}

	protected AdManager helper;

	Handler handler;

	/** The countdown; cancelled when the alert closes early. */
	private DisplayAlertTimer timer;
 

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        

        app = (NetGuardianApp) this.getApplication();
        
		// lastScanTime is reset when it is unset or a full scan interval has passed
		Calendar c = Calendar.getInstance();
		// Example: when lastScanTime is 0 it becomes now. Otherwise it is moved to now only once
		// the elapsed milliseconds reach scanIntervalMillis, and is left alone before that.
		if (app.lastScanTime == 0|| (c.getTimeInMillis()  - app.lastScanTime) >= NetGuardianApp.scanIntervalMillis )
		app.lastScanTime = c.getTimeInMillis();     	
        
        
        // Wakes the screen and unlocks before the layout is shown; "tag" becomes the keyguard
        // lock's tag.
        acquireWakeLock(this, "tag");

        setContentView(LayoutResources.displayAlert);

        helper = new AdManager();

		handler = new Handler();

        final Intent intent = getIntent();

		String state = intent.getStringExtra("state");

		ImageView image = (ImageView) findViewById(IdResources.stateImage);
		// Only the exact string "1" selects the "on" image; any other state value shows the "off"
		// image.
		image.setImageResource(state.equals("1") ?DrawableIds.stateOn :DrawableIds.stateOff);

		TextView txt1 = (TextView) findViewById(IdResources.ipText);
		txt1.setText(intent.getStringExtra("ip"));

		txt1 = (TextView) findViewById(IdResources.hostnameText);
		txt1.setText(intent.getStringExtra("hostname"));

		txt1 = (TextView) findViewById(IdResources.macText);
		txt1.setText(intent.getStringExtra("mac").toUpperCase());

		txt1 = (TextView) findViewById(IdResources.vendorText);
		txt1.setText(intent.getStringExtra("vendor"));
		
		// Falls back to 15000 ms when the intent has no "delay" extra; the value is handed to the
		// timer below.
		int delay = intent.getIntExtra("delay", 15000);
        	
		txt1 = (TextView) findViewById(IdResources.titleText);
		txt1.setText(intent.getStringExtra("title"));

		txt1 = (TextView) findViewById(IdResources.subtitleText);
		txt1.setText(intent.getStringExtra("subtitle"));
		

		LinearLayout layout = (LinearLayout) findViewById(IdResources.alertLayout);

		// The background is picked by AdManager from the "node_type" extra.
		layout.setBackgroundResource(helper.getStateBackground(intent.getStringExtra("node_type")));

		helper.showAds(this, (LinearLayout) findViewById(IdResources.adLayout), ((Banner) findViewById(IdResources.banner)));

        timer = new DisplayAlertTimer(this, delay);
        timer.start();
    }



	@Override
	protected void onDestroy() {
        // Releases the shared wake lock and, through it, the keyguard before the timer is
        // cancelled.
        releaseWakeLock();
        timer.cancel();

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key press closes the alert; the event is still passed on to the superclass.
		this.finish();

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
        // Re-acquiring a held, non-reference-counted lock keeps one hold, so one release still
        // frees it.
        if (mWakeLock != null) {
            mWakeLock.acquire();
        }

		super.onResume();
	}
}
