/*
 * Wraps the app's SQLite database "netguard": the constructor copies a prebuilt file from the
 * assets when none opens at the internal path, and onUpgrade then migrates its schema step by step
 * up to version 8. The public methods read and write the nodes, wlans, settings and oui tables,
 * each fetching a handle from getReadableDatabase or getWritableDatabase; several also keep the
 * writable handle in the database field, which close releases. saveNode is the central merge step
 * for scan results, deciding whether a node is new or changed and writing only then. Backup and
 * restore copy the database file to and from a folder under external storage, with restore
 * deferring the actual copy to a RestoreClickListener fired from a confirmation dialog.
 */
package com.pritafen.netguardian.lib;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.pritafen.net.NetUtils;
import com.pritafen.netguardian.StringIds;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Helper class that pre-populates the database and manages creation and updates
 * of its structure
 */
public final class NetGuardDbHelper extends SQLiteOpenHelper {

	/** Progress dialog */
	ProgressDialog progressDialog;

	/** Progress handler */
	Handler handler;

	/** Context */
	protected Context context;

    /**
     * Path of the directory that holds the database directory, i.e.
     * /data/data/package
     */
	private String databasePath = "";

    /**
     * Name of the directory where functions get access to the database, i.e.
     * /data/data/package/[databases]
     */
	private String databaseDirName = "";

    /** Used to get files storage path */
	NetUtils storage;

    /** Vendors already looked up, keyed by MAC prefix */
	private HashMap vendorCache;

	/** Create table sql */
	private final String createTableSql = "create table if not exists settings (_id integer primary key autoincrement, node_type text not null,transition text not null,action text not null,value text not null);";

	/** Database */
	private SQLiteDatabase database = null;

	/** Constructor */
	public NetGuardDbHelper(Context context) {

		// Version 8 is the schema level onUpgrade migrates to; when the stored version is older,
		// the framework calls onUpgrade with it as oldVersion once the database is first opened.
		super(context, "netguard", null, 8);

		// The handler is bound to this helper so it can reach progressDialog when messages arrive.
		this.handler = new ProgressHandler(this);

		this.context = context;

		storage = new NetUtils();

		// Gets the package name and the internal path where functions get
		// access to the database
		this.databasePath  = context.getDatabasePath("netguard").getParentFile().getParent();
		// getDatabasePath("netguard") points at .../databases/netguard, so databasePath above is
		// the folder two levels up; joining it with this name rebuilds the path that
		// databaseExists and copyDatabaseFromAssets use.
		this.databaseDirName = "databases";
		// Starts empty for each helper; getVendor adds one entry per looked-up MAC prefix.
		this.vendorCache = new HashMap();

		// If the database doesn't exist, copy it from the assets
		if ((this.database == null) && (!this.databaseExists())) {

			try {

				// Runs only when databaseExists could not open the file, so an existing database
				// is never overwritten here; the field check above is always true because database
				// is still null during construction.
				this.copyDatabaseFromAssets();

			} catch (IOException ioe1) {

				// A failed asset copy becomes an Error, so construction fails outright instead of
				// continuing without the prebuilt file.
				throw new Error("Error copying database");
			}
		}
	}

    // // PUBLIC METHODS

	/** Closes the database */
	@Override
	public final synchronized void close() {

		// The field holds the writable handle cached by updateLastScanned, saveWlan and
		// updateSetting; it is closed and cleared before the helper closes its own handle.
		if (this.database != null) {

			this.database.close();
			this.database = null;
		}

		super.close();
	}

	/**
	 * Creates nothing, so every table the other methods use must already exist in the file copied
	 * from the assets.
	 */
	@Override
	public final void onCreate(SQLiteDatabase db) {

    }

