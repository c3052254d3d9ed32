package dk.velberel.bnet.utils;

import android.content.Context;
import android.util.TypedValue;

public class Converter {

    /**
     * Density-independent pixels to whole screen pixels on this device.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
