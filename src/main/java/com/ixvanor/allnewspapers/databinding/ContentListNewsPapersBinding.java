/*
 * Ties the views of the content_list_news_papers layout, whose root is a RelativeLayout, to typed
 * final fields. Both inflate overloads end in bind. bind finds each required child by id, wraps
 * the ticker child in a TickerLayoutBinding of its own, and throws NullPointerException naming the
 * first id it cannot find. Once built, an instance only hands out the views it was given.
 */
package com.ixvanor.allnewspapers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvanor.allnewspapers.R;

public final class ContentListNewsPapersBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout contentListNewsPapers;

  @NonNull
  public final LinearLayout reklam;

  @NonNull
  public final RecyclerView rvNewslist;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final TickerLayoutBinding tickerView;

  private ContentListNewsPapersBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout contentListNewsPapers, @NonNull LinearLayout reklam,
      @NonNull RecyclerView rvNewslist, @NonNull SwipeRefreshLayout swipeContainer,
      @NonNull TickerLayoutBinding tickerView) {
    this.rootView = rootView;
    // contentListNewsPapers gets the same cast root as rootView, so this field and getRoot()
    // return one object.
    this.contentListNewsPapers = contentListNewsPapers;
    this.reklam = reklam;
    this.rvNewslist = rvNewslist;
    this.swipeContainer = swipeContainer;
    this.tickerView = tickerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentListNewsPapersBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentListNewsPapersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than parent, which is what
    // bind needs; parent only supplies layout params, and the addView below does the attaching, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.content_list_news_papers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentListNewsPapersBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of another type fails with ClassCastException
      // before any child is checked.
      RelativeLayout contentListNewsPapers = (RelativeLayout) rootView;

      id = R.id.reklam;
      LinearLayout reklam = ViewBindings.findChildViewById(rootView, id);
      if (reklam == null) {
        break missingId;
      }

      id = R.id.rv_newslist;
      RecyclerView rvNewslist = ViewBindings.findChildViewById(rootView, id);
      if (rvNewslist == null) {
        break missingId;
      }

      id = R.id.swipeContainer;
      SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      id = R.id.ticker_view;
      View tickerView = ViewBindings.findChildViewById(rootView, id);
      if (tickerView == null) {
        break missingId;
      }
      // The field keeps this nested binding, not the raw view found under ticker_view.
      TickerLayoutBinding binding_tickerView = TickerLayoutBinding.bind(tickerView);

      return new ContentListNewsPapersBinding((RelativeLayout) rootView, contentListNewsPapers,
          reklam, rvNewslist, swipeContainer, binding_tickerView);
    }
    // id still holds the last id tried, so only the first missing child is reported;
    // getResourceName gives a full name such as "com.ixvanor.allnewspapers:id/reklam".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
