/*
 * Static drawable helpers that work independently of one another: stacking one drawable centered
 * over another, tinting, adding the checked state to a state set, reading a color list back from
 * plain color drawables, and asking whether app tracing is on. Only the trace check keeps state,
 * caching a reflected method and tag in two static fields across calls.
 */
package drawable.compat;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ColorStateListDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Trace;
import android.view.Gravity;

import compat.TintCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public abstract class DrawableUtils {
    // Puts d2 centered on top of d1, shrunk to fit inside d1 with its aspect ratio kept.
    // A size of -1 means the intrinsic size of d2, or of d1 if d2 has none.
    public static Drawable layerDrawables(Drawable d1, Drawable d2, int width, int height) {
        if (d1 == null) return d2;
        if (d2 == null) return d1;
        int dimW = width;
        if (dimW == -1) {
            dimW = d2.getIntrinsicWidth();
            if (dimW == -1) dimW = d1.getIntrinsicWidth();
        }
        int dimH = height;
        if (dimH == -1) {
            dimH = d2.getIntrinsicHeight();
            if (dimH == -1) dimH = d1.getIntrinsicHeight();
        }
        // Shrinks only when d2 is larger than d1 in some dimension, fitting it to the limiting
        // side. Example: d1 is 100x50 and d2 is 80x80, so aspect 1.0 is below d1's 2.0, height
        // becomes 50 and width becomes 50.
        if (dimW > d1.getIntrinsicWidth() || dimH > d1.getIntrinsicHeight()) {
            float aspect = (float)dimW / dimH;
            if (aspect >= (float) d1.getIntrinsicWidth() / d1.getIntrinsicHeight()) {
                dimW = d1.getIntrinsicWidth();
                dimH = ((int) (dimW / aspect));
            } else {
                dimH = d1.getIntrinsicHeight();
                dimW = (int) (dimH * aspect);
            }
        }
        LayerDrawable drawable = new LayerDrawable(new Drawable[] { d1, d2 });
        // Index 1 is d2. Only the top layer is resized and centered, while d1 keeps the full
        // bounds of the LayerDrawable.
        drawable.setLayerSize(1, dimW, dimH);
        drawable.setLayerGravity(1, Gravity.CENTER);
        return drawable;
    }
    
    public static Drawable tintDrawable(Drawable icon, ColorStateList cs, PorterDuff.Mode tintMode) {
        if (icon == null) return null;
        if (cs != null) {
            // Mutated first so other drawables sharing the same constant state keep their tint
            // list and mode. Nothing changes without a color list.
            icon = icon.mutate();
            icon.setTintList(cs);
            if (tintMode != null) {
                TintCompat.setTintMode(icon, tintMode); 
            }
        }
        return icon;
    }
    
    /**
     * Returns an array holding state_checked without changing the input. If state_checked appears
     * before any 0, the same array comes back. Otherwise the first 0 is replaced in a copy, or,
     * with no 0, a copy one entry longer gets it at the end. Example: {a, 0} becomes {a, checked},
     * and {a} becomes {a, checked}.
     */
    public static int[] withCheckedState(int[] states) {
        for (int i = 0; i < states.length; i++) {
            int state = states[i];
            if (state == android.R.attr.state_checked) {
                return states;
            }
            if (state == 0) {
                states = states.clone();
                states[i] = android.R.attr.state_checked;
                return states;
            }
        }
        int stateCount = states.length;
        states = Arrays.copyOf(states, stateCount + 1);
        states[stateCount] = android.R.attr.state_checked;
        return states;
    }
    
    public static ColorStateList getColorStateList(Drawable drawable) {
        if (drawable instanceof ColorDrawable) {
            return ColorStateList.valueOf(((ColorDrawable) drawable).getColor());
        }
        // ColorStateListDrawable exists only from API level 29, so older devices and any other
        // drawable, null included, give null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && drawable instanceof ColorStateListDrawable) {
            return ((ColorStateListDrawable) drawable).getColorStateList();
        }
        return null;
    }

    /**
     * Filled on the first reflective lookup. Once set, isTraceEnabled skips Trace.isEnabled and
     * goes straight to the reflective call with traceTagApp.
     */
    public static Method isTagEnabledMethod;
    public static long traceTagApp;

    // Uses Trace.isEnabled where available, otherwise Trace.isTagEnabled(TRACE_TAG_APP) via reflection.
    public static boolean isTraceEnabled() {
        try {
            // While nothing is cached, Trace.isEnabled is tried first. If it cannot be linked, the
            // error is swallowed and the reflective path below is used.
            if (isTagEnabledMethod == null) {
                return android.os.Trace.isEnabled();
            }
        } catch (NoSuchMethodError | NoClassDefFoundError e) {}
        boolean result = false;
        try {
            if (isTagEnabledMethod == null) {
                traceTagApp = android.os.Trace.class.getField("TRACE_TAG_APP").getLong(null);
                isTagEnabledMethod = android.os.Trace.class.getMethod("isTagEnabled", Long.TYPE);
            }
            result = ((Boolean) isTagEnabledMethod.invoke(null, traceTagApp)).booleanValue();
        } catch (Exception e) {
            // An exception thrown by isTagEnabled itself is rethrown, unwrapped when it is a
            // RuntimeException. Lookup, access or cast failures are swallowed and leave the result
            // false.
            if (e instanceof InvocationTargetException) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new RuntimeException(cause);
            }
        }
        return result;
    }
}
