/*
 * Carries an immutable set of contact query options: GDN, search text, paging, rank limit, filters
 * and sort flags. Callers obtain a Builder through Builder.create(gdn), chain setters on it, then
 * call build(), which copies every builder field into the final fields once. Static helpers read
 * two database tags and the user's own rank from the settings store, so these values are looked up
 * at call time rather than being part of an instance.
 */
package com.syvivel.pnaslibraryapi;

import app.settings.UserData;

import com.syvivel.api.ZenlavioLocalContact;
import com.syvivel.api.ZenlavioLocalContact_All;

/**
 * 联系人查询参数
 */
public class ContactQueryParameter {

  public String getGdn() {
    return gdn;
  }

  private final String gdn;

  public String getSearchString() {
    return searchString;
  }

  private final String searchString;
  public int getStart() {
    return start;
  }

  private final int start;
  public int getLen() {
    return len;
  }

  private final int len;
  public int getMaxRank() {
    return maxRank;
  }

  private final int maxRank;

  public boolean isRemoveMe() {
    return isRemoveMe;
  }

  private final boolean isRemoveMe;

  public boolean isRemovePUC() {
    return isRemovePUC;
  }

  private final boolean isRemovePUC;

  public boolean isSortByPresence() {
    return isSortByPresence;
  }

  private final boolean isSortByPresence;

  public boolean isSortByName() {
    return isSortByName;
  }

  private final boolean isSortByName;

  public int getSearchInPageIndex() {
    return searchInPageIndex;
  }

  private final int searchInPageIndex;

  public static String getFavoriteDBTag() {
    return ZenlavioLocalContact.getFavoriteDBTag();
  }

  public static String getMyAllContactDBTag() {
    return ZenlavioLocalContact_All.getMyAllContactDBTag();
  }

  /**
   * Reads the stored integer under "Key_MyPriority" on each call, so the result follows the
   * current setting rather than a value captured when the query was built.
   */
  public static int getMyRank() {
    return UserData.getInt("Key_MyPriority");
  }

  public boolean isSearchAllMyContact() {
    return isSearchAllMyContact;
  }

  private final boolean isSearchAllMyContact;

  /**
   * Copies all eleven builder fields into finals, so later builder changes do not affect this
   * object. A builder reused after build() yields independent snapshots.
   */
  public ContactQueryParameter(Builder builder) {
    this.gdn = builder.gdn;
    this.searchString = builder.searchString;
    this.start = builder.start;
    this.len = builder.len;
    this.maxRank = builder.maxRank;
    this.isRemoveMe = builder.isRemoveMe;
    this.isRemovePUC = builder.isRemovePuc;
    this.isSortByPresence = builder.isSortByPresence;
    this.isSortByName = builder.isSortByName;
    this.searchInPageIndex = builder.searchInPageIndex;
    this.isSearchAllMyContact = builder.isSearchAllMyContact;
  }

  /**
   * The constructor is private, so create(gdn) is the only entry point and every builder starts
   * with a GDN. The GDN is the one value with no setter.
   */
  public static final class Builder {
    //query param start---------------
    private String gdn = null;
    private String searchString = null;

    /**
     * start, len, maxRank and searchInPageIndex default to -1 when their setter is never called,
     * so consumers can tell "unset" apart from a real zero.
     */
    private int start = -1;
    private int len = -1;
    private int maxRank = -1;

    private boolean isRemoveMe = false;
    private boolean isRemovePuc = false;

    private boolean isSortByPresence = false;
    /**
     * Name sorting is on by default while presence sorting is off. Callers who want presence-only
     * ordering must turn this flag off explicitly.
     */
    private boolean isSortByName = true;

    private int searchInPageIndex = -1;

    private boolean isSearchAllMyContact = false;
    //query param end-----------------

    private Builder(String gdn) {
      this.gdn = gdn;
    }

    public static Builder create(String gdn) {
      return new Builder(gdn);
    }

    public ContactQueryParameter build() {
      return new ContactQueryParameter(this);
    }

    public Builder setSearchString(String searchString) {
      this.searchString = searchString;
      return this;
    }

    public Builder setStart(int start) {
      this.start = start;
      return this;
    }

    public Builder setLen(int len) {
      this.len = len;
      return this;
    }

    public Builder setMaxRank(int maxRank) {
      this.maxRank = maxRank;
      return this;
    }

    public Builder setRemoveMe(boolean isRemoveMe) {
      this.isRemoveMe = isRemoveMe;
      return this;
    }

    public Builder setRemovePUC(boolean isRemovePuc) {
      this.isRemovePuc = isRemovePuc;
      return this;
    }

    public Builder setSortByPresence(boolean isSortByPresence) {
      this.isSortByPresence = isSortByPresence;
      return this;
    }

    public Builder setSortByName(boolean isSortByName) {
      this.isSortByName = isSortByName;
      return this;
    }

    public Builder setSearchInPageIndex(int searchInPageIndex) {
      this.searchInPageIndex = searchInPageIndex;
      return this;
    }

    public Builder setSearchAllMyContact(boolean searchAllMyContact) {
      this.isSearchAllMyContact = searchAllMyContact;
      return this;
    }
  }
}
