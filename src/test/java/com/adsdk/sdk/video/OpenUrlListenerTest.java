/*
 * Robolectric tests for OpenUrlListener. Each test builds a RichMediaActivity, fills its videoData
 * click fields, clicks the listener with a null view, and then checks the "RichMedia" log lines
 * and the next activity the shadow recorded as started.
 */
package com.adsdk.sdk.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The ad SDK's click listener on its stand-in screen (stubs/src). */
@RunWith(RobolectricTestRunner.class)
public class OpenUrlListenerTest {

	@Test
	public void clickFiresEachTrackingUrlAndOpensTheTrimmedClickUrl() {
		RichMediaActivity activity = Robolectric.buildActivity(RichMediaActivity.class).create().get();
		// The surrounding spaces check that the URL is trimmed before it is opened.
		activity.videoData.clickUrl = "  http://localhost/click  ";
		activity.videoData.clickTrackingUrls = Arrays.asList("http://localhost/t1", "http://localhost/t2");

		new OpenUrlListener(activity).onClick(null);

		// One "Track " line per tracking URL, so two URLs give exactly two lines.
		assertEquals(2, ShadowLog.getLogsForTag("RichMedia").stream().filter(l -> l.msg.startsWith("Track ")).count());
		assertTrue(ShadowLog.getLogsForTag("RichMedia").stream().anyMatch(l -> l.msg.equals("Controller state 0")));
		// getNextStartedActivity removes the intent it returns, so each intent can be checked only
		// once.
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://localhost/click", opened.getDataString());
	}

	@Test
	public void clickWithoutUrlDoesNothing() {
		RichMediaActivity activity = Robolectric.buildActivity(RichMediaActivity.class).create().get();
		activity.videoData.clickTrackingUrls = Arrays.asList("http://localhost/t1");

		new OpenUrlListener(activity).onClick(null);

		// No log at all, not even the controller state line, confirms the listener returns before
		// doing anything.
		assertTrue(ShadowLog.getLogsForTag("RichMedia").isEmpty());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
