/*
 * Robolectric tests that drive the alert-settings screens the way a user would: the menu key opens
 * TypeAction, a state button opens Action, rows are edited, and Save or Back returns a result that
 * is handed back by hand with receiveResult. Results are checked against the settings table, the
 * views' texts and tags, toasts and tones. It also covers reset, clear, info and exit in
 * TypeAction, the self-closing DisplayAlert, and AdManager's code-to-resource mapping.
 */
package com.pritafen.netguardian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pritafen.netguardian.lib.AdManager;
import com.pritafen.netguardian.lib.NetGuardDbHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class AlertSettingsTest {

	private static String setting(String state, String transition, String action) {
		Cursor c = new NetGuardDbHelper(Phone.app()).getReadableDatabase().rawQuery(
				"select value from settings where node_type=? and transition=? and action=?",
				new String[] { state, transition, action });
		// moveToFirst's result is ignored, so a missing row makes getString throw instead of
		// returning null.
		c.moveToFirst();
		String value = c.getString(0);
		c.close();
		return value;
	}

	/**
	 * Kept so that receiveResult, which matches a result to its request intent, can return a
	 * result to the activity that started the screen.
	 */
	private static Intent typeActionIntent, actionIntent;

	/** TypeAction as the menu key opens it from the main screen. */
	private static TypeAction typeAction(NetGuardian activity) {
		activity.openOptionsMenu();
		Intent intent = typeActionIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(TypeAction.class.getName(), intent.getComponent().getClassName());
		// Built from the same intent that was started, so extras such as base_ssid reach
		// TypeAction.
		return Robolectric.buildActivity(TypeAction.class, intent).setup().get();
	}

	/** Action as the state's button in TypeAction opens it. */
	private static Action action(TypeAction typeAction, int button) {
		typeAction.findViewById(button).performClick();
		actionIntent = shadowOf(typeAction).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(Action.class, actionIntent).setup().get();
	}

	/** The row of the action in the group of the transition. */
	private static View row(Action action, String transition, String code) {
		// Every transition group in the container carries the id R.layout.transition_group; its
		// label's tag holds the transition code, and each row's action label tag holds the action
		// code. When nothing matches the result is null, and the caller's findViewById then throws
		// NullPointerException.
		ViewGroup container = (ViewGroup) action.findViewById(R.id.row_container);
		for (int i = 0; i < container.getChildCount(); i++) {
			View group = container.getChildAt(i);
			if (group.getId() == R.layout.transition_group
					&& transition.equals(group.findViewById(R.id.transition_label).getTag())) {
				ViewGroup rows = (ViewGroup) group.findViewById(R.id.action_group);
				for (int j = 0; j < rows.getChildCount(); j++) {
					if (code.equals(rows.getChildAt(j).findViewById(R.id.action_label).getTag())) {
						return rows.getChildAt(j);
					}
				}
			}
		}
		return null;
	}

	@Test
	public void menuKeyOpensTheStatesSettingsAndSaveWritesThemBack() throws Exception {
		NetGuardian activity = Phone.start().get();
		TypeAction typeAction = typeAction(activity);
		// TypeAction receives the BSSID upper-cased under "base_ssid".
		assertEquals(Phone.BSSID.toUpperCase(), typeAction.getIntent().getStringExtra("base_ssid"));
		Action action = action(typeAction, R.id.type_r);

		assertEquals("Alerts for Rogue devices",
				((TextView) action.findViewById(R.id.action_header)).getText().toString());
		// The container is painted with the state's background color, the same mapping
		// AdManager.getStateBackground uses.
		assertEquals(action.getColor(R.color.state_r_background),
				((ColorDrawable) action.findViewById(R.id.row_container).getBackground()).getColor());
		// Climbs from the row to its action group and then to the transition group that holds the
		// label.
		View appears = (View) row(action, "1", "S").getParent().getParent();
		assertEquals("When a device appears",
				((TextView) appears.findViewById(R.id.transition_label)).getText().toString());
		assertEquals("(Sound)", ((TextView) row(action, "1", "S").findViewById(R.id.action_value)).getText().toString());
		assertEquals("Ringtone", ((TextView) row(action, "1", "R").findViewById(R.id.action_value)).getText().toString());
		CheckBox wake = (CheckBox) row(action, "1", "W").findViewById(R.id.value_check);
		assertTrue(wake.isChecked());
		// The ringtone row shows a text value, so its check box is hidden.
		assertEquals(View.GONE, row(action, "1", "R").findViewById(R.id.value_check).getVisibility());

		// Unchecking the wake row here is why the stored R/1/W value becomes "0" further down.
		wake.performClick();
		action.findViewById(R.id.save).performClick();
		assertTrue(action.isFinishing());
		Intent result = shadowOf(action).getResultIntent();
		@SuppressWarnings("unchecked")
		ArrayList<HashMap<String, String>> map = (ArrayList<HashMap<String, String>>) result.getSerializableExtra("map");
		// saved in on-screen order: the "appears" group, then "disappears", each row by row
		assertEquals(10, map.size());
		// Ten entries come from five actions times two transitions; the first is in the "appears"
		// group and the last in the "disappears" group.
		assertEquals("1", map.get(0).get("transition"));
		assertEquals("0", map.get(9).get("transition"));
		assertEquals(map.get(0).get("action"), "N");
		// Handing Action's result to TypeAction is the step that writes the database; the checks
		// below read it back.
		shadowOf(typeAction).receiveResult(actionIntent, Activity.RESULT_OK, result);

		// Only the edited row changes: S keeps its "2", and W in the other transition keeps "1".
		assertEquals("0", setting("R", "1", "W"));
		assertEquals("2", setting("R", "1", "S"));
		assertEquals("1", setting("R", "0", "W"));

		// a state without stored settings opens empty and saves an empty list
		new NetGuardDbHelper(Phone.app()).getWritableDatabase().execSQL("delete from settings where node_type='K'");
		Action empty = action(typeAction, R.id.type_k);
		empty.findViewById(R.id.save).performClick();
		assertTrue(empty.isFinishing());
		assertTrue(((ArrayList<?>) shadowOf(empty).getResultIntent().getSerializableExtra("map")).isEmpty());
	}

	@Test
	public void ringtoneAndSoundChoicesAreKeptInTheirRows() throws Exception {
		NetGuardian activity = Phone.start().get();
		Action action = action(typeAction(activity), R.id.type_r);

		// The ringtone button starts the system ringtone picker for a result, and the picked URI
		// is returned under the standard extra name.
		row(action, "0", "R").findViewById(R.id.action_button).performClick();
		Intent picker = shadowOf(action).getNextStartedActivityForResult().intent;
		assertEquals("android.intent.action.RINGTONE_PICKER", picker.getAction());
		Uri tone = Uri.parse("content://settings/system/notification_sound");
		shadowOf(action).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra("android.intent.extra.ringtone.PICKED_URI", tone));
		TextView ringtone = (TextView) row(action, "0", "R").findViewById(R.id.action_value);
		// The row keeps the picked URI string in its tag and shows its value in bold.
		assertEquals(tone.toString(), ringtone.getTag());
		assertEquals(Typeface.BOLD, ringtone.getTypeface().getStyle());

		row(action, "0", "S").findViewById(R.id.action_button).performClick();
		AlertDialog sounds = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(3, shadowOf(sounds).getItems().length);
		// The dialog opens with the stored index 2 already checked.
		assertEquals(2, sounds.getListView().getCheckedItemPosition());
		ShadowToneGenerator.reset();
		// Clicking an item plays exactly one tone as a preview before OK is pressed.
		shadowOf(sounds).clickOnItem(1);
		assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
		sounds.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.idle();
		// After OK the tag holds the chosen index as the string "1".
		assertEquals("1", row(action, "0", "S").findViewById(R.id.action_value).getTag());

		// the known state has no sound yet: OK without a choice keeps it empty and says so
		Action known = action(typeAction(activity), R.id.type_k);
		row(known, "1", "S").findViewById(R.id.action_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.idle();
		assertEquals("No sound was chosen.", ShadowToast.getTextOfLatestToast());
		// The tag stays "", since SoundOptionListener leaves it untouched when no index was
		// chosen.
		assertEquals("", row(known, "1", "S").findViewById(R.id.action_value).getTag());
	}

	@Test
	public void cancelAndBackLeaveTheSettingsAlone() throws Exception {
		NetGuardian activity = Phone.start().get();
		TypeAction typeAction = typeAction(activity);
		Action action = action(typeAction, R.id.type_u);
		// Cancel finishes with RESULT_CANCELED, so TypeAction writes nothing.
		action.findViewById(R.id.cancel).performClick();
		assertTrue(action.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(action).getResultCode());

		action = action(typeAction, R.id.type_u);
		// With no changes made, Back finishes at once without asking.
		action.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(action.isFinishing());

		action = action(typeAction, R.id.type_u);
		row(action, "1", "V").findViewById(R.id.value_check).performClick();
		action.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// After a change, Back opens the discard prompt instead of finishing.
		assertFalse(action.isFinishing());
		AlertDialog discard = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Discard your changes?", shadowOf(discard).getMessage());
		discard.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.idle();
		assertTrue(action.isFinishing());
		// Nothing was saved, so U/1/V still holds its stored "1".
		assertEquals("1", setting("U", "1", "V"));
	}

	@Test
	public void resetClearInfoAndExit() throws Exception {
		// The two devices differ only in address, MAC, name and the last argument; Clear removes
		// the one added with 0 and keeps the one added with 1.
		Phone.addDevice("02:77:00:00:00:40", "10.77.0.40", "gone", "U", "P", 0);
		Phone.addDevice("02:77:00:00:00:41", "10.77.0.41", "here", "U", "P", 1);
		NetGuardian activity = Phone.start().get();
		TypeAction typeAction = typeAction(activity);
		NetGuardDbHelper db = new NetGuardDbHelper(Phone.app());
		// Setting a non-default value first makes reset's effect visible.
		db.updateSetting("K", "1", "S", "2");

		typeAction.findViewById(R.id.reset).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.idle();
		assertEquals("", setting("K", "1", "S"));
		// Forty rows come from 4 states, 2 transitions and 5 actions.
		assertEquals(40, db.getSettings("").size());

		typeAction.findViewById(R.id.clear).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.idle();
		assertEquals("Done", ShadowToast.getTextOfLatestToast());
		assertEquals(1, Phone.devices().size());
		assertTrue(Phone.devices().containsKey("10.77.0.41"));

		typeAction.findViewById(R.id.info).performClick();
		Info info = Robolectric.buildActivity(Info.class, shadowOf(typeAction).getNextStartedActivity()).setup().get();
		assertEquals("package version : 1.0", ((TextView) info.findViewById(R.id.subtitle)).getText().toString());
		assertEquals("Project website", ((TextView) info.findViewById(R.id.project_website)).getText().toString());

		typeAction.findViewById(R.id.exit).performClick();
		assertTrue(typeAction.isFinishing());
		// Passing TypeAction's exit result to the main screen is what makes that screen finish as
		// well.
		shadowOf(activity).receiveResult(typeActionIntent, shadowOf(typeAction).getResultCode(),
				shadowOf(typeAction).getResultIntent());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void displayAlertShowsTheDeviceAndClosesItself() throws Exception {
		// State "1" and node_type "R" select the "on" image and the Rogue color, and the delay of
		// 3000 ms sets when the alert closes.
		Intent intent = new Intent(Phone.app(), DisplayAlert.class).putExtra("state", "1").putExtra("ip", "10.77.0.3")
				.putExtra("hostname", "printer").putExtra("mac", "0a:77:00:00:00:03").putExtra("vendor", "Acme")
				.putExtra("title", "Device alert").putExtra("subtitle", "new").putExtra("node_type", "R")
				.putExtra("delay", 3000);
		DisplayAlert alert = Robolectric.buildActivity(DisplayAlert.class, intent).setup().get();

		assertEquals("10.77.0.3", ((TextView) alert.findViewById(R.id.ip)).getText().toString());
		assertEquals("Device alert", ((TextView) alert.findViewById(R.id.title)).getText().toString());
		assertEquals("printer", ((TextView) alert.findViewById(R.id.hostname)).getText().toString());
		// The MAC is shown upper-cased.
		assertEquals("0A:77:00:00:00:03", ((TextView) alert.findViewById(R.id.mac)).getText().toString());
		assertEquals("Acme", ((TextView) alert.findViewById(R.id.vendor)).getText().toString());
		// State "1" shows device_on, the same drawable as DrawableIds.stateOn; state "0" further
		// down shows device_off.
		assertEquals(R.drawable.device_on,
				shadowOf(((android.widget.ImageView) alert.findViewById(R.id.state_image)).getDrawable()).getCreatedFromResId());
		assertEquals(alert.getColor(R.color.state_r_background),
				((ColorDrawable) alert.findViewById(R.id.alert_layout).getBackground()).getColor());
		// At 1.1 seconds the countdown already reads "... seconds" and the alert is still open; by
		// 4.1 seconds, past the 3000 ms delay, it has finished.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertTrue(((TextView) alert.findViewById(R.id.countdown)).getText().toString().endsWith(" seconds"));
		assertFalse(alert.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(alert.isFinishing());

		DisplayAlert other = Robolectric.buildActivity(DisplayAlert.class, intent.putExtra("state", "0")).setup().get();
		assertEquals(R.drawable.device_off,
				shadowOf(((android.widget.ImageView) other.findViewById(R.id.state_image)).getDrawable()).getCreatedFromResId());
		// A volume key also closes the alert before its delay runs out.
		other.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertTrue(other.isFinishing());
	}

	@Test
	public void labelsIconsAndSoundsPerStateActionAndTransition() {
		AdManager manager = new AdManager();
		String[] states = { "K", "U", "M", "R" };
		String[] stateLabels = { "Known", "Unknown", "Monitored", "Rogue" };
		int[] icons = { R.drawable.state_k, R.drawable.state_u, R.drawable.state_m, R.drawable.state_r };
		int[] backgrounds = { R.color.state_k_background, R.color.state_u_background, R.color.state_m_background,
				R.color.state_r_background };
		// The four states are checked in STATES order, so index i covers label, icon and
		// background at once.
		for (int i = 0; i < states.length; i++) {
			assertEquals(stateLabels[i], AdManager.getStateLabel(Phone.app(), states[i]));
			assertEquals(icons[i], manager.getStateIcon(states[i]));
			assertEquals(backgrounds[i], AdManager.getStateBackground(states[i]));
		}
		// Each edge input gets its empty answer: "" gives "", null gives icon 0, and "KU" gives
		// background 0.
		assertEquals("", AdManager.getStateLabel(Phone.app(), ""));
		assertEquals(0, manager.getStateIcon(null));
		assertEquals(0, AdManager.getStateBackground("KU"));

		String[] actions = { "R", "S", "V", "W", "N" };
		String[] actionLabels = { "Ringtone", "Sound", "Vibrate", "Wake screen", "Notification" };
		for (int i = 0; i < actions.length; i++) {
			assertEquals(actionLabels[i], AdManager.getActionLabel(Phone.app(), actions[i]));
		}
		assertEquals("When a device appears", AdManager.getTransitionLabel(Phone.app(), "1"));
		assertEquals("When a device disappears", AdManager.getTransitionLabel(Phone.app(), "0"));

		ShadowToneGenerator.reset();
		// Index 0 lasts 150 ms and index 2 lasts 1500 ms, so the first call returns less; the two
		// tones must also have different types.
		assertTrue(AdManager.playAlert(Phone.app(), 0) < AdManager.playAlert(Phone.app(), 2));
		assertEquals(2, ShadowToneGenerator.getPlayedTones().size());
		assertTrue(ShadowToneGenerator.getPlayedTones().get(0).type() != ShadowToneGenerator.getPlayedTones().get(1).type());
	}
}
