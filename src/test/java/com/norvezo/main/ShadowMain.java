/*
 * Tests read the recorded calls back from CALLS by index, so the list's order is the call order.
 * The list is static and this class never clears it, so clearing it is up to each test.
 */
package com.norvezo.main;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** The engine's native side of main: records and prints each call from Java into the script engine. */
@Implements(main.class)
public class ShadowMain extends ShadowActivity {
	public static final List<String> CALLS = new ArrayList<String>();

	@Implementation
	protected static void runJSFunc(String function, String params) {
		// A call runJSFunc("cb", "{…}") is kept as runJSFunc(cb, {…}), with no quotes added.
		record("runJSFunc(" + function + ", " + params + ")");
	}

	@Implementation
	protected static void onExit() {
		record("onExit()");
	}

	private static void record(String call) {
		CALLS.add(call);
		System.out.println(call);
	}
}
