/*
 * Sends a WebView's chrome events to the WebViewWithProgress that contains it and to MainAct:
 * progress and the page title update that frame, geolocation prompts are granted, and file
 * choosing is passed to the activity's upload flow.
 */
package com.welmelio.fans.ui.ext;

import android.net.Uri;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.welmelio.fans.ui.MainAct;
import com.welmelio.fans.ui.WebViewWithProgress;

public class AppWebChromeClient extends WebChromeClient {
	private MainAct activity;

	public AppWebChromeClient(MainAct activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Assumes the WebView's direct parent is a WebViewWithProgress; any other parent throws
		// ClassCastException.
		WebViewWithProgress parent = (WebViewWithProgress) view.getParent();
		// At 100 the indicator hides and below it stays shown; only the horizontal bar also takes
		// the number, so 40 shows as 40.
		int visibility = newProgress == 100 ? View.GONE : View.VISIBLE;
		if (parent.getmProgressStyle() == WebViewWithProgress.ProgressStyle.Horizontal.ordinal()) {
			parent.getProgressBar().setProgress(newProgress);
			parent.getProgressBar().setVisibility(visibility);
		} else {
			parent.getProgressBar_circle().setVisibility(visibility);
		}
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		((WebViewWithProgress) view.getParent()).getTitleTv().setText(title);
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		// Allows this origin without retaining the choice, so the prompt comes back next time.
		callback.invoke(origin, true, false);
	}

	// 网页中的文件上传
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		// acceptType and capture are ignored.
		activity.startUploadFile(uploadMsg);
	}
}
