/*
 * Shows a two-button AlertDialog built from an AppDialogWrap's title and message, calling the
 * wrap's confirm for 确定 and cancel for 取消.
 */
package com.welmelio.fans.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AppDialog {

	public static void confirm(Context context, final AppDialogWrap wrap) {
		new AlertDialog.Builder(context).setTitle(wrap.title).setMessage(wrap.message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						wrap.confirm();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						wrap.cancel();
					}
				}).show();
	}
}