	/**
	 * Each case is one migration step, and the loop runs them in version order: for oldVersion 5
	 * and newVersion 8 it executes cases 6, 7 and 8 in turn. Case 2's position at the end of the
	 * switch has no effect on that order.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Each version's step runs in turn, from the one after oldVersion up to newVersion
		for (int version = oldVersion + 1; version <= newVersion; version++)
		switch (version) {

		case 3:

			db.execSQL("alter table nodes add picture blob");

			break;
		case 4:
			// Rebuilds wlans without duplicates: t_wlans gets one row per (ssid, bssid, state),
			// keeping the smallest _id, earliest first_scanned and latest last_scanned, and wlans
			// is then refilled from it.
			db.execSQL("create table if not exists t_wlans (_id integer primary key autoincrement, ssid text not null,bssid text not null,first_scanned text not null,last_scanned text not null,state text);");
			db.execSQL("delete from t_wlans");
			db.execSQL("insert into t_wlans select min(_id), ssid, bssid, min(first_scanned), max(last_scanned), state  from wlans group by ssid, bssid, state;");
			db.execSQL("delete from wlans");
			db.execSQL("insert into wlans select * from t_wlans");
			db.execSQL("drop table t_wlans");

			break;
		case 5:
			// SQLite cannot change column definitions in place, so nodes is copied into nodes1
			// with the new layout, swapped in by rename, and given a unique index on (mac, ip);
			// the select * copy depends on the old column order matching the new one.
			db.execSQL("CREATE TABLE nodes1 (_id integer primary key autoincrement, mac text not null,ip text,base_mac text,name text,first_scanned text not null,last_scanned text not null,state text,live integer,img blob,type text)");
			db.execSQL("insert into nodes1 select * from nodes");
			db.execSQL("drop table nodes");
			db.execSQL("alter table nodes1 rename to nodes");
			db.execSQL("create unique index nodes_i_0 on nodes (mac, ip)");

			break;

		case 6:
			// The index is dropped first because uppercasing mac can make two rows collide on
			// (mac, ip); base_mac is set to the uppercased mac.
			db.execSQL("drop index nodes_i_0");
			db.execSQL("update nodes set mac=upper(mac), base_mac=upper(mac)");
			// For each (mac, ip) pair seen more than once, t_purge records the lowest _id and that
			// row is deleted; for example, rows 4 and 9 sharing a pair lose row 4, so the unique
			// index can be recreated.
			db.execSQL("create table t_purge as select mac, ip, min(_id) as id from nodes group by mac, ip having count(*) > 1");
			db.execSQL("delete from nodes where _id in (select id from t_purge)");
			db.execSQL("create unique index nodes_i_0 on nodes (mac, ip)");
			db.execSQL("drop table t_purge");

			break;

		case 7:
			// saveNode writes base_mac whenever it writes a row, so rows lacking it are dropped
			// here.
			db.execSQL("delete from nodes where base_mac is null");

			break;

		case 8:
			db.execSQL("alter table nodes add picture blob");

			break;

		case 2:

			// Reads the settings row with _id 36 and blanks it if its value is "1"; an
			// SQLException skips setTransactionSuccessful, so endTransaction rolls the step back.
			db.beginTransaction();

			try {

				Cursor cursor = db.rawQuery("select value from settings where _id = ?", new String[] { "36" });

				if (cursor.moveToFirst()) {

					if (cursor.getString(0).equals("1")) {
						db.execSQL("update settings set value=\"\" where _id = 36");
					}
				}
				cursor.close();

				db.setTransactionSuccessful();

			} catch (SQLException e) {

			} finally {

				db.endTransaction();
			}

			break;

		// by default, do nothing
		default:
			break;
		}
	}

	/**
	 * Stores the bitmap as PNG bytes in the img column of the node with this _id, or clears img
	 * when image is null. Returns the number of rows updated, which is 0 when no row has that id.
	 */
	public final int updatePicture(long id, Bitmap image) {

		ContentValues values = new ContentValues();

		if (image != null) {

			// This is only the initial buffer capacity, at two bytes per pixel: a 100x50 image
			// starts with 10000 bytes, and the stream grows as needed.
			int size = image.getWidth() * image.getHeight() * 2;

			ByteArrayOutputStream baos = new ByteArrayOutputStream(size);

			try {

				image.compress(Bitmap.CompressFormat.PNG, 100, baos);

				baos.flush();

				baos.close();

				values.put("img", baos.toByteArray());

			} catch (IOException e) {

			}

		} else {

			values.putNull("img");
		}

		return this
				.getWritableDatabase()
				.update("nodes", values, "_id=?", new String[] { String.valueOf(id) });
	}

