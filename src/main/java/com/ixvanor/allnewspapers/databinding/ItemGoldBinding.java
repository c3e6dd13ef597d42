/*
 * Binds the item_gold layout, rooted in a CardView, to one LinearLayout and five TextViews held in
 * final public fields. inflate inflates the layout, optionally adds it to a parent and passes the
 * root to bind. bind checks each child in a fixed order and either builds the binding or throws
 * NullPointerException naming the first id it could not find.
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

public final class ItemGoldBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout changeLayout;

  @NonNull
  public final TextView tvBuyingPrice;

  @NonNull
  public final TextView tvChange;

  @NonNull
  public final TextView tvGoldName;

  @NonNull
  public final TextView tvSellingPrice;

  @NonNull
  public final TextView tvUpdateTime;

  /**
   * Private; bind passes the CardView root and the six children after checking each is non-null.
   */
  private ItemGoldBinding(@NonNull CardView rootView, @NonNull LinearLayout changeLayout,
      @NonNull TextView tvBuyingPrice, @NonNull TextView tvChange, @NonNull TextView tvGoldName,
      @NonNull TextView tvSellingPrice, @NonNull TextView tvUpdateTime) {
    this.rootView = rootView;
    this.changeLayout = changeLayout;
    this.tvBuyingPrice = tvBuyingPrice;
    this.tvChange = tvChange;
    this.tvGoldName = tvGoldName;
    this.tvSellingPrice = tvSellingPrice;
    this.tvUpdateTime = tvUpdateTime;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGoldBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGoldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the layout's own root as the return value instead of parent; attaching, when
    // asked, happens through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_gold, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGoldBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      // change_layout is checked first, so if it is absent the error names it whatever else is
      // missing.
      id = R.id.change_layout;
      LinearLayout changeLayout = ViewBindings.findChildViewById(rootView, id);
      if (changeLayout == null) {
        break missingId;
      }

      id = R.id.tv_buying_price;
      TextView tvBuyingPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyingPrice == null) {
        break missingId;
      }

      id = R.id.tv_change;
      TextView tvChange = ViewBindings.findChildViewById(rootView, id);
      if (tvChange == null) {
        break missingId;
      }

      id = R.id.tv_gold_name;
      TextView tvGoldName = ViewBindings.findChildViewById(rootView, id);
      if (tvGoldName == null) {
        break missingId;
      }

      id = R.id.tv_selling_price;
      TextView tvSellingPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvSellingPrice == null) {
        break missingId;
      }

      id = R.id.tv_update_time;
      TextView tvUpdateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateTime == null) {
        break missingId;
      }

      // The cast comes after all lookups, so a root of another type passes them and then throws
      // ClassCastException.
      return new ItemGoldBinding((CardView) rootView, changeLayout, tvBuyingPrice, tvChange,
          tvGoldName, tvSellingPrice, tvUpdateTime);
    }
    // If only tv_update_time is absent, the message reads "Missing required view with ID:
    // com.ixvanor.allnewspapers:id/tv_update_time".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
