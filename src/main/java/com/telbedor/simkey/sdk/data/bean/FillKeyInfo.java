/*
 * Records the counters of one key pool, named by keyTag, as plain values set through the
 * constructor or the setters.
 */
package com.telbedor.simkey.sdk.data.bean;

/**
 * 补充密钥信息实体类
 */
public class FillKeyInfo {
    //密钥池标识
    private String keyTag;
    //密钥池累计大小
    private int totalKeyNum;
    //已使用密钥数
    private int usedKeyNum;
    //剩余密钥数
    private int residueKeyNum;

    public FillKeyInfo() {}

    /**
     * The three ints are positional total, used, residue, so new FillKeyInfo("a", 100, 30, 70)
     * gives total 100, used 30 and residue 70; nothing checks that used plus residue equals total,
     * and negative values are accepted.
     */
    public FillKeyInfo(String keyTag, int totalKeyNum, int usedKeyNum, int residueKeyNum) {
        this.keyTag = keyTag;
        this.totalKeyNum = totalKeyNum;
        this.usedKeyNum = usedKeyNum;
        this.residueKeyNum = residueKeyNum;
    }

    public String getKeyTag() {
        return keyTag;
    }

    public int getResidueKeyNum() {
        return residueKeyNum;
    }

    public int getTotalKeyNum() {
        return totalKeyNum;
    }

    public int getUsedKeyNum() {
        return usedKeyNum;
    }

    public void setKeyTag(String keyTag) {
        this.keyTag = keyTag;
    }

    public void setResidueKeyNum(int residueKeyNum) {
        this.residueKeyNum = residueKeyNum;
    }

    public void setTotalKeyNum(int totalKeyNum) {
        this.totalKeyNum = totalKeyNum;
    }

    public void setUsedKeyNum(int usedKeyNum) {
        this.usedKeyNum = usedKeyNum;
    }

    @Override
    public String toString() {
        return "FillKeyInfo{" +
                "keyTag='" + keyTag + '\'' +
                ", totalKeyNum=" + totalKeyNum +
                ", usedKeyNum=" + usedKeyNum +
                ", residueKeyNum=" + residueKeyNum +
                '}';
    }
}
