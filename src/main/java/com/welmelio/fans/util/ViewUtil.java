/*
 * Starts the given activity class from an activity with a plain explicit intent.
 */
package com.welmelio.fans.util;

import android.app.Activity;
import android.content.Intent;

public class ViewUtil {

	public static void startActivity(Activity activity, Class<?> cls) {
		activity.startActivity(new Intent(activity, cls));
	}
}
