/*
 * Loads drawables from assets by path, or from a file on disk, returning null instead of throwing
 * when the image cannot be found or decoded. The department/region variant builds its asset path
 * from the local config.
 */
package com.welvaren.base.plugin.base.init.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.utils.Ut;

import java.io.File;
import java.io.InputStream;

/**
 * 图片资源，找不到时返回null
 */
public class BaseResourceUtils {

    public static Drawable getDrawable(String name) {
        return getDrawableFromAssets(Ut.getContext(), name);
    }

    /**
     * assets/部门/地区/ 下的图片
     */
    public static Drawable getDrawableByDepartmentAndRegion(String name) {
        // Department "d1", region "r2" and name "logo.png" give the asset path "d1/r2/logo.png".
        return getDrawable(WelvarenLocalConfig.sDepartment + "/" + WelvarenLocalConfig.sRegion + "/" + name);
    }

    public static Drawable getDrawableFromFile(Context context, String path) {
        // Null paths, missing files and directories all return null before any decode is tried.
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return Drawable.createFromPath(path);
    }

    public static Drawable getDrawableFromAssets(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            // No TypedValue is passed, so no density scaling from a resource folder applies; the
            // asset name serves only as the source name.
            return Drawable.createFromResourceStream(context.getResources(), null, in, name);
        } catch (Exception e) {
            // Any failure, including a missing asset, becomes null, so callers must null-check.
            return null;
        }
    }
}
