/*
 * Declares the JNI entry points of a native library that covers device login and PINs, key pairs,
 * signatures, certificates, hashing, symmetric ciphers and a session-based key service; apart from
 * loading the library there is no Java logic. Handles come out through holders (SAF_Initialize,
 * SAF_ImportEncedKey, SAF_CreateHashObj, SAF_CreateSymmKeyObj, SAF_QcLogin) and go back into later
 * calls as plain long values. Apart from the void SAF_InitSdk, each call returns an int code, and
 * its other outputs land in caller-allocated byte arrays, object arrays and holders. Byte arrays
 * travel with a separate int or MyInt length, and nothing in Java checks that the two agree.
 */
package com.ralnelin.simkey.saf;

import android.content.Context;

import com.ralnelin.simkey.define.EccEnvelopedKeyBlob;
import com.ralnelin.simkey.define.KeyContainer;
import com.ralnelin.simkey.define.MyInt;
import com.ralnelin.simkey.define.MyLong;
import com.ralnelin.simkey.define.MyString;
import com.ralnelin.simkey.define.QcAppInfo;
import com.ralnelin.simkey.define.QcKeyAuthInfo;
import com.ralnelin.simkey.define.QcKeyID;
import com.ralnelin.simkey.define.UserCert;
import com.ralnelin.simkey.define.UserCertInfo;

/**
 * Java bindings to the native "RalnelinSafApi" library. Every method except SAF_InitSdk is an
 * instance method, so callers need an object of this class. Java passes int, long and String
 * arguments by value, so MyInt, MyLong and MyString holders carry values back from native code.
 */
public class RalnelinSafApi {

    static {
        // Runs once, when the class is initialised, so the library is loaded before any native
        // method here is linked; if the library cannot be found, System.loadLibrary throws
        // UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("RalnelinSafApi");
    }

    /**
     * This is static and takes no handle. RalnelinSafSdk.initOMA calls it after binding the OMA
     * service, and that first call is also what loads the native library.
     */
    public native static void SAF_InitSdk( Context context);
    /**
     * The handle comes back in a MyLong because a long argument is copied into the call; the later
     * calls then take that value as a plain long.
     */
    public native int SAF_Initialize(MyLong safHandle, String appName);
    /**
     * Takes the handle by value, so this call cannot change the MyLong the caller got from
     * SAF_Initialize; the caller must stop using that number on its own.
     */
    public native int SAF_Finalize( long safHandle);

    /**
     * Each string comes with its own length int, and Java does not derive that int from the
     * string, so for a PIN "1234" the caller passes 4 itself.
     */
    public native int SAF_ChangePin( long safHandle,  int type, String oldPIN,  int oldPINLength,  String newPIN,  int newPINLength,  String usrName,  int usrNameLength,  MyInt retryCount);
    //userType
    public native int SAF_Login( long safHandle,  int userType, String pincode,  int pincodeLength ,  String userName,  int userLength ,  MyInt retryCount );

    /**
         * 登出设备
         * @param safHandle Initialize初始化设备时获得的设备句柄
         * @param userType 用户类型：0（管理员）,1（普通用户）
         * @return 1成功，-1失败
         */
    public native int SAF_Logout(long safHandle, int userType);

