package com.ixvanor.allnewspapers.enums;

/**
 * The newspaper categories of the drawer. The key names the category in the list address.
 */
public enum Category {
    ULUSAL("ulusal", "Ulusal Gazeteler"),
    SPOR("spor", "Spor Gazeteleri"),
    EKONOMI("ekonomi", "Ekonomi Gazeteleri"),
    YEREL("yerel", "Yerel Gazeteler"),
    MANSETLER("mansetler", "Gazete Manşetleri");

    private final String key;
    private final String title;

    Category(String key, String title) {
        this.key = key;
        this.title = title;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }
}
