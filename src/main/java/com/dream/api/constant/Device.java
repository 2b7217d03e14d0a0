/*
 * Each constant's value is the model name text that is compared, not the field name. Most values
 * match their field names, but RPC_360S, RT_580, ST_400R and ST_500R hold a space or hyphen that a
 * Java name cannot, so code must compare against the value. Because every field is read,
 * supporting another model means adding another public static final String here, and any other
 * kind of field would be read as well.
 */
package com.dream.api.constant;

/**
 * The device models the SDK supports (PropUtil.isCompatibleDevice reads every field, so each is a
 * static String).
 */
public class Device {
    public static final String MNC360 = "MNC360";
    public static final String PDC550 = "PDC550";
    public static final String PDC680 = "PDC680";
    public static final String PDC760 = "PDC760";
    public static final String PDM680 = "PDM680";
    public static final String PNC360S = "PNC360S";
    public static final String PNC370SE = "PNC370SE";
    public static final String PNC380 = "PNC380";
    public static final String PNC380D = "PNC380D";
    public static final String PNC380L = "PNC380L";
    public static final String PNC380S = "PNC380S";
    public static final String PNC460 = "PNC460";
    public static final String PNC550 = "PNC550";
    public static final String PNC560 = "PNC560";
    public static final String POC5 = "POC5";
    public static final String POC868 = "POC868";
    public static final String PTC680 = "PTC680";
    public static final String PTC760 = "PTC760";
    public static final String RPC_360S = "RPC 360s";
    public static final String RT_580 = "RT-580";
    public static final String ST_400R = "ST-400R";
    public static final String ST_500R = "ST-500R";
    public static final String TR5POC = "TR5POC";
}
