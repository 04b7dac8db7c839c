/*
 * Keeps http and https links inside the WebView and sends any other scheme, such as tel:, to the
 * system as an ACTION_VIEW intent.
 */
package com.welmelio.fans.ui.ext;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welmelio.fans.ui.MainAct;

public class AppWebViewClient extends WebViewClient {
	private MainAct activity;

	public AppWebViewClient(MainAct activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (URLUtil.isNetworkUrl(url)) {
			view.loadUrl(url);
			return true;
		}
		// tel:、mailto: 等交给系统处理
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		// True in both branches, so the WebView never loads a URL on its own; a scheme no app
		// handles is only logged.
		return true;
	}
}
