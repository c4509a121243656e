/*
 * Returns a newly constructed HardwareRenderer per call; nothing is cached.
 */
package render;

import android.graphics.HardwareRenderer;

public abstract class HardwareRendererFactory {
    public static HardwareRenderer createRenderer() {
        return new HardwareRenderer();
    }
}
