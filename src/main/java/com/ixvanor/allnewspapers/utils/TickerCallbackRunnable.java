/*
 * Defers one of three TickerFeedCallback handlers for a given callback: code 0 for failure, 1 for
 * an empty response, and any other value for a parse error.
 */
package com.ixvanor.allnewspapers.utils;

public final class TickerCallbackRunnable implements Runnable {
   public final int action;
   public final TickerFeedCallback target;

   public TickerCallbackRunnable(TickerFeedCallback target, int action) {
      this.action = action;
      this.target = target;
   }

   @Override
   public final void run() {
      switch(this.action) {
      case 0:
         TickerFeedCallback.handleFailure(this.target);
         return;
      case 1:
         TickerFeedCallback.handleEmptyResponse(this.target);
         return;
      default:
         TickerFeedCallback.handleParseError(this.target);
      }
   }
}
