package com.ixvanor.allnewspapers;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixvanor.tumgazeteler";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tumgazetelertr";
  public static final int VERSION_CODE = 11283;
  public static final String VERSION_NAME = "83";
  public static final String default_notification_topic_name = "ANews";
}
