/*
 * Converts IP addresses between text and raw bytes, and parses or checks address strings. An
 * instance holds one address string. decode fills it from 4 or 16 raw bytes through InetAddress,
 * and encode turns it back into 4 or 16 bytes, taking the IPv6 path whenever the text contains a
 * colon. The static helpers read server-address byte layouts (a type byte, a big-endian port, then
 * an IP or a URI) and split or check "ip:port" strings.
 */
package com.syvivel.pnas.message.tlv.msg.help;

import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

public class IpAddressHelp {
    /**
     * Null until setIpAddressString or decode runs; encode calls contains on it, so calling encode
     * first throws NullPointerException.
     */
    private String ipAddressString;

    public byte[] encode() {
        if (ipAddressString.contains(":")) {
            return ipv6ToBytes(ipAddressString);
        } else {
            return ipv4ToBytes(ipAddressString);
        }
    }

    /**
     * Any input length other than 4 or 16 leaves the string empty (see bytesToString).
     */
    public IpAddressHelp decode(byte[] value) {
        ipAddressString = bytesToString(value);
        return this;
    }

    public String getIpAddressString() {
        return ipAddressString;
    }

    public void setIpAddressString(String ipAddressString) {
        this.ipAddressString = ipAddressString;
    }

    /**
     * Fills the 16 bytes from the end backwards while walking the colon groups right to left, so
     * groups to the right of "::" land at the tail and the compression fills the gap.
     */
    private static byte[] ipv6ToBytes(String ipv6) {
        byte[] ret = new byte[16];
        int ib = 15;
        boolean comFlag = false;  //是否碰到了内嵌的ipv4地址

        // Stripping one edge colon turns "::1" into ":1", so the compression appears as a single
        // empty group after the split.
        if (ipv6.startsWith(":"))  //去掉开头的:
        {
            ipv6 = ipv6.substring(1);
        }
        if (ipv6.endsWith(":"))
        {
            ipv6 = ipv6.substring(0, ipv6.length() - 1);
        }

        // The -1 limit keeps trailing empty strings, so compression at the end still yields an
        // empty group.
        String[] groups = ipv6.split(":", -1);

        for (int ig = groups.length - 1; ig > -1; ig--) //反向扫描
        {
            if (groups[ig].contains(".")) {   //碰到内嵌的ipv4
                // An embedded dotted quad takes the last four bytes, in normal order, because it
                // is written back to front.
                byte[] temp = ipv4ToBytes(groups[ig]);
                ret[ib--] = temp[3];
                ret[ib--] = temp[2];
                ret[ib--] = temp[1];
                ret[ib--] = temp[0];
                comFlag = true;
            } else if ("".equals(groups[ig])) {  //碰到压缩符时补零
                // Counts how many 16-bit groups "::" stands for: 8 minus the non-empty groups
                // (length−1), minus one more when a dotted quad is present, because it fills two
                // groups from one string; e.g. "::1" splits into ["", "1"] and gives 9−2 = 7 zero
                // groups.
                int zlg = 9 - (groups.length + (comFlag ? 1 : 0));
                while (zlg-- > 0) {
                    ret[ib--] = 0;
                    ret[ib--] = 0;
                }
                continue;
            } else {
                // Each group is parsed as hex and its low byte is written first, since filling
                // runs backwards; e.g. "abcd" puts 0xcd at ib and 0xab just before it.
                int temp = Integer.parseInt(groups[ig], 16); //拆分成short
                ret[ib--] = (byte) temp;
                ret[ib--] = (byte) (temp >> 8);
                continue;
            }
        }
        return ret;
    }

    /**
     * 将ipv4地址转换成byte型
     */
    public static byte[] ipv4ToBytes(String ipv4) {
        // Parses at most four dot-separated decimal parts and casts each to byte, so 255 is stored
        // as 0xFF. Fewer parts leave trailing zeros ("10.1" gives 10,1,0,0). A non-numeric part
        // throws NumberFormatException to the caller.
        byte[] binIP = new byte[4];
        if (ipv4 != null && !ipv4.isEmpty()) {
            String[] strs = ipv4.split("\\.");
            int Len = strs.length;
            if (strs.length > 4) {
                Len = 4;
            }
            for (int i = 0; i < Len; i++) {
                binIP[i] = (byte) Integer.parseInt(strs[i]);
            }
        } else {
            for (int i = 0; i < binIP.length; i++) {
                binIP[i] = 0;
            }
        }
        return binIP;
    }

    /**
     * 将byte的ip地址转ipaddress
     */
    public static String bytesToIpv4(byte[] addr) {
        String ip = "";
        for (int i = 0; i < addr.length; i++) {
            ip += (int) (addr[i] & 0xff) + ".";
        }
        ip = ip.substring(0, ip.length() - 1);
        return ip;
    }

