/*
 * Picks one concrete audio configuration and one concrete video configuration for a call. It
 * intersects local and remote capability bitmasks and reduces each intersection to a single bit.
 * negotiateAudio and negotiateVideo are the entry points: each ANDs the two codec masks, tries the
 * remote side's decimal-digit priority through a priority helper, and falls back to a fixed
 * preference order through a list helper. They then narrow the chosen codec's own parameters with
 * the remaining helpers and copy addresses and ports. Every helper writes into the result object
 * it is handed and returns a boolean, and a failed fallback or parameter step makes the entry
 * point log and return null.
 */
package app.call.param;

import app.core.pnas.call.param.PnasCall2;

import app.util2.LogUtil2;

public class MediaNegotiator {
    // Each decimal digit of the priority selects a codec, tried in order until one is set.
    public static boolean applyAudioCodecPriority(int audioCodecPriority, int codescList, AudioSessionParam negoAudioParam) {
        // Returns true exactly when the mask is positive after the scan, so the outcome reflects
        // the param's final state rather than whether a digit matched. The scan stops as soon as
        // the mask is nonzero, so the caller must pass a param whose mask is 0, which
        // negotiateAudio ensures. Example: priority 71 with codescList 0x41 sets mask 64 on digit
        // 7, breaks on digit 1 and returns true. Priority 3 with codescList 1 matches nothing and
        // returns false.
        boolean res = true;

        if (audioCodecPriority > 0) {
            // Decimal text yields the digits most significant first, so 312 is tried as 3, then 1,
            // then 2. Only positive priorities reach here, so no minus sign is ever parsed.
            String priorityString = audioCodecPriority + "";
            for (int i = 0; i<priorityString.length(); i++) {
                String substring = priorityString.substring(i,i+1);
                int codecNum = Integer.parseInt(substring);

                // A 0 digit ends the scan early, e.g. 302 never tries 2. A nonzero mask means an
                // earlier digit already chose a codec, and that exit also passes through this
                // logging branch.
                if (codecNum <= 0 || negoAudioParam.getCodecMask() != 0) {
                    LogUtil2.error("PnasMediaNegotiate", "setAudioCodecListUsePriority fail");
                    break;
                }

                switch (codecNum) {
                    case 1: if ((codescList & 1) == 1) {
                                negoAudioParam.setCodecMask(1);
                            }
                            break;
                    case 2: if ((codescList & 2) == 2) {
                                negoAudioParam.setCodecMask(2);
                            }
                            break;
                    case 3: if ((codescList & 4) == 4) {
                                negoAudioParam.setCodecMask(4);
                            }
                            break;
                    // Digits 4 to 6 are accepted but select nothing, so the scan moves on to the
                    // next digit; 9 reaches the default branch and likewise continues.
                    case 4:
                    case 5:
                    case 6:
                            break;
                    case 7: if ((codescList & 0x40) == 64) {
                                negoAudioParam.setCodecMask(64);
                            }
                            break;
                    case 8: if ((codescList & 0x80) == 128) {
                                negoAudioParam.setCodecMask(128);
                            }
                            break;
                    default:
                            LogUtil2.error("PnasMediaNegotiate", "unknown audio codecNum: " + codecNum);
                            break;
                }
            }
        }

        // A positive mask is the only success test, so a param whose mask was already set on entry
        // also yields true.
        if (negoAudioParam.getCodecMask() <= 0) {
            res = false;
        }

        return res;
    }

    /**
     * Fallback used when there is no remote priority or the priority matched nothing. It picks the
     * first bit present in the fixed order 4, 0x80, 1, 2, 0x40 and writes it as the single codec.
     * Example: 0x83 lacks 4 but has 0x80, so the mask becomes 128. With zero or no matching bits
     * nothing is written, and the result depends on the mask already held, which is 0 whenever
     * negotiateAudio calls this.
     */
    public static boolean applyAudioCodecList(int codecList, AudioSessionParam negoAudioParam) {
        boolean res = false;

        if (codecList > 0) {
            if ((codecList & 4) == 4) {
                negoAudioParam.setCodecMask(4);
            } else if ((codecList & 0x80) == 128) {
                negoAudioParam.setCodecMask(128);
            } else if ((codecList & 1) == 1) {
                negoAudioParam.setCodecMask(1);
            } else if ((codecList & 2) == 2) {
                negoAudioParam.setCodecMask(2);
            } else if ((codecList & 0x40) == 64) {
                negoAudioParam.setCodecMask(64);
            }
        }

        if (negoAudioParam.getCodecMask() > 0) {
            res = true;
        }

        return res;
    }

