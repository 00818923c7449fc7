/*
 * Drives the game through main.request, the string bridge, and checks answers and side effects:
 * device and app queries, device actions, encrypted shared strings, file hashing and reading,
 * reports reaching the ApiServer, analytics calls logged by UMGameAgent, and the codes for unknown
 * actions and bad data. An answer is either a bare value or JSON with c as status and d as data.
 * c=1 means handled, c=0 means an unknown action and c=-1 means unreadable data.
 */
package com.norvezo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.WindowManager;

import com.umeng.analytics.game.UMGameAgent;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class BridgeTest extends GameTestSupport {

	@Test
	public void queriesAnswerFromTheDeviceAndTheApp() throws Exception {
		main game = launch("");
		// settle lets the startup requests and their callbacks finish before the queries run.
		settle();
		assertTrue(Long.parseLong(main.request("getSystemRunTimeMS", "")) >= 0);
		assertTrue(main.request("getPhoneInfo", "").contains(", MODEL: robolectric"));
		JSONObject app = new JSONObject(main.request("get_app_info", "")).getJSONObject("d");
		assertEquals("com.sqsy.og.zjfk", app.getString("packageName"));
		assertEquals(android.os.Process.myPid(), app.getInt("pid"));
		// Both the update path and the external cache path answer with the activity's external
		// cache directory.
		String cache = game.getExternalCacheDir().getAbsolutePath();
		assertEquals(cache, main.request("get_update_path", ""));
		assertEquals(cache, main.request("get_external_cache_path", ""));
		// Before the storage state is set to mounted, the download path is empty but the answer
		// still has c=1.
		assertEquals("{\"c\":1,\"d\":\"\"}", main.request("get_ext_download_path", ""));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
		assertEquals("{\"c\":1,\"d\":\"" + downloads + "\"}", main.request("get_ext_download_path", ""));
		assertEquals("1", main.request("getMusicOn", ""));
		assertEquals("official", main.request("get_umeng_chn", ""));
		// The given default is answered while the online config has no value for the key; once
		// CONFIG_PARAMS holds one, that value is answered.
		String config = "{\"key\":\"notice\",\"default\":\"none\"}";
		assertEquals("{\"c\":1,\"d\":\"none\"}", main.request("get_umeng_online_config", config));
		UMGameAgent.CONFIG_PARAMS.put("notice", "hello");
		assertEquals("{\"c\":1,\"d\":\"hello\"}", main.request("get_umeng_online_config", config));
		// Clearing the static map keeps the value from leaking into other tests.
		UMGameAgent.CONFIG_PARAMS.clear();
		assertEquals("0", main.request("get_is_from_notification", ""));
		// Only checks that this query returns without throwing.
		main.request("getNetworkState", "");
	}

	@Test
	public void actionsReachTheDevice() throws Exception {
		main game = launch("");
		// vibrator takes the duration in milliseconds as plain text and answers RET_HANDLED.
		assertEquals(RequestHelper.RET_HANDLED, main.request("vibrator", "80"));
		assertEquals(80, shadowOf(game.getSystemService(android.os.Vibrator.class)).getMilliseconds());
		main.request("showTips", "hello");
		settle();
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		// yes, TRUE and 1 all set the keep-screen-on flag, so case does not matter; no clears it.
		for (String on : new String[] {"yes", "TRUE", "1", "no"}) {
			main.request("keep_screen_on", "{\"on\":\"" + on + "\"}");
			settle();
			int flags = game.getWindow().getAttributes().flags;
			assertEquals(!on.equals("no"), (flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		}
		main.request("call_telephone", "");
		assertEquals(Intent.ACTION_DIAL, shadowOf(game).getNextStartedActivity().getAction());
		// Both action names open the URL with ACTION_VIEW.
		for (String action : new String[] {"open_url_in_browser", "open_url"}) {
			main.request(action, "{\"url\":\"http://www.example/\"}");
			Intent view = shadowOf(game).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals("http://www.example/", view.getDataString());
		}
		// The installer intent carries the path as a file URI together with the APK MIME type.
		assertEquals(RequestHelper.RET_HANDLED, main.request("install_package", "{\"file\":\"/sdcard/new.apk\"}"));
		Intent install = shadowOf(game).getNextStartedActivity();
		assertEquals("file:///sdcard/new.apk", install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void sharedStringsAreStoredEncryptedAndCleared() throws Exception {
		main game = launch("");
		main.saveSharedString("save", "coins", "120");
		main.saveSharedString("save", "level", "7");
		// The raw preference value is not the plain text; only loadSharedString gives it back.
		assertNotEquals("120", game.getSharedPreferences("save", Context.MODE_PRIVATE).getString("coins", ""));
		assertEquals("120", main.loadSharedString("save", "coins", "0"));
		// Removing one key leaves the other. Clearing the category removes the rest, so loads fall
		// back to the given default.
		main.request("remove_shared_string", "{\"category\":\"save\",\"key\":\"coins\"}");
		assertEquals("0", main.loadSharedString("save", "coins", "0"));
		assertEquals("7", main.loadSharedString("save", "level", "0"));
		main.request("clear_shared_string", "{\"category\":\"save\"}");
		assertEquals("0", main.loadSharedString("save", "level", "0"));
	}

	@Test
	public void filesAreHashedAndReadWithDefaults() throws Exception {
		main game = launch("");
		File file = new File(game.getFilesDir(), "data.json");
		Files.write(file.toPath(), "abc".getBytes());
		String md5 = main.request("calc_file_md5", "{\"file\":\"" + file + "\"}");
		// The answer is the lowercase hex MD5 of "abc"; a missing file gives an empty d with c=1
		// rather than an error code.
		assertEquals("{\"c\":1,\"d\":\"900150983cd24fb0d6963f7d28e17f72\"}", md5);
		assertEquals("{\"c\":1,\"d\":\"\"}", main.request("calc_file_md5", "{\"file\":\"/no/such\"}"));
		String read = "{\"path\":\"" + file + "\",\"default\":\"{}\"}";
		assertEquals("abc", new JSONObject(main.request("readJson", read)).getString("d"));
		// readJson answers the default for an empty file and for a missing one, and the file's
		// text otherwise, even when that text is not JSON.
		Files.write(file.toPath(), new byte[0]);
		assertEquals("{}", new JSONObject(main.request("readJson", read)).getString("d"));
		file.delete();
		assertEquals("{}", new JSONObject(main.request("readJson", read)).getString("d"));
	}

	@Test
	public void reportReachesTheReportServerWithTheCommonParameters() throws Exception {
		launch("");
		settle();
		// The stored update version becomes the sv parameter of the report.
		main.saveSharedString("update", "version", "3");
		main.request("report", "{\"d\":\"type=level&a1=5\"}");
		settle();
		String report = received("report ");
		// The report keeps the caller's query and appends did, cv=1.0, sv from the stored version,
		// and a ts timestamp whose space is sent as %20.
		assertTrue(report, report.matches("report type=level&a1=5&did=[\\w-]+&cv=1.0&sv=3&ts=\\d{4}-\\d\\d-\\d\\d%20.+"));
	}

	@Test
	public void statsReachTheAnalytics() throws Exception {
		launch("");
		// Each row is an action, its data, and the text UMGameAgent must log; amounts reach it as
		// doubles, so a money value of 6 is logged as 6.0.
		String[][] stats = {
				{"reportErrorToUM", "boom", "reportError boom"},
				{"stat_level_start", "{\"level\":\"3\"}", "startLevel 3"},
				{"stat_level_fail", "{\"level\":\"3\"}", "failLevel 3"},
				{"stat_level_finish", "{\"level\":\"3\"}", "finishLevel 3"},
				{"stat_pay_v_currency", "{\"money\":6,\"coin\":60,\"source\":1}", "pay 6.0 60.0 1"},
				{"stat_pay_prop", "{\"money\":6,\"item\":\"gem\",\"number\":2,\"price\":3,\"source\":1}", "pay 6.0 gem 2 3.0 1"},
				{"stat_use_v_currency", "{\"item\":\"gem\",\"number\":2,\"price\":3}", "buy gem 2 3.0"},
				{"stat_use_prop", "{\"item\":\"gem\",\"number\":2,\"price\":3}", "use gem 2 3.0"},
				{"stat_setPlayerInfo", "{\"id\":\"u1\",\"age\":20,\"gender\":1,\"source\":\"s\"}", "setPlayerInfo u1 20 1 s"},
				{"stat_setPlayerLevel", "{\"level\":\"9\"}", "setPlayerLevel 9"},
				{"stat_bonus_v_currency", "{\"coin\":5,\"trigger\":2}", "bonus 5.0 2"},
				{"stat_bonus_prop", "{\"item\":\"gem\",\"num\":1,\"price\":3,\"trigger\":2}", "bonus gem 1 3.0 2"}};
		for (String[] stat : stats) {
			main.request(stat[0], stat[1]);
			assertTrue(stat[0], logged("UMGameAgent", stat[2]));
		}
	}

	@Test
	public void unknownActionsAndBadDataAreAnswered() throws Exception {
		launch("");
		// An unknown action answers c=0; a known action with unparseable JSON answers c=-1.
		assertEquals("{\"c\":0}", main.request("no_such_action", "{}"));
		assertEquals("{\"c\":-1}", main.request("stat_level_start", "not json"));
	}
}
