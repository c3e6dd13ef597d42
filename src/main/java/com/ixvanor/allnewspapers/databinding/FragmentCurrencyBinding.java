/*
 * Binds the fragment_currency layout, rooted in a LinearLayout, to ten typed child fields. inflate
 * inflates the layout, optionally attaches it to a parent and hands the root to bind; bind can
 * also be called on a root inflated elsewhere. bind looks up the ten children in a fixed order and
 * builds the instance only if all are found. Otherwise it throws NullPointerException naming the
 * first missing id.
 */
package com.ixvanor.allnewspapers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvanor.allnewspapers.R;

public final class FragmentCurrencyBinding implements ViewBinding {
  /**
   * rootView is private and reached only through getRoot(); the child fields are public but final,
   * set once in the constructor.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnRetry;

  @NonNull
  public final LinearLayout errorLayout;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvCurrencies;

  @NonNull
  public final RecyclerView rvHorizontalGold;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView tvDateInfo;

  @NonNull
  public final TextView tvErrorMessage;

  @NonNull
  public final TextView tvGoldHeader;

  /**
   * Private, so instances come only from bind, which passes a view for every parameter only after
   * checking each is non-null.
   */
  private FragmentCurrencyBinding(@NonNull LinearLayout rootView, @NonNull Button btnRetry,
      @NonNull LinearLayout errorLayout, @NonNull EditText etSearch,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rvCurrencies,
      @NonNull RecyclerView rvHorizontalGold, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull TextView tvDateInfo, @NonNull TextView tvErrorMessage,
      @NonNull TextView tvGoldHeader) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.errorLayout = errorLayout;
    this.etSearch = etSearch;
    this.progressBar = progressBar;
    this.rvCurrencies = rvCurrencies;
    this.rvHorizontalGold = rvHorizontalGold;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tvDateInfo = tvDateInfo;
    this.tvErrorMessage = tvErrorMessage;
    this.tvGoldHeader = tvGoldHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCurrencyBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attaching, so the root gets no layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCurrencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout's own root instead of parent; parent only
    // supplies layout params, and the addView below does the attach, which needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_currency, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCurrencyBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      // The lookup order sets which id the error names when several children are absent: with both
      // etSearch and tvGoldHeader missing, the checks stop at etSearch.
      id = R.id.btnRetry;
      Button btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.errorLayout;
      LinearLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvCurrencies;
      RecyclerView rvCurrencies = ViewBindings.findChildViewById(rootView, id);
      if (rvCurrencies == null) {
        break missingId;
      }

      id = R.id.rvHorizontalGold;
      RecyclerView rvHorizontalGold = ViewBindings.findChildViewById(rootView, id);
      if (rvHorizontalGold == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tvDateInfo;
      TextView tvDateInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvDateInfo == null) {
        break missingId;
      }

      id = R.id.tvErrorMessage;
      TextView tvErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMessage == null) {
        break missingId;
      }

      id = R.id.tvGoldHeader;
      TextView tvGoldHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvGoldHeader == null) {
        break missingId;
      }

      // The cast comes after all lookups, so a root that is not a LinearLayout fails with
      // ClassCastException only once every child has been found.
      return new FragmentCurrencyBinding((LinearLayout) rootView, btnRetry, errorLayout, etSearch,
          progressBar, rvCurrencies, rvHorizontalGold, swipeRefreshLayout, tvDateInfo,
          tvErrorMessage, tvGoldHeader);
    }
    // getResourceName returns a name of the form package:type/entry, for example
    // "com.ixvanor.allnewspapers:id/btnRetry".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
