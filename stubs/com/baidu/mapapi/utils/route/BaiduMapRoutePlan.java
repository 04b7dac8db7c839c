/* Stand-in for the Baidu map SDK: asks the map app (another program) for the walking route. */
package com.baidu.mapapi.utils.route;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapRoutePlan {
	public static void openBaiduMapWalkingRoute(RouteParaOption para, Context context) {
		String uri = "baidumap://map/direction?mode=walking&origin=" + para.start.latitude + ","
				+ para.start.longitude + "&destination=" + para.end.latitude + "," + para.end.longitude;
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
	}
}
