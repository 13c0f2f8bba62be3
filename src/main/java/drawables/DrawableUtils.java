/*
 * Static wrapper over ContextCompat.getDrawable, which picks the right drawable lookup for the
 * running Android version; its result is returned unchanged.
 */
package drawables;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Loads a drawable for the chart views.
 */
public final class DrawableUtils {

    private DrawableUtils() {
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
