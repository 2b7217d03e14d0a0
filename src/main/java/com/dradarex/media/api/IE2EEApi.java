package com.dradarex.media.api;

/**
 * @brief 加密传输相关接口
 */
public interface IE2EEApi {

    /**
     * @brief 设置 E2EE version
     */
    void setE2eeVersion(int version);

    /**
     * @brief 设置KEY密钥信息。
     * @param jsonKmc json格式的密钥数据。
     * @param mod 加密模式。
     */
    void sendE2eeKmc(String jsonKmc, int mod);

    /**
     * @brief E2EE 设置信息。
     * @param cid 配置ID
     * @param mod 配置信息
     */
    int sendE2eeConfig(int cid, int mod);

    /**
     * @brief E2EE消息是否是合法的
     * @return 1:合法的消息;0:不合法消息
     */
    int isValidEptpd();

    /**
     * @brief 国密消息加密
     * @param sMd5Key 加密秘钥
     * @param sIv 向量
     */
    String getMsgQMKeyEncrypt(String str, String sMd5Key, String sIv);

    /**
     * @brief 国密消息解密
     * @param sMd5Key 解密秘钥
     * @param sIv 向量
     */
    String getMsgQMKeyDecrypt(String str, String sMd5Key, String sIv);

    /**
     * @brief 消息加密
     */
    String[] getMsgEncrypt(String str, int callGdn);

    /**
     * @brief 消息解密
     */
    String getMsgDecrypt(String str, int callGdn, int type);
}
