/*
 * Parses accessory messages delivered through the AccessoryListener callback and turns each one
 * into a call on an overridable hook method. HRCPP_NB_ACC_TransparentDataWithAP hands the raw
 * bytes to DataParserUtils.getHRCPResultData, switches on the frame's opcode, and reads fixed-size
 * or length-prefixed fields out of the payload. Text fields are decoded as UTF-16 big-endian
 * without a byte-order mark. Every hook in the class has an empty body, so a subclass overrides
 * the ones it needs, and the parser calls at most one hook per frame. A payload that raises an
 * index, null, array-size or argument exception is logged and dropped.
 */
package com.dradarex.media.modules.rvm.HRCPUtils;

import android.content.Context;
import android.util.Log;

import com.dream.api.bean.CInt4PracelBean;
import com.dream.api.infc.AccessoryListener;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * 配件消息解析.
 */
public class AccListenner implements AccessoryListener {
    /**
     * Set once by the constructor and left public so that subclass hooks can reach the Android
     * context.
     */
    public Context context;
    
    public AccListenner(Context context) {
        
        this.context = context;
    }
    
    /**
     * Entry point for every accessory frame. Only Data is parsed, and AccType and DataLen play no
     * part in choosing the hook. Handling is null check, parse into opcode plus payload, then one
     * switch branch that decodes the payload and calls a hook.
     */
    @Override
    public void HRCPP_NB_ACC_TransparentDataWithAP(int AccType, int DataLen, byte[] Data) {        
        // A null buffer is dropped before logging, because Data.length below would otherwise
        // throw.
        if(Data == null) {
            return;
        }     
        Log.d("HRCPP", "receive data:" + Data.length);
                
        // getHRCPResultData yields the opcode and the payload bytes (result). A null return ends
        // handling without any hook call.
        HRCPResult hrcpResult = DataParserUtils.getHRCPResultData(Data);
        if(hrcpResult == null) {
            return;
        }
        
        // All offsets below index into this payload, starting at 0, not into the raw Data buffer.
        byte[] result = hrcpResult.result;
        
        // The try also wraps the hook calls. If a subclass override throws one of the four caught
        // exception types, it is logged here just like a parse error.
        try {
            switch(hrcpResult.opcode) {
            
            /* 0x0009 wifi station scan info */
            case 0x0009: {
                // Layout: SSID byte length, the SSID, then frequency, signal and security at one
                // byte each. Java evaluates arguments left to right, so copyOfRange(result, stc,
                // stc = stc + 1) reads from the old offset and leaves stc just past the byte it
                // read.
                int stc = 0;
                int ssidLen = DataParserUtils.byteToInt(Arrays.copyOfRange(result, stc,
                        stc = stc + 1));
                
                String ssid_ = "";
                
                try {
                    byte[] ssidBytes = Arrays.copyOfRange(result, stc, stc + ssidLen);
                    // "unicodebigunmarked" is Java's name for UTF-16 big-endian with no byte-order
                    // mark. ssidLen therefore counts bytes, and a 4-byte field yields a
                    // 2-character SSID.
                    ssid_ = new String(ssidBytes, "unicodebigunmarked");
                }catch(UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The offset advances outside the try, so the following fields stay correctly
                // placed even if decoding throws.
                stc = stc + ssidLen;
                
                // frequency, signal, security
                int[] scanValues = new int[3];
                for(int i = 0; i < 3; i++) {
                    scanValues[i] = DataParserUtils.byteToInt(Arrays.copyOfRange(result,
                            stc, stc = stc + 1));
                }
                
                AccessaryWifiInfo wifiScanInfo = new AccessaryWifiInfo();
                wifiScanInfo.SSID = ssid_;
                // SSIDNumber keeps the byte length, not the character count.
                wifiScanInfo.SSIDNumber = ssidLen;
                wifiScanInfo.Feq = scanValues[0];
                // The signal byte arrives as a magnitude and is negated here, so a byte of 65
                // becomes -65.
                wifiScanInfo.Signal = -scanValues[1];
                wifiScanInfo.Security = scanValues[2];
                notifyWifiStaScanInfo(wifiScanInfo);
                break;
            }
            
            /* 0x000A wifi station status report */
            case 0x000A: {
                int stc = 0;
                // Despite its name, name_ holds the SSID byte length and is passed on as namelen.
                int name_ = DataParserUtils.byteToInt(Arrays.copyOfRange(result, stc,
                        stc = stc + 1));
                
                String essid_ = "";
                
                byte[] resultname = Arrays.copyOfRange(result, stc, stc + name_);
                stc = stc + name_;
                
                try {
                    essid_ = new String(resultname, "unicodebigunmarked");
                }catch(UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                
                // The two single bytes after the SSID become the mode and iNumber arguments of
                // accWifiReportWifiStaStatus.
                int infoNumber[] = new int[2];
                for(int i = 0; i < 2; i++) {
                    infoNumber[i] = DataParserUtils.byteToInt(Arrays.copyOfRange(result,
                            stc, stc = stc + 1));
                }
                
                accWifiReportWifiStaStatus(name_, essid_, infoNumber[0], infoNumber[1]);
                
                break;
            }
            
            /* 0x000D BLE scan data */
            case 0x000D: {
                // Scan data carries a name length and the name. The MAC fills the rest of the
                // payload with no length of its own.
                int stc = 0;
                int nameLen = DataParserUtils.byteToInt(Arrays.copyOfRange(result, stc,
                        stc = stc + 1));
                String mac_ = null;
                String name_ = null;
                
                try {
                    byte[] resultName = Arrays.copyOfRange(result, stc, stc + nameLen);
                    name_ = new String(resultName, "unicodebigunmarked");
                    stc = stc + nameLen;
                    byte[] resultMac = Arrays.copyOfRange(result, stc, result.length);
                    mac_ = new String(resultMac, "unicodebigunmarked");
                    
                }catch(UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                
                // A scan entry has no status byte, so -1 goes into the slot that 0x000F fills with
                // its leading byte.
                BTBleInfo btBledc = new BTBleInfo(-1, nameLen, name_, mac_);
                rvmNotifyBtBLEScanInfo(btBledc);
                
                break;
            }
            
            /* 0x000F BLE status report */
            case 0x000F: {
                int stc = 0;
                
                // Same layout as 0x000D with one leading status byte, so the name length sits at
                // offset 1.
                int result11 = DataParserUtils.byteToInt(Arrays.copyOfRange(result, stc,
                        stc = stc + 1));
                
                int name_ = DataParserUtils.byteToInt(Arrays.copyOfRange(result, stc,
                        stc = stc + 1));
                
                String mac_ = null;
                String name = null;
                
                try {
                    byte[] resultName = Arrays.copyOfRange(result, stc, stc + name_);
                    name = new String(resultName, "unicodebigunmarked");
                    stc = stc + name_;
                    byte[] resultMac = Arrays.copyOfRange(result, stc, result.length);
                    mac_ = new String(resultMac, "unicodebigunmarked");
                    
                }catch(UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                
                BTBleInfo btBleStatus = new BTBleInfo(result11, name_, name, mac_);
                
                rvmReportBtBLEStatus(btBleStatus);
                
                break;
            }
            
            /* 0x0204 make call */
            case 0x0204: {
                // Payload: one byte of call type, then a four-byte call number converted as a
                // single slice.
                byte[] callType = Arrays.copyOfRange(result, 0, 1);
                byte[] callNum = Arrays.copyOfRange(result, 1, 5);
                
                int ct = DataParserUtils.byteToInt(callType);
                int cn = DataParserUtils.byteToInt(callNum);
                
                motoMakeCall(ct, cn);
                break;
            }
            
            /* 0x0205 apply or release floor */
            case 0x0205: {
                // The whole payload is converted at once, whatever its length. The same pattern
                // serves the single-result replies further down.
                int rs5 = DataParserUtils.byteToInt(result);
                motoApplyOrReleaseFloor(rs5);
                break;
            }
            
            /* 0x0206 button press */
            case 0x0206: {
                // A plain cast sign-extends, so a byte of 0x80 gives -128 here instead of going
                // through byteToInt.
                int keyCode = (int)result[0];
                int operation = (int)result[1];
                motoButtonPressReply(keyCode, operation);
                break;
            }
            
            /* 0x0209 online reply */
            case 0x0209: {
                int rs5 = DataParserUtils.byteToInt(result);
                motoOnlineReply(rs5);
                break;
            }
            
            /* 0x8001 control wifi switch reply */
            case 0x8001: {
                int rs = DataParserUtils.byteToInt(result);
                accControlWifiSwitchReply(rs);                
                break;
            }
            
            /* 0x8002 reset wifi reply */
            case 0x8002: {
                int rs = DataParserUtils.byteToInt(result);
                accResetWifiReply(rs);
                break;
            }
            
            /* 0x8003 get wifi mode reply: result (2 bytes), mode */
            case 0x8003: {
                
                // Mode takes every byte after the 2-byte result, so a longer payload widens the
                // slice given to byteToInt.
                int rs1 = DataParserUtils.byteToInt(
                        Arrays.copyOfRange(result, 0, 2));
                int rs2 = DataParserUtils.byteToInt(Arrays.copyOfRange(result, 2, result.length));
                accGetWifiModeReply(rs1, rs2);
                break;
            }
            
            /* 0x8004 set wifi mode reply */
            case 0x8004: {
                int rs = DataParserUtils.byteToInt(result);
                accSetWifiModeReply(rs);
                break;
            }
            
            /* 0x8005 get current wifi info reply */
            case 0x8005: {
            
                // These defaults stand for fields the operation does not carry. A frame whose
                // operation is neither 0 nor 1 reports only rs and operate_, with null strings,
                // zero lengths and Status -1.
                String essid_ = null;
                String key_ = null;
                String ip_ = null;
                int name_ = 0;
                int kNum_ = 0;
                int iNum_ = 0;
                int connese_ = -1;
                
                int stc = 0;
                int rs = DataParserUtils.byteToInt(
                        Arrays.copyOfRange(result, stc, stc = stc + 2));
                
                int operate_ = DataParserUtils.byteToInt(
                        Arrays.copyOfRange(result, stc, stc = stc + 1));
                
                // Operation 0 carries the SSID and the key, each preceded by its own byte length.
                if(operate_ == 0) {   
                
                    name_ = DataParserUtils.byteToInt(Arrays.copyOfRange(result, stc,
                            stc = stc + 1));
                    
                    byte[] essidbytes = Arrays.copyOfRange(result, stc, stc + name_);
                    stc = stc + name_;
                
                    kNum_ = DataParserUtils.byteToInt(Arrays.copyOfRange(result, stc,
                            stc = stc + 1));
                    
                    byte[] resultKey = Arrays.copyOfRange(result, stc, stc + kNum_);
                    stc = stc + kNum_;
                    
                    try {
                        essid_ = new String(essidbytes, "unicodebigunmarked");
                        key_ = new String(resultKey, "unicodebigunmarked");
                    }catch(UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                
                }else if(operate_ == 1) {
                
                    // Operation 1 carries the SSID, the IP address, and then one connection-status
                    // byte.
                    name_ = DataParserUtils.byteToInt(Arrays.copyOfRange(result, stc,
                            stc = stc + 1));
                    
                    byte[] essidbytes = Arrays.copyOfRange(result, stc, stc + name_);
                    stc = stc + name_;
                    
                    iNum_ = DataParserUtils.byteToInt(Arrays.copyOfRange(result,
                            stc, stc = stc + 1));
                    byte[] ipBytes = Arrays.copyOfRange(result, stc, stc + iNum_);
                    stc = stc + iNum_;
                    
                    // This is the last field, so stc is not advanced.
                    connese_ = DataParserUtils.byteToInt(Arrays.copyOfRange(result, stc,
                            stc + 1));
                    
                    try {
                        essid_ = new String(essidbytes, "unicodebigunmarked");
                        ip_ = new String(ipBytes, "unicodebigunmarked");
                    }catch(UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    
                }
            
                AccessaryWifiInfo wifiDe = new AccessaryWifiInfo(rs, operate_,
                        name_, essid_, kNum_, key_, iNum_, ip_);
                // Status is not a constructor argument, so it is set afterwards. It stays -1
                // unless operation 1 supplied it.
                wifiDe.Status = connese_;
            
                accGetWifiInfoReply(wifiDe);
                break;
            }
            
            /* 0x8006 set wifi connect info reply: result (2 bytes), operation, ssid length, ssid */
            case 0x8006: {
                
                // Layout: 2-byte result, operation byte, SSID byte length, then the SSID.
                int stp = 0;                
                int rs = DataParserUtils.byteToInt(
                        Arrays.copyOfRange(result, stp, stp = stp + 2));
                
                int[] resultDL = new int[2];
                for(int i = 0; i < 2; i++) {
                    resultDL[i] = DataParserUtils.byteToInt(
                            Arrays.copyOfRange(result, stp, stp = stp + 1));
                }
                String name_ = null;
                
                try {
                    // The SSID is bounded by resultDL[1], the second single byte read in the loop
                    // above.
                    byte[] result_7602 = Arrays.copyOfRange(result,
                            stp, stp + resultDL[1]);
                    name_ = new String(result_7602, "unicodebigunmarked");
                }catch(UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Log.d("d32700", "0x8006 result:" + rs);
                
                accSetWifiConnectInfoReply(rs, resultDL[0], resultDL[1], name_);
                break;
            }
            
            /* 0x8007 set wifi AP info reply */
            case 0x8007: {
                int rs = DataParserUtils.byteToInt(result);
                accSetWifiApInfoReply(rs);
                break;
            }
            
            /* 0x8008 control wifi station scan reply */
            case 0x8008: {
                int rs = DataParserUtils.byteToInt(result);
                accControlWifiStaScanReply(rs);
                break;
            }
            
            /* 0x8009 notify wifi station scan info reply */
            case 0x8009: {
                int rs = DataParserUtils.byteToInt(result);
                accNotifyWifiStaScanInfoReply(rs);
                break;
            }
            
            /* 0x800B control BLE mode reply */
            case 0x800B: {
                // 0x800B and 0x8010 both reach accControlBtBLEModeReply with the same kind of
                // argument, so the hook cannot tell which opcode produced the call.
                int rs = DataParserUtils.byteToInt(result);
                accControlBtBLEModeReply(rs);
                break;
            }
            
            /* 0x800C control BLE scan reply */
            case 0x800C: {
                int rs = DataParserUtils.byteToInt(result);
                accControlBtBLEScanReply(rs);
                break;
            }
            
            /* 0x800E connect BLE reply: result (2 bytes), operation, mac */
            case 0x800E: {
                
                // Layout: 2-byte result, operation byte, then the MAC, which takes the rest of the
                // payload.
                int[] resultConnect = new int[2];
                
                resultConnect[0] = DataParserUtils.byteToInt(
                        Arrays.copyOfRange(result, 0, 2));
                resultConnect[1] = DataParserUtils.byteToInt(
                        Arrays.copyOfRange(result, 2, 3));
                String macName_ = null;
                try {
                    byte[] macName = Arrays.copyOfRange(result, 3, result.length);
                    macName_ = new String(macName, "unicodebigunmarked");
                }catch(UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                
                accConnectBtBLEReply(resultConnect[0], resultConnect[1], macName_);
                
                break;
            }
            
            /* 0x8010 control BLE mode reply */
            case 0x8010: {
                int rs = DataParserUtils.byteToInt(result);
                accControlBtBLEModeReply(rs);
                break;
            }
            
            /* 0x8011 set BT name reply */
            case 0x8011: {
                int rs = DataParserUtils.byteToInt(result);
                accSetBtNameReply(rs);
                break;
            }
            
            /* 0x8012 get version reply */
            case 0x8012: {
                
                int stc = 0;
                // Layout: 2-byte result, a length byte, then the version text.
                int rs = DataParserUtils.byteToInt(Arrays.copyOfRange(result, stc,
                        stc = stc + 2));
                int length = DataParserUtils.byteToInt(Arrays.copyOfRange(result, stc,
                        stc = stc + 1));
                
                String version_ = null;
                try {
                    // The text runs to the end of the payload. The length byte is passed along but
                    // does not bound the decode.
                    version_ = new String(Arrays.copyOfRange(result, stc, result.length),
                            "unicodebigunmarked");
                }catch(UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                
                getAccVersionReply(rs, length, version_);
                break;
            }
            
            /* 0x8013 operate key reply */
            case 0x8013: {
                int rs = DataParserUtils.byteToInt(result);
                accOperateKeyReply(rs);
                break;
            }
            
            /* 0x8015 BLE battery reply: result (2 bytes), mac (34 bytes), capacity */
            case 0x8015: {
                // Layout: 2-byte result, a fixed 34-byte MAC field (17 UTF-16 characters), then
                // one battery byte at offset 36.
                int stc = 0;
                String btMac = null;
                int rs = DataParserUtils.byteToInt(
                        Arrays.copyOfRange(result, stc, stc = stc + 2));
                try {
                    byte[] macByte = Arrays.copyOfRange(result, stc, stc + 34);
                    btMac = new String(macByte, "unicodebigunmarked");
                }catch(UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The offset advances outside the try, so the battery byte is still read at offset
                // 36 if decoding fails.
                stc = stc + 34;
                
                int batteryV;
                
                batteryV = DataParserUtils.byteToInt(
                        Arrays.copyOfRange(result, stc, stc + 1));
                
                HRCPP_RVM_GetBleBatteryReply(rs, btMac, batteryV);
                
                break;
            }
            
            /* 0x8016 get BT name reply: result (2 bytes), name length, name */
            case 0x8016: {
                
                int op = 0;
                String btname = null;
                // Dumps the whole raw frame in hex, not just the payload.
                Log.e("btnametest", DataParserUtils.seeDataHex(Data));
                // Here the offset is bumped after each read instead of inside the call; the effect
                // matches the stc pattern used elsewhere.
                int rs = DataParserUtils.byteToInt(
                        Arrays.copyOfRange(result, op, op + 2));
                op += 2;
                
                int nameLen = DataParserUtils.byteToInt(
                        Arrays.copyOfRange(result, op, op + 1));
                op += 1;
                
                try {
                    // Unlike 0x8012, the name is bounded by its length byte.
                    byte[] resultName = Arrays.copyOfRange(result, op, op + nameLen);
                    btname = new String(resultName, "unicodebigunmarked");
                }catch(UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                HRCPP_ACC_Get_BtName_Reply(rs, btname);
                break;
            }
            
            /* 0x8101 get image resolution reply */
            case 0x8101: {
                // Layout: 2-byte result, two single-byte fields, a 2-byte resolution count, all
                // horizontal values, then all vertical values, each 2 bytes.
                int index = 0;
                int[] getImgResolutionRerult = new int[3];
                
                // 0: result (2 bytes); 1, 2: one byte each
                getImgResolutionRerult[0] = DataParserUtils.byteToInt(
                        Arrays.copyOfRange(result, index, index + 2));
                index += 2;
                
                for(int i = 1; i < 3; i++) {
                    getImgResolutionRerult[i] = DataParserUtils.byteToInt(
                            Arrays.copyOfRange(result, index, index + 1));
                    index += 1;
                }
                
                // 分辨率数量 (2 bytes)
                int horizontalNum = DataParserUtils.byteToInt(
                        Arrays.copyOfRange(result, index, index + 2));
                // With a count of 2 the payload needs 6 + 4 + 4 = 14 bytes. The horizontals sit at
                // offsets 6 and 8, and the verticals at 10 and 12.
                index += 2;
                
                // A negative count throws NegativeArraySizeException, which is caught below and
                // drops the frame.
                int[] horizontal = new int[horizontalNum];
                int[] vertical = new int[horizontalNum];
                
                // 水平分辨率, then 垂直分辨率, 2 bytes each
                for(int i = 0; i < horizontalNum; i++) {
                    horizontal[i] = DataParserUtils.byteToInt(
                            Arrays.copyOfRange(result, index, index + 2));
                    index += 2;
                }
                
                for(int i = 0; i < horizontalNum; i++) {
                    vertical[i] = DataParserUtils.byteToInt(
                            Arrays.copyOfRange(result, index, index + 2));
                    index += 2;
                }
                
                // The frame-rate argument is null because a resolution reply carries no frame
                // rates.
                PhotoResolution rvmGetImgResolution = new PhotoResolution(
                        getImgResolutionRerult[0], getImgResolutionRerult[1],
                        getImgResolutionRerult[2], horizontal, vertical, null);
                
                accGetImgResolutionReply(rvmGetImgResolution);
                break;
            }
            
            /* 0x8102 set image resolution reply: result (2 bytes), mode */
            case 0x8102: {
                int rs = DataParserUtils.byteToInt(Arrays.copyOfRange(result, 0, 2));
                int mode = DataParserUtils.byteToInt(Arrays.copyOfRange(result, 2, 3));
                accSetImgResolutionReply(rs, mode);
                break;
            }
            /* 0x8103 */
            case 0x8103: {
                // Layout: 2-byte result, a mode byte, and one more byte. When the mode byte is 1,
                // two 2-byte values and a frame-rate count follow; then come that many one-byte
                // frame rates.
                int index = 0;
                int[] result8103 = new int[3];
                int[] result8103_2 = new int[2];
                
                result8103[0] = DataParserUtils.byteToInt(
                        Arrays.copyOfRange(result, index, index + 2));
                index = index + 2;
                for(int i = 1; i < 3; i++) {
                    result8103[i] = DataParserUtils.byteToInt(
                            Arrays.copyOfRange(result, index, index + 1));
                    index = index + 1;
                }
                
                int framerateNum;
                // In any other mode exactly one frame-rate byte is read at offset 4, and both
                // 2-byte values stay 0. For example, mode 1 with 3 rates uses 4 + 4 + 1 + 3 = 12
                // bytes.
                if(result8103[1] == 1) {
                    
                    for(int i = 0; i < 2; i++) {
                        result8103_2[i] = DataParserUtils.byteToInt(
                                Arrays.copyOfRange(result, index, index + 2));
                        index = index + 2;
                    }
                    
                    framerateNum = DataParserUtils.byteToInt(
                            Arrays.copyOfRange(result, index, index + 1));
                    index = index + 1;
                } else {
                    framerateNum = 1;
                }
                
                int[] framerate = new int[framerateNum];
                
                for(int i = 0; i < framerateNum; i++) {
                    framerate[i] = DataParserUtils.byteToInt(
                            Arrays.copyOfRange(result, index, index + 1));
                    index = index + 1;
                }
                
                // The two 2-byte values go in as one-element horizontal and vertical arrays.
                PhotoResolution rvmImgFrameRate = new PhotoResolution(
                        result8103[0], result8103[1], result8103[2], new int[] { result8103_2[0] }, new int[] { result8103_2[1] }, framerate);
                
                accGetImgFrameRateReply(rvmImgFrameRate);
                break;
            }
            /* 0x8104 set frame rate reply: result (2 bytes), mode */
            case 0x8104: {
                int rs = DataParserUtils.byteToInt(Arrays.copyOfRange(result, 0, 2));
                int mode = DataParserUtils.byteToInt(Arrays.copyOfRange(result, 2, 3));
                accSetImgFrameRateReply(rs, mode);
                
                break;
            }
            /* 0x8105 get RTSP GOP reply */
            case 0x8105: {
                // Layout: 2-byte result and a type byte. Type 0 adds one GOP byte, and type 1 adds
                // min and max bytes. Any other type reports all three values as 0.
                int i = 0;
                int rs = DataParserUtils.byteToInt(
                        Arrays.copyOfRange(result, i, i + 2));
                i += 2;
                
                int type = DataParserUtils.byteToInt(
                        Arrays.copyOfRange(result, i, i + 1));
                i += 1;
                
                int GOPmin = 0;
                int GOPmax = 0;
                int GOP = 0;
                // type 0: fixed GOP; type 1: GOP range (min, max)
                if(type == 0) {
                    
                    GOP = DataParserUtils.byteToInt(Arrays.copyOfRange(result, i, i + 1));
                    
                }else if(type == 1) {
                    // The loop simply reads min and then max in order.
                    for(int j = 0; j < 2; j++) {
                        
                        if(j == 0) {
                            GOPmin = DataParserUtils.byteToInt(
                                    Arrays.copyOfRange(result, i, i + 1));
                            i += 1;
                        }
                        
                        if(j == 1) {
                            GOPmax = DataParserUtils.byteToInt(
                                    Arrays.copyOfRange(result, i, i + 1));
                            i += 1;
                        }
                    }
                }
                
                accGetRtspGopInfoReply(rs, type, GOPmin, GOPmax, GOP);
                break;
            }
            /* 0x8106 */
            case 0x8106: {
                int value = DataParserUtils.byteToInt(result);
                accSetRtspGopInfoReply(value);
                break;
            }
            /* 0x8107 get photo quality reply: result (2 bytes), quality */
            case 0x8107: {
                // Layout: 2-byte result, then the quality byte at offset 2.
                int i = 0;
                
                int rs = DataParserUtils.byteToInt(
                        Arrays.copyOfRange(result, i, i = i + 2));
                
                int value = DataParserUtils.byteToInt(
                        Arrays.copyOfRange(result, i, i + 1));
                
                getPhotoQualityReply(rs, value);
                
                break;
            }
            /* 0x8108 */
            case 0x8108: {
                int value = DataParserUtils.byteToInt(result);
                
                accSetPhotoQualityReply(value);
                break;
            }
            /* 0x8109 */
            case 0x8109: {
                int rs = DataParserUtils.byteToInt(result);
                accSwitchCameraPreviewReply(rs);
                break;
            }
            /* 0x810A machine info reply */
            case 0x810A: {
                // Layout: 2-byte result, an entry count, then that many entries of type byte,
                // length byte and value bytes.
                int i = 0;
                int reply = DataParserUtils.byteToInt(
                        Arrays.copyOfRange(result, i, i + 2));
                i += 2;
                int MachineNum = DataParserUtils.byteToInt(
                        Arrays.copyOfRange(result, i, i + 1));
                i += 1;
                MachineInfo machineInfo = new MachineInfo();
                int MachineType = -1;
                int MachineLength = 0;
                byte[] MachineValue = null;
                
                // each entry: type, length, value
                for(int n = 0; n < MachineNum; n++) {
                    int[] k = new int[2];
                    for(int m = 0; m < 2; m++) {
                        k[m] = DataParserUtils.byteToInt(
                                Arrays.copyOfRange(result, i, i + 1));
                        i += 1;
                    }
                    
                    MachineType = k[0];
                    MachineLength = k[1];
                    
                    // Each value is sliced by its own length, so the next entry starts right after
                    // it. For example, an entry of type 1 with length 4 spans offsets 3 to 9, and
                    // a following entry with length 3 spans offsets 9 to 14.
                    MachineValue = Arrays.copyOfRange(result, i, i + MachineLength);
                    i = i + MachineLength;
                    
                    // MachineInfo decides per type what to do with each value; this loop only
                    // walks the entries.
                    machineInfo.pushValueByType(MachineType, MachineValue);
                    
                }
                // Result and Number are filled after the loop. If any entry throws, the frame is
                // dropped and no hook is called.
                machineInfo.Result = reply;
                machineInfo.Number = MachineNum;
                
                accGetAccMachineInfoReply(machineInfo);
                break;
            }
            
            /* 0x810B switch USB mode reply: result (2 bytes), mode */
            case 0x810B: {
                int[] obResult = new int[2];
                // Layout: 2-byte result, then a mode byte.
                obResult[0] = DataParserUtils.byteToInt(Arrays.copyOfRange(result, 0, 2));
                obResult[1] = DataParserUtils.byteToInt(Arrays.copyOfRange(result, 2, 3));
                switchRvmUsbModeReply(obResult[0], obResult[1]);
                
                break;
            }
            
            /* 0x810C */
            case 0x810C: {
                
                int ocResult = DataParserUtils.byteToInt(result);
                unsolRvmEventTriggerReply(ocResult);
                break;
            }
            
            case 0x810D: {
                // 0x810D through 0x8115 share one layout. Each has a 2-byte result, and the get
                // replies add one state or type byte at offset 2; the set replies read only the
                // result.
                int res_810d = DataParserUtils.byteToInt(Arrays.copyOfRange(result, 0, 2));
                int state_810d = DataParserUtils.byteToInt(Arrays.copyOfRange(result, 2, 3));
                HRCPP_RVM_GetPreEncStateReply(res_810d, state_810d);
                
                break;
            }
            
            case 0x810E: {
                int res_810e = DataParserUtils.byteToInt(Arrays.copyOfRange(result, 0, 2));
                HRCPP_RVM_SetPreEncStateReply(res_810e);
                break;
            }
            
            case 0x810F: {
                int res_810f = DataParserUtils.byteToInt(Arrays.copyOfRange(result, 0, 2));
                int state_810f = DataParserUtils.byteToInt(Arrays.copyOfRange(result, 2, 3));
                HRCPP_RVM_GetPostEncStateReply(res_810f, state_810f);
                break;
            }
            
            case 0x8110: {
                int res_8110 = DataParserUtils.byteToInt(Arrays.copyOfRange(result, 0, 2));
                HRCPP_RVM_SetPostEncStateReply(res_8110);
                break;
            }
            
            case 0x8111: {
                int res_8111 = DataParserUtils.byteToInt(Arrays.copyOfRange(result, 0, 2));
                int type_8111 = DataParserUtils.byteToInt(Arrays.copyOfRange(result, 2, 3));
                HRCPP_RVM_GetStampDisplayReply(res_8111, type_8111);
                break;
            }
            
            case 0x8112: {
                int res_8112 = DataParserUtils.byteToInt(Arrays.copyOfRange(result, 0, 2));
                HRCPP_RVM_SetStampDisplayReply(res_8112);
                break;
            }
            
            case 0x8113: {
                int res_8113 = DataParserUtils.byteToInt(Arrays.copyOfRange(result, 0, 2));
                int timeType_8113 = DataParserUtils.byteToInt(Arrays.copyOfRange(result, 2, 3));
                HRCPP_RVM_GetVideoSplitTimeReply(res_8113, timeType_8113);
                break;
            }
            
            case 0x8114: {
                int res_8114 = DataParserUtils.byteToInt(Arrays.copyOfRange(result, 0, 2));
                HRCPP_RVM_SetVideoSplitTimeReply(res_8114);
                break;
            }
            
            case 0x8115: {
                int res_8115 = DataParserUtils.byteToInt(Arrays.copyOfRange(result, 0, 2));
                HRCPP_RVM_SetSystemTimeReply(res_8115);
                break;
            }
            
            /* 0x8117 heartbeat */
            case 0x8117: {
                Log.e("abc", "abc callback...");
                // Only the first byte is read, so the heartbeat has no 2-byte result.
                int res_8117 = DataParserUtils.byteToInt(Arrays.copyOfRange(result, 0, 1));
                HRCPP_RVM_Keep_Heartbeat(res_8117);
                break;
            }
            
            /* 0x8204 */
            case 0x8204: {
            	// The payload is handed over undecoded.
            	HRCPPReportSendRTSPReply(result);
            	break;
            }
            
            /* 0x8207 send contact reply: result, package index (2 bytes) */
            case 0x8207: {
                // The result is a single sign-extended byte, and the package index is the next two
                // bytes.
                int rs6 = result[0];
                byte[] packdexByte = Arrays.copyOfRange(result, 1, 3);
                int packdex = DataParserUtils.byteToInt(packdexByte);
                Log.e("xyz", "send contact result:" + rs6 + ",this is No.:" + packdex);
                motoSendContactReply(rs6, packdex);
                break;
            }
            
            // Opcodes not listed here are ignored with no hook call.
            default:
                break;
            
            }
        }catch(ArrayIndexOutOfBoundsException e) {
            // Each handler logs and drops the frame. The opcode's hook is not reached unless the
            // exception was thrown from inside that hook.
            Log.e("rvmTest", "协议解析出现数组角标越界异常");
            e.printStackTrace();
        }catch(NullPointerException e) {
            Log.e("rvmTest", "协议解析出现空指针异常");
            e.printStackTrace();
        }catch(NegativeArraySizeException e) {
            Log.e("rvmTest", "协议解析出现数组长度异常");
            e.printStackTrace();
        }catch(IllegalArgumentException e) {
            Log.e("rvmTest", "协议解析出现长度参数异常");
            e.printStackTrace();
        }
        
    }
    
    /**
     * All hooks from here on are empty. The parser calls them with decoded fields, and a subclass
     * overrides the ones it needs.
     */
    public void accControlWifiSwitchReply(int result) {
    
    }
    
    public void accResetWifiReply(int result) {
    
    }
    
    public void accGetWifiModeReply(int result, int mode) {
    
    }
    
    public void accSetWifiModeReply(int result) {
    
    }
    
    /**
     * info.Status is -1 unless operation 1 supplied a connection status.
     */
    public void accGetWifiInfoReply(AccessaryWifiInfo info) {
        
    }
    
    /**
     * len is the SSID byte count, so the name has len / 2 characters.
     */
    public void accSetWifiConnectInfoReply(int result,
            int operation,
            int len,
            String name) {
    }
    
    public void accSetWifiApInfoReply(int result) {
        
    }
    
    public void accControlBtBLEModeReply(int result) {
        
    }
    
    public void accControlBtBLEScanReply(int result) {
        
    }
    
    /**
     * Called for 0x000D, where the status slot of the info is always -1.
     */
    public void rvmNotifyBtBLEScanInfo(BTBleInfo dsAccBtBLEInfo) {
    
    }
    
    public void accConnectBtBLEReply(int result, int opration, String mac) {
        
    }
    
    public void rvmReportBtBLEStatus(BTBleInfo dsAccBtBLEInfo) {
        
    }
    
    public void accSetBtNameReply(int result) {
    
    }
    
    public void accSetPhotoQualityReply(int result) {
        
    }
    
    public void accOperateKeyReply(int result) {
        
    }
    
    public void accSwitchCameraPreviewReply(int result) {
        
    }
    
    public void accGetAccMachineInfoReply(MachineInfo dsAccMachineInfos) {
        
    }
    
    /**
     * AccessoryListener callback that the opcode switch does not drive; left empty here.
     */
    @Override
    public void unsolAccState(CInt4PracelBean pCallData) {
        
    }
    
    @Override
    public void getCurrentAccTypeAck(int rs, CInt4PracelBean pCallData) {
        
    }
    
    public void accControlWifiStaScanReply(int result) {
    }
    
    public void notifyWifiStaScanInfo(AccessaryWifiInfo wifiStaInfo) {
    }
    
    public void accNotifyWifiStaScanInfoReply(int result) {
        
    }
    
    /**
     * namelen is the byte length of name. mode and iNumber are the two single bytes that follow
     * the name in 0x000A.
     */
    public void accWifiReportWifiStaStatus(int namelen,
            String name,
            int mode,
            int iNumber) {
    }
    
    /**
     * Called for 0x8101, with the frame-rate array null.
     */
    public void accGetImgResolutionReply(PhotoResolution rvm) {
    }
    
    public void accSetImgResolutionReply(int rs, int mode) {
    }
    
    /**
     * version is decoded from every byte after the length byte, so length need not match the size
     * of version.
     */
    public void getAccVersionReply(int rs, int length, String version) {
    }
    
    /**
     * Only the fields that match type are filled; the rest arrive as 0.
     */
    public void accGetRtspGopInfoReply(int rs,
            int type,
            int min,
            int max,
            int gop) {
        
    }
    
    public void accSetRtspGopInfoReply(int rs) {
    }
    
    public void switchRvmUsbModeReply(int result, int rvmMode) {
    }
    
    public void unsolRvmEventTriggerReply(int rvmEvent) {
        
    }
    
    /**
     * Called for 0x8103, where horizontal and vertical each hold a single value.
     */
    public void accGetImgFrameRateReply(PhotoResolution rate) {
    }
    
    public void accSetImgFrameRateReply(int rs, int mode) {
    }
    
    public void getPhotoQualityReply(int rs, int mode) {
    }

    public void HRCPP_RVM_GetPreEncStateReply(int result, int state) {
    }
    
    public void HRCPP_RVM_SetPreEncStateReply(int Result) {
    }
    
    public void HRCPP_RVM_GetPostEncStateReply(int result, int state) {
    }
    
    public void HRCPP_RVM_SetPostEncStateReply(int state) {
    }
    
    public void HRCPP_RVM_GetStampDisplayReply(int result, int type) {
    }
    
    public void HRCPP_RVM_SetStampDisplayReply(int result) {
    }
    
    public void HRCPP_RVM_GetVideoSplitTimeReply(int result, int state) {
    }
    
    public void HRCPP_RVM_SetVideoSplitTimeReply(int result) {
    }
    
    public void HRCPP_RVM_SetSystemTimeReply(int result) {
    }
    
    public void HRCPP_RVM_Keep_Heartbeat(int result) {
    }

    
    /**
     * BtMac is decoded from a fixed 34-byte field.
     */
    public void HRCPP_RVM_GetBleBatteryReply(int result,String BtMac, int BatteryV){
    	
    }

	/**
	 * macname holds the Bluetooth name decoded from 0x8016.
	 */
	public void HRCPP_ACC_Get_BtName_Reply(int result, String macname) {

	}
    
    public void motoMakeCallReply(int result) {
        
    }

    /**
     * Called for 0x0204, with callNum built from four payload bytes.
     */
    public void motoMakeCall(int callType, int callNum) {
        
    }

    public void motoApplyOrReleaseFloor(int result) {
        
    }

    public void motoApplyfloorOrReleaseReply() {
        
    }

    /**
     * keyCode and operation are raw payload bytes, sign-extended.
     */
    public void motoButtonPressReply(int keyCode, int operation) {
        
    }

    /**
     * Called for 0x8207, where packdex is the 2-byte package index.
     */
    public void motoSendContactReply(int result, int packdex) {
        
    }

    public void motoOnlineReply(int result) {
        
    }

    /**
     * Receives the 0x8204 payload exactly as it arrived.
     */
    public void HRCPPReportSendRTSPReply(byte[] data) {
        
    }

}