	public final int updateState(long id, String state) {

		ContentValues values = new ContentValues();
		values.put("state", state);

		return this.getWritableDatabase()
				.update("nodes", values, "_id=?", new String[] { String.valueOf(id) });
	}

	public final void deleteNode(long node_id) {

		this.getWritableDatabase().delete("nodes", "_id=?", new String[] { String.valueOf(node_id) });
	}

	/**
	 * Stamps every wlans row with this bssid with the current time formatted by
	 * AdConfig.dateFormat. The bssid is compared in upper case, as saveWlan stores it, and a null
	 * bssid throws NullPointerException.
	 */
	public final void updateLastScanned(String bssid) {

		ContentValues values = new ContentValues();
		values.put("last_scanned", (String) DateFormat.format(AdConfig.dateFormat, new Date()));

		this.database = this.getWritableDatabase();
		this.database.update("wlans", values, "bssid=?", new String[] { bssid.toUpperCase() });
	}

	/**
	 * Upserts one wlans row keyed by the uppercased bssid. A null ssid falls back to the bssid,
	 * last_scanned is refreshed every time, and first_scanned is written only when the row is new.
	 */
	public final void saveWlan(String bssid, String ssid) {

		ContentValues contentValues = new ContentValues();
		bssid = bssid.toUpperCase();
		ssid = (ssid == null) ? bssid : ssid;
		contentValues.put("bssid", bssid);
		contentValues.put("ssid", ssid);

		String timestamp = (String) DateFormat.format(AdConfig.dateFormat, new Date());
		contentValues.put("last_scanned", timestamp);

		this.database = this.getWritableDatabase();

		/* Check if we already have a single entry. */
		Cursor cursor = this.database.query("wlans", null, "bssid = ?", new String[] { bssid }, null, null, null);
		Boolean exists = cursor.moveToFirst();
		cursor.close();

		if (!exists) {

			contentValues.put("first_scanned", timestamp);
			// insertOrThrow passes a constraint failure to the caller as an SQLException rather
			// than returning -1.
			this.database.insertOrThrow("wlans", null, contentValues);

		} else {

			this.database.update("wlans", contentValues, "bssid = ?", new String[] { bssid });
		}
	}

	/**
	 * Only updates, never inserts: the row is found by node_type, transition and action together,
	 * and nothing is written if none matches. action is written back with its own value, so only
	 * value changes.
	 */
	public final void updateSetting(String node_type, String transition, String action, String value) {

		this.database = this.getWritableDatabase();

		ContentValues contentValues = new ContentValues();

		contentValues.put("action", action);
		contentValues.put("value", value);

		this.database.update("settings", contentValues,
				"node_type=? and transition=? and action=?", new String[] { node_type, transition, action });
	}

