/*
 * Holds key fill counts for one key tag: a total, a used count and a remaining count. Only the
 * three-argument constructor computes the remaining count. The no-argument constructor leaves the
 * tag null and all counts 0.
 */
package com.telbedor.simkey.sdk.data.response.quantum;

public class QMSimFillKeyInfoBean {

    /**
    * <p> 密钥标识 </p>
    *
    */
    private String keyTag;
    /**
     * <p> 总密钥数量 </p>
     *
     */
    private int totalKeyNum;
    /**
     * <p> 已注入密钥数量 </p>
     *
     */
    private int usedKeyNum;

    /**
     * <p> 剩余密钥数量 </p>
     *
     */
    private int residueKeyNum;

    public QMSimFillKeyInfoBean() {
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

    public void setTotalKeyNum(int totalKeyNum) {
        this.totalKeyNum = totalKeyNum;
    }

    public void setUsedKeyNum(int usedKeyNum) {
        this.usedKeyNum = usedKeyNum;
    }

    /**
     * The remaining count has no setter, so this constructor is the only place it is set.
     */
    public QMSimFillKeyInfoBean(String keyTag, int totalKeyNum, int usedKeyNum) {
        this.keyTag = keyTag;
        this.totalKeyNum = totalKeyNum;
        this.usedKeyNum = usedKeyNum;
        // Computed once as total minus used. For example, 100 total and 30 used give 70; nothing
        // checks the inputs, so 30 total and 40 used give -10.
        this.residueKeyNum = totalKeyNum-usedKeyNum;
    }
}
