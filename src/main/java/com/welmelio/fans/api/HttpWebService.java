/*
 * Answers both WebService queries by building a portal URL and returning the raw text that
 * NetworkUtils.request gives back, without parsing it.
 */
package com.welmelio.fans.api;

import com.welmelio.fans.util.NetworkUtils;

public class HttpWebService implements WebService {
	@Override
	public String getCurrentVersion(int id) {
		StringBuffer sb = new StringBuffer();
		sb.append("http://portal.example");
		// The id is appended as decimal text, so 42 becomes id=42.
		sb.append("/customer/app/version/retrieve.jhtml?id=").append(id);
		String path = sb.toString();
		String res = NetworkUtils.request(path);
		return res;
	}
	
	@Override
	public String getApkVersion(){
		StringBuffer sb = new StringBuffer();
		sb.append("http://portal.example");
		sb.append("/apk/version/retrieve.jhtml?act=fans");
		String path = sb.toString();
		String res = NetworkUtils.request(path);
		return res;
	}
}