    /**
     * Returns a new AudioSessionParam holding one codec and its narrowed parameters, or null when
     * either input is null or a step finds no common value. The two sides are treated
     * asymmetrically: the remote priority decides codec order, while the addresses, the media
     * attribute and the general RTP port come from the local side.
     */
    public static AudioSessionParam negotiateAudio(AudioParam localAudioParam, AudioParam remoteAudioParam) {
        LogUtil2.info("PnasMediaNegotiate", "PnasMediaNegotiate, begin audio negotiate!");
        AudioSessionParam negoAudioParam = new AudioSessionParam();

        if (null == localAudioParam || null == remoteAudioParam) {
            return null;
        }

        // The priority scan stops on any nonzero mask, so the result must start at 0 for the
        // remote priority to be tried at all.
        negoAudioParam.setCodecMask(0);
        // Only codecs both sides advertise stay eligible; e.g. local 0x85 and remote 0x05 leave
        // 0x05.
        int negoLocRemList = localAudioParam.getCodecMask() & remoteAudioParam.getCodecMask();
        LogUtil2.debug("PnasMediaNegotiate", "ywz: local Audio Param:" + localAudioParam.getCodecMask() + "remote audio Param: " + remoteAudioParam.getCodecMask());
        LogUtil2.debug("PnasMediaNegotiate", "AudioCodecPriority " + remoteAudioParam.getCodecPriority() + "; negoLocRemList " + negoLocRemList);

        // Only the remote side's priority is consulted. When its digits find no codec in the
        // common set, the fixed-order list gets a second chance before the call gives up.
        if (remoteAudioParam.getCodecPriority() > 0) {
            if (! applyAudioCodecPriority(remoteAudioParam.getCodecPriority(), negoLocRemList, negoAudioParam)) {
                if (! applyAudioCodecList(negoLocRemList, negoAudioParam)) {
                    LogUtil2.error("PnasMediaNegotiate", "PnasMediaNegotiate, supported the audio err!");
                    return null;
                }
            }
        } else if (! applyAudioCodecList(negoLocRemList, negoAudioParam)) {
            LogUtil2.error("PnasMediaNegotiate", "PnasMediaNegotiate, supported the audio err!");
            return null;
        }

        // Codec bit 1 carries its own bitrate, ptime, octet-align and DTX settings, each narrowed
        // from both sides to one value. Bitrate bit 2 wins over bit 1.
        if ((negoAudioParam.getCodecMask() & 1) == 1) {
            int negoLocRemAmrBit = localAudioParam.getAmrBitrate() & remoteAudioParam.getAmrBitrate();
            if ((negoLocRemAmrBit & 2) != 0) {
                negoAudioParam.setAmrBitrate(2);
            } else if ((negoLocRemAmrBit & 1) != 0) {
                negoAudioParam.setAmrBitrate(1);
            } else {
                LogUtil2.error("PnasMediaNegotiate", "PnasMediaNegotiate,the audio AmrBitrate err!");
                return null;
            }

            // Ptime prefers the lowest common bit in the order 1, 2, 4, 0x10, and bit 8 is never
            // chosen. Example: local 0x14 and remote 0x1C share 0x14, so ptime becomes 4.
            int negoLocRemPtime = localAudioParam.getPtime() & remoteAudioParam.getPtime();
            if ((negoLocRemPtime & 1) != 0) {
                negoAudioParam.setPtime(1);
            } else if ((negoLocRemPtime & 2) != 0) {
                negoAudioParam.setPtime(2);
            } else if ((negoLocRemPtime & 4) != 0) {
                negoAudioParam.setPtime(4);
            } else if ((negoLocRemPtime & 0x10) != 0) {
                negoAudioParam.setPtime(0x10);
            } else {
                LogUtil2.error("PnasMediaNegotiate", "PnasMediaNegotiate, the audio Ptime err!");
                return null;
            }

            // 0x10 is kept only when both sides set it; any other combination falls to 0x20, even
            // if neither side advertises 0x20.
            if ((localAudioParam.getOctetAlignedMode() & remoteAudioParam.getOctetAlignedMode() & 0x10) != 0) {
                negoAudioParam.setOctetAlignedMode(0x10);
            } else {
                negoAudioParam.setOctetAlignedMode(0x20);
            }

            // DTX is enabled only if both sides enable it.
            negoAudioParam.setAmrDtx(localAudioParam.isAmrDtx() && remoteAudioParam.isAmrDtx());
        }

        // Bit 4 negotiates into the result's existing AmrWbParam. If that getter gives null, the
        // helper returns false and the whole negotiation returns null.
        if ((negoAudioParam.getCodecMask() & 4) == 4) {
            boolean tmpRes = negotiateAmrWbParam(localAudioParam.getAmrWbParam(), remoteAudioParam.getAmrWbParam(), negoAudioParam.getAmrWbParam());
            if (! tmpRes) {
                LogUtil2.error("PnasMediaNegotiate", "negAmrWbParam, err!");
                return null;
            }
        }

        // Bit 0x80 follows the same pattern with the EVS parameters. The codec choice leaves
        // exactly one bit set, so at most one of these three codec blocks runs.
        if ((negoAudioParam.getCodecMask() & 0x80) == 128) {
            boolean tmpRes = negotiateEvsParam(localAudioParam.getEvsParam(), remoteAudioParam.getEvsParam(), negoAudioParam.getEvsParam());
            if (!tmpRes) {
                LogUtil2.error("PnasMediaNegotiate", "negEVSParam, err!");
                return null;
            }
        }

        // Port fields are copied only together with a non-null address, so a side without an
        // address leaves both its address and its port at the result's defaults.
        if (localAudioParam.getIpAddress() != null) {
            negoAudioParam.setRtpPort(localAudioParam.getRtpPort());
            negoAudioParam.setIpAddress(localAudioParam.getIpAddress());
            negoAudioParam.setLocalRtpPort(localAudioParam.getRtpPort());
            negoAudioParam.setLocalIpAddress(localAudioParam.getIpAddress());
        }

        if (remoteAudioParam.getIpAddress() != null) {
            negoAudioParam.setRemoteIpAddress(remoteAudioParam.getIpAddress());
            negoAudioParam.setRemoteRtpPort(remoteAudioParam.getRtpPort());
        }

        // The media attribute is taken from the local side only.
        negoAudioParam.setMediaAttribute(localAudioParam.getMediaAttribute());
        LogUtil2.info("PnasMediaNegotiate", "PnasMediaNegotiate, end with audio negotiate!");
        return negoAudioParam;
    }

