/*
 * Resolves Android resource IDs by name at run time in the context's own package. Each typed
 * helper passes a fixed type string to getResId, which wraps Resources.getIdentifier, and
 * getString turns a resolved ID into text. getIdentifier returns a single int and cannot return an
 * int array, so getStyleableArray reads styleable arrays by reflection from the package's
 * R$styleable class.
 */
package com.wf.cm.util;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.Keep;

import java.lang.reflect.Field;

@Keep
public class ResUtil {

    /**
     * getIdentifier gives 0 when no resource matches. The value -1 comes only from a thrown
     * exception, such as a null context, so callers must treat both 0 and -1 as not found.
     */
    public static int getResId(Context context, String name, String type) {
        try {
            return context.getResources().getIdentifier(name, type, context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 获取anim/目录下的资源
     */
    public static int anim(Context ctx, String name) {
        return getResId(ctx, name, "anim");
    }

    /**
     * 获取color/目录下的资源
     */
    public static int color(Context ctx, String name) {
        return getResId(ctx, name, "color");
    }

    /**
     * 获取dimen类型的资源
     */
    public static int dimen(Context ctx, String name) {
        return getResId(ctx, name, "dimen");
    }

    /** 获取drawable/目录下的资源 */
    public static int drawable(Context ctx, String name) {
        return getResId(ctx, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getResId(context, name, "style");
    }

    /** 获取id类型的资源 */
    public static int id(Context ctx, String name) {
        return getResId(ctx, name, "id");
    }

    /**
     * Builds the class name from the package name, so com.wf.mm becomes com.wf.mm.R$styleable,
     * then scans its public fields for a matching name. Any failure, including a missing class or
     * a field that is not an int array, ends in null.
     */
    public static final int[] getStyleableArray(Context context, String styleableName) {
        try {
            final String className = context.getPackageName() + ".R$styleable";
            final Class<?> styleableClass = Class.forName(className);
            final Field[] fields = styleableClass.getFields();
            for (Field field : fields) {
                if (field.getName().equals(styleableName)) {
                    return (int[]) field.get(null);
                }
            }
        } catch (Throwable ignored) {
        }

        return null;
    }

    /**
     * 获取layout/目录下的资源
     */
    public static int layout(Context context, String name) {
        return getResId(context, name, "layout");
    }

    /** 获取string类型的资源 */
    public static int string(Context context, String name) {
        return getResId(context, name, "string");
    }

    /**
     * Returns null for a null context or a name that no string resource has.
     */
    public static String getString(Context context, String resName) {
        if (context == null) {
            return null;
        } else {
            Resources resources = context.getResources();
            int resId = string(context, resName);
            // The > 0 test rejects both 0 from getIdentifier and -1 from getResId.
            return resId > 0 ? resources.getString(resId) : null;
        }
    }

    public static int[] getStyleable(Context context, String styleable) {
        return getStyleableArray(context, styleable);
    }

}
