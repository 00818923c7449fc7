/*
 * Tests the game's screens and OS-facing flows: the notice web dialog, APK download from a notice
 * link, the quit prompt and which payment SDK handles the exit, local push alarms and
 * notifications, feedback, social share and the splash. Each test launches main, sends bridge
 * requests, calls settle, then inspects the shadows of dialogs, intents, alarms and notifications.
 */
package com.norvezo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvezo.main.dialog.WebViewDialog;
import com.sqsy.og.zjfk.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ApiServer;

public class ScreensTest extends GameTestSupport {

	/**
	 * Sends show_notice and returns the newest dialog, failing unless it is a WebViewDialog that
	 * is showing; type 0 sends HTML and type 1 a URL.
	 */
	WebViewDialog showNotice(int type, String data) throws Exception {
		main.request("show_notice", "{\"type\":" + type + ",\"data\":\"" + data + "\"}");
		settle();
		WebViewDialog dialog = (WebViewDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void noticeShowsHtmlOrAPageAndCloses() throws Exception {
		launch("");
		WebViewDialog dialog = showNotice(0, "<p>Hi</p>");
		WebView web = dialog.findViewById(R.id.web_view);
		assertEquals("<p>Hi</p>", shadowOf(web).getLastLoadData().data);
		View loading = dialog.findViewById(R.id.ctn_loading);
		// Calling the WebViewClient directly simulates page start and finish. The loading view
		// shows during loading and then becomes INVISIBLE rather than GONE.
		shadowOf(web).getWebViewClient().onPageStarted(web, "about:blank", null);
		assertEquals(View.VISIBLE, loading.getVisibility());
		shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
		assertEquals(View.INVISIBLE, loading.getVisibility());
		assertEquals(View.VISIBLE, web.getVisibility());
		dialog.findViewById(R.id.btn_close).performClick();
		assertFalse(dialog.isShowing());
		web = showNotice(1, "http://www.example/notice").findViewById(R.id.web_view);
		assertEquals("http://www.example/notice", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void apkLinkDownloadsThenInstallsOnlyOnSuccess() throws Exception {
		main game = launch("");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		WebView web = showNotice(0, "<a href=new.apk>new</a>").findViewById(R.id.web_view);
		WebViewClient client = shadowOf(web).getWebViewClient();
		ShadowDownloadManager downloads = shadowOf(game.getSystemService(DownloadManager.class));
		// Follows the same link twice, first with a failed download and then a successful one, to
		// show the install follows only success.
		for (int status : new int[] {DownloadManager.STATUS_FAILED, DownloadManager.STATUS_SUCCESSFUL}) {
			ApiServer.RECEIVED.clear();
			assertTrue(client.shouldOverrideUrlLoading(web, "http://www.example/new.apk"));
			settle();
			assertNotNull(received("report type=notice_download&a1=start"));
			// queueCounter is read by reflection to get the id of the download just enqueued.
			DownloadManager.Request request = downloads.getRequest(ReflectionHelpers.<Long>getStaticField(ShadowDownloadManager.class, "queueCounter"));
			ShadowDownloadManager.ShadowRequest download = Shadow.extract(request);
			assertEquals("http://www.example/new.apk", download.getUri().toString());
			assertTrue(download.getDestination().getPath().endsWith("/download/new.apk"));
			download.setStatus(status);
			// The real sleep lets the game's background code see the changed status before settle
			// drains the looper.
			Thread.sleep(700);
			settle();
			Intent install = shadowOf(game).getNextStartedActivity();
			boolean success = status == DownloadManager.STATUS_SUCCESSFUL;
			// An install intent must appear only after success, and the report names the outcome
			// either way.
			assertEquals(success, install != null);
			assertNotNull(received("report type=notice_download&a1=" + (success ? "success" : "failed")));
			if (success) {
				assertEquals(download.getDestination().getPath(), install.getData().getPath());
			}
		}
	}

	/** Turns System.exit into an exception that the test can see. */
	static class ExitCaught extends SecurityException {
	}

	/**
	 * Opens the quit prompt through menu item 1 or the back key and confirms it. It then asserts
	 * whether the process tried to exit, that onExit() was the first script call, and that
	 * analytics logged onKillProcess.
	 */
	void quitThroughPrompt(main game, boolean byMenu, boolean processEnds) {
		ShadowMain.CALLS.clear();
		if (byMenu) {
			shadowOf(game).clickMenuItem(1);
		} else {
			game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		// This security manager turns System.exit into ExitCaught so the test keeps running.
		// checkPermission allows everything else, including setting the manager back to null in
		// finally.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new ExitCaught();
			}
		});
		boolean ended = false;
		try {
			prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// idle runs anything the click posted, so an exit from a queued task is caught too.
			shadowOf(Looper.getMainLooper()).idle();
		} catch (ExitCaught e) {
			ended = true;
		} finally {
			System.setSecurityManager(null);
		}
		assertEquals(processEnds, ended);
		assertEquals("onExit()", ShadowMain.CALLS.get(0));
		assertTrue(logged("UMGameAgent", "onKillProcess"));
	}

	@Test
	public void quitPromptExitsThroughThePayment() throws Exception {
		// With no SIM and with 46003 the process exits; in the 46003 case EgamePay also logs exit.
		quitThroughPrompt(launch(""), false, true);
		quitThroughPrompt(launch("46003"), true, true);
		assertTrue(logged("EgamePay", "exit"));
		// With PAY_TYPE 14 and SIM 46000, a prior pay request leads GameInterface to handle the
		// exit: it logs exitApp and the process keeps running.
		ApiServer.PAY_TYPE = 14;
		main game = launch("46000");
		settle();
		main.request("pay", "{\"prefix\":\"p\",\"id\":\"001\",\"name\":\"G\",\"money\":\"2\",\"oid\":\"o\",\"goods\":\"g\"}");
		settle();
		quitThroughPrompt(game, true, false);
		assertTrue(logged("GameInterface", "exitApp"));
	}

	@Test
	public void localPushAlarmNotifiesWhenTheGameIsNotRunning() throws Exception {
		launch("");
		Context app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		// now is taken before scheduling, so the trigger must fall within 5 s of now plus 60000
		// ms.
		long now = System.currentTimeMillis();
		main.request("schedule_local_push_notify", "{\"id\":\"daily\",\"msg\":\"Come back\",\"seconds\":60}");
		settle();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertTrue(Math.abs(alarm.triggerAtTime - now - 60000) < 5000);
		// The alarm action and the preference key both prefix the id with local_.
		assertEquals("local_daily", shadowOf(alarm.operation).getSavedIntent().getAction());
		assertEquals("Come back", main.loadSharedString("push_notify", "local_daily", ""));
		// Negative seconds cancel the alarm for that id.
		main.request("schedule_local_push_notify", "{\"id\":\"daily\",\"msg\":\"Come back\",\"seconds\":-1}");
		settle();
		assertEquals(0, alarms.getScheduledAlarms().size());
		// In the array form the id comes from the empty-string key, and group sets the
		// notification id: a and b end up as notifications 0 and 2.
		main.request("schedule_local_push_notify_array", "[{\"\":\"a\",\"msg\":\"A\",\"seconds\":5},{\"\":\"b\",\"msg\":\"B\",\"seconds\":9,\"group\":2}]");
		settle();
		assertEquals(2, alarms.getScheduledAlarms().size());

		// Clearing thisActivity makes the game look not running, so firing the alarms posts
		// notifications.
		ReflectionHelpers.setStaticField(main.class, "thisActivity", null);
		alarms.getNextScheduledAlarm().operation.send();
		alarms.getNextScheduledAlarm().operation.send();
		settle();
		Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
		Notification second = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(2);
		assertEquals("local_b", shadowOf(second.contentIntent).getSavedIntent().getStringExtra("startup"));
		assertEquals("A", notification.tickerText.toString());
		assertEquals(R.drawable.icon, notification.icon);
		assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle().toString());
		// The notification's intent, replayed into a new activity, makes get_is_from_notification
		// answer 1, and that activity becomes main.instance().
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		main opened = Robolectric.buildActivity(main.class, open).setup().get();
		assertEquals("1", main.request("get_is_from_notification", ""));
		assertTrue(opened == main.instance());
	}

	@Test
	public void feedbackGetsTheDeviceAndTheGivenContact() throws Exception {
		launch("");
		main.request("func_show_feedback", "{\"qq\":\"123\"}");
		settle();
		// The contact map holds the given qq, the UDID as did, and deviceId and screen entries.
		Map<String, String> contact = new FeedbackAgent(null).getUserInfo().getContact();
		assertEquals("123", contact.get("qq"));
		assertEquals(main.getUDID(), contact.get("did"));
		assertTrue(contact.containsKey("deviceId") && contact.containsKey("screen"));
		assertTrue(logged("FeedbackAgent", "startFeedbackActivity"));
	}

	@Test
	public void socialShareSendsTheContentAndItsResult() throws Exception {
		main game = launch("");
		File image = new File(game.getFilesDir(), "shot.jpg");
		Files.write(image.toPath(), new byte[] {1, 2, 3});
		String share = "{\"platform\":\"%s\",\"title\":\"T\",\"url\":\"http://u\",\"content\":\"C\",\"image\":\"" + image + "\"}";
		// An empty platform shares to WEIXIN, and the image is first copied to share.jpg in the
		// external cache.
		main.request("social_share", String.format(share, ""));
		settle();
		File copy = new File(game.getExternalCacheDir(), "share.jpg");
		assertTrue(logged("UMSocialService", "postShare WEIXIN title=T, url=http://u, text=C, image=" + copy));
		assertEquals(3, copy.length());
		// The share result reads 1 after answer code 200 and -1 after 500.
		assertEquals("{\"c\":1,\"d\":\"1\"}", main.request("query_social_share_result", ""));
		UMSocialService.ANSWER_CODE = 500;
		main.request("social_share", String.format(share, "wx_circle"));
		settle();
		assertTrue(logged("UMSocialService", "postShare WEIXIN_CIRCLE"));
		assertEquals("{\"c\":1,\"d\":\"-1\"}", main.request("query_social_share_result", ""));
	}

	@Test
	public void splashShowsOverTheGameAndGoesAway() throws Exception {
		main game = launch("");
		ViewGroup content = game.findViewById(android.R.id.content);
		// The content frame has one child at launch, still one at 1.9 s and none by 2.1 s, which
		// brackets the 2000 ms SPLASH_MILLIS.
		assertEquals(1, content.getChildCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertEquals(1, content.getChildCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(0, content.getChildCount());
	}
}
