package com.welmelio.fans.util;

/**
 * 确认对话框的标题、内容和按钮回调
 */
public abstract class AppDialogWrap {
	String title;
	String message;

	public abstract void confirm();

	public abstract void cancel();

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
