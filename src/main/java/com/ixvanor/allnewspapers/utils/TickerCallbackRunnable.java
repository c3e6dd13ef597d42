package com.ixvanor.allnewspapers.utils;

/**
 * Action 0 reports a failure and 1 an empty response. Any other value reports a parse error for
 * the target.
 */
public final class TickerCallbackRunnable implements Runnable {
   public final int action;
   public final TickerManager$2 target;

   public TickerCallbackRunnable(TickerManager$2 target, int action) {
      this.action = action;
      this.target = target;
   }

   @Override
   public final void run() {
      switch(this.action) {
      case 0:
         TickerManager$2.handleFailure(this.target);
         return;
      case 1:
         TickerManager$2.handleEmptyResponse(this.target);
         return;
      default:
         TickerManager$2.handleParseError(this.target);
      }
   }
}
