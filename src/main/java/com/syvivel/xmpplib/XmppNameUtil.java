/*
 * Converts user identifiers between a prefixed bare form and a form with an "@domain" suffix,
 * using static settings from the setters. getNameWithZhikeId strips any domain and then prepends
 * the ZhikeId prefix. getNameWithDomain strips the prefix and then appends the domain. udnLength,
 * the expected length of a bare name, decides whether a name already carries the prefix.
 */
package com.syvivel.xmpplib;

import app.util2.LogUtil2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class XmppNameUtil {
  public static final String THIS_FILE = "XmppNameUtilXmpp2_V1.10";
  private static String domain;
  private static String ZhikeId;
  private static int udnLength = 0;

  /**
   * An empty value leaves udnLength unchanged. "60020200" gives 8, and "abc@x" gives 3.
   */
  public static void setUdn(String udn) {
    LogUtil2.info(THIS_FILE, "setUdn() called with: udn = [" + udn + "]");
    if (TextUtils.isEmpty(udn)) {
    } else if (udn.contains("@")) {
      udnLength = udn.indexOf('@');
    } else {
      udnLength = udn.length();
    }
  }

  public static void setDomain(String domain) {
    LogUtil2.info(THIS_FILE, "setDomain() called with: domain = [" + domain + "]");
    // "x.com" is stored as "@x.com". A value already starting with '@', or an empty one, is kept
    // as given.
    if (TextUtils.isEmpty(domain) || domain.charAt(0) == '@') {
      XmppNameUtil.domain = domain;
    } else {
      XmppNameUtil.domain = "@" + domain;
    }
    // For this one domain the prefix is cleared. setZhikeId applies the same rule, so the result
    // does not depend on call order.
    if ("@poc.com".equals(XmppNameUtil.domain)) {
      ZhikeId = "";
    }
  }

  public static void setZhikeId(String zhikeId) {
    LogUtil2.info(THIS_FILE, "setZhikeId() called with: zhikeId = [" + zhikeId + "]");
    ZhikeId = zhikeId;
    if ("@poc.com".equals(domain)) {
      ZhikeId = "";
    }
  }

  public static Collection<String> getNameWithZhikeId(Collection<String> sipUris) {

    // Null or empty input is returned as the same object. Otherwise a new list is built.
    if (null == sipUris || sipUris.isEmpty()) {
      return sipUris;
    }

    List<String> retList = new ArrayList<>(sipUris.size());
    for (String sipUri : sipUris) {
      retList.add(getNameWithZhikeId(sipUri));
    }

    return retList;
  }

  public static String getNameWithZhikeId(String sipUri) {
    if (TextUtils.isEmpty(sipUri)) {
      return sipUri;
    }
    return addZhikeId(removeDomain(sipUri));
  }

  public static List<String> getNameWithDomain(Collection<String> sipUris) {

    // Unlike the prefix variant, null or empty input yields a new empty list.
    if (null == sipUris || sipUris.isEmpty()) {
      return new ArrayList<>();
    }

    List<String> retList = new ArrayList<>(sipUris.size());
    for (String sipUri : sipUris) {
      retList.add(getNameWithDomain(sipUri));
    }
    return retList;
  }

  public static String getNameWithDomain(String sipUri) {
    if (TextUtils.isEmpty(sipUri)) {
      return sipUri;
    }
    return addDomain(removeZhikeId(sipUri));
  }

  public static String addDomain(String name) {
    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(domain)) {
      return name;
    }
    // A domain is appended only when the name has no '@', so a name that already has one keeps its
    // own domain.
    if (name.indexOf('@') == -1) {
      name += domain;
    }
    return name;
  }

  public static String removeDomain(String sipUri) {
    if (TextUtils.isEmpty(sipUri)) {
      return sipUri;
    }
    int index = sipUri.indexOf('@');
    if (index == -1) {
      return sipUri;
    } else {
      return sipUri.substring(0, index);
    }
  }

  public static String addZhikeId(String name) {
    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(ZhikeId)) {
      return name;
    }
    // With prefix "00004" and udnLength 8, "60020590" (8 < 13) becomes "0000460020590".
    // "0000460020590" (13, starts with the prefix) is unchanged. "00004123" (8 < 13) is still
    // prefixed, giving "0000400004123".
    if (name.length() < (udnLength + ZhikeId.length())
        || !name.startsWith(ZhikeId)) {
      name = ZhikeId + name;
    }
    return name;
  }

  public static String removeZhikeId(String sipUri) {
    // Names no longer than udnLength are treated as bare, so one whose leading digits happen to
    // match the prefix is not cut. With udnLength 8, "0000460020590" becomes "60020590".
    if (TextUtils.isEmpty(sipUri) || TextUtils.isEmpty(ZhikeId) || (sipUri.length() <= udnLength)) {
      return sipUri;
    }
    if (sipUri.startsWith(ZhikeId)) {
      return sipUri.substring(ZhikeId.length());
    }
    return sipUri;
  }

  public static void test() {
    // After these two calls the prefix is empty because of the domain rule, so every prefix step
    // below returns its input unchanged. The results are not kept.
    setDomain("@poc.com");
    setZhikeId("00004");

    setUdn(null);
    setUdn("60020200");

    addDomain("60020590");

    addZhikeId("60020590");

    removeDomain("60020590@poc.com");

    removeZhikeId("0000460020590");

    getNameWithZhikeId("60020590@poc.com");

    addDomain("60020590@poc.com");

    addZhikeId("0000460020590");


    removeDomain("60020590");

    removeZhikeId("60020590");

    getNameWithZhikeId("60020590");

    getNameWithZhikeId("0000460020590");
    LogUtil2.info(THIS_FILE, "test ");
  }
}
