/*
 * Returns null from onBind, so no client can bind to it.
 */
package com.welmelio.fans.ui.ext;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