    /**
     * Both the names and their size come back through holders, so the caller creates a MyString
     * and a MyLong before the call and reads them afterwards.
     */
    public native int SAF_EnumAppName(long safHandle, MyString names, MyLong nameSize);
    /**
     * Java passes arrays by reference, so native code can fill elements of a caller-sized
     * KeyContainer array; the array length caps how many entries fit, and the count comes back
     * separately in size.
     */
    public native int SAF_EnumKeyContainerInfo(long safHandle, KeyContainer[] info, MyInt size);
    /**
     * Follows the same pattern as the container listing, with UserCert elements and a MyInt count.
     */
    public native int SAF_EnumCertificates(long safHandle, UserCert[] certs, MyInt count);
    /**
     * No key bytes come back from generation; the int code is the only output.
     */
    public native int SAF_GenEccKeyPair(long safHandle, String appName, int containerIndex ,int algId,int keyBits, int keyUsage);
    /** type:公钥类型：0（加密密钥对），1（签名公钥对） */
    public native int SAF_GetEccPublicKey(long safHandle
            , String appName
            , int containerIndex
            , int type
            , byte[] pubKey
            , MyInt pubKeySize);
    /**
     * pubKey must be allocated before the call, and the number of bytes written is reported in
     * pubKeySize rather than by the array length.
     */
    public native int SAF_GetRsaPublicKey(long safHandle
            , String keyName
            , int containerIndex
            , int keySpec
            , byte[] pubKey
            , MyInt pubKeySize);
    /**
     * Takes only the device handle; the key bytes and their length come back through the buffer
     * and the MyInt.
     */
    public native int SAF_ExportKey(long safHandle, byte[] key, MyInt keyLen);
    /**
     * 生成RSA签名密钥对
     * @param safHandle    [IN] Initialize初始化设备时获得的设备句柄
     * @param appName [IN]应用名称
     * @param containerIndex    [IN] 密钥索引
     * @param algorithmId  [IN] 密钥算法：1024，SGD_RSA_SIGN_1024；2048，SGD_RSA_SIGN_2048；2048，SGD_RSA_SHA256_2048
     * @param keyBits   [IN] 密钥位长
     * @param keyUsage [IN] 密钥使用权限：0x1（可签名），0x2（可加密），0x3（签名和加密）
     * @return  1成功，-1失败
     */
    public native int SAF_GenRsaKeyPair(long safHandle, String appName, int containerIndex, int algorithmId, int keyBits, int keyUsage);
    /**
     * The input length is a plain int, independent of the array, while the signature length comes
     * back in a MyInt, so the signature array must exist before the call.
     */
    public native int SAF_RsaSign(long safHandle, String keyName, int containerIndex, int keyUse, byte[] dataToBeSigned, int dataToBeSignedLen, byte[] signature, MyInt signatureLen);
    /**
     * The CSR is written into the caller's csr array with its length in csrLen; the public key and
     * its length go in as separate arguments.
     */
    public native int SAF_CreateCSR(long safHandle, byte[] pubKey, int pubKeyLen, UserCertInfo certInfo, byte[] csr, MyInt csrLen);
    /**
     * The int code is the only result; no holder is passed.
     */
    public native int SAF_VerifyCertificate(long safHandle, byte[] cert,  int certSize);
    /**
     * 获取证书配置信息
     * @param safHandle    [IN] Initialize初始化设备时获得的设备句柄
     * @param cert    [IN]	待获取的证书
     * @param certLen   [IN]	证书长度
     * @param infoType [IN] 信息类型,参考“信息类型”
     * @param pInfo   [OUT] 返回的信息
     * @param infoLen  [OUT]返回的信息长度
     * @return 1成功，-1失败
     */
    public native int SAF_GetCertificateInfo(long safHandle, byte[] cert, int certLen, int infoType, byte[] pInfo, MyInt infoLen);
    /**
     * 获取扩展项对应证书解析功能
     * @param safHandle    [IN] 设备句柄
     * @param cert    [IN] 证书主体（DER编码）
     * @param certLen   [IN] 证书长度
     * @param type [IN]	扩展项类型
     * @param oid [IN]	OID 标识符
     * @param oidLen [IN]	OID 长度
     * @param pInfo   [OUT] 接收数据缓冲
     * @param infoLen   [IN/OUT] 入参：接收缓冲区长度；出参：实际接收到的数据长度
     * @return 1成功，-1失败
     */
    public native int SAF_GetExtTypeInfo(long safHandle, byte[] cert, int certLen, int type, byte[] oid, int oidLen, byte[] pInfo, MyInt infoLen);
    /**
     * The CRL is an argument of this call, whereas SAF_AddCrl takes a CRL with only the handle.
     */
    public native int SAF_VerifyCertificateByCrl(long safHandle, byte[] cert, int certSize, byte[] crl, int crlSize);
    /**
     * The wrapped key arrives as one EccEnvelopedKeyBlob object rather than as byte arrays.
     */
    public native int SAF_ImportEccEnvelope(long safHandle, String appName, int containerIndex, EccEnvelopedKeyBlob blob);
    public native int SAF_ImportEccKeyPair(long safHandle, String keyName, int containerIndex, byte[] pubKey, int pubKeyLen);
    /**
     * Yields a new handle in keyHandle, separate from the device handle passed in.
     */
    public native int SAF_ImportEncedKey(long safHandle, byte[] encedKey, int encedKeyLen, MyLong keyHandle);
    /**
     * Uses the same argument order as SAF_RsaSign: key name, container index, key use, then the
     * input data and an output buffer with a MyInt length.
     */
    public native int SAF_EccSign(
            long safHandle
            , String keyName
            , int containerIndex
            , int keyUse
            , byte[] dataToBeSigned
            , int dataToBeSignedLen
            , byte[] signature
            , MyInt signatureLen);
    /**
     * This call and the encrypt, decrypt and verify calls after it take no safHandle; here
     * encDataLen is a plain int while pubKeyLen is a MyInt.
     */
    public native int SAF_EccPublicKeyEnc(byte[] data, int len, int scheme
            , byte[] encData
            , int encDataLen
            , byte[] pubKey
            , MyInt pubKeyLen);
    public native int SAF_EccPublicKeyEncByCert(byte[] data, int dataLen, int certType, byte[] encData, int encDataLen, byte[] cert, MyInt certLen);
    /**
     * phSessionKey goes in by value, and a second handle comes out through result.
     */
    public native int SAF_GenerateKeyWithEPK(long phSessionKey, byte[] paramBuff, int paramBuffLen, byte[] keyBuff, MyInt keyBuffLen,MyLong result);
    public native int SAF_EccPrivateKeyDec(byte[] encData
            , int encDataLen
            , int scheme
            , byte[] data
            , int dataLen
            , byte[] blob
            , MyInt blobLen);
    /**
     * Verification returns only the int code; there is no output buffer.
     */
    public native int SAF_EccVerifySign(byte[] pubKey
            , int pubKeyLen
            , int keyUse
            , byte[] orgData
            , int orgDataLen
            , byte[] signData
            , int signDataLen);
            public native int SAF_EccVerifySignByCert(int certType //根据SGD_SAF_CSP_CERT_YYZZ参数传递    
                                                            , byte[] cert            //证书（DER编码）    
                                                            , int certLen            //证书长度    
                                                            , byte[] orgData         //原文数据    
                                                            , int orgDataLen         //原文数据长度    
                                                            , byte[] signData        //签名数据    
                                                            , int signDataLen        //签名数据长度    
    );
    /**
     * Unlike SAF_EccVerifySignByCert, the signature length here is a MyInt holder rather than a
     * plain int.
     */
    public native int SAF_VerifySignByCert(int certType, byte[] cert, int certLen, byte[] orgData, int orgDataLen, byte[] signData, MyInt signDataLen);
    /**
     * The CA store calls that follow address certificates by an int index, and
     * SAF_GetCaCertificateCount reports how many there are.
     */
    public native int SAF_AddCaCertificate(long safHandle, byte[] cert, int certSize);
    public native int SAF_AddCaCertificateByIndex(long safHandle, int index, byte[] cert, int certSize);
    public native int SAF_GetCaCertificateCount(long safHandle, MyInt count);
    /**
     * cert must be allocated before the call; certSize comes back with the length written.
     */
    public native int SAF_GetCaCertificate(long safHandle, int index, byte[] cert, MyInt certSize);
    public native int SAF_RemoveCaCertificate(long safHandle, int index);
    public native int SAF_AddCrl(long safHandle, byte[] crl, int crlSize);
    public native int SAF_GetRootCaCertificateCount(long safHandle, MyInt count);
    /**
     * Root CA certificates have their own count, get and remove calls, parallel to the CA ones
     * above.
     */
    public native int SAF_GetRootCaCertificate(long safHandle, int index, byte[] rootCert, MyInt rootCertSize);
    public native int SAF_RemoveRootCaCertificate(long safHandle, int index);
    public native int SAF_AddTrustedRootCaCertificate(long safHandle, byte[] rootCert, int rootCertSize);

