package com.ixvanor.library.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

/**
 * A thin horizontal progress bar (0 to 100) for page loads.
 */
public class PKromeProgressbar extends ProgressBar
{
    public PKromeProgressbar(Context context, AttributeSet attrs)
    {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    /**
     * Tints the bar.
     * @param colorResId Colour resource id
     */
    public void setProgressColor(int colorResId)
    {
        setProgressTintList(ContextCompat.getColorStateList(getContext(), colorResId));
    }
}
