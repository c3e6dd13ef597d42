/*
 * Holds one parsed news reply: a success flag, the category, a news count, limit and offset
 * values, and the list of NewsApiItem entries, each read and written through plain getters and
 * setters.
 */
package com.ixvanor.allnewspapers.adapters;

import java.util.List;

/**
 * API'den gelen haber yanıtı için model sınıfı
 */
public class NewsApiResponse {
    private boolean success;
    private String category;
    /**
     * Stored separately from news, so nothing here keeps it equal to the list's size.
     */
    private int newsCount;
    private int limit;
    private int offset;
    
    /**
     * Stays null until setNews runs, just as unset ints read 0 and success reads false.
     */
    private List<NewsApiItem> news;
    
    // Getter ve Setter metodları
    public boolean isSuccess() {
        return success;
    }
    
    public void setSuccess(boolean success) {
        this.success = success;
    }
    
    public String getCategory() {
        return category;
    }
    
    public void setCategory(String category) {
        this.category = category;
    }
    
    public int getNewsCount() {
        return newsCount;
    }
    
    public void setNewsCount(int newsCount) {
        this.newsCount = newsCount;
    }
    
    public int getLimit() {
        return limit;
    }
    
    public void setLimit(int limit) {
        this.limit = limit;
    }
    
    public int getOffset() {
        return offset;
    }
    
    public void setOffset(int offset) {
        this.offset = offset;
    }
    
    public List<NewsApiItem> getNews() {
        return news;
    }
    
    public void setNews(List<NewsApiItem> news) {
        this.news = news;
    }
}
