/*
 * Binds the item_currency layout, rooted in a CardView, to twelve typed child fields: three
 * LinearLayout groups and nine TextViews. Instances come from inflate, which inflates the layout
 * and optionally attaches it, or from bind on an existing root. bind resolves the children in a
 * fixed order and stops at the first one missing, throwing NullPointerException with that id's
 * resource name. Callers then read or fill the public fields.
 */
package com.ixvanor.allnewspapers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvanor.allnewspapers.R;

public final class ItemCurrencyBinding implements ViewBinding {
  /**
   * getRoot() returns this field typed as CardView, so callers can use CardView methods without a
   * cast.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout banknoteLayout;

  @NonNull
  public final LinearLayout crossRateLayout;

  @NonNull
  public final LinearLayout detailsLayout;

  @NonNull
  public final TextView tvBanknoteBuying;

  @NonNull
  public final TextView tvBanknoteSelling;

  @NonNull
  public final TextView tvCrossRate;

  @NonNull
  public final TextView tvCurrencyCode;

  @NonNull
  public final TextView tvCurrencyName;

  @NonNull
  public final TextView tvEnglishName;

  @NonNull
  public final TextView tvForexBuying;

  @NonNull
  public final TextView tvForexSelling;

  @NonNull
  public final TextView tvUnit;

  /**
   * Private; bind is the only caller and supplies all thirteen views, root included, after
   * null-checking each child.
   */
  private ItemCurrencyBinding(@NonNull CardView rootView, @NonNull LinearLayout banknoteLayout,
      @NonNull LinearLayout crossRateLayout, @NonNull LinearLayout detailsLayout,
      @NonNull TextView tvBanknoteBuying, @NonNull TextView tvBanknoteSelling,
      @NonNull TextView tvCrossRate, @NonNull TextView tvCurrencyCode,
      @NonNull TextView tvCurrencyName, @NonNull TextView tvEnglishName,
      @NonNull TextView tvForexBuying, @NonNull TextView tvForexSelling, @NonNull TextView tvUnit) {
    this.rootView = rootView;
    this.banknoteLayout = banknoteLayout;
    this.crossRateLayout = crossRateLayout;
    this.detailsLayout = detailsLayout;
    this.tvBanknoteBuying = tvBanknoteBuying;
    this.tvBanknoteSelling = tvBanknoteSelling;
    this.tvCrossRate = tvCrossRate;
    this.tvCurrencyCode = tvCurrencyCode;
    this.tvCurrencyName = tvCurrencyName;
    this.tvEnglishName = tvEnglishName;
    this.tvForexBuying = tvForexBuying;
    this.tvForexSelling = tvForexSelling;
    this.tvUnit = tvUnit;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCurrencyBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no layout params from a container and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCurrencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the layout's own CardView root rather than parent, which is what
    // bind and its final cast expect; parent is used only for layout params.
    View root = inflater.inflate(R.layout.item_currency, parent, false);
    // Attaching by hand keeps that root as the bound view; attachToParent true needs a non-null
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCurrencyBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      // Lookups run in the order written, so with both banknote_layout and tv_unit absent the
      // message names banknote_layout.
      id = R.id.banknote_layout;
      LinearLayout banknoteLayout = ViewBindings.findChildViewById(rootView, id);
      if (banknoteLayout == null) {
        break missingId;
      }

      id = R.id.cross_rate_layout;
      LinearLayout crossRateLayout = ViewBindings.findChildViewById(rootView, id);
      if (crossRateLayout == null) {
        break missingId;
      }

      id = R.id.details_layout;
      LinearLayout detailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailsLayout == null) {
        break missingId;
      }

      // Each null check must stay right after its lookup, because id is reused and must still hold
      // the failing id at the break.
      id = R.id.tv_banknote_buying;
      TextView tvBanknoteBuying = ViewBindings.findChildViewById(rootView, id);
      if (tvBanknoteBuying == null) {
        break missingId;
      }

      id = R.id.tv_banknote_selling;
      TextView tvBanknoteSelling = ViewBindings.findChildViewById(rootView, id);
      if (tvBanknoteSelling == null) {
        break missingId;
      }

      id = R.id.tv_cross_rate;
      TextView tvCrossRate = ViewBindings.findChildViewById(rootView, id);
      if (tvCrossRate == null) {
        break missingId;
      }

      id = R.id.tv_currency_code;
      TextView tvCurrencyCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrencyCode == null) {
        break missingId;
      }

      id = R.id.tv_currency_name;
      TextView tvCurrencyName = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrencyName == null) {
        break missingId;
      }

      id = R.id.tv_english_name;
      TextView tvEnglishName = ViewBindings.findChildViewById(rootView, id);
      if (tvEnglishName == null) {
        break missingId;
      }

      id = R.id.tv_forex_buying;
      TextView tvForexBuying = ViewBindings.findChildViewById(rootView, id);
      if (tvForexBuying == null) {
        break missingId;
      }

      id = R.id.tv_forex_selling;
      TextView tvForexSelling = ViewBindings.findChildViewById(rootView, id);
      if (tvForexSelling == null) {
        break missingId;
      }

      id = R.id.tv_unit;
      TextView tvUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit == null) {
        break missingId;
      }

      // The cast happens only after all twelve lookups succeed; a root that is not a CardView then
      // throws ClassCastException instead of the missing-view error.
      return new ItemCurrencyBinding((CardView) rootView, banknoteLayout, crossRateLayout,
          detailsLayout, tvBanknoteBuying, tvBanknoteSelling, tvCrossRate, tvCurrencyCode,
          tvCurrencyName, tvEnglishName, tvForexBuying, tvForexSelling, tvUnit);
    }
    // getResourceName turns the int id into a readable name of the form package:type/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