    /**
     * The hash object handle comes out through the MyLong, and SAF_HashUpdate, SAF_HashFinal and
     * SAF_DestroyHashObj take a long named hashHandle.
     */
    public native int SAF_CreateHashObj(MyLong hashHandle , int algorithmId,  byte[] key,  int keyLen, byte[] param, int paramLen);
    public native int SAF_HashUpdate(long hashHandle, byte[] data, int dataLen);
            /**
             * Takes a macHandle and returns the MAC through the caller's buffer and MyInt in a
             * single call.
             */
            public native int SAF_Mac(long macHandle
            , byte[] data
            , int dataLen
            , byte[] mac
            , MyInt macLen);
    public native int SAF_HashFinal(long hashHandle, byte[] hash, MyInt hashLen);
    /**
     * The parameter is named hashHandle, the same name the hash calls use.
     */
    public native int SAF_MacUpdate(long hashHandle, byte[] data, int dataLen);
    public native int SAF_MacFinal(long hashHandle, byte[] mac, MyInt macLen);
    /**
     * This form needs no handle object; every buffer is passed in this one call.
     */
    public native int SAF_Hash(int algorithmId, byte[] key, int keyLen, byte[] param, int paramLen, byte[] hash, int hashLen, byte[] hashBuf, MyInt hashBufLen);
    public native int SAF_DestroyHashObj(long hashHandle);
    /**
     * The new key handle is written into the keyHandle holder, while accessHandle goes in by
     * value.
     */
    public native int SAF_CreateSymmKeyObj(long accessHandle
            , MyLong keyHandle
            , String identifyName
            , int algId
            , byte[] initializeVector
            , int initializeVectorLen
            , int fillType
            , int fillLen);//配合SM1加解密使用
    public native int SAF_DestroySymmAlgoObj(long symmHandle);

