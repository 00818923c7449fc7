/*
 * Launches with an empty SIM, then checks the server's init packet and the user id the SDK reports
 * afterwards.
 */
package com.norvezo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvinex.sdk.offlinegame.Syvinex;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class StartTest extends GameTestSupport {

	@Test
	public void launchInitialisesTheSdkWithTheServersUserId() throws Exception {
		main game = launch("");
		settle();
		assertTrue(received("init ").startsWith("init 0,0123456789abcdef,"));
		Syvinex sdk = ReflectionHelpers.getStaticField(main.class, "syvinex");
		// ApiServer numbers the first device id it meets 10001.
		assertEquals("10001", sdk.getUserId(game));
	}
}
