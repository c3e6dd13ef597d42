package com.ixvanor.allnewspapers.persistance.entity;

import com.ixvanor.allnewspapers.adapters.NewsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that the user named, with the newspapers added to it in their order.
 */
public class MList {
    private final long id;
    private final String name;
    private final List<NewsItem> items;

    public MList(long id, String name, List<NewsItem> items) {
        this.id = id;
        this.name = name;
        this.items = new ArrayList<>(items);
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<NewsItem> getItems() {
        return items;
    }
}