	/**
	 * Copies the database file into a packagePrefix folder under the external storage path, with
	 * ".noads" removed from that path, and toasts the outcome. Returns false without a toast when
	 * the internal file is missing, and false with a toast when the copy fails.
	 */
	public final
    boolean backupDatabase() {

		boolean result = true;

		// Creates a backup in the external storage
		String packagePrefix = NetUtils.getPackagePrefix(this.context);

		String storagePath = NetUtils.getExternalStoragePath().replace(
				".noads",
				"");

		File destinationDirectory = new File(storagePath, packagePrefix);

		// mkdir creates only this last folder, so the storage path itself must already exist.
		if (!destinationDirectory.exists()) {

			destinationDirectory.mkdir();
		}

		String databaseFilePathString = context.getDatabasePath("netguard").getPath();

		File internalStorageFile = new File(databaseFilePathString);

		boolean copySuccessful = false;

		if (internalStorageFile.isFile()) {

			File externalStorageFile = new File(destinationDirectory, "netguard");

			copySuccessful = NetUtils.copyFile(internalStorageFile.getAbsolutePath(), externalStorageFile.getAbsolutePath());

			if (copySuccessful) {

				Resources resources = this.context.getResources();

				NetUtils.showToast(this.context, resources.getString(StringIds.copySuccessMessage));

			} else {

				Resources resources = this.context.getResources();

				NetUtils.showToast(this.context, resources.getString(StringIds.copyFailedMessage));
				result = false;
			}

		} else {

			result = false;
		}

		return result;
	}

	/**
	 * Merges one scan result into nodes and returns {flag, name, state, live, mac, ip}, where flag
	 * "1" means the row was written. An empty or null base_mac returns just {"0"} and touches
	 * nothing.
	 */
	public final String[] saveNode(String mac, String base_mac, String ip, String name, int live, String type,
			String state) {

		String[] resultValues = null;

		if ((!TextUtils.isEmpty(base_mac)) && (base_mac != null)) {

			boolean hasBeenNewlyDiscovered = false;
			ContentValues contentValues = new ContentValues();
			String timestamp = (String) DateFormat.format(AdConfig.dateFormat, new Date());
			SQLiteDatabase database = this.getReadableDatabase();
			Cursor cursor = null;

			// A supplied mac identifies the row; otherwise base_mac does. In both cases ifnull
			// maps a stored null ip to '', so a null ip finds a row whose ip is null or empty.
			if (mac != null) {

				cursor = database.query("nodes",
						null,
						"mac=? and ifnull(ip, '')=?",
						new String[] { mac.toUpperCase(), (ip == null) ? "" : ip },
						null, null, null, null);

			} else {

				cursor = database.query("nodes",
						null,
						"base_mac=? and ifnull(ip, '')=?",
						new String[] { base_mac.toUpperCase(), (ip == null) ? "" : ip },
						null, null, null, null);
			}

			// node_id stays 0 when no row matched, which later selects insert over update.
			long node_id = 0L;

			String old_state = null;
			String old_type = null;
			String old_name = "";
			String old_mac = "";

			if (cursor.moveToFirst()) {

				node_id = cursor.getLong(cursor.getColumnIndex("_id"));
				old_name = cursor.getString(cursor.getColumnIndex("name"));
				old_mac = cursor.getString(cursor.getColumnIndex("mac")).toUpperCase();

				String old_base_mac = cursor.getString(cursor.getColumnIndex("base_mac")).toUpperCase();
				old_type = cursor.getString(cursor.getColumnIndex("type"));
				old_state = cursor.getString(cursor.getColumnIndex("state"));

				// A change is any supplied non-null field that differs from the stored one, a
				// different base_mac ignoring case, or a different live value. For example, a
				// stored row with live 1 and a call with live 0 and name null counts as changed,
				// and the name then falls back to the stored one.
				int old_live = cursor.getInt(cursor.getColumnIndex("live"));
				String old_ip = cursor.getString(cursor.getColumnIndex("ip"));

				// Check if value has changed
				hasBeenNewlyDiscovered = (((name != null) && !name.equals(old_name)) ||
											((type != null) && !type.equals(old_type)) ||
											((state != null) && !state.equals(old_state)) ||
											(!base_mac.equalsIgnoreCase(old_base_mac)) ||
											((ip != null) && !ip.equals(old_ip)) ||
											(live != old_live))
											&& (old_mac != null);
			}

			// A known MAC without a stored row counts as newly discovered
			if (!hasBeenNewlyDiscovered && (mac != null) && (cursor.getCount() == 0)) {

				// Reached only when a mac was given and no row matched; with mac null and no row,
				// the flag stays false and nothing is inserted.
				hasBeenNewlyDiscovered = true;
			}

			// Close the cursor
			cursor.close();

			if (hasBeenNewlyDiscovered) {

				// A missing type keeps the stored type, and null is written when there is none.
				type = (type != null) ? type : old_type;

				if (type == null) {

					contentValues.putNull("type");

				} else {

					contentValues.put("type", type);
				}

				// State falls back to the stored state and then to "U"; old_state is overwritten
				// so that the returned array carries the state just written.
				state = (state != null) ? state : old_state;
				state = state != null ? state : "U";
				old_state = state;

				contentValues.put("state", state);

				// Name falls back to the stored name and then to the ip, so a new node without a
				// name is labelled by its address.
				name = (name != null && name != "") ? name : old_name;
				name = (name == null || name.equals("")) ? ip : name;
				contentValues.put("name", name);

				if (ip == null) {

					contentValues.putNull("ip");

				} else {

					contentValues.put("ip", ip);
				}

				contentValues.put("base_mac", base_mac.toUpperCase());
				contentValues.put("live", live);
				contentValues.put("last_scanned", timestamp);

				// old_mac becomes the uppercased supplied mac, which is the value inserted and
				// returned.
				old_mac = (mac != null) ? mac.toUpperCase() : old_mac;

				// A matched row is updated in place; otherwise a new row is inserted with
				// first_scanned set.
				if (node_id != 0L) {

					if (hasBeenNewlyDiscovered) {

						try {

							this.getWritableDatabase()
									.update("nodes",
											contentValues,
											"_id=" + String.valueOf(node_id),
											null);

						} catch (SQLiteException e) {

							// The exception is only printed, so the returned flag still reads "1".
							e.printStackTrace();
						}
					}

				} else {

					try {

						// A row is inserted only when a non-empty mac is available.
						if ((old_mac != null) && (!old_mac.equals(""))) {

							contentValues.put("mac", old_mac);
							contentValues.put("first_scanned", timestamp);

							this.getWritableDatabase().insert("nodes", null, contentValues);
						}

					} catch (SQLiteException e) {

						e.printStackTrace();
					}
				}

			} else {

				// Unchanged rows report the stored name, and old_state and old_mac keep their
				// stored values.
				name = old_name;
			}

			resultValues = new String[] {
								(hasBeenNewlyDiscovered ? "1" : "0"),
								name,
								old_state,
								String.valueOf(live),
								old_mac,
								ip
							};

		} else {

			resultValues = new String[] { String.valueOf(0) };
		}

		return resultValues;
	}

