/*
 * Binds device rows to list items by reading the activity's shared cursor, not the cursor handed
 * to the superclass. getView moves that cursor to the position, fills the text views and picks an
 * icon. It also attaches an ItemToggleListener that keeps the row checkbox and the ListView's
 * checked state in step. getItemId reads _id from the same cursor, so both methods move its
 * position and need the activity to keep it open. The app's summary setting chooses what the two
 * text lines show, and its show-MAC setting controls whether the MAC is visible.
 */
package com.pritafen.netguardian;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.io.ByteArrayInputStream;

final class DeviceListAdapter extends SimpleCursorAdapter {

	private Context context;

	private int layout;

	final NetGuardian activity;

	public DeviceListAdapter(NetGuardian theActivity, Context context,
			int layout, Cursor c, String[] from, int[] to) {

		super(context, layout, c, from, to);

		activity = theActivity;

		this.context = context;

		this.layout = layout;

		this.inflater = (LayoutInflater) context
				.getSystemService("layout_inflater");

	}

	@Override
	public final void notifyDataSetChanged() {

		super.notifyDataSetChanged();

	}

	private LayoutInflater inflater;

	@Override
	public final long getItemId(final int position) {
		// Returns -1 when the cursor is closed or cannot move to the position; otherwise it
		// returns that row's _id.
		long retval = -1;

		if (!activity.cursor.isClosed()) {
			if (activity.cursor.moveToPosition(position)) {
				int idIdx = activity.cursor.getColumnIndex("_id");
				retval = activity.cursor.getLong(idIdx);
			}
		}

		return retval;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		// Multiplied by activity.scale, this gives the pixel length for the longer side of a
		// stored image: scale 2 gives 80.
		final int SIZE = 40;

		int dp = activity.scale * SIZE;

		View row = convertView;

		// A position the cursor cannot reach makes getView return null.
		if (activity.cursor.moveToPosition(position) == false) {

			row = null;

		} else {

			int idIdx = activity.cursor.getColumnIndex("_id");
			int stateIdx = activity.cursor.getColumnIndex("state");
			int liveIdx = activity.cursor.getColumnIndex("live");
			int imgIdx = activity.cursor.getColumnIndex("img");
			int typeIdx = activity.cursor.getColumnIndex("type");
			int macIdx = activity.cursor.getColumnIndex("mac");
			int ipIdx = activity.cursor.getColumnIndex("ip");

			String mac = activity.cursor.getString(macIdx);

			int alive = activity.cursor.getInt(liveIdx);

			String status = activity.cursor.getString(stateIdx);
			String ip = activity.cursor.getString(ipIdx);
			String deviceType = activity.cursor.getString(typeIdx);

			// A new row is inflated, tagged with its IP so UiHandler can find it with
			// findViewWithTag, and registered for the activity's context menu. A recycled
			// convertView is reused as it is.
			if (convertView == null) {

				row = inflater.inflate(LayoutResources.deviceItem, parent,
						false);

				row.setTag(ip);

				activity.registerForContextMenu(row);

			}

			TextView firstItemText = (TextView) row
					.findViewById(IdResources.primaryText);

			TextView secondaryItemText = (TextView) row
					.findViewById(IdResources.secondaryText);

			// "ip", "oui" and "ip_oui" put the IP on the first line, and empty clears it. Only
			// "oui" and "ip_oui" put the MAC's vendor on the second line; any other value clears
			// the second line. For a value outside these four, the first line keeps its old text.
			if (activity.app.getSummary().equals("")) { // empty
				firstItemText.setText("");
			} else if (activity.app.getSummary().equals("ip")) {

				firstItemText.setText(ip);

			}

			if (activity.app.getSummary().equals("oui")) {

				firstItemText.setText(ip);

				secondaryItemText.setText(activity.dbHelper
						.getVendor(mac));

			} else if (activity.app.getSummary().equals("ip_oui")) {

				firstItemText.setText(ip);
				secondaryItemText
						.setText(activity.dbHelper.getVendor(mac));

			} else {

				secondaryItemText.setText("");

			}

			((TextView) row.findViewById(IdResources.idText))
					.setText(activity.cursor.getString(idIdx));

			((TextView) row.findViewById(IdResources.ipText)).setText(ip);

			((TextView) row.findViewById(IdResources.stateText))
					.setText(status);
			((TextView) row.findViewById(IdResources.typeText))
					.setText(deviceType);
			((TextView) row.findViewById(IdResources.macText)).setText(mac);

			((TextView) row.findViewById(IdResources.macText))
					.setVisibility((activity.app.isShowMac() ? View.VISIBLE
							: View.GONE));

			((TextView) row.findViewById(IdResources.liveCountText)).setText(String
					.valueOf(alive));

			// The first typeList entry whose "type" equals the row's type supplies the icon. A
			// null type or no match keeps deviceIcon.
			int baseIcon = DrawableIds.deviceIcon; // fill defaults

			String type = activity.cursor.getString(typeIdx);

			if (type != null) {

				for (int i = 0; i < activity.typeList.size(); i++) {

					if (type.equals(activity.typeList.get(i).get(
							"type"))) {

						baseIcon = (Integer) activity.typeList.get(i).get(
								"icon");
						break;
					}

				}

			}

			ImageView image = (ImageView) row
					.findViewById(IdResources.iconView);

			Bitmap defBitmap = null;

			byte[] imgBlob = null;

			// Any failure while reading the img blob is swallowed and leaves imgBlob null, so the
			// type icon is shown. A non-null blob is decoded, and only a successfully decoded
			// bitmap is scaled below.
			try {

				imgBlob = activity.cursor.getBlob(imgIdx);

			} catch (Exception e) {

			} finally {

				if (imgBlob == null) {

					image.setImageDrawable(activity.getResources()
							.getDrawable(baseIcon));

				} else {

					defBitmap = BitmapFactory
							.decodeStream(new ByteArrayInputStream(imgBlob));

				}

			}

			if (defBitmap != null) {

				// The longer side is scaled to dp: a 160x120 image with dp 80 gives a factor of
				// 0.5, which yields 80x60.
				float scaleFactor = (float) dp

				/ ((defBitmap.getHeight() > defBitmap.getWidth()) ? defBitmap
						.getHeight() : defBitmap.getWidth());

				Matrix matrix = new Matrix();

				matrix.postScale(scaleFactor, scaleFactor);

				// If createBitmap rejects its arguments, the stack trace is printed and the image
				// view keeps its previous content.
				try {

					image.setImageBitmap(Bitmap.createBitmap(defBitmap, 0, 0,
							defBitmap.getWidth(), defBitmap.getHeight(),
							matrix, true));

				} catch (IllegalArgumentException e) {

					e.printStackTrace();

				}

			}

			activity.setRowStyle(row, status, alive);

			CheckedTextView checkBox = (CheckedTextView) row
					.findViewById(IdResources.checkBox);

			TextView textView = ((TextView) row
					.findViewById(IdResources.nameText));

			String name = activity.cursor.getString(activity.cursor
					.getColumnIndex("name"));

			textView.setText(name);

			// Because rows are reused, the checkbox is re-read from the ListView for this
			// position. The click listener is also replaced on every bind so that it carries the
			// current position.
			checkBox.setChecked(((ListView) parent).isItemChecked(position));

			row.setOnClickListener(new ItemToggleListener(this, parent,
					position));

		}

		return row;

	}

}
