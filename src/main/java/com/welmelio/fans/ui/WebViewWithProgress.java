/*
 * Lays out a WebView under a fixed 120-pixel title bar and overlays a progress indicator whose
 * kind and height come from XML attributes. The constructor reads those attributes before init
 * builds the children, so the style decides which indicator exists: getProgressBar returns null in
 * the circle style, and getProgressBar_circle returns null in the horizontal one. The header's
 * back button walks the WebView history or asks to exit. Its more button starts
 * MoreOperationActivity for a result, which needs the context to be an Activity.
 */
package com.welmelio.fans.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmelio.fans.R;
import com.welmelio.fans.util.AppDialog;
import com.welmelio.fans.util.AppDialogWrap;

/**
 * 带标题栏和进度条的WebView
 */
public class WebViewWithProgress extends RelativeLayout {
	/**
	 * Bar height in pixels used when progress_bar_height is not set; it is public and not final,
	 * so changing it affects views created afterwards.
	 */
	public static int DEFAULT_BAR_HEIGHT = 10;

	public enum ProgressStyle {
		Horizontal, Circle
	};

	private WebView mWebView = null;
	private ProgressBar progressBar = null;
	private RelativeLayout header = null;
	private RelativeLayout progressBar_circle = null;
	private TextView titleTv;
	private Context context;

	/**
	 * Kept as the enum ordinal to match the int that progress_style supplies: 0 is horizontal, 1
	 * is circle, and any other value falls into the circle branch in init.
	 */
	private int mProgressStyle = ProgressStyle.Horizontal.ordinal();

	private int mBarHeight = DEFAULT_BAR_HEIGHT;

	public WebViewWithProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.WebViewWithProgress);
		mProgressStyle = t.getInt(R.styleable.WebViewWithProgress_progress_style, ProgressStyle.Horizontal.ordinal());
		mBarHeight = t.getDimensionPixelSize(R.styleable.WebViewWithProgress_progress_bar_height, DEFAULT_BAR_HEIGHT);

		// The values are already copied into fields, so the TypedArray can go back to its pool
		// before init runs.
		t.recycle();
		init();
	}

	public TextView getTitleTv() {
		return titleTv;
	}

	private void init() {
		// A pixel value, not dp; the WebView and the horizontal bar are both offset by it so they
		// start just below the header.
		int titleHeight = 120;
		mWebView = new WebView(context);
		LayoutParams webParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		webParams.setMargins(0, titleHeight, 0, 0);
		addView(mWebView, webParams); // webview

		if (mProgressStyle == ProgressStyle.Horizontal.ordinal()) {
			progressBar = (ProgressBar) LayoutInflater.from(context).inflate(R.layout.progress_horizontal, null);
			progressBar.setMax(100);
			progressBar.setProgress(0);

			LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight);
			barParams.setMargins(0, titleHeight, 0, 0);
			// Added after the WebView, so the bar draws on top of the page's top edge.
			addView(progressBar, barParams); // progressBar

		} else {
			progressBar_circle = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.progress_circle, null);
			// The circle layout spans the whole view above the WebView.
			addView(progressBar_circle, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT); // progressBar
		}

		header = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.header, null);
		// The header is added last, so it draws above the other children.
		addView(header, LayoutParams.MATCH_PARENT, titleHeight); // title bar
		titleTv = (TextView) header.findViewById(R.id.title);

		header.findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					popupConfirm();
				}
			}
		});

		header.findViewById(R.id.more_btn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast means this view works only inside an Activity; request code 0 routes
				// the panel's result codes to that activity's onActivityResult, as MainAct uses
				// them.
				Intent intent = new Intent(context, MoreOperationActivity.class);
				((Activity) context).startActivityForResult(intent, 0);
			}
		});
	}

	public WebView getWebView() {
		return mWebView;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public RelativeLayout getProgressBar_circle() {
		return progressBar_circle;
	}

	public int getmProgressStyle() {
		return mProgressStyle;
	}

	private void popupConfirm() {
		AppDialogWrap wrap = new AppDialogWrap() {
			@Override
			public void cancel() {
			}

			@Override
			public void confirm() {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Uses the view's context both to start the home intent and to show the dialog.
				context.startActivity(intent);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		};
		wrap.setTitle("确认退出");
		wrap.setMessage("确定需要退出吗？");
		AppDialog.confirm(context, wrap);
	}
}