	public final int updateType(long id, String type) {

		ContentValues values = new ContentValues();
		values.put("type", type);

		return this.getWritableDatabase()
				.update("nodes", values, "_id=?", new String[] { String.valueOf(id) });
	}

	/**
	 * Returns a cursor already on the first row whose uppercased mac and ip match exactly, or null
	 * for a null or empty mac or when nothing matches. The caller owns a non-null cursor and must
	 * close it. Rows with a null ip are never returned, because ip=? is never true for null.
	 */
	public final Cursor queryNodeCursor(String mac, String ip) {

		Cursor cursor = null;

		if ((mac != null) && (mac.length() != 0)) {

			SQLiteDatabase database = this.getReadableDatabase();

			Cursor tempCursor = database.query(
									"nodes",
									null,
									"mac=? and ip=?",
									new String[] { mac.toUpperCase(), ip },
									null, null, null, null);

			if (tempCursor.getCount() > 0) {

			    // Position on the first row
				tempCursor.moveToFirst();

				cursor = tempCursor;
			} else {

				// An empty cursor is not handed back, so it is closed here.
				tempCursor.close();
			}
		}

		return cursor;
	}

	/**
	 * Looks up the brand for the first 8 characters of mac, uppercased, in the oui table:
	 * "aa:bb:cc:dd:ee:ff" becomes the key "AA:BB:CC". A shorter mac returns "", and a null or
	 * empty mac waits 100 ms before returning "".
	 */
	public final String getVendor(String mac) {

		if ((mac != null) && !mac.equals("")) {

			if (mac.length() < 8) {

				mac = "";

			} else {

				mac = mac.substring(0, 8).toUpperCase();
				String vendor = (String) this.vendorCache.get(mac);

				// A prefix with no oui row is cached as null, which get cannot tell apart from an
				// absent key. Such a prefix is therefore queried again on every call, and null is
				// returned.
				if (vendor == null) {

					Cursor cursor = this.getReadableDatabase().
							query("oui", null, "mac=?", new String[] { mac },
							null, null, null, null);

					if (cursor.getCount() > 0 && cursor.moveToFirst()) {

						vendor = cursor.getString(cursor.getColumnIndex("brand"));
					}

					cursor.close();
					this.vendorCache.put(mac, vendor);
				}

				mac = vendor;
			}

		} else {

			SystemClock.sleep(100L);
			mac = "";
		}

		return mac;
	}

