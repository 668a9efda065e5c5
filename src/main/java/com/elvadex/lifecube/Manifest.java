/*
 * Holds the name of the app's own push-message permission as a string constant.
 */
package com.elvadex.lifecube;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE="com.elvadex.lifecube.permission.JPUSH_MESSAGE";
	}
}
