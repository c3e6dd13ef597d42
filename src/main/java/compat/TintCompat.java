package compat;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public final class TintCompat {
    private TintCompat() {}

    // Sets the blending mode that the drawable's tint colours are drawn with.
    public static void setTintMode(Drawable drawable, PorterDuff.Mode tintMode) {
        drawable.setTintMode(tintMode);
    }
}