    /**
     * Same digit scan as the audio version, mapping digits 1 to 5 onto codec bits 1, 2, 4, 8 and
     * 16; digits 6 to 9 are logged as unknown and the scan continues. It breaks as soon as
     * getCodecs() is nonzero and returns true only when a codec is held after the scan. Example:
     * priority 52 with codescList 0x12 selects 16 and returns true.
     */
    public static boolean applyVideoCodecPriority(int videoCodecPriority, int codescList, VideoEndpointParam negoVideoParam) {
        boolean res = true;

        if (videoCodecPriority > 0) {
            String priorityString = videoCodecPriority + "";

            for (int i = 0; i<priorityString.length(); i++) {
                String substring = priorityString.substring(i,i+1);
                int codecNum = Integer.parseInt(substring);

                if (codecNum <= 0 || negoVideoParam.getCodecs() != 0) {
                    LogUtil2.error("PnasMediaNegotiate", "setVideoCodecListUsePriority fail");
                    break;
                }

                switch (codecNum) {
                    case 1: if ((codescList & 1) == 1) {
                                negoVideoParam.setCodecs(1);
                            }
                            break;
                    case 2: if ((codescList & 2) == 2) {
                                negoVideoParam.setCodecs(2);
                            }
                            break;
                    case 3: if ((codescList & 4) == 4) {
                                negoVideoParam.setCodecs(4);
                            }
                            break;
                    case 4: if ((codescList & 8) == 8) {
                                negoVideoParam.setCodecs(8);
                            }
                            break;
                    case 5: if ((codescList & 16) == 16) {
                                negoVideoParam.setCodecs(16);
                            }
                            break;
                    default:
                            LogUtil2.error("PnasMediaNegotiate", "unknown video codecNum: " + codecNum);
                            break;
                }
            }
        }

        if (negoVideoParam.getCodecs() <= 0) {
            res = false;
        }

        return res;
    }

    /**
     * Fallback that takes the lowest common codec bit, in the order 1, 2, 4, 8, 16, which differs
     * from the audio list's order. Unlike the audio list it writes 0 when nothing matches, so the
     * result never keeps a codec set before the call. Example: 0x18 selects 8, while 0x20 alone
     * selects nothing and returns false.
     */
    public static boolean applyVideoCodecList(int codescList, VideoEndpointParam negoVideoParam) {
        boolean res = false;

        if (codescList > 0) {
            if ((codescList & 1) > 0) {
                negoVideoParam.setCodecs(1);
            } else if ((codescList & 2) > 0) {
                negoVideoParam.setCodecs(2);
            } else if ((codescList & 4) > 0) {
                negoVideoParam.setCodecs(4);
            } else if ((codescList & 8) > 0) {
                negoVideoParam.setCodecs(8);
            } else if ((codescList & 16) > 0) {
                negoVideoParam.setCodecs(16);
            } else {
                negoVideoParam.setCodecs(0);
            }
        } else {
            negoVideoParam.setCodecs(0);
        }

        if (negoVideoParam.getCodecs() > 0) {
            res = true;
        }

        return res;
    }