    /**
     * The Update and Final calls take the handle by value and report each output length in a
     * MyInt, so the caller reads the length after every call.
     */
    public native int SAF_SymmEncryptUpdate(long symmHandle, byte[] plainText, int plainTextLen, byte[] cipherText, MyInt cipherTextLen);
    public native int SAF_SymmEncrypt(long symmEncryptHandle, byte[] plainText, int plainTextLen, byte[] cipherText, MyInt cipherTextLen);
    /**
     * Final takes no input data, only an output buffer and its length holder.
     */
    public native int SAF_SymmEncryptFinal( long symmHandle, byte[] cipherText, MyInt cipherTextLen);
    public native int SAF_DestroyKeyHandle(long keyHandle);
    public native int SAF_SymmDecryptUpdate(long symmHandle, byte[] cipherText, int cipherLen, byte[] plainText, MyInt plainTextLen );
    public native int SAF_SymmDecrypt( long symmDecryptHandle, byte[] cipherText, int cipherLen, byte[] plainText, MyInt plainTextLen );
    public native int SAF_SymmDecryptFinal( long symmHandle, byte[] plainText, MyInt plainTextLen );
    /**
     * Takes no handle; SAF_GenRandomforDev below also takes a device handle and an explicit
     * length.
     */
    public native int SAF_GenRandom(int filled, byte[] buf);
    public native int SAF_GenRandomforDev(long safHandle, int len, byte[] buf);

    public native int SAF_ExportDevOnlyKey(long safHandle, byte[] key, MyInt len);

