package com.ixvanor.allnewspapers.views;

import android.widget.ImageView;
import android.widget.TextView;

import com.ixvanor.allnewspapers.enums.Category;

/**
 * The arguments are untyped and cast per branch. Types 0 and 1 expect a ListNewsPapers, a Category
 * and a Runnable. Any other value expects a HeaderWeatherCallback, a TextView and an ImageView.
 */
public final class ListNewsPapersTaskRunnable implements Runnable {
    public final int type;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;

    public ListNewsPapersTaskRunnable(Object firstArg, Object secondArg, Object thirdArg, int type) {
        this.type = type;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                ListNewsPapers.startCategoryTask((ListNewsPapers) this.firstArg, (Category) this.secondArg, (Runnable) this.thirdArg);
                return;
            case 1:
                ListNewsPapers.runCategoryTask((ListNewsPapers) this.firstArg, (Category) this.secondArg, (Runnable) this.thirdArg);
                return;
            default:
                HeaderWeatherCallback.updateTextAndImage((HeaderWeatherCallback) this.firstArg, (TextView) this.secondArg, (ImageView) this.thirdArg);
                return;
        }
    }
}