    /**
     * Reads both sides' video parameters from the call and returns a new VideoEndpointParam with
     * one codec and its frame-rate and resolution choice. It returns null when either side is
     * missing or a step finds no common value. Codec bits 1, 4 and 8 get no parameter narrowing
     * beyond address, orientation and attribute.
     */
    public static VideoEndpointParam negotiateVideo(PnasCall2 pnasCall) {
        LogUtil2.info("PnasMediaNegotiate", "PnasMediaNegotiate, begin video negotiate!" );
        VideoParam localVideoParam = pnasCall.getLocalVideoParam();
        VideoParam remoteVideoParam = pnasCall.getRemoteVideoParam();
        VideoEndpointParam negoVideoParam = new VideoEndpointParam();
        if (localVideoParam == null || remoteVideoParam == null ) {
            LogUtil2.error("PnasMediaNegotiate", "PnasMediaNegotiate, localVideoParam or remoteVideoParam or negoVideoParam is null" );
            return null;
        }
        int negoLocRemList = localVideoParam.getCodecs() & remoteVideoParam.getCodecs();
        LogUtil2.debug("PnasMediaNegotiate", "VideoCodecPriority " + remoteVideoParam.getCodecListPriority() +"; negoLocRemList" + negoLocRemList + "; localList:" + localVideoParam.getCodecs() + "; remoteList:" + remoteVideoParam.getCodecs());
        if (remoteVideoParam.getCodecListPriority() > 0) {
            // A remote priority whose digits miss the common set falls back to the list helper,
            // which resets the codec to 0 if nothing matches there either.
            if (! applyVideoCodecPriority(remoteVideoParam.getCodecListPriority(), negoLocRemList, negoVideoParam)) {
                if (! applyVideoCodecList(negoLocRemList, negoVideoParam)) {
                    LogUtil2.error("PnasMediaNegotiate", "PnasMediaNegotiate, supported the video err! ");
                    return null;
                }
            }
        } else if (! applyVideoCodecList(negoLocRemList, negoVideoParam)) {
            LogUtil2.error("PnasMediaNegotiate", "PnasMediaNegotiate, supported the video err!");
            return null;
        }

        LogUtil2.debug("PnasMediaNegotiate", "PnasMediaNegotiate, VideoCodecLis neg:" + negoVideoParam.getCodecs() + "; local:" + localVideoParam.getCodecs() + " remote:" + remoteVideoParam.getCodecs());
        // Bit 2 narrows frame rate and resolution directly on the endpoint result. Frame rate
        // takes the highest common bit from 8 down to 1; e.g. remote 0x0E and local 0x07 share
        // 0x06, giving 4.
        if ((negoVideoParam.getCodecs() & 2) == 2) {
            int negoLocRemFrame = remoteVideoParam.getFrameRateMask() & localVideoParam.getFrameRateMask();
            LogUtil2.debug("PnasMediaNegotiate", "negotiate the video H264 farame " + "negoLocRemFrame " + negoLocRemFrame + "; remoteframe " + remoteVideoParam.getFrameRateMask() + "; localframe " + localVideoParam.getFrameRateMask());
            if ((negoLocRemFrame & 8) != 0) {
                negoVideoParam.setFrameRateMask(8);
            } else if ((negoLocRemFrame & 4) != 0) {
                negoVideoParam.setFrameRateMask(4);
            } else if ((negoLocRemFrame & 2) != 0) {
                negoVideoParam.setFrameRateMask(2);
            } else if ((negoLocRemFrame & 1) != 0) {
                negoVideoParam.setFrameRateMask(1);
            } else {
                LogUtil2.error("PnasMediaNegotiate", "PnasMediaNegotiate, the video fps err!");
                return null;
            }

            // Resolution tries the remote side's ratio priority first and the fixed list as
            // fallback; both write into the endpoint's own resolution mask.
            int negoLocRemRadio = remoteVideoParam.getResolutionMask() & localVideoParam.getResolutionMask();
            int remoteVideoRatioPriority = remoteVideoParam.getResolutionRatioPriority();
            LogUtil2.debug("PnasMediaNegotiate", "negotiate the video H264 ratio " + "negoLocRemRadio " + negoLocRemRadio + "; remoteVideoRatioPriority " + remoteVideoRatioPriority);
            if (remoteVideoRatioPriority > 0) {
                if (! applyVideoRatioPriority(remoteVideoRatioPriority, negoLocRemRadio, negoVideoParam)) {
                    if (! applyVideoRatioList(negoLocRemRadio, negoVideoParam)) {
                        LogUtil2.error("PnasMediaNegotiate", "PnasMediaNegotiate, the video H264 ratio err!");
                        return null;
                    }
                }
            } else if (! applyVideoRatioList(negoLocRemRadio, negoVideoParam)) {
                LogUtil2.error("PnasMediaNegotiate", "PnasMediaNegotiate, the video H264 ratio err!");
                return null;
            }
        } else if ((negoVideoParam.getCodecs() & 0x10) == 0x10) {
            if (negoVideoParam.getH265Param() == null) {
                negoVideoParam.setH265Param(new H264Param());
            }
            boolean tmpRes = negotiateH265Param(localVideoParam.getH265Param(), remoteVideoParam.getH265Param(), negoVideoParam.getH265Param(), remoteVideoParam.getResolutionRatioPriority());
            if (! tmpRes) {
                LogUtil2.error("PnasMediaNegotiate", "negH265Param, err!");
                return null;
            }
        }

        // As with audio, the local address also fills the general address and port, and ports are
        // copied only with a non-null address.
        if (localVideoParam.getIpAddress() != null) {
            negoVideoParam.setIpAddress(localVideoParam.getIpAddress());
            negoVideoParam.setPort(localVideoParam.getPort());
            negoVideoParam.setLocalIpAddress(localVideoParam.getIpAddress());
            negoVideoParam.setLocalRtpPort(localVideoParam.getPort());
        }

        if (remoteVideoParam.getIpAddress() != null) {
            negoVideoParam.setRemoteIpAddress(remoteVideoParam.getIpAddress());
            negoVideoParam.setRemoteRtpPort(remoteVideoParam.getPort());
        }

        // When both sides fix their mode, the orientation flag is written back with its own value
        // and so stays as the result already holds it; otherwise the remote side's orientation is
        // adopted.
        if (pnasCall.isLocalVideoModeFixed() && pnasCall.isRemoteVideoModeFixed()) {
            negoVideoParam.setPortrait(negoVideoParam.isPortrait());
        } else {
            negoVideoParam.setPortrait(remoteVideoParam.isPortrait());
        }
        negoVideoParam.setMediaAttribute(localVideoParam.getMediaAttribute());
        LogUtil2.info("PnasMediaNegotiate", "PnasMediaNegotiate, end with video negotiate!" );
        return negoVideoParam;
    }

