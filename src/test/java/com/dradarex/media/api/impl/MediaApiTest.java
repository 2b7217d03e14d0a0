package com.dradarex.media.api.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import com.dradarex.media.api.callback.MediaCallback;
import com.dradarex.media.api.entity.MediaDir;
import com.dradarex.media.api.entity.SocketInfo;
import com.dradarex.media.api.entity.Video.OthersVideoInfo;
import com.dradarex.media.api.entity.Video.RemoteVideoInfo;
import com.dradarex.media.api.entity.audio.OthersAudioInfo;
import com.dradarex.media.api.entity.audio.RemoteAddrInfo;
import com.dradarex.media.api.entity.audio.RemoteAudioInfo;
import com.dradarex.media.utils.VideoDataFormatUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua.PNAS_AUDIO_CODEC_NAME;
import org.pjsip.pjsua.PNAS_VIDEO_SIZE;
import org.pjsip.pjsua.pjmedia_dir;
import org.pjsip.pjsua.pjmedia_srtp_use;
import org.pjsip.pjsua.pjsua;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The media API as the call engine drives it, on the media engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MediaApiTest {
    /**
     * Each callback as its method name followed by its arguments in deepToString form, for example
     * "onVideoParamChanged[640, 480, 0, 0]".
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The raw argument arrays of onScreenshootCallback, kept so the frame bytes and dimensions can
     * be read back.
     */
    private final List<Object[]> screenshots = new ArrayList<>();
    private MediaCallback callback;

    @Before
    public void setUp() {
        // Destroys any engine a previous test left running; without this, initMediaStart would
        // return -1, as the first test shows for a second start.
        pjsua.pnas_pnas_media_destroy(0);
        callback = (MediaCallback) Proxy.newProxyInstance(MediaCallback.class.getClassLoader(),
                new Class<?>[]{MediaCallback.class}, (proxy, method, args) -> {
                    // Object methods are answered locally so they never land in events: equals is
                    // identity, hashCode is 0 and toString gives "callback".
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0]
                                : method.getName().equals("hashCode") ? 0 : "callback";
                    }
                    if (method.getName().equals("onScreenshootCallback")) {
                        screenshots.add(args);
                    }
                    events.add(method.getName() + (args == null ? "" : Arrays.deepToString(args)));
                    // Callbacks that return int get 0; all others get null.
                    return method.getReturnType() == int.class ? 0 : null;
                });
    }

    /**
     * Starts the engine with fixed settings and the given SRTP text, asserting that the start
     * returns 0. The init API parses the text: "2" gives mandatory SRTP and a non-number gives
     * disabled.
     */
    private MediaInitApi startEngine(String srtp) {
        Context context = RuntimeEnvironment.getApplication();
        MediaInitApi init = new MediaInitApi();
        init.setCallback(callback);
        init.initDefaultCssCfg(0, 1, 0, 90, 90, 1, 0, 0);
        // Only T1 is given here; the first test expects T2 to read 4000 even though -1 was passed.
        init.initTSXTimeout(200, -1, -1, -1);
        init.initZrtp(null, 1);
        init.initMediaCodec(context, new PackageInfo(), false, true, "a", "b");
        init.initMainConfig(0, srtp, false, false);
        init.initLogConfig(4, false, null);
        init.initMediaConfig(1, 0L, 1, 16000L, false, 8L, 20L, 1, true, "ring.wav");
        assertEquals(0, init.initMediaStart());
        return init;
    }

    @Test
    public void initBuildsTheConfigsTheEngineStartsWith() {
        MediaInitApi init = startEngine("2");
        assertEquals(1, pjsua.getConfig().getThread_cnt());
        assertEquals(pjmedia_srtp_use.PJMEDIA_SRTP_MANDATORY, pjsua.getConfig().getUse_srtp());
        assertEquals(200, pjsua.getCssConfig().getTsx_t1_timeout());
        assertEquals(4000, pjsua.getCssConfig().getTsx_t2_timeout());
        assertEquals(0, pjsua.getCssConfig().getUse_zrtp());
        assertTrue(pjsua.getCssConfig().getExtra_aud_codecs()[0].getShared_lib_path().getPtr().endsWith("/libnvoc.so"));
        assertEquals("pjmedia_codec_ffmpeg_vid_init",
                pjsua.getCssConfig().getExtra_vid_codecs()[0].getInit_factory_name().getPtr());
        assertEquals(1, pjsua.getMediaConfig().getNo_vad());
        assertEquals(16000L, pjsua.getMediaConfig().getClock_rate());

        init.setAudioParam(16000, 1, 0, 2);
        // Audio parameters come back as the four values joined by commas, in the order they were
        // set.
        assertEquals("16000,1,0,2", init.getAudioParam());
        // A second start fails; destroy lets it start again.
        assertEquals(-1, init.initMediaStart());
        assertEquals(0, init.mediaDestroy(0));
        assertEquals(0, init.initMediaStart());
    }

    @Test
    public void srtpSettingOutsideTheNumbersFallsBackToDisabled() {
        startEngine("yes");
        assertEquals(pjmedia_srtp_use.PJMEDIA_SRTP_DISABLED, pjsua.getConfig().getUse_srtp());
    }

    @Test
    public void callApiCarriesAudioAndVideoParametersAndFrames() {
        startEngine("0");
        CallApi call = new CallApi();
        assertEquals(0, call.callInit(3));
        assertEquals(0, call.openAudioDev(0, 3, 0, 0));
        assertTrue(call.getAudioDevOpenStat());
        assertTrue(pjsua.getCall(3).audioDevOpen);

        RemoteAudioInfo audio = new RemoteAudioInfo();
        audio.setCodecName(RemoteAudioInfo.AUDIO_CODEC_AMR_WB);
        audio.setLocatAudioDir(MediaDir.MEDIA_DIR_ENCODING_DECODING);
        audio.setRemoteIp("127.0.0.1");
        audio.setRemoteRtpPort(5000);
        // Without an OthersAudioInfo the update is refused with -1; the next call, with one, goes
        // through and fills the call's remote audio.
        assertEquals(-1, call.mediaAudioUpdate(3, 0, "100", audio, null));
        assertEquals(0, call.mediaAudioUpdate(3, 0, "100", audio, new OthersAudioInfo()));
        // The API's own codec and direction constants are mapped to the engine's enum values.
        assertEquals(PNAS_AUDIO_CODEC_NAME.PNAS_AUDIO_CODEC_AMR_WB, pjsua.getCall(3).remoteAudio.getCodec_name());
        assertEquals(pjmedia_dir.PJMEDIA_DIR_ENCODING_DECODING, pjsua.getCall(3).remoteAudio.getLocat_audio_dir());
        assertEquals("127.0.0.1", pjsua.getCall(3).remoteAudio.getRemote_ip().getPtr());
        assertEquals(5000, pjsua.getCall(3).remoteAudio.getRemote_rtp_port());

        RemoteVideoInfo video = new RemoteVideoInfo();
        video.setVideoSize(RemoteVideoInfo.VIDEO_SIZE_640_480);
        video.setRemoteRtcPort(6000);
        video.setLocalRtcPort(7000);
        OthersVideoInfo vothers = new OthersVideoInfo();
        vothers.setCatDev(1);
        assertEquals(0, call.mediaVideoUpdate(3, 6, "100", video, vothers));
        assertEquals(PNAS_VIDEO_SIZE.PNAS_VIDEO_SIZE_640_480, pjsua.getCall(3).remoteVideo.getVideo_size());
        // The RTC ports set on the video info arrive in the engine's RTP port fields, and the test
        // pins that mapping.
        assertEquals(6000, pjsua.getCall(3).remoteVideo.getRemote_rtp_port());
        assertEquals(7000, pjsua.getCall(3).remoteVideo.getLocal_rtp_port());

        int frames = pjsua.getFrameCount();
        // One NV21 frame of 4 by 2 pixels: 8 luma bytes plus 4 chroma bytes, 12 in all.
        byte[] nv21 = new byte[4 * 2 * 3 / 2];
        call.setFrameOrientation(90, 0);
        call.setMuteVideoStream(true);
        // While muted, the frame is dropped, so the engine's frame count does not move.
        call.onIncomingCaptureFrame(nv21, 4, 2, nv21.length, 0, 0);
        assertEquals(frames, pjsua.getFrameCount());
        call.setMuteVideoStream(false);
        call.onIncomingCaptureFrame(nv21, 4, 2, nv21.length, 0, 0);
        assertEquals(frames + 1, pjsua.getFrameCount());
        // The orientation given to setFrameOrientation travels with the next frame pushed.
        assertEquals(90, pjsua.getLastFrameOrientation());

        assertEquals(0, call.closeAudioDev(3));
        assertFalse(call.getAudioDevOpenStat());
        assertEquals(0, call.callDestroy(3));
        // callDestroy removes the call from the engine, so a later audio destroy for it fails with
        // -1.
        assertNull(pjsua.getCall(3));
        assertEquals(-1, call.mediaAudioDestroy(3, null));
    }

    @Test
    public void screenshotOfTheLastFrameComesBackThroughTheCallback() {
        startEngine("0");
        CallApi call = new CallApi();
        int w = 4;
        int h = 2;
        byte[] nv21 = new byte[w * h * 3 / 2];
        // Luma 235 with neutral chroma 128 is white in NV21, so each decoded channel should be
        // close to 255.
        Arrays.fill(nv21, 0, w * h, (byte) 235);
        Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        call.onIncomingCaptureFrame(nv21, w, h, nv21.length, 0, 0);
        // The screenshot takes the last frame pushed and hands it back through
        // onScreenshootCallback.
        call.screenshoot(0);

        assertEquals(1, screenshots.size());
        Object[] shot = screenshots.get(0);
        assertArrayEquals(nv21, (byte[]) shot[0]);
        // Argument 0 holds the NV21 bytes, and arguments 2 and 3 are used as width and height.
        Bitmap bitmap = VideoDataFormatUtils.yuvToBitmap((byte[]) shot[0], (Integer) shot[2], (Integer) shot[3]);
        assertEquals(w, bitmap.getWidth());
        int pixel = bitmap.getPixel(1, 1);
        assertTrue(Color.red(pixel) >= 250 && Color.green(pixel) >= 250 && Color.blue(pixel) >= 250);
        // A buffer too short for a 4 by 2 NV21 frame (5 of 12 bytes) yields null rather than a
        // bitmap.
        assertNull(VideoDataFormatUtils.yuvToBitmap(new byte[5], w, h));
    }

    @Test
    public void engineEventsReachTheMediaCallbackOnlyWhenTheyChange() {
        startEngine("0");
        pjsua.getCallbackObject().on_vid_sizes_changed(640, 480);
        // The repeated size, with nothing changed, produces no second event; the frame-rate change
        // then reports the stored size together with the new rate.
        pjsua.getCallbackObject().on_vid_sizes_changed(640, 480);
        pjsua.getCallbackObject().on_vid_framerate_changed(25);
        pjsua.getCallbackObject().on_call_floor_status_changed(1, 2, pjsua.pj_str_copy("abc"), 0,
                pjsua.pj_str_copy("granted"), 0, 1);
        assertEquals(Arrays.asList(
                "onVideoParamChanged[640, 480, 0, 0]",
                "onVideoParamChanged[640, 480, 25, 0]",
                "onCallFloorStatusChanged[1, 2, abc, 0, granted, 0, 1]"), events);

        // Clearing the callback through a fresh MediaInitApi removes the one the engine reaches,
        // so the callback is not tied to one instance; with none set, clock-rate validation
        // answers -1.
        new MediaInitApi().setCallback(null);
        assertEquals(-1, pjsua.getCallbackObject().on_validate_audio_clock_rate(8000));
    }

    @Test
    public void transportOpensSocketsAndSendsNatAndCallStartPackets() throws Exception {
        startEngine("0");
        CallApi call = new CallApi();
        TransportApi transport = new TransportApi();
        call.callInit(4);
        // This succeeds for call 4 because callInit ran for it, while call 9 was never initialised
        // and gets null; the last argument comes back as the SSRC.
        SocketInfo local = transport.createUnicastRtpRtcpSock(4, 1, 0x0100007F, 77);
        assertNotNull(local);
        assertTrue(local.getRtpPort() > 0 && local.getRtcpPort() > 0);
        assertEquals(77, local.getSsrc());
        assertNull(transport.createUnicastRtpRtcpSock(9, 1, 0, 0));

        // A local UDP peer with a 3-second timeout, so a missing packet fails the test instead of
        // hanging it.
        try (DatagramSocket peer = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            peer.setSoTimeout(3000);
            RemoteAddrInfo remote = new RemoteAddrInfo();
            remote.setMediaType(1);
            remote.setIp("127.0.0.1");
            remote.setRtpPort(peer.getLocalPort());
            transport.setNatPt((short) 96);
            assertEquals(0, transport.sendNatPacket(4, "100", remote));
            DatagramPacket p = new DatagramPacket(new byte[64], 64);
            peer.receive(p);
            // A NAT packet is a bare 12-byte RTP header. The low seven bits of its second byte
            // carry the payload type set by setNatPt, and it is sent from the local RTP port.
            assertEquals(12, p.getLength());
            assertEquals(96, p.getData()[1] & 0x7F);
            assertEquals(local.getRtpPort(), p.getPort());

            SocketInfo udp = new SocketInfo();
            udp.setMediaType(1);
            // A separate UDP socket pair for call-start messages: it takes its peer from
            // setRemoteUdpInfo and is torn down by destoryUdpRtpRtcpSock, and isUDPSocketExits
            // reports 1 or 0 for it.
            assertEquals(0, transport.createUdpRtpRtcpSock(udp));
            assertEquals(1, transport.isUDPSocketExits());
            assertEquals(0, transport.setRemoteUdpInfo("100", remote));
            assertEquals(0, transport.sendCallStartMsgByUDP(new byte[]{1, 2, 3}));
            peer.receive(p);
            // The call-start message arrives as exactly the bytes given, three here.
            assertEquals(3, p.getLength());
            assertEquals(-1, transport.setRemoteUdpInfo("100", null));
            assertEquals(0, transport.destoryUdpRtpRtcpSock(1));
            assertEquals(0, transport.isUDPSocketExits());
        }
        assertEquals(0, transport.rtpRtcpSockDestory(4, local));
        // Destroying with a null SocketInfo fails with -1.
        assertEquals(-1, transport.rtpRtcpSockDestory(4, null));
    }

    @Test
    public void recorderPluginE2eeAndOtherApis() {
        startEngine("0");
        RecorderApi recorder = new RecorderApi();
        int id = recorder.createRecorder("/tmp/rec.wav", 0, null, 0, 0);
        assertTrue(id >= 0);
        // An empty recording path is refused with -1.
        assertEquals(-1, recorder.createRecorder("", 0, null, 0, 0));
        int port = recorder.getRecorderConfPort(id);
        assertEquals(0, recorder.connectConfig(2, port));
        // connectConfig(2, port) makes the recorder's conference port the sink of slot 2.
        assertEquals(Integer.valueOf(port), pjsua.getConfSink(2));
        assertEquals(0, recorder.destroyRecorder(id));
        // Once the recorder is destroyed, its id no longer maps to a port.
        assertEquals(-1, recorder.getRecorderConfPort(id));

        E2EEApi e2ee = new E2EEApi();
        // The key state is not valid until both a key and a version are given. getMsgEncrypt
        // echoes the version at index 1 when it matches, and "-1" otherwise.
        assertEquals(0, e2ee.isValidEptpd());
        e2ee.sendE2eeKmc("00112233", 12);
        e2ee.setE2eeVersion(12);
        assertEquals(1, e2ee.isValidEptpd());
        assertEquals("12", e2ee.getMsgEncrypt("hi", 12)[1]);
        assertEquals("-1", e2ee.getMsgEncrypt("hi", 13)[1]);

        PluginApi plugin = new PluginApi();
        plugin.setRtspRvmExistedState(1);
        assertEquals(1, plugin.getRtspRvmExistedState());
        CallApi call = new CallApi();
        call.callInit(5);
        // Opening VM680 fails while its connect state is unset and succeeds once it is 1; the
        // camera device passed in is then reported for the call.
        assertTrue(plugin.openVM680(5, 2) != 0);
        plugin.setVm680ConnectState(1);
        assertEquals(0, plugin.openVM680(5, 2));
        assertEquals(2, plugin.getCallUseCameraDev());

        OtherApi other = new OtherApi();
        int pushed = pjsua.getPushedVideoFrames();
        // Muting drops pushed VM580 frames just as it drops capture frames, and unmuting lets the
        // next one through.
        other.setMuteVideoStream(true);
        other.pushVm580VidioFrame(new byte[6], 0, 0);
        assertEquals(pushed, pjsua.getPushedVideoFrames());
        other.setMuteVideoStream(false);
        other.pushVm580VidioFrame(new byte[6], 0, 0);
        assertEquals(pushed + 1, pjsua.getPushedVideoFrames());
    }
}
