/*
 * Scales a dp value by the display density and rounds to the nearest whole pixel; for example, 1.3
 * dp at density 1.5 is 1.95 and becomes 2 px.
 */
package app.util;

import android.content.Context;
import android.util.TypedValue;

public class DimensionUtil {

    /**
     * Converts density-independent pixels to whole pixels for the context's display.
     */
    public static int toPixels(float dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