    /**
     * Narrows the AMR-WB bitrate, ptime and format masks to single bits in negoResultParam. It
     * returns false when any input is null or when bitrate or ptime have no common bit. Bitrate
     * takes the highest common bit from 0x100 down to 1; e.g. local 0x1C0 and remote 0x0C0 share
     * 0xC0, giving 128.
     */
    public static boolean negotiateAmrWbParam(AmrWbParam localParam, AmrWbParam remoteParam, AmrWbParam negoResultParam) {
        if (localParam == null || remoteParam == null ||
                negoResultParam == null) {
            LogUtil2.error("PnasMediaNegotiate", "AmrWbParam is error, localParam/remoteParam/negoResultParam/supportedParam is null");
            return false;
        }

        int negoLocRemAmrBit = localParam.getBitrateMask() & remoteParam.getBitrateMask();

        if ((negoLocRemAmrBit & 0x100) != 0) {
            negoResultParam.setBitrateMask(256);
        } else if ((negoLocRemAmrBit & 0x80) != 0) {
            negoResultParam.setBitrateMask(128);
        } else if ((negoLocRemAmrBit & 0x40) != 0) {
            negoResultParam.setBitrateMask(64);
        } else if ((negoLocRemAmrBit & 0x20) != 0) {
            negoResultParam.setBitrateMask(32);
        } else if ((negoLocRemAmrBit & 0x10) != 0) {
            negoResultParam.setBitrateMask(16);
        } else if ((negoLocRemAmrBit & 8) != 0) {
            negoResultParam.setBitrateMask(8);
        } else if ((negoLocRemAmrBit & 4) != 0) {
            negoResultParam.setBitrateMask(4);
        } else if ((negoLocRemAmrBit & 2) != 0) {
            negoResultParam.setBitrateMask(2);
        } else if ((negoLocRemAmrBit & 1) != 0) {
            negoResultParam.setBitrateMask(1);
        } else {
            LogUtil2.error("PnasMediaNegotiate", "negAmrWbParam,the audio AmrBitrate err!");
            return false;
        }

        // Ptime uses the same lowest-first order as the bit-1 audio codec and skips bit 8. If this
        // step fails, the bitrate already written stays in the result, but the caller then
        // discards the whole result.
        int negoLocRemPtime = localParam.getPtimeMask() & remoteParam.getPtimeMask();

        if ((negoLocRemPtime & 1) != 0) {
            negoResultParam.setPtimeMask(1);
        } else if ((negoLocRemPtime & 2) != 0) {
            negoResultParam.setPtimeMask(2);
        } else if ((negoLocRemPtime & 4) != 0) {
            negoResultParam.setPtimeMask(4);
        } else if ((negoLocRemPtime & 0x10) != 0) {
            negoResultParam.setPtimeMask(0x10);
        } else {
            LogUtil2.error("PnasMediaNegotiate", "PnasMediaNegotiate, the audio Ptime err!");
            return false;
        }

        // 0x10 is kept only when both sides have it, otherwise 0x20.
        if ((localParam.getFormatMask() & remoteParam.getFormatMask() & 0x10) != 0) {
            negoResultParam.setFormatMask(0x10);
        } else {
            negoResultParam.setFormatMask(0x20);
        }

        // DTX is switched off here, whatever either side advertises.
        negoResultParam.setDtx(false);

        return true;
    }

    /**
     * Writes the highest set bit of bitRate from 0x800 down to 1; higher bits are ignored. No
     * match returns false without logging, leaving the message to the caller. Example: 0x30C
     * selects 0x200.
     */
    public static boolean negotiateEvsBitrate(int bitRate, EvsParam negoResultParam) {
        if ((bitRate & 0x800) == 0x800) {
            negoResultParam.setBitRate(0x800);
        } else if ((bitRate & 0x400) == 0x400) {
            negoResultParam.setBitRate(0x400);
        } else if ((bitRate & 0x200) == 0x200) {
            negoResultParam.setBitRate(0x200);
        } else if ((bitRate & 0x100) == 0x100) {
            negoResultParam.setBitRate(0x100);
        } else if ((bitRate & 0x80) == 0x80) {
            negoResultParam.setBitRate(0x80);
        } else if ((bitRate & 0x40) == 0x40) {
            negoResultParam.setBitRate(0x40);
        } else if ((bitRate & 0x20) == 0x20) {
            negoResultParam.setBitRate(0x20);
        } else if ((bitRate & 0x10) == 0x10) {
            negoResultParam.setBitRate(0x10);
        } else if ((bitRate & 0x08) == 0x08) {
            negoResultParam.setBitRate(8);
        } else if ((bitRate & 0x04) == 0x04) {
            negoResultParam.setBitRate(4);
        } else if ((bitRate & 0x02) == 0x02) {
            negoResultParam.setBitRate(2);
        } else if ((bitRate & 0x01) == 0x01) {
            negoResultParam.setBitRate(1);
        } else {
            return false;
        }

        return true;
    }

