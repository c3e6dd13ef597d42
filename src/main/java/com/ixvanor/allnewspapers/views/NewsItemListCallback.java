/*
 * ListService callback bound to one NewsItem of ListNewsPapers, so the received list reaches the
 * activity together with the item that asked for it. Code 0 calls handleListForItem and any other
 * code applyListToItem.
 */
package com.ixvanor.allnewspapers.views;

import com.ixvanor.allnewspapers.adapters.NewsItem;
import com.ixvanor.allnewspapers.persistance.entity.MList;
import com.ixvanor.allnewspapers.persistance.service.ListService;

public final class NewsItemListCallback implements ListService.ListCallback {
    public final int type;
    public final ListNewsPapers papers;
    public final NewsItem item;

    public NewsItemListCallback(ListNewsPapers papers, NewsItem item, int type) {
        this.type = type;
        this.papers = papers;
        this.item = item;
    }

    @Override
    public final void onListReceived(MList mList) {
        // The code is fixed per instance, so each response takes the same branch.
        switch (this.type) {
            case 0:
                ListNewsPapers.handleListForItem(this.papers, this.item, mList);
                return;
            default:
                ListNewsPapers.applyListToItem(this.papers, this.item, mList);
                return;
        }
    }
}