    public native int SAF_QcGetStoreInfo(MyString info);
    public native int SAF_QcCustom(String pin, String newPin);
    /**
     * The session handle comes out through sessionHandle; the Qc calls after it, including
     * SAF_QcLogout, take a long named sessionHandle.
     */
    public native int SAF_QcLogin(long safHandle, QcAppInfo appName, String pin, String userName, MyLong sessionHandle, MyInt retryCount, MyString loginMsg);
    public native int SAF_QcLogout(long sessionHandle);
    /**
     * Group key creation returns a string and a long through holders.
     */
    public native int SAF_QcCreateGroupApplyKey(long sessionHandle, int type, int num, QcAppInfo[] qcAppInfos, MyString myString, MyLong myLong);
    public native int SAF_QcUpdateGroupMembers(long sessionHandle, String calcMac, int keyLen, QcAppInfo[] qcAppInfos);
    public native int SAF_QcApplyKeyWithKeyID(long sessionHandle, QcKeyID myString, QcKeyAuthInfo qcKeyAuthInfo,MyLong myLong);
    public native int SAF_QcApplyKeyWithGroupID(long sessionHandle, String keyGroupID, MyLong myLong);
    /**
     * Takes one long by value; SAF_QcDestoryKeyBulk takes an array of them in a single call.
     */
    public native int SAF_QcDestoryKey(long myLong);
    public native int SAF_QcDestoryKeyBulk(long[] myLongs);
    public native int SAF_QcTokenExpire(long sessionHandle, MyInt expire);
    public native int SAF_QcDetectPlatStatus(long sessionHandle);
    public native int SAF_QcCheckPlatform(long sessionHandle, String damage, String cheat);
    public native int SAF_QcGetEcmID(long sessionHandle, String ecmID, MyString myString);
    /**
     * Encrypt and decrypt share the same parameter list.
     */
    public native int SAF_QcEncrypt(long sessionHandle, int encrypt, int i, byte[] buf, int len, byte[] key, int keyLen, byte[] iv, MyInt ivLen);
    public native int SAF_QcDecrypt(long sessionHandle, int myString, int i, byte[] buf, int len, byte[] key, int keyLen, byte[] iv, MyInt ivLen);
    /**
     * Takes no session handle, unlike the encrypt and decrypt calls above.
     */
    public native int SAF_QcEncryptWithWrap(String groupKey, byte[] clearData, int i, byte[] data, MyInt dataLen);
    public native int SAF_QcDecryptWithWrap(byte[] data, int groupKey, byte[] clearData, MyInt i, MyString myString);
    public native int SAF_QcApplyKeyWithSessionID(long sessionHandle, int type, QcAppInfo qcAppInfo, String myString, int i, int encrypt, MyLong myLong);
    public native int SAF_QcApplyKeyBuffWithSessionID(long sessionHandle, int type, QcAppInfo qcAppInfo, String customChanges, int rand, int mode, byte[] buf);
    public native int SAF_GetAppPinInfo(long sessionHandle, String appName, MyString pinInfo);
    public native int SAF_SaveAppPinInfo(long sessionHandle, String appName, String pinInfo);
    public native int SAF_QcCalcKeyAuthMAC(byte[] mac, long i, String sessionKey, String iv, String appName, QcKeyAuthInfo keyID);
    public native int SAF_QcSPMKeyInfo(long sessionHandle, MyString myString, MyInt keyInfo, MyInt keyDigest);
    public native int SAF_SM4EcbEnc(byte[] key, int recipientID, byte[] outData, int outDataLen, byte[] data, MyInt intParam);
    public native int SAF_SM4EcbDec(byte[] key, int recipientID, byte[] outData, int outDataLen, byte[] data, MyInt intParam);
    public native int SAF_QcHmac(long sessionHandle, int algSymmType, byte[] data, byte[] bytes, MyInt intParam);

    /**
     * The retry count comes back in a MyLong here, whereas SAF_Login and SAF_ChangePin use a
     * MyInt.
     */
    public native int SAF_GetPinRetryCount(long appHandle, String appName, int type, MyLong retryCount);
    public native int SAF_GetDevSN(long sessionHandle, MyString serialNumber);
    public native int SAF_GetVersion(MyString version);
    public native int SAF_GetICCID(long sessionHandle, byte[] iccid, MyInt iccidLen);

    /**
     * The user name and passwords are strings with no handle and no length ints.
     */
    public native int SAF_ChangeUsrPIN(String appUserName, String oldPwd, String newPwd, MyInt retryCount);
    public native int SAF_UnblockUsrPIN(String userName, String pukPwd, String newPwd, MyInt retryCount);
    /**
     * The type goes in as a String, while SAF_GetCommInfo returns a name through a MyString
     * alongside the content buffer.
     */
    public native int SAF_SaveCommInfo(  long safHandle,  String type,  byte[] content,  int contentSize);
    public native int SAF_GetCommInfo(  long safHandle, MyString pszUserName,  byte[] content, MyInt contentSize);
    public native int SAF_Authorization(long safHandle, String userName, String authContent, String passwd, String cryptUID, String salt);


    /**
     * Takes no handle; the converted certificate is written into blob, with its length in blobLen.
     */
    public native int SAF_PemToDerCert(byte[] hubAppBin, int hubAppBinLen, byte[] blob, MyInt blobLen);
    public native int SAF_DerToPemCert(byte[] hubAppBin, int hubAppBinLen, byte[] blob, MyInt blobLen);

}