    /**
     * Writes the lowest of bits 1, 2, 4 and 0x10. Bit 8 alone, e.g. ptime 0x08, returns false.
     */
    public static boolean negotiateEvsPtime(int ptime, EvsParam negoResultParam) {
        if ((ptime & 0x01) == 0x01) {
            negoResultParam.setPtime(1);
        } else if ((ptime & 0x02) == 0x02) {
            negoResultParam.setPtime(2);
        } else if ((ptime & 0x04) == 0x04) {
            negoResultParam.setPtime(4);
        }  else if ((ptime & 0x10) == 0x10) {
            negoResultParam.setPtime(0x10);
        } else {
            return false;
        }

        return true;
    }

    /**
     * Runs the bitrate and ptime choices on the AND of both sides' masks, stopping at the first
     * failure, then enables DTX only if both sides do. The null check here covers
     * negotiateEvsBitrate and negotiateEvsPtime, which use the result without checking it.
     */
    public static boolean negotiateEvsParam(EvsParam localParam, EvsParam remoteParam, EvsParam negoResultParam) {
        if (localParam == null|| remoteParam == null || negoResultParam == null) {
            LogUtil2.error("PnasMediaNegotiate", "AudioCommonParam is error, localParam/remoteParam/negoResultParam/supportedParam is null");
            return false;
        }
        // Example: local 0x0F0 and remote 0x030 leave 0x030, and the bitrate step selects 0x20.
        int negoLocRemEvsBit = localParam.getBitRate() & remoteParam.getBitRate();

        boolean tmpRes = negotiateEvsBitrate(negoLocRemEvsBit, negoResultParam);
        if (! tmpRes) {
            LogUtil2.error("PnasMediaNegotiate", "negEvsParam,the audio Bitrate err!");
            return false;
        }

        int negoLocRemPtime = localParam.getPtime() & remoteParam.getPtime();
        tmpRes = negotiateEvsPtime(negoLocRemPtime, negoResultParam);
        if (! tmpRes) {
            LogUtil2.error("PnasMediaNegotiate", "negEvsParam,the audio Ptime err!");
            return false;
        }

        negoResultParam.setDtx(localParam.isDtx() && remoteParam.isDtx());

        return true;
    }

    /**
     * Narrows an H265 frame rate and resolution into negoVideoParam, using the same highest-first
     * frame-rate order as the bit-2 branch. None of the three H264Param arguments is null-checked,
     * so a null one raises a NullPointerException. The ratio priority comes from the caller rather
     * than from these params.
     */
    public static boolean negotiateH265Param(H264Param localVideoParam,
            H264Param remoteVideoParam, H264Param negoVideoParam,
            int videoRatioPriority) {

        // The frame-rate and resolution masks here are read from the nested H265 params, not from
        // the VideoParam fields the bit-2 branch uses.
        int negoLocRemFrame = remoteVideoParam.getFrameRateMask() & localVideoParam.getFrameRateMask();
        if ((negoLocRemFrame & 8) != 0) {
            negoVideoParam.setFrameRateMask(8);
        } else if ((negoLocRemFrame & 4) != 0) {
            negoVideoParam.setFrameRateMask(4);
        } else if ((negoLocRemFrame & 2) != 0) {
            negoVideoParam.setFrameRateMask(2);
        } else if ((negoLocRemFrame & 1) != 0) {
            negoVideoParam.setFrameRateMask(1);
        } else {
            LogUtil2.error("PnasMediaNegotiate", "PnasMediaNegotiate, the H265 video fps err!");
            return false;
        }

        int negoLocRemRadio = remoteVideoParam.getResolutionMask()
                & localVideoParam.getResolutionMask();
        int remoteVideoRatioPriority = videoRatioPriority;
        LogUtil2.debug("PnasMediaNegotiate", "negotiate the video H264 ratio " + "negoLocRemRadio " + negoLocRemRadio + "; remoteVideoRatioPriority " + remoteVideoRatioPriority);

        // Remote priority first, fixed list as fallback, mirroring the bit-2 resolution logic but
        // with the H265 digit mapping.
        if (remoteVideoRatioPriority > 0) {
            if (! applyH265RatioPriority(remoteVideoRatioPriority, negoLocRemRadio, negoVideoParam)) {
                if (!applyH265RatioList(negoLocRemRadio, negoVideoParam)) {
                    LogUtil2.error("PnasMediaNegotiate", "PnasMediaNegotiate, the video H264 ratio err!");
                    return false;
                }
            }
        } else {
            if (!applyH265RatioList(negoLocRemRadio, negoVideoParam)) {
                LogUtil2.error("PnasMediaNegotiate", "PnasMediaNegotiate, the video H264 ratio err!");
                return false;
            }
        }

        return true;
    }

