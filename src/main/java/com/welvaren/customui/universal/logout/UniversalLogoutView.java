/*
 * Builds the logout view in code: a root layout with an optional background image, a centered
 * vertical panel, an optional picture, and two buttons stored in btnClose and btnLogout. The
 * picture is looked up from imgPath first, then from two default asset names, and whether any was
 * found decides the buttons' margins. The picture and buttons are kept in inherited fields, and
 * the root is returned.
 */
package com.welvaren.customui.universal.logout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.login.view.logout.ui.BaseViewLogout;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.base.plugin.base.utils.ui.component.IconTextButton;
import com.welvaren.customui.universal.UniversalLoginUiConfig;

public class UniversalLogoutView extends BaseViewLogout{

    private RelativeLayout mRootLayout;
    private LinearLayout mContentLayout;
    private RelativeLayout.LayoutParams mRelativeParams;
    private LinearLayout.LayoutParams mLinearParams;

    public UniversalLogoutView(Context context) {
        super(context);
    }

    @Override
    public ViewGroup createView(Context context, String imgPath){
        //根布局
        {
            mRootLayout = new RelativeLayout(context);
            // Root size comes from the unified background dimensions in UniversalLoginUiConfig,
            // converted from dp to pixels.
            mLinearParams = new LinearLayout.LayoutParams(
                    DensityUtil.dp2px(context, UniversalLoginUiConfig.LAYOUT_BG_VIEW_UNIFIED_WIDTH),
                    DensityUtil.dp2px(context, UniversalLoginUiConfig.LAYOUT_BG_VIEW_UNIFIED_HEIGHT));
            mRootLayout.setLayoutParams(mLinearParams);

            // With no background image the root is left without a background.
            Drawable bgDrawable = BaseResourceUtils.getDrawableByDepartmentAndRegion("bg_view.png");
            if (bgDrawable != null){
                mRootLayout.setBackground(bgDrawable);
            }
        }

        //LinearLayout 居中布局
        {
            mContentLayout = new LinearLayout(context);
            mContentLayout.setOrientation(LinearLayout.VERTICAL);
            mContentLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            // The panel is a fixed 320 by 260 dp box centered in the root; its gravity centers its
            // children on both axes.
            mRelativeParams = new RelativeLayout.LayoutParams(
                    DensityUtil.dp2px(context, 320),
                    DensityUtil.dp2px(context, 260));
            mRelativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mRootLayout.addView(mContentLayout, mRelativeParams);

            // Falls back to a rounded rectangle in the regular background color, radius 10 dp,
            // when no panel image is found.
            Drawable fileBgDrawable = BaseResourceUtils.getDrawableByDepartmentAndRegion("bg_center.png");
            if (fileBgDrawable != null){
                mContentLayout.setBackground(fileBgDrawable);
            } else {
                UiUtils.setRadiusRectangle(mContentLayout, ColorConfig.sRegularBgColor, DensityUtil.dp2px(context, 10));
            }
        }

        // Declared outside the picture block: both button blocks read it for their margins.
        Drawable photoDrawable;
        //图片
        {
            btnFrame = new ImageView(context);
            // Each block assigns a fresh params object to mLinearParams before adding its view, so
            // no two children share one params instance.
            mLinearParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 256), DensityUtil.dp2px(context, 146));
            mLinearParams.gravity = Gravity.CENTER_HORIZONTAL;
            mLinearParams.topMargin = DensityUtil.dp2px(context, 12);
            photoDrawable = null;
            // An empty path skips the file lookup; the png default asset is tried before the jpg
            // one.
            if (!"".equals(imgPath)){
                photoDrawable = BaseResourceUtils.getDrawableFromFile(context, imgPath);
            }
            if (photoDrawable == null) {
                photoDrawable = BaseResourceUtils.getDrawableFromAssets(context, "base_authlogout_img_default.png");
            }

            if (photoDrawable == null) {
                photoDrawable = BaseResourceUtils.getDrawableFromAssets(context, "base_authlogout_img_default.jpg");
            }

