/*
 * DefaultGroupInfoListener.onDefaultGroupInfo delivers it, with both the number and the name held
 * as Strings.
 */
package com.dream.api.bean;

/**
 * The radio's default (transmit) group: its number and its name.
 */
public class DefaultGroupInfo {
    public String id;
    public String name;

    public DefaultGroupInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
