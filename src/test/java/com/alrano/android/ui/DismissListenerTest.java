/*
 * Robolectric test showing that DismissListener closes the dialog held in a DialogController's
 * dialog field when any of its buttons is clicked.
 */
package com.alrano.android.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ad SDK's dialog button listener on its stand-in holder (stubs/src). */
@RunWith(RobolectricTestRunner.class)
public class DismissListenerTest {

	@Test
	public void anyButtonClosesTheDialog() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DialogController controller = new DialogController();
		controller.dialog = new AlertDialog.Builder(activity).setMessage("ad").show();
		assertTrue(controller.dialog.isShowing());
		// The negative button is used to show that dismissal does not depend on which button was
		// clicked.
		new DismissListener(controller).onClick(controller.dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(controller.dialog.isShowing());
	}
}