	/**
	 * Returns true once the confirmation dialog is shown, not when the copy happens; the copy runs
	 * in RestoreClickListener only if the user confirms. An empty storage path or a missing backup
	 * shows a message dialog and returns false, and a missing internal database file returns false
	 * with no message.
	 */
	public final boolean restoreDatabase() {

		boolean copySuccessful = false;
		String packagePrefix = NetUtils.getPackagePrefix(context);
		String storagePath = NetUtils.getExternalStoragePath();
		storagePath = storagePath.replace(".noads", "");

		if (storagePath.equals("")) {

			NetUtils.showDialog(this.context,
					"",
					this.context.getResources().getString(StringIds.noStorageMessage));

		} else {

			// This is the same folder backupDatabase writes to: the storage path with ".noads"
			// removed, plus the package prefix.
			String sourcePathString = storagePath + "/" + packagePrefix;

			File sourceDirectory = new File(sourcePathString);

			File sourceFile = new File(sourceDirectory, "netguard");

			if (!sourceFile.exists()) {

				Resources resources = this.context.getResources();

				//Displays a dialog box to the user
				NetUtils.showDialog(this.context,
						"",
						resources.getString(StringIds.backupMissingMessage));

			} else {
				String databaseFilePathString = this.context.getDatabasePath("netguard").getPath();

				File destinationFile = new File(databaseFilePathString);

				if (destinationFile.isFile()) {

					Resources resource = this.context.getResources();

					// displays a dialog box to the user
					AlertDialog.Builder alert = new AlertDialog.Builder(context);
					copySuccessful = true;

					alert.setMessage(resource.getString(StringIds.restoreConfirmMessage))
                        .setPositiveButton(android.R.string.yes,
                            new RestoreClickListener(this, sourceFile, destinationFile))
                        .setNegativeButton(android.R.string.no, null)
                        .show();
				}
			}
		}

		return copySuccessful;
	}

	public final int updateName(long id, String name) {

		ContentValues values = new ContentValues();
		values.put("name", name);

		return this.getWritableDatabase()
				.update("nodes", values, "_id=?", new String[] { String.valueOf(id) });
	}

