package com.ralnelin.simkey.saf.standin;

import com.ralnelin.simkey.define.MyInt;
import com.ralnelin.simkey.define.MyLong;
import com.ralnelin.simkey.define.MyString;
import com.ralnelin.simkey.define.QcAppInfo;

import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.asn1.gm.GMNamedCurves;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the SIM card's secure element as the vendor's SAF library (libRalnelinSafApi, native)
 * reaches it: the card is a device and the library is outside code. stubs/native/ralnelin_saf.c is
 * a JNI library of that name that hands each native RalnelinSafApi method that the SDK's jobs call
 * to the static method of the same name here. The card is held in memory, per process:
 * <ul>
 * <li>"QuantumApp": the user PIN and the administrator PIN, each with {@link #MAX_RETRY} tries; a
 * wrong PIN costs one try (SAR_PinVerifyErr, tries left in the holder), none left locks it: then
 * even the right PIN is refused until the administrator PIN unblocks it with a new user PIN;</li>
 * <li>"CertificateApp": the stored application PIN and an SM2 key pair, made when the card is
 * issued, which signs and whose public key is read out;</li>
 * <li>the card's ICCID (random, per card), and no holder's phone number on a new card;</li>
 * <li>session keys: one random key per session id (sender and receiver of a session get the same
 * key), each request a new handle; a handle exports its key.</li>
 * </ul>
 * No card is in the slot until {@link #issue} puts one in. The app authorisation (a licence check)
 * is refused, always.
 */
public final class SafCardStandIn {
    public static final int SAR_OK = 0;
    public static final int SAR_KeyNotFoundErr = 0x02000309;
    public static final int SAR_NotLogin = 0x02000403;
    public static final int SAR_PinVerifyErr = 0x02000502;
    public static final int SAR_OpenAppErr = 0x02000505;
    public static final int SAR_BufferTooSmall = 0x02000510;
    public static final int SAR_ECCVerifyErr = 0x02000523;
    public static final int SAR_QcAuthTokenError = 0x000A0021;
    public static final int MAX_RETRY = 6;

    private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters DOMAIN =
            new ECDomainParameters(SM2.getCurve(), SM2.getG(), SM2.getN(), SM2.getH());
    private static final SecureRandom RANDOM = new SecureRandom();

    private static boolean issued;
    private static final byte[] iccid = new byte[10];
    private static String userPin;
    private static String adminPin;
    private static int userTries;
    private static int adminTries;
    private static String certAppPin;
    private static boolean certLoggedIn;
    private static AsymmetricCipherKeyPair signKey;
    private static long nextHandle;
    private static final Map<String, byte[]> sessionKeys = new HashMap<>();
    private static final Map<Long, byte[]> keyHandles = new HashMap<>();

    private SafCardStandIn() {
    }

    /** Puts a new card in the slot, with these PINs. */
    public static synchronized void issue(String newUserPin, String newAdminPin) {
        issued = true;
        userPin = newUserPin;
        adminPin = newAdminPin;
        userTries = MAX_RETRY;
        adminTries = MAX_RETRY;
        certAppPin = "";
        certLoggedIn = false;
        RANDOM.nextBytes(iccid);
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(DOMAIN, RANDOM));
        signKey = generator.generateKeyPair();
        sessionKeys.clear();
        keyHandles.clear();
    }

    public static synchronized int SAF_Initialize(MyLong safHandle, String appName) {
        if (!issued) {
            return SAR_OpenAppErr;
        }
        safHandle.value = ++nextHandle;
        return SAR_OK;
    }

    public static synchronized int SAF_EnumAppName(long safHandle, MyString names, MyLong nameSize) {
        names.value = issued ? "QuantumApp,CertificateApp" : "";
        nameSize.value = names.value.length();
        return SAR_OK;
    }

    public static synchronized int SAF_GetAppPinInfo(long sessionHandle, String appName, MyString pinInfo) {
        if (!issued || !"CertificateApp".equals(appName)) {
            return SAR_OpenAppErr;
        }
        pinInfo.value = certAppPin;
        return SAR_OK;
    }

    public static synchronized int SAF_SaveAppPinInfo(long sessionHandle, String appName, String pinInfo) {
        if (!issued || !"CertificateApp".equals(appName)) {
            return SAR_OpenAppErr;
        }
        certAppPin = pinInfo;
        return SAR_OK;
    }

    /**
     * Logs in to the certificate application with its stored PIN. The arguments are those of the
     * SAF standard's login: user type, container name and its length, PIN and its length.
     */
    public static synchronized int SAF_Login(long safHandle, int userType, String containerName, int containerNameLength,
                                             String pin, int pinLength, MyInt retryCount) {
        if (!issued) {
            return SAR_OpenAppErr;
        }
        certLoggedIn = certAppPin.equals(pin);
        return certLoggedIn ? SAR_OK : SAR_PinVerifyErr;
    }

    public static synchronized int SAF_EccSign(long safHandle, String keyName, int containerIndex, int keyUse,
                                               byte[] data, int dataLen, byte[] signature, MyInt signatureLen) {
        if (!certLoggedIn) {
            return SAR_NotLogin;
        }
        try {
            SM2Signer signer = new SM2Signer();
            signer.init(true, new ParametersWithRandom(signKey.getPrivate(), RANDOM));
            signer.update(data, 0, dataLen);
            byte[] sig = signer.generateSignature();
            if (sig.length > signature.length) {
                return SAR_BufferTooSmall;
            }
            System.arraycopy(sig, 0, signature, 0, sig.length);
            signatureLen.value = sig.length;
            return SAR_OK;
        } catch (Exception e) {
            return SAR_KeyNotFoundErr;
        }
    }

    public static synchronized int SAF_GetEccPublicKey(long safHandle, String appName, int containerIndex, int type,
                                                       byte[] pubKey, MyInt pubKeySize) {
        if (!certLoggedIn) {
            return SAR_NotLogin;
        }
        byte[] encoded = ((ECPublicKeyParameters) signKey.getPublic()).getQ().getEncoded(false);
        if (encoded.length > pubKey.length) {
            return SAR_BufferTooSmall;
        }
        System.arraycopy(encoded, 0, pubKey, 0, encoded.length);
        pubKeySize.value = encoded.length;
        return SAR_OK;
    }

    public static int SAF_EccVerifySign(byte[] pubKey, int pubKeyLen, int keyUse, byte[] orgData, int orgDataLen,
                                        byte[] signData, int signDataLen) {
        try {
            ECPublicKeyParameters key = new ECPublicKeyParameters(
                    DOMAIN.getCurve().decodePoint(Arrays.copyOf(pubKey, pubKeyLen)), DOMAIN);
            SM2Signer signer = new SM2Signer();
            signer.init(false, key);
            signer.update(orgData, 0, orgDataLen);
            return signer.verifySignature(Arrays.copyOf(signData, signDataLen)) ? SAR_OK : SAR_ECCVerifyErr;
        } catch (Exception e) {
            return SAR_ECCVerifyErr;
        }
    }

    public static synchronized int SAF_ChangeUsrPIN(String appUserName, String oldPwd, String newPwd, MyInt retryCount) {
        if (!issued || !"QuantumApp".equals(appUserName)) {
            return SAR_OpenAppErr;
        }
        if (userTries == 0 || !userPin.equals(oldPwd)) {
            userTries = Math.max(0, userTries - 1);
            retryCount.value = userTries;
            return SAR_PinVerifyErr;
        }
        userPin = newPwd;
        userTries = MAX_RETRY;
        retryCount.value = userTries;
        return SAR_OK;
    }

    public static synchronized int SAF_UnblockUsrPIN(String userName, String pukPwd, String newPwd, MyInt retryCount) {
        if (!issued || !"QuantumApp".equals(userName)) {
            return SAR_OpenAppErr;
        }
        if (adminTries == 0 || !adminPin.equals(pukPwd)) {
            adminTries = Math.max(0, adminTries - 1);
            retryCount.value = adminTries;
            return SAR_PinVerifyErr;
        }
        adminTries = MAX_RETRY;
        userPin = newPwd;
        userTries = MAX_RETRY;
        retryCount.value = userTries;
        return SAR_OK;
    }

    /** The app authorisation is a licence check: refused. */
    public static int SAF_Authorization(long safHandle, String userName, String authContent, String passwd,
                                        String cryptUID, String salt) {
        return SAR_QcAuthTokenError;
    }

    /** A session key for a session id and length (bytes); role 0 is the sender, 1 the receiver. */
    public static synchronized int SAF_QcApplyKeyWithSessionID(long sessionHandle, int type, QcAppInfo qcAppInfo,
                                                               String sessionId, int role, int len, MyLong keyHandle) {
        if (!issued) {
            return SAR_OpenAppErr;
        }
        byte[] key = sessionKeys.get(sessionId + "/" + len);
        if (key == null) {
            key = new byte[len];
            RANDOM.nextBytes(key);
            sessionKeys.put(sessionId + "/" + len, key);
        }
        keyHandle.value = ++nextHandle;
        keyHandles.put(keyHandle.value, key);
        return SAR_OK;
    }

    public static synchronized int SAF_ExportKey(long keyHandle, byte[] key, MyInt keyLen) {
        byte[] k = keyHandles.get(keyHandle);
        if (k == null) {
            keyLen.value = 0;
            return SAR_KeyNotFoundErr;
        }
        if (k.length > key.length) {
            return SAR_BufferTooSmall;
        }
        System.arraycopy(k, 0, key, 0, k.length);
        keyLen.value = k.length;
        return SAR_OK;
    }

    /** The ICCID of the card in the slot, as the SDK writes it (hex, lower case). */
    public static synchronized String iccid() {
        StringBuilder sb = new StringBuilder();
        for (byte b : iccid) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public static synchronized int SAF_GetICCID(long sessionHandle, byte[] out, MyInt len) {
        if (!issued) {
            return SAR_OpenAppErr;
        }
        System.arraycopy(iccid, 0, out, 0, iccid.length);
        len.value = iccid.length;
        return SAR_OK;
    }

    /** The holder's phone number and tag: a new card holds none. */
    public static synchronized int SAF_GetCommInfo(long safHandle, MyString userName, byte[] content, MyInt size) {
        if (!issued) {
            return SAR_OpenAppErr;
        }
        userName.value = "";
        size.value = 0;
        return SAR_OK;
    }
}
