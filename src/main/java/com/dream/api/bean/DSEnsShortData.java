/*
 * Short data sent or received through SmsCManager and SmsTManager; with no constructor, callers
 * set the public fields one by one.
 */
package com.dream.api.bean;

public class DSEnsShortData {
    public int Result;
    public int CallType;
    public int RequestID;
    public int TargetID;
    public int DestID;
    public int SrcID;
    public int GroupID;
    public int DataLen;
    public byte[] ShortData;
    public int SourceID;
}
