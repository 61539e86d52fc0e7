/*
 * Holds the module version as a compile-time string constant.
 */
package com.welvaren.customui.universal;

public class Version {
	public static final String VERSION = "2.0.1";
}