    /**
     * Scans the decimal digits of the priority and stops after the first digit whose resolution
     * bit is in negoRadio, returning true; digits 1 to 9 map in order to bits 1 through 0x100.
     * Success is tracked in res, not read back from the param, so a mask set before the call does
     * not count. Example: priority 423 with negoRadio 0x06 skips 4, sets 2 on digit 2, and returns
     * true when digit 3 is reached.
     */
    public static boolean applyVideoRatioPriority(int videoRatioPriority, int negoRadio, VideoEndpointParam negoVideoParam) {
        boolean res = false;

        if (videoRatioPriority > 0) {
            String priorityString = videoRatioPriority + "";
            for (int i = 0; i < priorityString.length(); i++) {
                String substring = priorityString.substring(i,i+1);
                int ratioNum = Integer.parseInt(substring);

                // A 0 digit ends the scan with the current result, and a set res ends it with
                // true; both exits share this logging branch.
                if (ratioNum <= 0 || res) {
                    LogUtil2.error("PnasMediaNegotiate", "setVideoRatioUseRatioPriority fail");
                    return res;
                }

                switch (ratioNum) {
                    case 1: if ((negoRadio & 1) != 0) {
                                negoVideoParam.setResolutionMask(1);
                                res = true;
                            }
                            break;
                    case 2: if ((negoRadio & 2) != 0) {
                                negoVideoParam.setResolutionMask(2);
                                res = true;
                            }
                            break;
                    case 3: if ((negoRadio & 4) != 0) {
                                negoVideoParam.setResolutionMask(4);
                                res = true;
                            }
                            break;
                    case 4: if ((negoRadio & 8) != 0) {
                                negoVideoParam.setResolutionMask(8);
                                res = true;
                            }
                            break;
                    case 5: if ((negoRadio & 0x10) != 0) {
                                negoVideoParam.setResolutionMask(0x10);
                                res = true;
                            }
                            break;
                    case 6: if ((negoRadio & 0x20) != 0) {
                                negoVideoParam.setResolutionMask(0x20);
                                res = true;
                            }
                            break;
                    case 7: if ((negoRadio & 0x40) != 0) {
                                negoVideoParam.setResolutionMask(0x40);
                                res = true;
                            }
                            break;
                    case 8: if ((negoRadio & 0x80) != 0) {
                                negoVideoParam.setResolutionMask(0x80);
                                res = true;
                            }
                            break;
                    case 9: if ((negoRadio & 0x100) != 0) {
                                negoVideoParam.setResolutionMask(0x100);
                                res = true;
                            }
                            break;
                    case 10:if ((negoRadio & 0x200) != 0) {
                                negoVideoParam.setResolutionMask(0x200);
                                res = true;
                            }
                            break;
                    case 11:if ((negoRadio & 0x800) != 0) {
                                negoVideoParam.setResolutionMask(0x800);
                                res = true;
                            }
                            break;
                    case 12:if ((negoRadio & 0x1000) != 0) {
                                negoVideoParam.setResolutionMask(0x1000);
                                res = true;
                            }
                            break;
                    default:
                            LogUtil2.error("PnasMediaNegotiate", "unknown video ratio num: " + ratioNum);
                            break;
                }
            }
        }

        return res;
    }

    /**
     * The first common bit wins, in the fixed fallback order 0x1000, 0x800, then 1, 2, 4, 8, then
     * 0x100, 0x200, 0x40, 0x20, 0x80, 0x10. Example: 0x60 selects 0x40 ahead of 0x20. With no
     * common bit the mask is left untouched and false is returned.
     */
    public static boolean applyVideoRatioList(int negoLocRemRadio, VideoEndpointParam negoVideoParam) {
        if ((negoLocRemRadio & 0x1000) != 0) {
            negoVideoParam.setResolutionMask(0x1000);
        } else if ((negoLocRemRadio & 0x800) != 0) {
            negoVideoParam.setResolutionMask(0x800);
        } else if ((negoLocRemRadio & 1) != 0) {
            negoVideoParam.setResolutionMask(1);
        } else if ((negoLocRemRadio & 2) != 0) {
            negoVideoParam.setResolutionMask(2);
        } else if ((negoLocRemRadio & 4) != 0) {
            negoVideoParam.setResolutionMask(4);
        } else if ((negoLocRemRadio & 8) != 0) {
            negoVideoParam.setResolutionMask(8);
        } else if ((negoLocRemRadio & 0x100) != 0) {
            negoVideoParam.setResolutionMask(0x100);
        } else if ((negoLocRemRadio & 0x200) != 0) {
            negoVideoParam.setResolutionMask(0x200);
        } else if ((negoLocRemRadio & 0x40) != 0) {
            negoVideoParam.setResolutionMask(0x40);
        } else if ((negoLocRemRadio & 0x20) != 0) {
            negoVideoParam.setResolutionMask(0x20);
        } else if ((negoLocRemRadio & 0x80) != 0) {
            negoVideoParam.setResolutionMask(0x80);
        } else if ((negoLocRemRadio & 0x10) != 0) {
            negoVideoParam.setResolutionMask(0x10);
        } else {
            LogUtil2.error("PnasMediaNegotiate", "PnasMediaNegotiate, the video H265 ratio err!");
            return false;
        }

        return true;
    }


