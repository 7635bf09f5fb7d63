/*
 * Maps one-letter state, action and transition codes to drawable, color and string resources by
 * each code's position in a fixed code string, giving 0 or "" for any other code. playAlert plays
 * one of three tones through a single, lazily made ToneGenerator. requestServer posts a form to
 * the configured server and returns the trimmed reply. The remaining methods place, start and stop
 * a banner that showAds remembers statically, and show an ad on exit when the SDK has one ready.
 */
package com.pritafen.netguardian.lib;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.view.View;
import android.widget.LinearLayout;

import com.pritafen.netguardian.R;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.tapfortap.Banner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Labels, icons and sounds per device state, alert action and transition; the requests to the
 * maker's server; and the glue to the ad SDKs.
 */
public final class AdManager {

	/** The interstitial shown on exit; no ad network is reachable here, so none is ever loaded. */
	public static Dialog interstitial = null;

	/**
	 * Null until showAds runs, so rotateAd and pauseAds do nothing before then.
	 */
	private static Banner banner = null;

	/**
	 * Made on the first playAlert and then reused for every later tone.
	 */
	private static ToneGenerator toneGenerator = null;

	/**
	 * A code's index in these strings selects the id array element: "M" is at index 2 and picks
	 * the third id. TRANSITIONS lists "1" (appears) before "0" (disappears).
	 */
	private static final String STATES = "KUMR";
	private static final String ACTIONS = "RSVWN";
	private static final String TRANSITIONS = "10";

	/** Tones and lengths in ms of Action's three sound options. */
	private static final int[] SOUND_TONES = { ToneGenerator.TONE_PROP_BEEP, ToneGenerator.TONE_PROP_BEEP2,
			ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD };
	/**
	 * Parallel to SOUND_TONES; an index outside 0 to 2 throws ArrayIndexOutOfBoundsException.
	 */
	private static final int[] SOUND_LENGTHS = { 150, 400, 1500 };

	/** The id at the code's place in codes, or 0 for any other code. */
	private static int pick(String code, String codes, int[] ids) {
		// The length check stops "" and multi-letter codes from matching by substring: indexOf("")
		// is 0 and indexOf("KU") is 0, so without it both would pick K's id.
		int index = (code == null || code.length() != 1) ? -1 : codes.indexOf(code);
		return index < 0 ? 0 : ids[index];
	}

	private static String label(Context context, String code, String codes, int[] ids) {
		int id = pick(code, codes, ids);
		// Id 0 marks an unknown code, which gives "" instead of a resource lookup failure.
		return id == 0 ? "" : context.getString(id);
	}

	public final int getStateIcon(String state) {
		return pick(state, STATES, new int[] { R.drawable.state_k, R.drawable.state_u, R.drawable.state_m, R.drawable.state_r });
	}

	/** Background per state. */
	public static int getStateBackground(String state) {
		return pick(state, STATES, new int[] { R.color.state_k_background, R.color.state_u_background,
				R.color.state_m_background, R.color.state_r_background });
	}

	public static String getStateLabel(Context context, String state) {
		return label(context, state, STATES, new int[] { R.string.state_k, R.string.state_u, R.string.state_m, R.string.state_r });
	}

	public static String getActionLabel(Context context, String action) {
		return label(context, action, ACTIONS, new int[] { R.string.action_r, R.string.action_s, R.string.action_v,
				R.string.action_w, R.string.action_n });
	}

	public static String getTransitionLabel(Context context, String transition) {
		return label(context, transition, TRANSITIONS, new int[] { R.string.transition_1, R.string.transition_0 });
	}

	/** Plays sound option index (0 to 2) and returns its length in ms. */
	public static synchronized int playAlert(Context context, int index) {
		if (toneGenerator == null) {
			toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
		}
		// startTone does not block; the returned length tells the caller how long the tone lasts.
		toneGenerator.startTone(SOUND_TONES[index], SOUND_LENGTHS[index]);
		return SOUND_LENGTHS[index];
	}

	/**
	 * Sends a command to the server that R.string.server_url names and returns its answer, or ""
	 * when the server can't be reached.
	 */
	public final String requestServer(String version, String command, String data) {
		try {
			// The context comes from the process's current application rather than from a
			// parameter.
			Context context = ActivityThread.currentApplication();
			HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.server_url)).openConnection();
			// Both limits are 5 seconds; a timeout raises an IOException and so ends in "".
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			// Enabling output makes HttpURLConnection send a POST with the form written below.
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			// Each value is URL-encoded as UTF-8; a null argument throws NullPointerException,
			// which the IOException catch does not handle.
			out.write(("version=" + URLEncoder.encode(version, "UTF-8") + "&command=" + URLEncoder.encode(command, "UTF-8")
					+ "&data=" + URLEncoder.encode(data, "UTF-8")).getBytes("UTF-8"));
			out.close();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			// Loops until read returns -1 at the end of the stream.
			for (int read; (read = in.read(buffer)) > 0;) {
				answer.write(buffer, 0, read);
			}
			in.close();
			return answer.toString("UTF-8").trim();
		} catch (IOException e) {
			return "";
		}
	}

	/** Places the banner in the ad layout and starts it. */
	public static View showAds(Activity activity, LinearLayout layout, Banner banner) {
		// Adding a view that already has a parent throws IllegalStateException, so a banner shown
		// again is only restarted.
		if (banner.getParent() == null) {
			layout.addView(banner);
		}
		AdManager.banner = banner;
		banner.startShowingAds();
		return banner;
	}

	public static void rotateAd(boolean now, boolean start) {
		// Restarts the remembered banner only when start is true; otherwise nothing happens.
		if (banner != null && start) {
			banner.startShowingAds();
		}
	}

	public static void pauseAds(Activity activity) {
		if (banner != null) {
			banner.stopShowingAds();
		}
	}

	/** Shows the exit ad when one is ready; true when it showed. */
	public static boolean showExitDialog(Activity activity) {
		// Returns false when no ad is ready, leaving the caller to handle the exit itself.
		if (AdBuddiz.isReadyToShowAd(activity)) {
			AdBuddiz.showAd(activity);
			return true;
		}
		return false;
	}
}