            // If all three lookups fail, the picture is never added and photoDrawable stays null
            // for the button blocks.
            if (photoDrawable != null){
                ((ImageView)btnFrame).setImageDrawable(photoDrawable);
                mContentLayout.addView(btnFrame, mLinearParams);
            }
        }

        //continueBtn 按钮
        {
            // The configured text colors must be strings Color.parseColor accepts, or it throws
            // IllegalArgumentException.
            btnClose = createButton(context);
            ((IconTextButton)btnClose).setTextColor(Color.parseColor(ColorConfig.sDialogPositiveBtnTextColor));
            ((IconTextButton)btnClose).setText(BaseLanguageUtils.getValue("繼續遊戲"));

            Drawable bgDrawable = UiUtils.getGradientRadiusDrawableWithStroke(ColorConfig.sDialogPositiveBtnColorDeep, ColorConfig.sDialogPositiveBtnColorLight, ColorConfig.sDialogPositiveBtnStrokeColor,
                    DensityUtil.dp2px(context, 1), DensityUtil.dp2px(context, 16));
            btnClose.setBackground(bgDrawable);

            mLinearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 36));
            // With a picture, the panel holds 12+146 dp, then 10+36 and 8+36 dp for the buttons,
            // 248 of its 260 dp, and each button is 320-44 = 276 dp wide before any padding.
            // Without one, the buttons are 320-80 = 240 dp wide and take 110 dp, centered
            // vertically.
            if (photoDrawable == null) {
                mLinearParams.leftMargin = DensityUtil.dp2px(context, 40);
                mLinearParams.rightMargin = DensityUtil.dp2px(context, 40);
                mLinearParams.topMargin = DensityUtil.dp2px(context, 20);
            } else {
                mLinearParams.leftMargin = DensityUtil.dp2px(context, 22);
                mLinearParams.rightMargin = DensityUtil.dp2px(context, 22);
                mLinearParams.topMargin = DensityUtil.dp2px(context, 10);
            }
            mContentLayout.addView(btnClose, mLinearParams);
        }

        //logoutBtn 按钮
        {
            // Built like the first button but with the negative colors and
            // openShadowEffect(false); its top margin is 2 dp smaller in both margin cases.
            btnLogout = createButton(context);
            ((IconTextButton)btnLogout).setTextColor(Color.parseColor(ColorConfig.sDialogNegativeBtnTextColor));
            ((IconTextButton)btnLogout).openShadowEffect(false);
            ((IconTextButton)btnLogout).setText(BaseLanguageUtils.getValue("確認登出"));

            Drawable bgDrawable = UiUtils.getGradientRadiusDrawableWithStroke(ColorConfig.sDialogNegativeBtnColorDeep, ColorConfig.sDialogNegativeBtnColorLight, ColorConfig.sDialogNegativeBtnStrokeColor,
                    DensityUtil.dp2px(context, 1), DensityUtil.dp2px(context, 16));
            btnLogout.setBackground(bgDrawable);

            mLinearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dp2px(context, 36));
            if (photoDrawable == null) {
                mLinearParams.leftMargin = DensityUtil.dp2px(context, 40);
                mLinearParams.rightMargin = DensityUtil.dp2px(context, 40);
                mLinearParams.topMargin = DensityUtil.dp2px(context, 18);
            } else {
                mLinearParams.leftMargin = DensityUtil.dp2px(context, 22);
                mLinearParams.rightMargin = DensityUtil.dp2px(context, 22);
                mLinearParams.topMargin = DensityUtil.dp2px(context, 8);
            }
            mContentLayout.addView(btnLogout, mLinearParams);
        }

        return mRootLayout;
    }

    private IconTextButton createButton(Context context){
        IconTextButton btn = new IconTextButton(context);
        // The size is already in pixels, so it is set with COMPLEX_UNIT_PX to keep the platform
        // from scaling it a second time.
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12));
        btn.setIconLeftMargin(0);
        btn.setTextLeftMargin(0);
        btn.setGravity(Gravity.CENTER);
        return btn;
    }
}
