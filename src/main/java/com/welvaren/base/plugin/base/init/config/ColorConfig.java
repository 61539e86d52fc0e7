/*
 * Mutable static colour strings used by the UI helpers through Color.parseColor. Any replacement
 * value must stay in a form parseColor accepts, such as #AARRGGBB.
 */
package com.welvaren.base.plugin.base.init.config;

/**
 * 界面颜色
 */
public class ColorConfig {
    public static String sRegularBgColor = "#FFFFFFFF";

    public static String sDialogPositiveBtnTextColor = "#FFFFFFFF";
    /**
     * Deep fills the bottom and Light the top of the positive button's gradient built by UiUtils.
     */
    public static String sDialogPositiveBtnColorDeep = "#FFD84315";
    public static String sDialogPositiveBtnColorLight = "#FFFF7043";
    public static String sDialogPositiveBtnStrokeColor = "#FFBF360C";

    public static String sDialogNegativeBtnTextColor = "#FF424242";
    public static String sDialogNegativeBtnColorDeep = "#FFE0E0E0";
    public static String sDialogNegativeBtnColorLight = "#FFF5F5F5";
    public static String sDialogNegativeBtnStrokeColor = "#FFBDBDBD";
}