	/**
	 * Replaces the whole settings table with 40 default rows, covering node types K, M, R and U,
	 * each with transitions 1 and 0 and actions R, S, V, W and N. The statements run outside a
	 * transaction, so an SQLException stops at the failing statement, is swallowed, and leaves the
	 * rows written so far.
	 */
	public final void resetSettings() {

		SQLiteDatabase database = this.getWritableDatabase();

		try {
			// Clear the settings table
			database.execSQL("delete from settings;");

			// Default action values per node type and transition
			database.execSQL("insert into settings(node_type, transition, action, value) values ('K', '1', 'R', '')");
			database.execSQL("insert into settings(node_type, transition, action, value) values ('K', '1', 'S', '')");
			database.execSQL("insert into settings(node_type, transition, action, value) values ('K', '1', 'V', '')");
			database.execSQL("insert into settings(node_type, transition, action, value) values ('K', '1', 'W', '')");
			database.execSQL("insert into settings(node_type, transition, action, value) values ('K', '1', 'N', '')");

			database.execSQL("insert into settings(node_type, transition, action, value) values ('K', '0', 'R', '')");
			database.execSQL("insert into settings(node_type, transition, action, value) values ('K', '0', 'S', '')");
			database.execSQL("insert into settings(node_type, transition, action, value) values ('K', '0', 'V', '')");
			database.execSQL("insert into settings(node_type, transition, action, value) values ('K', '0', 'W', '')");
			database.execSQL("insert into settings(node_type, transition, action, value) values ('K', '0', 'N', '')");

			database.execSQL("insert into settings(node_type, transition, action, value) values ('M', '1', 'R', '')");
			database.execSQL("insert into settings(node_type, transition, action, value) values ('M', '1', 'S', '')");
			database.execSQL("insert into settings(node_type, transition, action, value) values ('M', '1', 'V', '1')");
			database.execSQL("insert into settings(node_type, transition, action, value) values ('M', '1', 'W', '')");
			database.execSQL("insert into settings(node_type, transition, action, value) values ('M', '1', 'N', '1')");

			database.execSQL("insert into settings(node_type, transition, action, value) values ('M', '0', 'R', '')");
			database.execSQL("insert into settings(node_type, transition, action, value) values ('M', '0', 'S', '')");
			database.execSQL("insert into settings(node_type, transition, action, value) values ('M', '0', 'V', '2')");
			database.execSQL("insert into settings(node_type, transition, action, value) values ('M', '0', 'W', '')");
			database.execSQL("insert into settings(node_type, transition, action, value) values ('M', '0', 'N', '1')");

			database.execSQL("insert into settings(node_type, transition, action, value) values ('R', '1', 'R', '')");
			database.execSQL("insert into settings(node_type, transition, action, value) values ('R', '1', 'S', '2')");
			database.execSQL("insert into settings(node_type, transition, action, value) values ('R', '1', 'V', '1')");
			database.execSQL("insert into settings(node_type, transition, action, value) values ('R', '1', 'W', '1')");
			database.execSQL("insert into settings(node_type, transition, action, value) values ('R', '1', 'N', '1')");

			database.execSQL("insert into settings(node_type, transition, action, value) values ('R', '0', 'R', '')");
			database.execSQL("insert into settings(node_type, transition, action, value) values ('R', '0', 'S', '2')");
			database.execSQL("insert into settings(node_type, transition, action, value) values ('R', '0', 'V', '2')");
			database.execSQL("insert into settings(node_type, transition, action, value) values ('R', '0', 'W', '1')");
			database.execSQL("insert into settings(node_type, transition, action, value) values ('R', '0', 'N', '1')");

			database.execSQL("insert into settings(node_type, transition, action, value) values ('U', '1', 'R', '')");
			database.execSQL("insert into settings(node_type, transition, action, value) values ('U', '1', 'S', '1')");
			database.execSQL("insert into settings(node_type, transition, action, value) values ('U', '1', 'V', '1')");
			database.execSQL("insert into settings(node_type, transition, action, value) values ('U', '1', 'W', '')");
			database.execSQL("insert into settings(node_type, transition, action, value) values ('U', '1', 'N', '1')");

			database.execSQL("insert into settings(node_type, transition, action, value) values ('U', '0', 'R', '')");
			database.execSQL("insert into settings(node_type, transition, action, value) values ('U', '0', 'S', '')");
			database.execSQL("insert into settings(node_type, transition, action, value) values ('U', '0', 'V', '1')");
			database.execSQL("insert into settings(node_type, transition, action, value) values ('U', '0', 'W', '')");
			database.execSQL("insert into settings(node_type, transition, action, value) values ('U', '0', 'N', '')");

		} catch (SQLException e) {
		}
	}

