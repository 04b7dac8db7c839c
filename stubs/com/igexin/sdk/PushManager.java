/* Stand-in for the Getui push SDK (no push server here): a client id, and aliases kept in memory. */
package com.igexin.sdk;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushManager {
	private static final PushManager INSTANCE = new PushManager();
	private final Set<String> aliases = new HashSet<String>();
	private String clientid;

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context, Class<?> serviceClass) {
		if (clientid == null) {
			clientid = UUID.randomUUID().toString().replace("-", "");
		}
	}

	/**
	 * Empty in this stub, unlike Getui, whose method registers the given service to receive the
	 * push callbacks.
	 */
	public void registerPushIntentService(Context context, Class<?> intentServiceClass) {
	}

	public String getClientid(Context context) {
		return clientid;
	}

	public boolean bindAlias(Context context, String alias) {
		return clientid != null && aliases.add(alias);
	}

	public boolean unBindAlias(Context context, String alias, boolean self) {
		return aliases.remove(alias);
	}
}
