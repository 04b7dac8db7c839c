/*
 * Handles the push service's callbacks: the client id is saved in the settings preferences under
 * getui_client_id, and each pass-through payload becomes a string delivered twice, as a
 * push_data_to_activity broadcast and as a notification that opens MainAct with the same pushData
 * extra.
 */
package com.welmelio.fans.ui.ext;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;
import com.welmelio.fans.R;
import com.welmelio.fans.ui.MainAct;
import com.welmelio.fans.util.SettingUtils;

/**
 * 接收个推的 clientid 和透传消息
 */
public class PushIntentService extends GTIntentService {

	@Override
	public void onReceiveClientId(Context context, String clientid) {
		new SettingUtils(context).writeSetting("getui_client_id", clientid);
	}

	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
		// Decoded with the platform default charset.
		String data = new String(msg.getPayload());
		// 正在运行的 MainAct 通过广播收到
		Intent broadcast = new Intent("push_data_to_activity");
		broadcast.putExtra("pushData", data);
		context.sendBroadcast(broadcast);

		// 通知栏，点击打开 MainAct
		Intent intent = new Intent(context, MainAct.class);
		intent.putExtra("pushData", data);
		// Needed because the activity is started from a non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT keeps one pending intent whose extras each new
		// message replaces.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// With the fixed id 1, a new message replaces the previous notification instead of adding
		// another.
		Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getString(R.string.app_name)).setContentText(data)
				.setContentIntent(pendingIntent).setAutoCancel(true).build();
		((NotificationManager) context.getSystemService(NOTIFICATION_SERVICE)).notify(1, notification);
	}
}
