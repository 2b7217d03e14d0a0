/*
 * Implements the wire framing for the PNAS link, plus byte, hex and network helpers used by the
 * clients. packMessage puts an 8-byte header, an optional 4-byte encryption option and the
 * possibly encrypted payload together; unpackMessage reverses this and decrypts when an option is
 * present. Both heartbeat builders share one static sequence counter, and callers pass appId, set
 * by initAppId, when framing. getNetworkType and getLocalIpAddress supply the values BaseNetClient
 * compares, and handleHeartbeatRequest answers TLV heartbeats through the transport.
 */
package app.net;

import app.transport.option.OptionEncryptHelper;
import app.transport.option.OptionEncryptUtil;
import app.settings.PreferencesData;
import app.util2.LogUtil2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.syvivel.pnas.message.tlv.TLVInstance;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.msg.HeartbeatRequest;
import com.syvivel.pnas.message.tlv.msg.HeartbeatResponse;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

public class PnasUtil {
    /**
     * Shared by both heartbeat builders, whose wrap check keeps it in the range 0..32766.
     */
    public static short messageSeq = 0;
    public static long appId;// 生命周期内唯一

    public static final byte[] magic = new byte[]{(byte) 0xbb, (byte) 0x58,
            (byte) 0x92, (byte) 0xCC};

