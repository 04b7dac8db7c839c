/*
 * Carries a dialog's text, read directly by AppDialog in the same package, plus its two button
 * callbacks.
 */
package com.welmelio.fans.util;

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
