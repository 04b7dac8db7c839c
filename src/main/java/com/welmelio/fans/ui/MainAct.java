/*
 * Hosts the app's web page in a WebView and links it to native features. Page script calls the
 * @JavascriptInterface methods registered as welmelioAppBrigde, and results go back by loading
 * "javascript:" URLs that call a page function by name. Push payloads reach the page through
 * processPushData, which is fed by the launch intent, onNewIntent and a receiver that lives from
 * onCreate to onDestroy. onActivityResult is the shared return path: result codes 1 and 2 reload
 * the page, 3 delivers a scan result to the callback stored by scan, and request code 1 passes a
 * picked file to the callback stored by startUploadFile.
 */
package com.welmelio.fans.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.igexin.sdk.PushManager;
import com.welmelio.fans.R;
import com.welmelio.fans.ui.ext.AppWebChromeClient;
import com.welmelio.fans.ui.ext.AppWebViewClient;
import com.welmelio.fans.ui.ext.PushIntentService;
import com.welmelio.fans.ui.ext.PushService;
import com.welmelio.fans.ui.ext.UpdateApp;
import com.welmelio.fans.ui.ext.UpdateManager;
import com.welmelio.fans.util.AppDialog;
import com.welmelio.fans.util.AppDialogWrap;
import com.welmelio.fans.util.AppUtil;
import com.welmelio.fans.util.SettingUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MainAct extends Activity {

	private WebView webView;
	/**
	 * Name of the page function waiting for a scan result; scan sets it, and a result code of 3
	 * clears it.
	 */
	private String javascriptCallback;
	private PushDataReceiver pushDataReceiver;
	/**
	 * Upload callback held from startUploadFile until the request-code-1 result; it is cleared
	 * after one delivery so it is answered only once.
	 */
	private ValueCallback<Uri> mUploadMessage;

	@SuppressLint({ "NewApi", "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_main);

		// 个推初始化
		PushManager.getInstance().initialize(this.getApplicationContext(), PushService.class);
		PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), PushIntentService.class);
		// The map SDK is initialised here, before any page loads and so before navigation can be
		// called from script.
		SDKInitializer.initialize(getApplicationContext());

		// The WebView comes from the layout wrapper, which also owns the title bar and the
		// progress indicator.
		webView = ((WebViewWithProgress) findViewById(R.id.main_webview)).getWebView();

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.requestFocus();
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		webView.setWebViewClient(new AppWebViewClient(this));
		webView.setWebChromeClient(new AppWebChromeClient(this));

		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setAllowContentAccess(true);
		webView.getSettings().setAllowFileAccess(true);

		webView.getSettings().setDatabaseEnabled(true);
		// One private app directory serves as both the web database path and the geolocation
		// database path.
		String dir = getApplicationContext().getDir("database", MODE_PRIVATE).getPath();
		webView.getSettings().setDatabasePath(dir);

		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setGeolocationDatabasePath(dir);

		String ua = webView.getSettings().getUserAgentString();
		// Appending keeps the default user agent and adds a marker that the served page can look
		// for.
		ua += " welmelioBrigdeForAndroid/1.0.0";
		webView.getSettings().setUserAgentString(ua);

		// Only methods marked @JavascriptInterface on this activity can be reached from script
		// under this name.
		webView.addJavascriptInterface(this, "welmelioAppBrigde");

		String appId = super.getString(R.string.app_id);
		// A numeric app_id is passed to the login page and the UpdateApp check runs; otherwise
		// fromAppId is left empty and UpdateManager runs instead.
		if (AppUtil.isNumeric(appId)) {
			webView.loadUrl("https://portal.example/app/follower/login.jhtml?fromAppId=" + appId);
			new UpdateApp(this).execute();
		} else {
			webView.loadUrl("https://portal.example/app/follower/login.jhtml?fromAppId=");
			new UpdateManager(this).execute();
		}
		// Handles a push payload carried by the intent that launched the activity.
		processPushData(getIntent());

		pushDataReceiver = new PushDataReceiver();
		IntentFilter intentFilter = new IntentFilter("push_data_to_activity");
		// The receiver stays registered until onDestroy unregisters it.
		registerReceiver(pushDataReceiver, intentFilter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// These result codes are checked whatever the request code; MoreOperationActivity sets 1
		// for its home button (reload the login page) and 2 for refresh (reload the current page).
		if (resultCode == 1) {
			webView.loadUrl("https://portal.example/app/follower/login.jhtml?fromAppId=");
		} else if (resultCode == 2) {
			webView.reload();
		} else if (resultCode == 3 && javascriptCallback != null) {
			String result = intent.getStringExtra("data");
			// The result is escaped and wrapped in double quotes, so a scan of a"b becomes
			// callback("a\"b"); clearing the name afterwards stops the same callback from getting
			// a second result.
			webView.loadUrl("javascript:" + javascriptCallback + "(\"" + formatString(result) + "\");");
			javascriptCallback = null;
		}
		if (requestCode == 1) { // webview 文件上传
			if (null == mUploadMessage)
				return;
			// A cancelled picker or a missing intent gives null, and null is still passed on so
			// the pending upload request is always answered.
			Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		processPushData(intent);
		super.onNewIntent(intent);
	}

	/**
	 * 处理推送过来的数据
	 * 
	 * @param intent
	 */
	private void processPushData(Intent intent) {
		// Expects a JSON object string in the pushData extra; only its id field reaches the page,
		// as appPushProcess("<id>").
		String data = intent.getStringExtra("pushData");
		if (AppUtil.isEmpty(data)) {
			return;
		}
		try {
			JSONObject json = new JSONObject(data);
			String id = json.getString("id");
			webView.loadUrl("javascript:appPushProcess(\"" + formatString(id) + "\");");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * json中的特殊字符处理
	 * 
	 * @param str
	 * @return
	 */
	private String formatString(String str) {
		// Null becomes an empty string, so callers embed "" rather than the text null.
		if (str == null) {
			return "";
		}
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
			case '"':
				out.append("\\\"");
				break;
			case '\\':
				out.append("\\\\");
				break;
			case '/':
				out.append("\\/");
				break;
			case '\b':
				out.append("\\b");
				break;
			case '\f':
				out.append("\\f");
				break;
			case '\n':
				out.append("\\n");
				break;
			case '\r':
				out.append("\\r");
				break;
			case '\t':
				out.append("\\t");
				break;
			default:
				if ((c >= 0 && c <= 31)) {
					String unicode = Integer.toHexString(c);
					out.append("\\u");
					for (int j = 0; j < 4 - unicode.length(); j++) {
						out.append('0');
					}
					out.append(unicode.toUpperCase());
				} else {
					out.append(c);
				}
			}
		}
		return out.toString();
	}

	/**
	 * 扫一扫
	 * 
	 * @param callback
	 */
	@JavascriptInterface
	public void scan(String callback) {
		// Only one callback is held, so a second scan before a result replaces the first.
		javascriptCallback = callback;
		Intent intent = new Intent(this, CaptureActivity.class);
		// Request code 0; onActivityResult matches this result by result code 3, not by this
		// request code.
		startActivityForResult(intent, 0);
	}

	/**
	 * 获取个推的clientid
	 * 
	 * @param callback
	 */
	@JavascriptInterface
	public void getGetuiClientId(final String callback) {
		// Bridge methods run off the UI thread, so the WebView call is posted to it.
		super.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String cid = "";
				SettingUtils settingUtils = new SettingUtils(MainAct.this);
				// A client id saved under getui_client_id wins; the push SDK is asked only when
				// none is saved.
				cid = settingUtils.readSetting("getui_client_id", "").toString();
				if (AppUtil.isEmpty(cid)) {
					cid = PushManager.getInstance().getClientid(MainAct.this);
				}
				// The id goes between single quotes, so a cid of abc gives cb('abc').
				webView.loadUrl("javascript:" + callback + "('" + cid + "');");
			}
		});
	}
	
	/**
	 * 复制文本
	 * 
	 * @param text
	 */
	@JavascriptInterface
	@SuppressLint("NewApi")
	public void copy(final String text) {
		super.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Puts the text on the system clipboard under the label "text"; nothing is sent
				// back to the page.
				ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				ClipData myClip = ClipData.newPlainText("text", text);
				myClipboard.setPrimaryClip(myClip);
			}
		});
	}

	/**
	 * 调起百度地图步行导航
	 * 
	 * @param mLon1
	 *            开始点经度
	 * @param mLat1
	 *            开始点纬度
	 * @param mLon2
	 *            结束点经度
	 * @param mLat2
	 *            结束点纬度
	 */
	@JavascriptInterface
	public void navigation(String mLon1, String mLat1, String mLon2, String mLat2) {
		// Arguments come longitude first, but LatLng takes latitude first, so each pair is swapped
		// here; parseDouble throws NumberFormatException on non-numeric text, and it runs before
		// the try.
		LatLng pt_start = new LatLng(Double.parseDouble(mLat1), Double.parseDouble(mLon1));
		LatLng pt_end = new LatLng(Double.parseDouble(mLat2), Double.parseDouble(mLon2));
		RouteParaOption para = new RouteParaOption().startPoint(pt_start).endPoint(pt_end);
		try {
			// If the map app cannot be opened, the exception is logged and a toast is posted to
			// the UI thread, because this method runs on the bridge thread.
			BaiduMapRoutePlan.openBaiduMapWalkingRoute(para, MainAct.this);
		} catch (Exception e) {
			e.printStackTrace();
			super.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MainAct.this, "未能打开百度地图", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * 根据别名绑定个推
	 * 
	 * @param alias
	 */
	@JavascriptInterface
	public void bindAlias(final String alias, final String callback) {
		super.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The SDK's boolean is passed back as callback('alias', true) or false; a null
				// callback skips the reply, but the bind still happens.
				boolean success = PushManager.getInstance().bindAlias(MainAct.this, alias);
				if (callback != null) {
					webView.loadUrl("javascript:" + callback + "('" + alias + "'," + success + ");");
				}
			}
		});
	}

	/**
	 * 解除根据别名绑定个推
	 * 
	 * @param alias
	 */
	@JavascriptInterface
	public void unBindAlias(final String alias, final String callback) {
		super.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Replies in the same shape as bindAlias, with the unbind result.
				boolean success = PushManager.getInstance().unBindAlias(MainAct.this, alias, false);
				if (callback != null) {
					webView.loadUrl("javascript:" + callback + "('" + alias + "'," + success + ");");
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history first and asks whether to exit only when no history is
		// left.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				popupConfirm();
			}
		}
		return false;
	}

	private void popupConfirm() {
		AppDialogWrap wrap = new AppDialogWrap() {
			@Override
			public void cancel() {
			}

			@Override
			public void confirm() {
				// On confirm, the home screen is started and then the process is killed; cancel
				// does nothing.
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		};
		wrap.setTitle("确认退出");
		wrap.setMessage("确定需要退出吗？");
		AppDialog.confirm(MainAct.this, wrap);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration at the end of onCreate.
		if (pushDataReceiver != null) {
			unregisterReceiver(pushDataReceiver);
		}
		super.onDestroy();
	}

	/**
	 * 文件上传
	 * 
	 * @param mUploadMessage
	 */
	public void startUploadFile(ValueCallback<Uri> mUploadMessage) {
		// Opens a chooser for openable image content under request code 1; the callback is stored
		// for onActivityResult to answer.
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		startActivityForResult(Intent.createChooser(i, "选择文件"), 1);
		this.mUploadMessage = mUploadMessage;
	}

	/**
	 * An inner class so it can call processPushData; it acts only on the push_data_to_activity
	 * action, the same one the filter in onCreate matches.
	 */
	public class PushDataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("push_data_to_activity".equals(intent.getAction())) {
				processPushData(intent);
			}
		}
	}

}
