package com.drateno.sdk.kit;

import android.content.Context;

/**
 * Looks up resources by name, so the SDK's code does not depend on the host's R class.
 */
public class RR {

    private static int get(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int layout(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int id(Context context, String name) {
        return get(context, name, "id");
    }

    public static int drawable(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int style(Context context, String name) {
        return get(context, name, "style");
    }

    /** The string of that name, or the name itself when there is none (callers also pass plain text). */
    public static String stringTo(Context context, String name) {
        int id = get(context, name, "string");
        return id == 0 ? name : context.getString(id);
    }
}
