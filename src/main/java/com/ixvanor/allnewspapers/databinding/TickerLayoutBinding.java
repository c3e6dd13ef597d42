package com.ixvanor.allnewspapers.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvanor.allnewspapers.R;

/**
 * Typed reference to the one text view of ticker_layout, rooted at a LinearLayout.
 */
public final class TickerLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tickerText;

  private TickerLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView tickerText) {
    this.rootView = rootView;
    this.tickerText = tickerText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TickerLayoutBinding bind(@NonNull View rootView) {
    TextView tickerText = ViewBindings.findChildViewById(rootView, R.id.ticker_text);
    if (tickerText == null) {
      String missingId = rootView.getResources().getResourceName(R.id.ticker_text);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new TickerLayoutBinding((LinearLayout) rootView, tickerText);
  }
}
