package com.ralnelin.simkey.define;

/**
 * Codes are unique only within a group. SGD_SM3, SGD_EEA3 and SGD_ECB are all 1, so compare a
 * value only against the group its field uses.
 */
public interface GlobalConst {
    int DEV_ABSENT_STATE = 0x0;
    int DEV_PRESENT_STATE = 0x1;
    int DEV_UNKNOW_STATE = 0x2;
    /**
     * RSA IDs combine SGD_RSA with a usage bit. SGD_RSA_SIGN 0x00010100 = SGD_RSA 0x00010000 |
     * SGD_PK_SIGN 0x100, and SGD_RSA_ENC uses SGD_PK_ENC 0x400.
     */
    int SGD_RSA_SIGN = 0x00010100;
    int SGD_RSA_ENC = 0x00010400;
    int SGD_SM2_1 = 0x00020200; //	椭圆曲线密码签名算法
    int SGD_SM2_2 = 0x00020400; //	椭圆曲线密钥交换协议
    int SGD_SM2_3 = 0x00020800; //	椭圆曲线加密算法
    int SGD_SM3 = 0x00000001; //	SM3 密码杂凑算法
    int SGD_SHA1 = 0x00000002; //	SHA1 密码杂凑算法
    int SGD_SHA256 = 0x00000004; //	SHA256 密码杂凑算法
    /**
     * Mode IDs are a base cipher ORed with a mode bit. SGD_SM1_CBC 0x102 = SGD_SM1 0x100 | SGD_CBC
     * 0x2, and SGD_SM4_MAC 0x410 = SGD_SM4 0x400 | SGD_MAC 0x10.
     */
    int SGD_SM1_ECB = 0x00000101; //	SM1 算法 ECB 加密模式
    int SGD_SM1_CBC = 0x00000102; //	SM1 算法 CBC 加密模式
    int SGD_SSF33_ECB = 0x00000201; //	SSF33 算法 ECB 加密模式
    int SGD_SSF33_CBC = 0x00000202; //	SSF33 算法 CBC 加密模式
    int SGD_ZUC_EEA3 = 0x00000801; //	ZUC 祖冲之序列密码算法，机密性算法 128-EEA3
    int SGD_ZUC_EIA3 = 0x00000802; //	ZUC 祖冲之序列密码算法，完整性算法 128-EIA3
    int SGD_SM1_CFB = 0x00000104; //	SM1 算法 CFB 加密模式
    int SGD_SM1_OFB = 0x00000108; //	SM1 算法 OFB 加密模式
    int SGD_SM1_MAC = 0x00000110; //	SM1 算法 MAC 运算
    int SGD_SSF33_CFB = 0x00000204; //	SSF33 算法 CFB 加密模式
    int SGD_SSF33_OFB = 0x00000208; //	SSF33 算法 OFB 加密模式
    int SGD_SSF33_MAC = 0x00000210; //	SSF33 算法 MAC 运算
    int SGD_SM1 = 0x00000100; //	SM1 算法
    int SGD_SM2 = 0x00020100;
    int SGD_SM4_ECB = 0x00000401; //	SM4 算法 ECB 加密模式
    int SGD_SM4_CBC = 0x00000402; //	SM4 算法 CBC 加密模式
    int SGD_SM4_CFB = 0x00000404; //	SM4 算法 CFB 加密模式
    int SGD_SM4_OFB = 0x00000408; //	SM4 算法 OFB 加密模式
    int SGD_SM4_MAC = 0x00000410; //	SM4 算法 MAC 运算
    int SGD_SM4 = 0x00000400;
    int SGD_SSF33 = 0x00000200;
    int SGD_EEA3 = 0x00000001;
    int SGD_EIA3 = 0x00000002;
    /**
     * Mode bits are single bits, 0x1 to 0x10, so they stay distinct when ORed into a base cipher.
     */
    int SGD_ECB = 0x00000001;
    int SGD_CBC = 0x00000002;
    int SGD_CFB = 0x00000004;
    int SGD_OFB = 0x00000008;
    int SGD_MAC = 0x00000010;
    int SGD_ZUC = 0x00000800;
    int MAX_FILE_COUNT = 32;
    int MAX_FILE_NAME_LEN = 32;
    int MAX_CONTAINER_COUNT = 32;
    int MAX_CONTAINER_NAME_LEN = 64;
    int MAX_SPI_BUF = 1500;
    /**
     * If counted in bytes, 256 holds a 2048-bit modulus, since 256 * 8 = 2048.
     */
    int MAX_RSA_MODULUS_LEN = 256;
    int MAX_IV_LEN = 32;
    int MAX_RSA_EXPONENT_LEN = 4;
    int SGD_RSA = 0x00010000;
    int SGD_PK_SIGN = 0x00000100;
    int SGD_PK_DH = 0x00000200;
    int SGD_PK_ENC = 0x00000400;
    int APPLICATION_PIN_LEN = 8;
    int TYPE_HANDLE_AGREEKEY = 6;
    int TYPE_HANDLE_MAC = 5;
    int TYPE_HANDLE_HASH = 5;
    int TYPE_HANDLE_KEY = 4;
    int TYPE_HANDLE_CONTAINER = 2;
    int TYPE_HANDLE_APPLICATION = 2;
    int TYPE_HANDLE_DEVICE = 1;
    int SGD_CERT_VERSION = 0x00000001; //证书版本
    int SGD_CERT_SERIAL = 0x00000002; //证书序列号
    int SGD_CERT_ISSUER = 0x00000005; //证书颁发者
    int SGD_CERT_VALID_TIME = 0x00000006; //证书有效期
    int SGD_CERT_SUBJECT = 0x00000007; //证书主体
    int SGD_CERT_DER_PUBLIC_KEY = 8; //证书公钥信息
    int SGD_CERT_DER_EXTENSIONS = 9; //证书扩展项信息
    int SGD_CERT_SUBJECT_CN = 49;//证书拥有者通用名
    int SGD_CERT_SUBJECT_O = 50;//证书拥有者组织名
    int SGD_CERT_SUBJECT_OU = 51;//证书拥有者组织单位名称
    int SGD_CERT_SUBJECT_EMAIL = 52;//证书拥有者电子邮箱
    int SGD_CERT_ISSUER_CN = 33;//证书颁发者通用名
    int SGD_CERT_ISSUER_O = 34;//证书颁发者组织名
    int SGD_CERT_ISSUER_OU = 35;//证书颁发者组织单位名称
    int SGD_CERT_SIGN_AGORITHM = 0x00000081;//证书签名算法
    int SGD_EXT_AUTHORITYKEYIDENTIFIER_INFO = 0x00000011;			//授权密钥标识符
    int SGD_EXT_SUBJECTKEYIDENTIFIER_INFO = 0x00000012;				//使用者密钥标识符
    int SGD_EXT_KEYUSAGE_INFO = 0x00000013;						//密钥用法
    int SGD_EXT_PRIVATEKEYUSAGEPERIOD_INFO = 0x00000014;			//私钥有效期
    int SGD_EXT_CERTIFICATEPOLICIES_INFO = 0x00000015;				//证书策略
    int SGD_EXT_POLICYMAPPINGS_INFO = 0x00000016; 				//策略映射
    int SGD_EXT_BASICCONSTRAINTS_INFO = 0x00000017; 				//基本限制
    int SGD_EXT_POLICYCONSTRAINTS_INFO = 0x00000018; 				//策略限制
    int SGD_EXT_EXTKEYUSAGE_INFO = 0x00000019; 					//扩展密钥用法
    int SGD_EXT_CRLDISTRIBUTIONPOINTS_INFO = 0x0000001a; 			//CRL 发布点
    int SGD_EXT_NETSCAPE_CERT_TYPE_INFO = 0x0000001b; 				//Netscape Cert Type
    int SGD_EXT_SELFDEFINED_EXTENSION_INFO = 0x0000001c; 			// 自定义扩展
    int MAX_APPLICATION_PIN_RETRY = 10;							// 应用 PIN 码最大重试次数
    int MAX_APPLICATION_NAME_LEN = 16;							// 应用名称最大长度

    /**
     * SECURE_ANYONE_ACCOUNT 0xFF contains both the 0x1 admin bit and the 0x10 user bit.
     */
    int SECURE_NEVER_ACCOUNT = 0x0;
    int SECURE_ADM_ACCOUNT = 0x1;
    int SECURE_USER_ACCOUNT = 0x10;
    int SECURE_ANYONE_ACCOUNT = 0xFF;

    /**
     * AUTH_AS_* is its own code set. AUTH_AS_ADMIN shares 0x10 with SECURE_USER_ACCOUNT, so never
     * compare across the two sets.
     */
    int AUTH_AS_ADMIN = 0x10;
    int AUTH_AS_USER = 0x11;

    int FLAG_AUTHED = 0x5A;
    /**
     * The 0/1 account types are a third encoding, separate from both AUTH_AS_* and SECURE_*.
     */
    int ADMIN_TYPE = 0;
    int USER_TYPE = 1;
}