	/**
	 * Deletes only rows with live 0 under this base_mac, compared in upper case; a null base_mac
	 * does nothing.
	 */
	public final void deleteNodesByBaseMac(String base_mac) {

		if (base_mac != null) {

			this.getWritableDatabase().execSQL(
					"delete from nodes where live=0 and base_mac=?",
					new String[] { base_mac.toUpperCase() });
		}
	}

	/**
	 * Returns one HashMap per settings row, with string values under node_type, transition, action
	 * and value, ordered by transition descending and then by action. An empty node_type becomes
	 * "%" so LIKE matches every type, and a null node_type throws NullPointerException.
	 */
	public final ArrayList getSettings(String node_type) {

		ArrayList arrayList = null;

		node_type = (node_type.equals("")) ? "%" : node_type;

		SQLiteDatabase database = this.getWritableDatabase();

		Cursor cursor = database.query("settings",
				null,
				"node_type like ?",
				new String[] { node_type },
				null, null,
				"transition desc, action", null);

		int count = cursor.getCount();

		if (count > 0) {

			if (cursor.moveToFirst()) {

				cursor.getLong(cursor.getColumnIndex("_id"));
			}

		} else {

			// With no rows, the cursor and the database handle are closed, and null is returned
			// instead of an empty list.
			cursor.close();
			database.close();
			cursor = null;
		}

		if (cursor != null && cursor.moveToFirst()) {

			arrayList = new ArrayList();

			do {

			    HashMap hashMap = new HashMap();

				hashMap.put("node_type", cursor.getString(cursor.getColumnIndex("node_type")));
				hashMap.put("transition", cursor.getString(cursor.getColumnIndex("transition")));
				hashMap.put("action", cursor.getString(cursor.getColumnIndex("action")));
				hashMap.put("value", cursor.getString(cursor.getColumnIndex("value")));

				arrayList.add(hashMap);

			} while (cursor.moveToNext());
		}

		if (cursor != null) {

			cursor.close();
		}

		return arrayList;
	}

    // // PRIVATE METHODS

	/**
	 * Check if the database already exist to avoid re-copying the file each time
	 * you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private
    boolean databaseExists() {

		SQLiteDatabase checkDatabase = null;

		try {

			String databaseFilePathString = this.databasePath + "/"
                    + this.databaseDirName + "/netguard";

			// Opening read-only throws SQLiteException when the file is absent or unreadable,
			// which leaves checkDatabase null, and that null is what the result reports.
			checkDatabase = SQLiteDatabase.openDatabase(databaseFilePathString,
                    null, SQLiteDatabase.OPEN_READONLY);

		} catch (SQLiteException e) {

			// Database doesn't exist yet.
		}

		if (checkDatabase != null) {

			checkDatabase.close();
		}

		return checkDatabase != null;
	}

	/**
	 * Copies the database from the local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transferring byte stream.
	 */
	private void copyDatabaseFromAssets() throws IOException {

		InputStream inputStream = this.context.getAssets().open("netguard");
		File databaseDirectory = new File(databasePath + "/" + databaseDirName);

        if (!databaseDirectory.exists()) {

			databaseDirectory.mkdirs();
		}

		File databaseFile = new File(databasePath
				+ "/" + databaseDirName + "/netguard");

		OutputStream databaseOutputStream = new FileOutputStream(databaseFile);
		byte[] buffer = new byte[1024];

		int length;

		// read returns -1 at end of stream, which ends the loop; each chunk is at most 1024 bytes.
		while ((length = inputStream.read(buffer)) > 0) {

			databaseOutputStream.write(buffer, 0, length);
		}

		databaseOutputStream.flush();
		inputStream.close();
		databaseOutputStream.close();
	}
}
