/*
 * Robolectric tests for the module callbacks. Each test feeds ModuleDataCallback, TrackingListener
 * or InitRunnable an input and compares the "AlraNo" log lines produced. The logs helper reads and
 * then clears ShadowLog, so each assertion sees only the lines logged since the previous call.
 */
package com.alrano.android.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The ad SDK's module callbacks on their stand-ins (stubs/src). */
@RunWith(RobolectricTestRunner.class)
public class ModuleCallbacksTest {

	private static List<String> logs() {
		List<String> logs = ShadowLog.getLogsForTag("AlraNo").stream().map(l -> l.msg).collect(Collectors.toList());
		// Clearing here is what keeps one step's lines out of the next step's assertion.
		ShadowLog.clear();
		return logs;
	}

	@Test
	public void moduleDataIsHandedOnOrItsFailure() {
		ModuleDataCallback callback = new ModuleDataCallback(new ModuleManager());
		callback.onData(new ArrayList(Arrays.asList("{\"ads\":1}")));
		assertEquals(Arrays.asList("Module data {\"ads\":1}", "Successfully obtained Module data from server"), logs());

		// An empty string skips the "Module data" line but still logs success.
		callback.onData(new ArrayList(Arrays.asList("")));
		assertEquals(Arrays.asList("Successfully obtained Module data from server"), logs());

		// Invalid JSON logs only the conversion error, with no success line.
		callback.onData(new ArrayList(Arrays.asList("not json")));
		assertEquals(Arrays.asList("Error in converting string to JSONObject"), logs());

		callback.onData(null);
		assertEquals(Arrays.asList("Module data fetch failed"), logs());
	}

	@Test
	public void trackingHandsOnNonEmptyBatchesOnly() {
		TrackingListener listener = new TrackingListener();
		// Both null and an empty list are ignored without logging.
		listener.onData(null);
		listener.onData(new ArrayList());
		assertTrue(logs().isEmpty());
		listener.onData(new ArrayList(Arrays.asList("view")));
		assertEquals(Arrays.asList("Tracked [view]"), logs());
	}

	@Test
	public void initRunsOnlyWithAManager() {
		// InitRunnable reads the static ModuleManager.instance, so the test sets it directly; the
		// value remains set after the test.
		ModuleManager.instance = null;
		new InitRunnable().run();
		assertTrue(logs().isEmpty());
		ModuleManager.instance = new ModuleManager();
		new InitRunnable().run();
		assertEquals(Arrays.asList("Module manager started"), logs());
	}
}
