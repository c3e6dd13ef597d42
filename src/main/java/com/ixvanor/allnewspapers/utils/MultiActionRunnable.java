/*
 * Defers one of four static calls on TickerFeedCallback or FavoritesManager, chosen by an int
 * action code, with an untyped target and argument cast to whatever that call expects.
 */
package com.ixvanor.allnewspapers.utils;

import com.ixvanor.allnewspapers.persistance.database.ListDatabase;

import okhttp3.Response;

public final class MultiActionRunnable implements Runnable {
   public final int action;
   public final Object target;
   public final Object argument;

   public MultiActionRunnable(int action, Object target, Object argument) {
      this.action = action;
      this.target = target;
      this.argument = argument;
   }

   @Override
   public final void run() {
      // The casts happen only when run, so a target or argument of the wrong type throws
      // ClassCastException at that point. Any code above 2 loads from the database, with the
      // target as the ListDatabase and the argument as the callback.
      switch(this.action) {
      case 0:
         TickerFeedCallback.handleResponseBody((TickerFeedCallback)this.target, (String)this.argument);
         return;
      case 1:
         TickerFeedCallback.handleErrorResponse((TickerFeedCallback)this.target, (Response)this.argument);
         return;
      case 2:
         FavoritesManager.notifyInitError((FavoritesManager.InitCallback)this.target, (Exception)this.argument);
         return;
      default:
         FavoritesManager.initFromDatabase((ListDatabase)this.target, (FavoritesManager.InitCallback)this.argument);
      }
   }
}
