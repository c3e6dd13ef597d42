package com.ixvanor.allnewspapers.models;

import java.util.Date;
import java.util.List;

/**
 * The gold prices of one answer of the gold service, with the time they were updated.
 */
public class GoldRate {
    private final Date updateTime;
    private final List<Gold> goldItems;

    public GoldRate(Date updateTime, List<Gold> goldItems) {
        this.updateTime = updateTime;
        this.goldItems = goldItems;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public List<Gold> getGoldItems() {
        return goldItems;
    }
}