    /**
     * 将byte转换成ip address的string
     */
    public static String bytesToString(byte[] addr) {
        try {
            // getByAddress with no host name prints as "/address", so the text after the slash is
            // kept. Java prints IPv6 uncompressed, e.g. "0:0:0:0:0:0:0:1". Lengths other than 4 or
            // 16 throw UnknownHostException and yield "".
            String ip = InetAddress.getByAddress(addr).toString();
            int index = ip.indexOf('/');
            return ip.substring(index + 1).trim();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 解析服务地址的字节流,获取String
     * 第1个字节是URI类型,第2、3个字节是端口
     * URI类型为0时,第4个字节是IP类型(1:IPv4, 2:IPv6),其后是IP地址,返回 "ip:port"
     * URI类型为1时,从第5个字节起是URI字符串,直接返回
     */
    public static String getServerString(byte[] server) {
        if (server == null) {
            return null;
        }
        try {
            byte uriType = server[0];
            // Bytes 1 and 2 form a big-endian port; e.g. 0x1F, 0x90 gives 8080.
            int port = (server[1] & 0xFF) << 8;
            port |= server[2] & 0xFF;
            if (uriType == 0) {
                byte ipType = server[3];
                IpAddressHelp help = new IpAddressHelp();
                if (ipType == 1) {
                    //ipv4
                    byte[] ipv4 = new byte[4];
                    System.arraycopy(server, 4, ipv4, 0, 4);
                    help.decode(ipv4);
                    return help.getIpAddressString() + ":" + port;
                } else if (ipType == 2) {
                    //ipv6
                    byte[] ipv6 = new byte[16];
                    System.arraycopy(server, 4, ipv6, 0, 16);
                    help.decode(ipv6);
                    return help.getIpAddressString() + ":" + port;
                }
            } else if (uriType == 1) {
                byte[] host = new byte[server.length - 4];
                System.arraycopy(server, 4, host, 0, host.length);
                return new String(host, StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析只含IP地址的字节流,获取String
     * 第1个字节是IP类型(1:IPv4, 2:IPv6),其后是IP地址,不含端口
     */
    public static String getOnlyIpString(byte[] server) {
        // Same as the IP branch of getServerString, but the address starts right after the type
        // byte at index 1, and no port is added.
        if (server == null) {
            return null;
        }
        try {
            byte ipType = server[0];
            IpAddressHelp help = new IpAddressHelp();
            if (ipType == 1) {
                //ipv4
                byte[] ipv4 = new byte[4];
                System.arraycopy(server, 1, ipv4, 0, 4);
                help.decode(ipv4);
                return help.getIpAddressString();
            } else if (ipType == 2) {
                //ipv6
                byte[] ipv6 = new byte[16];
                System.arraycopy(server, 1, ipv6, 0, 16);
                help.decode(ipv6);
                return help.getIpAddressString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断是否为ipv4地址,可带端口
     */
    public static boolean isIPv4Address(String ip) {
        if (ip == null) {
            return false;
        }
        String pureIp;
        // The text after the last colon must be a positive integer without leading zeros. Only its
        // form is checked, not its range.
        int index = ip.lastIndexOf(":");
        if (index != -1) {
            pureIp = ip.substring(0, index);
            String port = ip.substring(index + 1);
            //端口单独验证
            boolean res = port.matches("^[1-9]\\d*$");
            if (!res) {
                return false;
            }
        } else {
            pureIp = ip;
        }
        final String IPV4_REGEX = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
        boolean res2 = pureIp.matches(IPV4_REGEX);
        return res2;
    }

    /**
     * 将ip address转换成int值
     */
    public static int stringIP2integer(String ipv4) {
        int intIP = 0;
        if (ipv4 != null&&isIPv4Address(ipv4)) {
            String[] strs = getIpAddress(ipv4).split("\\.");
            int Len = strs.length;
            if (strs.length > 4) {
                Len = 4;
            }
            for (int i = 0; i < Len; i++) {
                try {
                    intIP |= ((int) (Integer.parseInt(strs[i]) & 0xff)) << (i * 8);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
        return intIP;
    }

    /**
     * 从url中获取ip address
     */
    public static String getIpAddress(String url) {
        if (url == null) {
            return null;
        }
        int index = url.lastIndexOf(":");
        if (index > 0) {
            return url.substring(0, index);
        } else {
            return url;
        }
    }

    /**
     * 从url中获取port
     */
    public static String getPort(String url) {
        if (url == null) {
            return null;
        }
        int index = url.lastIndexOf(":");
        if (index > 0) {
            return url.substring(index + 1);
        } else {
            return url;
        }
    }

    /**
     * 判断ip是否合法
     */
    public static boolean isIpValid(String url) {
        String ipAddress = getIpAddress(url);
        if (TextUtils.isEmpty(ipAddress)) {
            return false;
        }
        if (ipAddress.equals("0.0.0.0")) {
            return false;
        }
        return isIPv4Address(ipAddress);
    }
}
