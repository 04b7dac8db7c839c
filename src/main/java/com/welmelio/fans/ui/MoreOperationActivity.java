/*
 * Shows a small operation panel and reports the chosen action through the activity result: home
 * sets 1, refresh sets 2, close finishes with no result set, and exit asks for confirmation before
 * killing the process. startAnim decides what to do from the panel's visibility. A GONE panel is
 * shown and grows in; a visible one shrinks and the activity finishes. So the panel layout must
 * start GONE for onCreate to open it rather than close it.
 */
package com.welmelio.fans.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.welmelio.fans.R;
import com.welmelio.fans.util.AppDialog;
import com.welmelio.fans.util.AppDialogWrap;

public class MoreOperationActivity extends Activity implements View.OnClickListener {

	private View operationLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.more_option);
		operationLayout = findViewById(R.id.more_operation_layout);
		this.startAnim();

		findViewById(R.id.colseBtn).setOnClickListener(this);
		findViewById(R.id.exitBtn).setOnClickListener(this);
		findViewById(R.id.returnHomeBtn).setOnClickListener(this);
		findViewById(R.id.refreshBtn).setOnClickListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A touch no view takes runs startAnim again; with the panel already visible, that
			// plays the shrink and finishes.
			this.startAnim();
		}
		// Returning true marks every touch as consumed here.
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.colseBtn) {
			finish();
		} else if (v.getId() == R.id.exitBtn) {
			popupConfirm();
		} else if (v.getId() == R.id.returnHomeBtn) {
			super.setResult(1);
			finish();
		} else if (v.getId() == R.id.refreshBtn) {
			super.setResult(2);
			finish();
		}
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
				startActivity(intent);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		};
		wrap.setTitle("确认退出");
		wrap.setMessage("确定需要退出吗？");
		AppDialog.confirm(this, wrap);
	}

	private void startAnim() {
		ScaleAnimation animation;
		if (operationLayout.getVisibility() == View.GONE) {
			operationLayout.setVisibility(View.VISIBLE);
			// Scales Y from 0 to 1, pivoting at 1.0 of its own width and height, the bottom-right
			// corner; with X fixed at 1, the panel grows upward from its lower edge.
			animation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 1.0f);
		} else {
			animation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			// finish waits until the 100 ms shrink ends so the animation plays; visibility is
			// never set back to GONE.
			animation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					finish();
				}
			});
		}
		animation.setDuration(100L);
		animation.setFillAfter(false);
		operationLayout.startAnimation(animation);
	}
}
