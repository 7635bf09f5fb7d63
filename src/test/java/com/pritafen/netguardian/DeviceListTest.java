/*
 * Robolectric tests for the device list screen and for the node database helper behind it. Each UI
 * test seeds three devices into the nodes table with Phone.addDevice and starts the activity
 * through Phone.start. It then advances the main looper so the rows exist before it looks them up
 * by their IP tag. Menu actions are driven by a long press followed by onContextItemSelected, and
 * their effects are read back from the nodes table with a raw query. The picture tests run
 * CameraWrapper and an in-test content provider and feed their result intents back to the
 * activity. The last two tests call NetGuardDbHelper directly.
 */
package com.pritafen.netguardian;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritafen.netguardian.lib.NetGuardDbHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceListTest {
	/**
	 * The first three bytes of this MAC have a vendor entry, so the laptop row gets a vendor
	 * subtitle; the same prefix is looked up directly in vendorIsLookedUpByTheMacsFirstThreeBytes.
	 */
	static final String KNOWN_MAC = "00:22:72:11:22:33";

	/**
	 * Seeds three live devices on the test network: the laptop with state K and type P, and the tv
	 * and phone with state U. Waiting 100 ms of looper time lets the list load finish so that
	 * row() can find the rows.
	 */
	private static NetGuardian startWithDevices() throws Exception {
		Phone.addDevice(KNOWN_MAC, "10.77.0.20", "laptop", "K", "P", 1);
		Phone.addDevice("02:77:00:00:00:21", "10.77.0.21", "tv", "U", "V", 1);
		Phone.addDevice("02:77:00:00:00:22", "10.77.0.22", "phone", "U", "T", 1);
		NetGuardian activity = Phone.start().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return activity;
	}

	/**
	 * Rows carry their device's IP as the view tag. The result is null if no row with that tag is
	 * attached to the ListView.
	 */
	private static View row(NetGuardian activity, String ip) {
		return activity.getListView().findViewWithTag(ip);
	}

	/**
	 * The id must name a TextView inside the view, or the cast throws.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Long-presses the row, then picks the menu item. */
	private static void menu(NetGuardian activity, String ip, int item) {
		// The long press must report that it was handled, so a row without a context menu fails
		// here rather than at a later assertion.
		assertTrue(row(activity, ip).performLongClick());
		activity.onContextItemSelected(new RoboMenuItem(item));
		// Runs the work the menu action posted, then advances the clock 100 ms so that delayed
		// work, such as a list reload, also runs.
		Phone.idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * Uses a fresh helper for each read, so the value is what the app committed. The column text
	 * is pasted into the SQL, which lets callers pass expressions such as length(img). A missing
	 * row yields the literal "no row", which keeps a deleted device apart from a NULL column.
	 */
	private static String column(String ip, String column) {
		Cursor c = new NetGuardDbHelper(Phone.app()).getReadableDatabase()
				.rawQuery("select " + column + " from nodes where ip=?", new String[] { ip });
		String value = c.moveToFirst() ? c.getString(0) : "no row";
		c.close();
		return value;
	}

	@Test
	public void rowsShowTheDeviceAsTheSettingsSay() throws Exception {
		NetGuardian activity = startWithDevices();
		View laptop = row(activity, "10.77.0.20");

		// With default settings, the subtitle holds the vendor name found from the MAC prefix and
		// the MAC view is hidden.
		assertEquals("laptop", text(laptop, R.id.name));
		assertEquals("10.77.0.20", text(laptop, R.id.details));
		assertEquals("American Micro-Fuel Device Corp.", text(laptop, R.id.subtitle));
		assertEquals(View.GONE, laptop.findViewById(R.id.mac).getVisibility());
		ImageView icon = (ImageView) laptop.findViewById(R.id.img);
		// The icon comes from the type letter (P gives type_p) and the state background from the
		// state letter (K gives state_k).
		assertEquals(R.drawable.type_p, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.state_k, shadowOf(laptop.findViewById(R.id.state_icon).getBackground()).getCreatedFromResId());
		assertTrue(StartTest.text(activity, R.id.network).contains(Phone.SSID));
		// The first-scanned header shows today's date in MEDIUM format, not the timestamp seeded
		// in the rows.
		assertEquals(java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM).format(new java.util.Date()),
				StartTest.text(activity, R.id.first_scanned));

		// the header opens and closes its details
		View details = activity.findViewById(R.id.details_panel);
		// The details panel starts visible: the first click hides it and the second shows it
		// again.
		activity.findViewById(R.id.header).performClick();
		assertEquals(View.GONE, details.getVisibility());
		activity.findViewById(R.id.header).performClick();
		assertEquals(View.VISIBLE, details.getVisibility());

		// a tap checks the row
		laptop.performClick();
		// A plain tap checks the row in the ListView's choice mode.
		assertTrue(activity.getListView().isItemChecked(activity.getListView().getPositionForView(laptop)));

		// commit() is synchronous, so loadNodes reads the new values. show_mac reveals the MAC,
		// and summary "ip" leaves the subtitle empty.
		PreferenceManager.getDefaultSharedPreferences(Phone.app()).edit().putBoolean("show_mac", true)
				.putString("summary", "ip").commit();
		activity.loadNodes();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The row is fetched again because loadNodes can rebuild the rows, which would leave the
		// old view stale.
		laptop = row(activity, "10.77.0.20");
		assertEquals(View.VISIBLE, laptop.findViewById(R.id.mac).getVisibility());
		assertEquals(KNOWN_MAC, text(laptop, R.id.mac));
		assertEquals("", text(laptop, R.id.subtitle));
	}

	@Test
	public void menuActsOnTheCheckedRowsOrThePressedOne() throws Exception {
		NetGuardian activity = startWithDevices();

		// With nothing checked, the action applies only to the pressed row: the tv becomes R and
		// the phone keeps U.
		menu(activity, "10.77.0.21", R.id.menu_state_r);
		assertEquals("R", column("10.77.0.21", "state"));
		assertEquals("U", column("10.77.0.22", "state"));

		// Once all three rows are checked, the pressed row no longer limits the action: M reaches
		// the laptop and the phone too.
		menu(activity, "10.77.0.21", R.id.menu_select_all);
		ListView list = activity.getListView();
		assertEquals(3, list.getCheckedItemCount());
		menu(activity, "10.77.0.21", R.id.menu_state_m);
		assertEquals("M", column("10.77.0.20", "state"));
		assertEquals("M", column("10.77.0.22", "state"));
		menu(activity, "10.77.0.21", R.id.menu_select_none);
		assertEquals(0, list.getCheckedItemCount());

		// The rename dialog's view is an EditText filled with the current name. The saved name is
		// trimmed, so "  tablet  " is stored as "tablet".
		menu(activity, "10.77.0.22", R.id.menu_rename);
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		EditText input = (EditText) shadowOf(rename).getView();
		assertEquals("phone", input.getText().toString());
		input.setText("  tablet  ");
		rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.idle();
		assertEquals("tablet", column("10.77.0.22", "name"));

		menu(activity, "10.77.0.22", R.id.menu_type);
		AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
		// Five type choices are offered, and picking index 2 stores type "S".
		assertEquals(5, shadowOf(types).getItems().length);
		shadowOf(types).clickOnItem(2);
		assertEquals("S", column("10.77.0.22", "type"));

		// Deleting removes the row from the table, and the adapter shrinks from 3 rows to 2.
		menu(activity, "10.77.0.21", R.id.menu_delete);
		assertEquals("no row", column("10.77.0.21", "ip"));
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void pictureFromTheCameraOrAPictureAppIsStoredAndCleared() throws Exception {
		// Storage must report as mounted, or the take-picture action shows a dialog instead (see
		// the next test).
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		NetGuardian activity = startWithDevices();

		// The action starts CameraWrapper rather than a camera app, with EXTRA_OUTPUT pointing at
		// image.tmp under external storage.
		menu(activity, "10.77.0.20", R.id.menu_take_picture);
		Intent wrapper = shadowOf(activity).getNextStartedActivity();
		assertEquals(CameraWrapper.class.getName(), wrapper.getComponent().getClassName());
		Uri output = wrapper.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File photo = new File(output.getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "com.pritafen.netguardian/image.tmp"), photo);
		// Writes the file the camera would have written at that path.
		writePicture(photo);
		// Built from the same intent, the wrapper forwards ACTION_IMAGE_CAPTURE with the same
		// output URI.
		CameraWrapper camera = Robolectric.buildActivity(CameraWrapper.class, wrapper).create().get();
		Intent capture = shadowOf(camera).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		assertEquals(output, capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// On RESULT_OK the wrapper finishes. Its result code and intent are then handed to the
		// main activity as the wrapper's result.
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent());
		assertTrue(camera.isFinishing());
		shadowOf(activity).receiveResult(wrapper, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		// length(img) is NULL only if img is NULL, so a non-null value means the picture was
		// stored. The temporary file must be gone afterwards.
		assertNotNull(column("10.77.0.20", "length(img)"));
		assertFalse(photo.exists());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ImageView shown = (ImageView) row(activity, "10.77.0.20").findViewById(R.id.img);
		// A creating resource id of 0 means the icon was built from the stored bitmap, not from a
		// drawable resource.
		assertEquals(0, shadowOf(shown.getDrawable()).getCreatedFromResId());

		// Clearing the picture sets img back to NULL.
		menu(activity, "10.77.0.20", R.id.menu_clear_picture);
		assertNull(column("10.77.0.20", "img"));

		File picked = new File(Environment.getExternalStorageDirectory(), "picked.png");
		writePicture(picked);
		Robolectric.setupContentProvider(PictureApp.class, "media");
		PictureApp.path = picked.getPath();
		// Clears any checked rows so the picture goes to the pressed tv row only.
		menu(activity, "10.77.0.21", R.id.menu_select_none);
		menu(activity, "10.77.0.21", R.id.menu_choose_picture);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		assertNotNull(column("10.77.0.21", "length(img)"));
		// The list is reloaded so the tv row reads the newly stored image.
		activity.loadNodes();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ImageView icon = (ImageView) row(activity, "10.77.0.21").findViewById(R.id.img);
		assertEquals(0, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void missingStorageOrPictureAppShowsTheirDialogs() throws Exception {
		// With storage unmounted, the action shows a dialog and starts no activity.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		NetGuardian activity = startWithDevices();
		menu(activity, "10.77.0.20", R.id.menu_take_picture);
		assertEquals("External storage is not available.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// From here on, starting an intent that no installed activity matches fails as it would on
		// a device, which brings up the no-picture-app dialog.
		shadowOf(Phone.app()).checkActivities(true);
		menu(activity, "10.77.0.20", R.id.menu_choose_picture);
		assertEquals("No picture app is installed.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void vendorIsLookedUpByTheMacsFirstThreeBytes() throws Exception {
		NetGuardDbHelper db = new NetGuardDbHelper(Phone.app());
		// A known prefix gives the vendor name and an unknown prefix gives null. A MAC too short
		// to hold three bytes, or a null MAC, gives an empty string, so callers must handle both
		// null and "".
		assertEquals("American Micro-Fuel Device Corp.", db.getVendor("00:22:72:aa:bb:cc"));
		assertNull(db.getVendor("02:77:00:00:00:01"));
		assertEquals("", db.getVendor("00:22"));
		assertEquals("", db.getVendor(null));
	}

	@Test
	public void saveNodeTellsNewAndChangedDevicesFromUnchangedOnes() throws Exception {
		NetGuardDbHelper db = new NetGuardDbHelper(Phone.app());
		String bssid = Phone.BSSID;
		// saveNode returns {changed, name, state, live, mac, ip}; a new device gives changed "1",
		// a blank state "U" and live "1".
		assertArrayEquals(new String[] { "1", "nas", "U", "1", "02:77:00:00:00:30", "10.77.0.30" },
				db.saveNode("02:77:00:00:00:30", bssid, "10.77.0.30", "nas", 1, null, null));
		// Saving the identical device again reports no change.
		assertEquals("0", db.saveNode("02:77:00:00:00:30", bssid, "10.77.0.30", "nas", 1, null, null)[0]);
		// A save with a null MAC and live 0 for a known IP marks the device not live and reports
		// the change, while keeping its name, state and MAC.
		assertArrayEquals(new String[] { "1", "nas", "U", "0", "02:77:00:00:00:30", "10.77.0.30" },
				db.saveNode(null, bssid, "10.77.0.30", null, 0, null, null));
		assertEquals("0", column("10.77.0.30", "live"));
		// An unknown IP without a MAC creates no row.
		assertEquals("0", db.saveNode(null, bssid, "10.77.0.31", null, 0, null, null)[0]);
		assertEquals("no row", column("10.77.0.31", "ip"));
		// An empty BSSID stores nothing and returns a single-element array.
		assertArrayEquals(new String[] { "0" }, db.saveNode("02:77:00:00:00:32", "", "10.77.0.32", "x", 1, null, null));

		// a device without an IP is saved, then found again
		assertEquals("1", db.saveNode("02:77:00:00:00:33", bssid, null, "printer", 1, null, null)[0]);
		// Without an IP, the device is matched by MAC, so the second save reports no change.
		assertEquals("0", db.saveNode("02:77:00:00:00:33", bssid, null, "printer", 1, null, null)[0]);
		// a stored device without a name takes its IP as the name
		Phone.addDevice("02:77:00:00:00:34", "10.77.0.34", null, "K", null, 1);
		// Index 1 of the result is the name, which falls back to the IP when the stored name is
		// null.
		assertEquals("10.77.0.34", db.saveNode("02:77:00:00:00:34", bssid, "10.77.0.34", null, 0, null, null)[1]);
	}

	/** The picture app's content provider: one picture, at path. */
	public static class PictureApp extends ContentProvider {
		/**
		 * Static because the provider instance is created by Robolectric, not by the test; it must
		 * be set before the pick result is delivered.
		 */
		static String path;

		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the URI and selection and always returns one row with _id 1 and _data set to
		 * path. add(name, value) fills only the columns in the projection, so the caller must ask
		 * for _data to get the path.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.newRow().add("_id", 1).add("_data", path);
			return cursor;
		}

		public String getType(Uri uri) {
			return "image/png";
		}

		/**
		 * Writes change nothing: insert returns null, and delete and update report zero rows.
		 */
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Creates missing parent directories, then writes a 64 by 48 bitmap filled with one color as
	 * PNG. The quality argument does not affect PNG output.
	 */
	private static void writePicture(File file) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
