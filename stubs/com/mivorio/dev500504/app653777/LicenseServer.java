/*
 * The package name argument is ignored.
 */
package com.mivorio.dev500504.app653777;

/**
 * Stand-in for the licence server (not reachable here): it refuses every request, so the
 * licensed features stay off.
 */
final class LicenseServer {
	private LicenseServer() {
	}

	static boolean grantsLicense(String packageName) {
		return false;
	}
}
