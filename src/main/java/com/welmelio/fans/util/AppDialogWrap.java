package com.welmelio.fans.util;

/**
 * 确认对话框的标题、内容和按钮回调
 */
public abstract class AppDialogWrap {
	private String title;
	private String message;

	public abstract void confirm();

	public abstract void cancel();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
