package com.ralnelin.simkey.oma.utils;

public class StringUtil {

    /**
     * 校验传入的字符串是否为空
     * @param str 待校验的字符串
     * @return true：为空；false:非空
     */
    static public boolean strIsEmpty(String str) {
        // Only null and "" count as empty; " " does not.
        return str == null || str.length() == 0;
    }
}
