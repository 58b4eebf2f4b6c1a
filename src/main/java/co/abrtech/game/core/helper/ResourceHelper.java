package co.abrtech.game.core.helper;

import android.content.Context;

/**
 * Looks resources up by name in the app's package, so library code needs no R class.
 */
public class ResourceHelper {
    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Null when the app has no string of that name.
     */
    public static String getString(Context context, String name) {
        int id = getResourceId(context, name, "string");
        return id == 0 ? null : context.getString(id);
    }
}
