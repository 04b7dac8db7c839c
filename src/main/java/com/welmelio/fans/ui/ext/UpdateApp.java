/*
 * Points UpdateManager's version lookup at this app: the app_id string resource, parsed as an int,
 * selects the version record.
 */
package com.welmelio.fans.ui.ext;

import android.app.Activity;

import com.welmelio.fans.R;
import com.welmelio.fans.api.WebServiceFactory;

public class UpdateApp extends UpdateManager {

	public UpdateApp(Activity activity) {
		super(activity);
	}

	@Override
	protected String retrieveVersion() {
		int appId = Integer.parseInt(activity.getString(R.string.app_id));
		return WebServiceFactory.getWebService().getCurrentVersion(appId);
	}
}
