/*
 * Supplies WebService instances; each call creates a new HttpWebService.
 */
package com.welmelio.fans.api;

public final class WebServiceFactory {
	private WebServiceFactory() {
	}

	public static WebService getWebService() {
		return new HttpWebService();
	}
}
