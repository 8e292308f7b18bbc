/*
 * Resolves resource ids by name at runtime in the given context's own package, so SDK layouts,
 * styles, ids and drawables are found in whichever app bundles them.
 */
package com.aldano.sdk.utils;

import android.content.Context;

/**
 * Resource ids looked up by name in the context's package.
 */
public class AldaNoResourceUtil {

    private static int getIdentifier(Context context, String name, String type) {
        // Returns 0 when no resource of that name and type exists, so callers must check the id
        // before using it.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStyle(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }
}
