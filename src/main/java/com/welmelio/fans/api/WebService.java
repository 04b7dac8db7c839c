/*
 * Declares two lookups that return version information as plain strings.
 */
package com.welmelio.fans.api;

public interface WebService {

	public abstract String getCurrentVersion(int id);

	public abstract String getApkVersion();

}