    /**
     * Same early-exit digit scan as applyVideoRatioPriority, but it writes an H264Param and uses
     * its own digit map: 5 selects 0x100, 6 selects 0x200, 7 selects 0x40 and 8 selects 0x20,
     * while 9 is logged as unknown. Bits 0x10 and 0x80 can therefore come only from the list
     * fallback. Example: priority 5 with negoRadio 0x110 gives 0x100.
     */
    public static boolean applyH265RatioPriority(int videoRatioPriority, int negoRadio, H264Param negoVideoParam) {
        boolean res = false;

        if (videoRatioPriority > 0) {
            String priorityString = videoRatioPriority + "";
            for (int i = 0; i < priorityString.length(); i++) {
                String substring = priorityString.substring(i,i+1);
                int ratioNum = Integer.parseInt(substring);

                if (ratioNum <= 0 || res) {
                    LogUtil2.error("PnasMediaNegotiate", "setVideoRatioUseRatioPriority fail");
                    return res;
                }

                switch (ratioNum) {
                    case 1: if ((negoRadio & 1) != 0) {
                                negoVideoParam.setResolutionMask(1);
                                res = true;
                            }
                            break;
                    case 2: if ((negoRadio & 2) != 0) {
                                negoVideoParam.setResolutionMask(2);
                                res = true;
                            }
                            break;
                    case 3: if ((negoRadio & 4) != 0) {
                                negoVideoParam.setResolutionMask(4);
                                res = true;
                            }
                            break;
                    case 4: if ((negoRadio & 8) != 0) {
                                negoVideoParam.setResolutionMask(8);
                                res = true;
                            }
                            break;
                    case 5: if ((negoRadio & 0x100) != 0) {
                                negoVideoParam.setResolutionMask(0x100);
                                res = true;
                            }
                            break;
                    case 6: if ((negoRadio & 0x200) != 0) {
                                negoVideoParam.setResolutionMask(0x200);
                                res = true;
                            }
                            break;
                    case 7: if ((negoRadio & 0x40) != 0) {
                                negoVideoParam.setResolutionMask(0x40);
                                res = true;
                            }
                            break;
                    case 8: if ((negoRadio & 0x20) != 0) {
                                negoVideoParam.setResolutionMask(0x20);
                                res = true;
                            }
                            break;
                    case 11:if ((negoRadio & 0x800) != 0) {
                                negoVideoParam.setResolutionMask(0x800);
                                res = true;
                            }
                            break;
                    case 12:if ((negoRadio & 0x1000) != 0) {
                                negoVideoParam.setResolutionMask(0x1000);
                                res = true;
                            }
                            break;
                    default:
                            LogUtil2.error("PnasMediaNegotiate", "unknown video ratio num: " + ratioNum);
                            break;
                }
            }
        }

        return res;
    }

    /**
     * Same order as applyVideoRatioList, but it writes the nested H264Param used for the 0x10
     * codec. With no common bit the mask is unchanged and false is returned.
     */
    public static boolean applyH265RatioList(int negoLocRemRadio, H264Param negoVideoParam) {
        if ((negoLocRemRadio & 0x1000) != 0) {
            negoVideoParam.setResolutionMask(0x1000);
        } else if ((negoLocRemRadio & 0x800) != 0) {
            negoVideoParam.setResolutionMask(0x800);
        } else if ((negoLocRemRadio & 1) != 0) {
            negoVideoParam.setResolutionMask(1);
        } else if ((negoLocRemRadio & 2) != 0) {
            negoVideoParam.setResolutionMask(2);
        } else if ((negoLocRemRadio & 4) != 0) {
            negoVideoParam.setResolutionMask(4);
        } else if ((negoLocRemRadio & 8) != 0) {
            negoVideoParam.setResolutionMask(8);
        } else if ((negoLocRemRadio & 0x100) != 0) {
            negoVideoParam.setResolutionMask(0x100);
        } else if ((negoLocRemRadio & 0x200) != 0) {
            negoVideoParam.setResolutionMask(0x200);
        } else if ((negoLocRemRadio & 0x40) != 0) {
            negoVideoParam.setResolutionMask(0x40);
        } else if ((negoLocRemRadio & 0x20) != 0) {
            negoVideoParam.setResolutionMask(0x20);
        } else if ((negoLocRemRadio & 0x80) != 0) {
            negoVideoParam.setResolutionMask(0x80);
        } else if ((negoLocRemRadio & 0x10) != 0) {
            negoVideoParam.setResolutionMask(0x10);
        } else {
            LogUtil2.error("PnasMediaNegotiate", "PnasMediaNegotiate, the video H265 ratio err!");
            return false;
        }

        return true;
    }

}
