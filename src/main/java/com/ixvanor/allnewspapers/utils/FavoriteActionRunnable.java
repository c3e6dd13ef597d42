/*
 * Wraps a favorite add or remove so that the chosen FavoritesManager task, with its callback, can
 * be handed off and run later as a Runnable.
 */
package com.ixvanor.allnewspapers.utils;

import com.ixvanor.allnewspapers.adapters.NewsItem;

public final class FavoriteActionRunnable implements Runnable {
   public final int action;
   public final NewsItem item;
   public final Runnable callback;

   public FavoriteActionRunnable(NewsItem item, Runnable callback, int action) {
      this.action = action;
      this.item = item;
      this.callback = callback;
   }

   @Override
   public final void run() {
      // Only action 0 adds the item; any other value removes it.
      switch(this.action) {
      case 0:
         FavoritesManager.addFavoriteTask(this.item, this.callback);
         return;
      default:
         FavoritesManager.removeFavoriteTask(this.item, this.callback);
      }
   }
}
