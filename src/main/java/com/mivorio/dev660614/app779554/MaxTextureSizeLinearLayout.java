/*
 * LinearLayout that records the hardware canvas's maximum bitmap width and height in TextureLimits
 * on its first draw, then stops drawing. Both constructors call setWillNotDraw(false) because a
 * LinearLayout normally skips onDraw; setWillNotDraw(true) after that first pass keeps later
 * frames from repeating the work.
 */
package com.mivorio.dev660614.app779554;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {

    @SuppressWarnings("UnusedDeclaration")
    public MaxTextureSizeLinearLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    @SuppressWarnings("UnusedDeclaration")
    public MaxTextureSizeLinearLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // The limits are read only from a hardware-accelerated canvas on API 14 and later;
        // otherwise TextureLimits keeps whatever values it already holds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Not supported prior to API level 14
            if (canvas.isHardwareAccelerated()) {
                TextureLimits.maxWidth = canvas.getMaximumBitmapWidth();
                TextureLimits.maxHeight = canvas.getMaximumBitmapHeight();
            }
        }
        setWillNotDraw(true);
    }
}