    /**
     * Each byte becomes two lowercase hex digits followed by a space, e.g. {0x0A, 0xFF} gives "0a
     * ff ". Null or empty input returns null rather than an empty string.
     */
    public static String toHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        if (src != null && src.length > 0) {
            for (int i = 0; i < src.length; i++) {
                int v = src[i] & 0xFF;
                String hv = Integer.toHexString(v);
                if (hv.length() < 2) {
                    stringBuilder.append(0);
                }
                stringBuilder.append(hv);
                stringBuilder.append(" ");
            }
            return stringBuilder.toString();
        } else {
            return null;
        }
    }

    /**
     * Spaces are removed and letters uppercased before pairing. An odd final digit is dropped, so
     * "ABC" gives {0xAB}. Characters outside 0-9/A-F are not rejected; they map to -1 in
     * hexCharToByte.
     */
    public static byte[] hexToBytes(String hexStr) {
        if (hexStr == null || "".equals(hexStr)) {
            return null;
        }
        hexStr = hexStr.replace(" ", "");
        hexStr = hexStr.toUpperCase();
        int halfLength = hexStr.length() / 2;
        char[] hexChars = hexStr.toCharArray();
        byte[] bytes = new byte[halfLength];
        for (int i = 0; i < halfLength; i++) {
            int j = i * 2;
            bytes[i] = (byte) (hexCharToByte(hexChars[j]) << 4 | hexCharToByte(hexChars[j + 1]));
        }
        return bytes;
    }

    public static byte[] buildHeartbeat() {
        messageSeq++;
        // From 32766 the increment reaches 32767 and is reset to 0, so ids stay non-negative in
        // both builders.
        if (messageSeq >= Short.MAX_VALUE) {
            messageSeq = 0;
        }
        byte[] messageId = intToBytes2(messageSeq);// 2
        byte[] heartbeatType = new byte[]{0, 0};// 2
        // Only the low 32 bits of the millisecond clock fit into these 4 bytes.
        byte[] timeout = longToBytes4(System.currentTimeMillis());
        ByteBuffer buff = ByteBuffer.allocate(8);
        buff.put(messageId);
        buff.put(heartbeatType);
        buff.put(timeout);
        return buff.array();
    }

    public static byte[] buildHeartbeatResponse(byte[] timestamp) {
        messageSeq++;
        if (messageSeq >= Short.MAX_VALUE) {
            messageSeq = 0;
        }
        byte[] messageId = intToBytes2(messageSeq);// 2
        // Type bytes {0,1} mark a response, while {0,0} marks a request.
        byte[] heartbeatType = new byte[]{0, 1};// 2
        ByteBuffer buff = ByteBuffer.allocate(8);
        buff.put(messageId);
        buff.put(heartbeatType);
        // A timestamp longer than 4 bytes overflows the 8-byte buffer with
        // BufferOverflowException; a shorter one leaves trailing zero bytes.
        buff.put(timestamp);
        return buff.array();
    }

    /**
     * Reads three big-endian bytes, e.g. {0x01, 0x02, 0x03} gives 0x010203 = 66051; src needs at
     * least three elements.
     */
    public static int bytes3ToInt(byte[] src) {
        int addr = (src[2] & 0xFF)
                | ((src[1] & 0xFF) << 8)
                | ((src[0] & 0xFF) << 16);
        return addr;
    }

    /**
     * These converters write big-endian and keep only the low bytes that fit, e.g.
     * intToBytes2(0x12345) gives {0x23, 0x45}.
     */
    public static byte[] intToBytes4(int value) {
        byte[] src = new byte[4];
        src[0] = (byte) ((value >> 24) & 0xFF);
        src[1] = (byte) ((value >> 16) & 0xFF);
        src[2] = (byte) ((value >> 8) & 0xFF);
        src[3] = (byte) (value & 0xFF);
        return src;
    }

    public static byte[] intToBytes3(int value) {
        byte[] src = new byte[3];
        src[0] = (byte) ((value >> 16) & 0xFF);
        src[1] = (byte) ((value >> 8) & 0xFF);
        src[2] = (byte) (value & 0xFF);
        return src;
    }

    public static byte[] intToBytes2(int value) {
        byte[] src = new byte[2];
        src[0] = (byte) ((value >> 8) & 0xFF);
        src[1] = (byte) (value & 0xFF);
        return src;
    }

    public static byte[] longToBytes8(long a1) {
        byte[] re = new byte[8];
        re[0] = (byte) ((a1 >> 56) & 0xFF);
        re[1] = (byte) ((a1 >> 48) & 0xFF);
        re[2] = (byte) ((a1 >> 40) & 0xFF);
        re[3] = (byte) ((a1 >> 32) & 0xFF);
        re[4] = (byte) ((a1 >> 24) & 0xFF);
        re[5] = (byte) ((a1 >> 16) & 0xFF);
        re[6] = (byte) ((a1 >> 8) & 0xFF);
        re[7] = (byte) (a1 & 0xFF);
        return re;
    }

    public static byte[] longToBytes4(long a1) {
        byte[] re = new byte[4];
        re[0] = (byte) ((a1 >> 24) & 0xFF);
        re[1] = (byte) ((a1 >> 16) & 0xFF);
        re[2] = (byte) ((a1 >> 8) & 0xFF);
        re[3] = (byte) (a1 & 0xFF);
        return re;
    }

    public static long randomAppId() {
        UUID uuid = UUID.randomUUID();
        long appId = uuid.getMostSignificantBits();
        return appId;
    }

    /**
     * APP每次启动，生成一个64bit的随机数，表示该APP的id
     */
    public static void initAppId() {
        appId = randomAppId();
        LogUtil2.info("NettyUtility", "appid:" + appId);
    }

    /**
     * Stored in preferences on first use and returned unchanged afterwards. It is generated on its
     * own and is independent of the appId set by initAppId.
     */
    public static String getAppIdString() {
        final String key = "NettyUtilityAppid";
        String appid = PreferencesData.getInstance().getString(key);
        if (appid != null)
            return appid;
        appid = "" + (randomAppId());
        PreferencesData.getInstance().setString(key, appid);
        return appid;
    }

    /**
     * 非选项格式
     * byte1,2,3,4  即 {0xbb, 0x58,0x92, 0xCC};
     * byte5:0
     * byte6:2
     * byte7:0
     * byte8:type
     */
    public static byte[] packMessage(int type, long appId, byte[] contentData) {
        //设定应用选项
        OptionEncryptHelper optionEncryptHelper = OptionEncryptUtil.createHelper();
        // The payload goes through the encryption helper first, and the frame length comes from
        // the helper's output.
        byte[] contentNew = OptionEncryptUtil.encrypt(optionEncryptHelper, contentData);
        byte priority = 0;//优先级
        byte version = 2;//协议版本
        // The option count is 1 only when encryption is on, and the buffer reserves 4 bytes per
        // option. Example: an unencrypted 8-byte heartbeat frames to 8 + 8 = 16 bytes, exactly the
        // minimum unpackMessage accepts.
        byte optionLen = (byte) (optionEncryptHelper.isEncrypt() ? 1 : 0);//如果为0，代表没有选项
        byte tcpType = (byte) (type);//{0,1}: {心跳,数据}
        longToBytes8(appId);
        // 如果有选项，增加头部长度
        ByteBuffer buff = ByteBuffer.allocate(optionLen * 4 + 8 + contentNew.length);
        buff.put(PnasUtil.magic);
        buff.put(priority);
        buff.put(version);
        buff.put(optionLen);
        buff.put(tcpType);
        if (optionEncryptHelper.isEncrypt()) {
            // lmmh选项
            buff.put(optionEncryptHelper.getBytes());
        }
        buff.put(contentNew);
        return buff.array();
    }

    /**
     * 解析LMMH协议数据
     */
    public static PnasMessage unpackMessage(byte[] data) {
        int MIN_LOOKUP_AMOUNT = 16;// 8-byte head and 8-byte heartbeat, the shortest message
        if (data.length < MIN_LOOKUP_AMOUNT) {
            LogUtil2.error("NettyUtility", "解码长度不足");
            return null;
        }
        // The input is copied into a new buffer and flipped, so reads start at position 0 and stop
        // at the input's length.
        ByteBuffer srcData = ByteBuffer.allocate(data.length);
        srcData.put(data);
        ((Buffer) srcData).flip();
        PnasMessage nettyData = new PnasMessage();
        int magicNumber = srcData.getInt();
        byte priority = srcData.get();
        byte version = srcData.get();
        // The count is read unsigned, 0..255. It is checked against the remaining bytes so the
        // option reads cannot run past the end.
        int optionCount = srcData.get() & 0xFF;
        byte type = srcData.get();
        if (optionCount * 4 > srcData.remaining()) {
            LogUtil2.error("NettyUtility", "选项长度超出报文长度");
            return null;
        }
        List<Integer> optionBeanList = new ArrayList<>(optionCount);
        if (optionCount > 0) {
            for (int i = 0; i < optionCount; i++) {
                int itemData = srcData.getInt();
                optionBeanList.add(itemData);
            }
        }
        // Everything after the header and options is payload. A 16-byte heartbeat frame with no
        // options leaves the 8 bytes NetClientHandler expects.
        byte[] realData = new byte[srcData.limit() - srcData.position()];
        srcData.get(realData);
        nettyData.setMagicNumber(magicNumber);
        nettyData.setPriority(priority);
        nettyData.setVersion(version);
        nettyData.setOptions((byte) optionCount);
        nettyData.setType(type);
        nettyData.setOptionsList(optionBeanList);
        // Only the first option drives decryption; any further options are read but not used.
        if (optionBeanList.size() > 0) {
            int option0 = optionBeanList.get(0);
            OptionEncryptHelper optionEncryptHelper = new OptionEncryptHelper(option0);
            LogUtil2.info("NettyUtility", "received lmmhOptionEncryptHelper:" + optionEncryptHelper.toString());
            nettyData.setData(OptionEncryptUtil.decrypt(optionEncryptHelper, realData));
        } else {
            nettyData.setData(realData);
        }
        return nettyData;
    }

    public static byte hexCharToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * Returns the ConnectivityManager type constant of the active connected network, or -1 when
     * none is connected.
     */
    public static int getNetworkType(Context context) {
        Context appContext = context;
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return networkInfo.getType();
        }
        return -1;
    }

    public static String getLocalIpAddress(Context context) {
        Context appContext = context;
        ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
        if (activeNetInfo == null || !activeNetInfo.isConnected()) {
            return "";
        }
        // On Wi-Fi the address comes from WifiInfo as an int. Other networks are scanned for
        // non-loopback IPv4 addresses, and the last one found is returned. Every failure path
        // returns an empty string, not null.
        if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                return (ipIntToString(wifiInfo.getIpAddress()));
            }
        } else {
            try {
                List<InetAddress> inetAddressList = new ArrayList<>();
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en != null
                        && en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf
                            .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                            inetAddressList.add(inetAddress);
                        }
                    }
                }
                if (inetAddressList.size() > 0) {
                    int index = inetAddressList.size() - 1;
                    return inetAddressList.get(index).getHostAddress();
                }
            } catch (SocketException ex) {
                LogUtil2.error("NettyUtility", "", ex);
            }
        }
        return "";
    }

    public static String ipIntToString(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "."
                + (ip >> 24 & 0xFF);
    }

    /**
     * msg must be a HeartbeatRequest, or the cast throws. The response copies the request's
     * transaction identity and call id, sets cause 0, and is sent only if encoding succeeds.
     */
    public static void handleHeartbeatRequest(TLVMsg msg) {
        LogUtil2.info("NettyUtility", "send HeartBeat Response");
        HeartbeatRequest heartbeatRequest = (HeartbeatRequest) msg;
        HeartbeatResponse hr = new HeartbeatResponse(heartbeatRequest.getTransactionIdentity());
        hr.setCallId(heartbeatRequest.getCallId());
        hr.setCause(ValueExchangeUtil.intToByte(0));
        byte[] bytes = TLVInstance.getInstance().getCodec().encode(hr);
        if (bytes != null) {
            TransportInstance.getInstance().sendMsgToServer(bytes);

        } else {
            LogUtil2.error("NettyUtility", "heartbeat message encode failed!");
        }
    }
}
