/*
 * Defers a call on one object chosen by action code: 0 and 1 run the TickerManager refresh and
 * update calls, and any other code reports init completion to a FavoritesManager.InitCallback.
 */
package com.ixvanor.allnewspapers.utils;

public final class ObjectActionRunnable implements Runnable {
   public final int action;
   public final Object target;

   public ObjectActionRunnable(Object target, int action) {
      this.action = action;
      this.target = target;
   }

   @Override
   public final void run() {
      switch(this.action) {
      case 0:
         TickerManager.runTickerRefresh((TickerManager)this.target);
         return;
      case 1:
         TickerManager.runTickerUpdate((TickerManager)this.target);
         return;
      default:
         FavoritesManager.notifyInitComplete((FavoritesManager.InitCallback)this.target);
      }
   }
}
