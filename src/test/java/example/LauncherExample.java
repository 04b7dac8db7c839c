/*
 * Launches the app the way a home screen would, from the package's launch intent, against a
 * VersionPortal reading the table named by the table property. After four swipes through the guide
 * it starts the activity the guide requested, drains the main looper, and prints the WebView's
 * last URL and any dialog's title.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.view.MotionEvent;

import com.welmelio.fans.R;
import com.welmelio.fans.ui.WebViewWithProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.*;

/** Plays the Android launcher: starts the app with the portal stand-in running and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class LauncherExample {
	/**
	 * Loads the class the intent names and builds it with that intent, so no screen class is named
	 * here.
	 */
	Activity start(Intent intent) throws Exception {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}

	@Test
	public void launch() throws Exception {
		String table = System.getProperty("table", "stubs/portal/versions.txt");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + portal.VersionPortal.start(0, table).getAddress().getPort());
		// Runs the update check inline so its result is queued before the looper is drained.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		Application app = RuntimeEnvironment.getApplication();
		Activity guide = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		for (int page = 1; page <= 4; page++) {
			guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 200, 0));
			guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, 200, 0));
		}
		Activity main = start(shadowOf(guide).getNextStartedActivity());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		WebViewWithProgress view = main.findViewById(R.id.main_webview);
		System.out.println("main screen loaded: " + shadowOf(view.getWebView()).getLastLoadedUrl());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Prints none when no dialog appeared, as when the table offers no newer version.
		System.out.println("dialog: " + (dialog == null ? "none" : shadowOf(dialog).getTitle()));
	}
}
