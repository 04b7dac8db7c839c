/*
 * Shows a swipeable intro with four indicator dots and opens MainAct when the pager reports
 * position 4, one past the last dot. On each page change all four dots are repainted, so only the
 * current one shows the focused image.
 */
package com.welmelio.fans.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.w.song.widget.scroll.SlidePageView;

import com.welmelio.fans.R;
import com.welmelio.fans.util.ViewUtil;

public class SlidePageActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Integer[] tipImageIds = { R.id.view_slidepage_tip0, R.id.view_slidepage_tip1, R.id.view_slidepage_tip2,
				R.id.view_slidepage_tip3 };
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.view_slidepage);
		SlidePageView spv = (SlidePageView) findViewById(R.id.view_slidepage_main);
		spv.setOnPageViewChangedListener(new SlidePageView.OnPageViewChangedListener() {
			@Override
			public void OnPageViewChanged(int currPagePosition, View currPageView) {
				System.out.println(currPagePosition);
				// Positions 0 to 3 map to the four tip views, so position 2 lights only
				// view_slidepage_tip2; at position 4 no dot is focused.
				for (int i = 0; i < 4; i++) {
					ImageView tipImage = (ImageView) findViewById(tipImageIds[i]);
					if (currPagePosition == i) {
						tipImage.setImageResource(R.drawable.page_indicator_focused);
					} else {
						tipImage.setImageResource(R.drawable.page_indicator_unfocused);
					}
				}
				if (currPagePosition == 4) {
					ViewUtil.startActivity(SlidePageActivity.this, MainAct.class);
				}
			}
		});
	}
}
