/*
 * Holds only the CONTENT placement.
 */
package com.mivorio.dev500504.app653777;

/** Stand-in for the ad network's configuration (not rebuilt here): where an ad may go. */
public final class AdConfig {
	private AdConfig() {
	}

	public enum Placement {
		CONTENT
	}
}
