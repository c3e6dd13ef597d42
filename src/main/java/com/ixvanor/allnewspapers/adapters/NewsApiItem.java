package com.ixvanor.allnewspapers.adapters;

/**
 * One news item of the news API's answer. pubDate is UTC, as yyyy-MM-dd'T'HH:mm:ss.SSS'Z'; the
 * texts the answer leaves out are empty.
 */
public class NewsApiItem {
    private final String title;
    private final String description;
    private final String source;
    private final String pubDate;
    private final String imageUrl;
    private final String category;
    private final String link;

    public NewsApiItem(String title, String description, String source, String pubDate, String imageUrl, String category, String link) {
        this.title = title;
        this.description = description;
        this.source = source;
        this.pubDate = pubDate;
        this.imageUrl = imageUrl;
        this.category = category;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSource() {
        return source;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCategory() {
        return category;
    }

    public String getLink() {
        return link;
    }
}
