/*
 * Checks for a newer build. doInBackground fetches a version JSON string through retrieveVersion,
 * which subclasses override to change the source; onPostExecute, back on the UI thread, compares
 * its versionCode with the installed one and, only when it is higher, shows a confirm dialog whose
 * OK opens the url.
 */
package com.welmelio.fans.ui.ext;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.welmelio.fans.api.WebServiceFactory;
import com.welmelio.fans.util.AppDialog;
import com.welmelio.fans.util.AppDialogWrap;

import org.json.JSONObject;

/**
 * 检查更新：后台取版本信息，有新版本时提示下载
 */
public class UpdateManager extends AsyncTask<Void, Void, String> {
	protected Activity activity;

	public UpdateManager(Activity activity) {
		this.activity = activity;
	}

	protected String retrieveVersion() {
		return WebServiceFactory.getWebService().getApkVersion();
	}

	@Override
	protected String doInBackground(Void... params) {
		return retrieveVersion();
	}

	@Override
	protected void onPostExecute(String result) {
		// A null fetch result ends the check with no dialog.
		if (result == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			int versionCode = json.getInt("versionCode");
			final String url = json.getString("url");
			int current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
			// Equal counts as current: installed 1 against 1 stays silent, against 2 it prompts.
			if (versionCode <= current) {
				return;
			}
			AppDialogWrap wrap = new AppDialogWrap() {
				@Override
				public void confirm() {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}

				@Override
				public void cancel() {
				}
			};
			wrap.setTitle("发现新版本");
			wrap.setMessage("是否下载新版本？");
			AppDialog.confirm(activity, wrap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
