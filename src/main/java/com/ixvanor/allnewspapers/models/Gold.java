package com.ixvanor.allnewspapers.models;

import java.util.Date;

/**
 * One gold price as the service writes it: the prices and the change are text, the change may be
 * null.
 */
public class Gold {
    private final String name;
    private final String buying;
    private final String selling;
    private final String change;
    private final Date updateTime;

    public Gold(String name, String buying, String selling, String change, Date updateTime) {
        this.name = name;
        this.buying = buying;
        this.selling = selling;
        this.change = change;
        this.updateTime = updateTime;
    }

    public String getName() {
        return name;
    }

    public String getBuying() {
        return buying;
    }

    public String getSelling() {
        return selling;
    }

    public String getChange() {
        return change;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public boolean hasChange() {
        return change != null && !change.isEmpty();
    }
}
