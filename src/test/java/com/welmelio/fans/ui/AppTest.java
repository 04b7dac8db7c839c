/*
 * Robolectric tests that drive MainAct and the screens it opens. A VersionPortal on a free local
 * port serves a temp version table and acts as the http proxy, so the app's update checks answer
 * from that table. start() runs AsyncTasks inline and builds MainAct, and url() drains the main
 * looper before reading the WebView's last loaded URL, so checks call it after each action to see
 * what the page was sent. Tests that change the table or the proxy port put them back, because all
 * tests share both.
 */
package com.welmelio.fans.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;

import android.app.*;
import android.content.*;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.webkit.*;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;
import com.sun.net.httpserver.HttpServer;
import com.welmelio.fans.R;
import com.welmelio.fans.ui.ext.*;

import java.nio.file.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.*;

import portal.VersionPortal;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * Launch appends the app id ("1" here), while the return-home menu item loads it bare.
	 */
	static final String LOGIN = "https://portal.example/app/follower/login.jhtml?fromAppId=";
	static Path table;
	static HttpServer portal;
	ActivityController<MainAct> controller;
	MainAct main;
	WebView web;

	@BeforeClass
	public static void startPortal() throws Exception {
		table = Files.createTempFile("versions", ".txt");
		// Default table: key 1 at versionCode 1, under which launching shows no update dialog.
		Files.writeString(table, "1 1 http://portal.example/same.apk");
		// Port 0 lets the system pick a free port.
		portal = VersionPortal.start(0, table.toString());
		// Plain-http requests then go to the portal with the full URL, and it reads only path and
		// query, so portal.example never has to resolve.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + portal.getAddress().getPort());
	}

	void start() {
		// Background work then runs at once on the calling thread; onPostExecute still waits on
		// the main looper until url() idles it.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		controller = Robolectric.buildActivity(MainAct.class).setup();
		main = controller.get();
		web = main.<WebViewWithProgress>findViewById(R.id.main_webview).getWebView();
	}

	String url() {
		// Runs everything posted to the main looper first, such as AsyncTask results.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(web).getLastLoadedUrl();
	}

	String dialogTitle() {
		// Called only to drain the looper so a pending dialog is shown.
		url();
		return shadowOf(getLatestAlertDialog()).getTitle().toString();
	}

	Intent clickDialog(int button) {
		getLatestAlertDialog().getButton(button).performClick();
		url();
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void guideSwipesPageByPageToMain() {
		Activity guide = Robolectric.buildActivity(SlidePageActivity.class).setup().get();
		for (int page = 1; page <= 4; page++) {
			assertNull(shadowOf(guide).getNextStartedActivity());
			// A 280-pixel leftward swipe, past the quarter-width threshold of the slide view,
			// moves one page forward.
			guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 200, 0));
			guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, 200, 0));
			// Needs the tip ids to be consecutive; the fourth swipe checks tip0 (4 % 4 = 0) and
			// expects it unfocused, by which point the guide has started MainAct.
			ImageView tip = guide.findViewById(R.id.view_slidepage_tip0 + page % 4);
			int image = page < 4 ? R.drawable.page_indicator_focused : R.drawable.page_indicator_unfocused;
			assertEquals(image, shadowOf(tip.getDrawable()).getCreatedFromResId());
		}
		assertEquals(MainAct.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mainScreenLoadsLoginAndFollowsPage() {
		start();
		assertEquals(LOGIN + "1", url());
		assertTrue(web.getSettings().getUserAgentString().endsWith(" welmelioBrigdeForAndroid/1.0.0"));
		assertNull(getLatestAlertDialog());
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		WebViewWithProgress frame = (WebViewWithProgress) web.getParent();
		chrome.onReceivedTitle(web, "首页");
		// The chrome client is driven directly: 40 must reach the horizontal bar and 100 must hide
		// it.
		chrome.onProgressChanged(web, 40);
		assertEquals("首页", frame.getTitleTv().getText().toString());
		assertEquals(40, frame.getProgressBar().getProgress());
		chrome.onProgressChanged(web, 100);
		assertEquals(View.GONE, frame.getProgressBar().getVisibility());
		boolean[] granted = new boolean[1];
		// The lambda serves as the permission callback and records the allow flag.
		chrome.onGeolocationPermissionsShowPrompt("http://portal.example", (o, allow, retain) -> granted[0] = allow);
		assertTrue(granted[0]);

		WebViewClient client = shadowOf(web).getWebViewClient();
		client.shouldOverrideUrlLoading(web, "http://portal.example/a.jhtml");
		assertEquals("http://portal.example/a.jhtml", url());
		// A non-web scheme leaves the WebView and comes back as the started activity's data.
		client.shouldOverrideUrlLoading(web, "tel:10086");
		assertEquals("tel:10086", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void backWithNoHistoryAsksToExit() {
		start();
		// A fresh WebView has no history, so back asks to exit.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals("确认退出", dialogTitle());
		assertNull(clickDialog(AlertDialog.BUTTON_NEGATIVE));
		// Cancelling starts nothing and leaves the process alive, while confirming below goes home
		// and kills it.
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

		main.findViewById(R.id.back_btn).performClick();
		assertTrue(clickDialog(AlertDialog.BUTTON_POSITIVE).hasCategory(Intent.CATEGORY_HOME));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	/**
	 * Reuses the menu's request intent both to build the menu activity and to route its result
	 * code, with null data, back to MainAct.
	 */
	MoreOperationActivity moreMenu(int button) {
		main.findViewById(R.id.more_btn).performClick();
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		MoreOperationActivity more = Robolectric.buildActivity(MoreOperationActivity.class, request).setup().get();
		more.findViewById(button).performClick();
		shadowOf(main).receiveResult(request, shadowOf(more).getResultCode(), null);
		return more;
	}

	@Test
	public void moreMenuResultsReachMain() {
		start();
		web.loadUrl("about:blank");
		// Close loads nothing, so the blank page stays.
		moreMenu(R.id.colseBtn);
		assertEquals("about:blank", url());
		moreMenu(R.id.returnHomeBtn);
		assertEquals(LOGIN, url());
		moreMenu(R.id.refreshBtn);
		assertEquals(1, shadowOf(web).getReloadInvocations());
		MoreOperationActivity more = moreMenu(R.id.exitBtn);
		assertEquals("确认退出", dialogTitle());
		// The exit dialog leaves the menu open; a touch plus one second of looper time finishes
		// it.
		assertFalse(more.isFinishing());
		more.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertTrue(more.isFinishing());
	}

	@Test
	public void uploadPickedOrCancelledReachesPage() {
		start();
		Uri[] got = new Uri[2];
		for (int i = 0; i < 2; i++) {
			int n = i;
			((AppWebChromeClient) shadowOf(web).getWebChromeClient()).openFileChooser(uri -> got[n] = uri, "", "");
			Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
			// Round 0 returns code -1 (RESULT_OK) with Uri.EMPTY and round 1 returns 0
			// (RESULT_CANCELED), so the page gets Uri.EMPTY, then null.
			shadowOf(main).receiveResult(request, n - 1, new Intent().setData(Uri.EMPTY));
		}
		assertArrayEquals(new Uri[] { Uri.EMPTY, null }, got);
	}

	@Test
	public void scanDecodesQrFrameForPage() throws Exception {
		start();
		main.scan("cb");
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, request).setup().get();
		// The SurfaceView is the only child of the content frame.
		SurfaceView view = (SurfaceView) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
		// No real surface exists under Robolectric, so the test calls the registered
		// surfaceCreated itself.
		shadowOf(view).getFakeSurfaceHolder().getCallbacks().iterator().next().surfaceCreated(view.getHolder());
		// The camera field is private, so reflection fetches it for its shadow.
		java.lang.reflect.Field field = CaptureActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		ShadowCamera camera = shadowOf((Camera) field.get(capture));
		// 460800 bytes, an NV21 frame for a 640×480 preview.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 255);
		camera.invokePreviewCallback(frame);
		// An all-white frame holds no code, so the scanner keeps going.
		assertFalse(capture.isFinishing());
		BitMatrix code = new QRCodeWriter().encode("a\"b/c", BarcodeFormat.QR_CODE, 300, 300);
		for (int i = 0; i < 300 * 300; i++) {
			// Writes the 300×300 code into the Y plane, centred at rows 90–389 and columns
			// 170–469, black modules as 0; i = 301 lands at row 91, column 171.
			frame[(i / 300 + 90) * 640 + i % 300 + 170] = code.get(i % 300, i / 300) ? 0 : (byte) 255;
		}
		camera.invokePreviewCallback(frame);
		assertEquals(3, shadowOf(capture).getResultCode());
		shadowOf(main).receiveResult(request, 3, shadowOf(capture).getResultIntent());
		// The text reaches the page callback quoted, with " escaped as \" and / as \/.
		assertEquals("javascript:cb(\"a\\\"b\\/c\");", url());
	}

	@Test
	public void bridgeGivesClientIdCopiesNavigatesAndBindsAlias() {
		start();
		main.getGetuiClientId("cid");
		// With no stored id, the bridge returns the push manager's own client id.
		assertEquals("javascript:cid('" + PushManager.getInstance().getClientid(main) + "');", url());
		new PushIntentService().onReceiveClientId(main.getApplication(), "stored-id");
		main.getGetuiClientId("cid");
		// Once the push service has stored an id in settings, the bridge returns that one.
		assertEquals("javascript:cid('stored-id');", url());

		main.copy("复制");
		ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("复制", clipboard.getPrimaryClip().getItemAt(0).getText());

		main.navigation("116.3", "39.9", "116.4", "40.1");
		String route = shadowOf(main).getNextStartedActivity().getDataString();
		// navigation takes longitude first: 116.3,39.9 comes out as origin=39.9,116.3.
		assertTrue(route, route.contains("origin=39.9,116.3&destination=40.1,116.4"));

		main.bindAlias("fan", "cb");
		assertEquals("javascript:cb('fan',true);", url());
		main.unBindAlias("fan", "cb");
		main.unBindAlias("fan", "cb");
		// The second unbind finds the alias gone, so the last callback reports false.
		assertEquals("javascript:cb('fan',false);", url());
	}

	@Test
	public void pushMessageReachesPageByBroadcastAndNotification() {
		start();
		Application app = main.getApplication();
		new PushIntentService().onReceiveMessageData(app, new GTTransmitMessage("{\"id\":\"42\"}".getBytes()));
		// The broadcast alone makes the page process the message id.
		assertEquals("javascript:appPushProcess(\"42\");", url());
		web.loadUrl("about:blank");
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Replays a tap on the notification by handing its saved intent to onNewIntent.
		controller.newIntent(shadowOf(manager.getActiveNotifications()[0].getNotification().contentIntent).getSavedIntent());
		assertEquals("javascript:appPushProcess(\"42\");", url());
		web.loadUrl("about:blank");
		controller.newIntent(new Intent().putExtra("pushData", ""));
		assertEquals("about:blank", url());
	}

	@Test
	public void updateOfferedOnlyForNewerVersion() throws Exception {
		// Key 1 now has versionCode 2 and key fans 3, so both checks should offer downloads.
		Files.writeString(table, "1 2 http://portal.example/new.apk\nfans 3 http://portal.example/fans.apk");
		start();
		assertEquals("发现新版本", dialogTitle());
		assertEquals("http://portal.example/new.apk", clickDialog(AlertDialog.BUTTON_POSITIVE).getDataString());
		// A plain UpdateManager asks for the fans key and should offer fans.apk.
		new UpdateManager(main).execute();
		url();
		assertEquals("http://portal.example/fans.apk", clickDialog(AlertDialog.BUTTON_POSITIVE).getDataString());
		Files.writeString(table, "1 1 http://portal.example/same.apk");
	}

	@Test
	public void updateSilentWhenPortalUnreachable() {
		// Port 1 replaces the portal, so the version request cannot reach it.
		System.setProperty("http.proxyPort", "1");
		start();
		url();
		// Restored before the assertion so later tests get the portal even if it fails.
		System.setProperty("http.proxyPort", "" + portal.getAddress().getPort());
		assertNull(getLatestAlertDialog());
	}
}
