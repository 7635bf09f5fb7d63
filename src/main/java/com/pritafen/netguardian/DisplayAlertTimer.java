/*
 * Countdown for a DisplayAlert screen that rewrites a seconds label every second and finishes the
 * screen when time runs out.
 */
package com.pritafen.netguardian;

import android.os.CountDownTimer;
import android.widget.TextView;

final class DisplayAlertTimer extends CountDownTimer {

	final DisplayAlert alert;
	
	DisplayAlertTimer(DisplayAlert a, long millisInFuture) {
		super(millisInFuture, 1000);
		this.alert = a;
	}

	@Override
	public final void onFinish() {
		// Finishing is posted to the alert's handler as a FinishRunnable rather than called here.
		this.alert.handler.post(
			new FinishRunnable(this)	
		);
	}

	/**
	 * Integer division floors the seconds, so 4500 ms left shows 4.
	 */
	public final void onTick(long millisUntilFinished) {
    	((TextView) this.alert.findViewById(
    		IdResources.countdownView)).
    		setText(
    			"" + millisUntilFinished / 1000 + 
    			" " + 
    			this.alert.getString(StringIds.secondsLabel)
    		);
	}

}
