/*
 * Static fallbacks that ignore the given style and place a toast centered, with zero offsets and
 * zero margins.
 */
package toast;

import android.view.Gravity;

import com.hjq.toast.config.IToastStyle;

/** Default values used for an IToastStyle's placement settings. */
public abstract class ToastStyleDefaults {
    /**
     * The style argument is never read here or below, so passing null is harmless.
     */
    public static int getGravity(IToastStyle style) {
        return Gravity.CENTER;
    }

    public static int getXOffset(IToastStyle style) {
        return 0;
    }

    public static int getYOffset(IToastStyle style) {
        return 0;
    }

    public static float getHorizontalMargin(IToastStyle style) {
        return 0f;
    }

    public static float getVerticalMargin(IToastStyle style) {
        return 0f;
    }
}
