/*
 * Fixed size of the unified dialog background in dp: 360 wide by 300 tall. Use DensityUtil.dp2px
 * to turn these into pixels.
 */
package com.welvaren.customui.universal;

public class UniversalLoginUiConfig {
	/**
	 * Size of the dialog background, in dp.
	 */
	public static final int LAYOUT_BG_VIEW_UNIFIED_WIDTH = 360;
	public static final int LAYOUT_BG_VIEW_UNIFIED_HEIGHT = 300;
}
