package app.im.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import app.media.PnasService;

import com.dradarex.media.api.MediaEngineApiUtil;
import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.pnas.message.tlv.msg.CallConnect;
import com.syvivel.pnas.message.tlv.msg.CallConnectAck;
import com.syvivel.pnas.message.tlv.msg.CallRequest;
import com.syvivel.pnas.message.tlv.msg.UeCapabilityNotifyRequest;
import com.syvivel.pnas.message.tlv.msg.UeCapabilityNotifyResponse;
import com.syvivel.pnaslibraryapi.PnasCallUtil;
import com.syvivel.service.RunningStack;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import standin.HttpStandInServer;

/**
 * The terminal's capability (its camera) between app and server: a USB camera plugged in is
 * reported to the server, and the camera that the server asks for in a video call is taken.
 */
@RunWith(RobolectricTestRunner.class)
public class UeCapabilityMessageTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpStandInServer presence;
    private TwoTerminals terminals;

    @After
    public void tearDown() {
        terminals.close();
        presence.stop();
    }

    @Test
    public void aPluggedCameraIsReportedAndTheCameraAskedForIsTakenInAVideoCall() throws Exception {
        // the device's back camera
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        // The back camera is added before TwoTerminals, so it is already present when the app
        // signs in.
        shadowOf(back).set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf((CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE))
                .addCamera("0", back);
        presence = new HttpStandInServer(tmp.newFolder());
        // The presence port makes TwoTerminals wait for the service's own registration before the
        // USB event is sent.
        terminals = new TwoTerminals("1001", 0, presence.start());
        Context app = RuntimeEnvironment.getApplication();
        UsbDevice camera = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 0x5678, UsbConstants.USB_CLASS_VIDEO,
                0, 0, "maker", "camera", "1.0", new UsbConfiguration[0], "sn1", false, false, false, false, true)
                .build(new android.hardware.usb.IUsbSerialReader.Default());
        // The second argument grants the app permission for the device in the shadow.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(camera, true);

        // Sent as the system's attach broadcast, carrying the device as its extra.
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, camera));
        RunningStack.idle();
        UeCapabilityNotifyRequest report = terminals.pnas.await(UeCapabilityNotifyRequest.class, 5000);
        assertNotNull(report);
        assertEquals("1001", report.getSubscriberUid());
        assertEquals(Byte.valueOf((byte) 7), report.getCameraType());
        assertNotNull(report.getVideoCodecCapability());
        // the server's answer ends the exchange
        SmsAgent messages = PnasService.getInstance().messageAgent;
        RunningStack.await(() -> messages.sendMap.values().stream().noneMatch(m -> m instanceof UeCapabilityMessage));

        // a camera type that the terminal does not know
        UeCapabilityNotifyRequest ask = new UeCapabilityNotifyRequest(0);
        ask.setSubscriberUid("1001");
        ask.setCameraType((byte) 3);
        terminals.pnas.push("1001", ask);
        UeCapabilityNotifyResponse answer = terminals.pnas.await(UeCapabilityNotifyResponse.class, 5000);
        assertNotNull(answer);
        // Type 3 is refused with cause 242, and the camera stays at 7, as checked next.
        assertEquals(Byte.valueOf((byte) 242), answer.getCause());

        // in a video call with 1002, the dispatcher asks for the back camera in place of the USB one
        assertEquals(7, MediaEngineApiUtil.getInStance().getCameraId());
        assertEquals(0, PnasCallUtil.getInstance().makeCallWithOptions("1002", false,
                ZenlavioCallSession.CallTypeDesc.CALLTYPE_VIDEO, false, false, false, 0));
        // the server numbers each party's side of the call: the app's is the one that it sent
        int appCallId = terminals.pnas.await(CallRequest.class, 5000).getCallId();
        // The peer's invite carries the peer side's call id, which is distinct from appCallId and
        // is the id its CallConnect must name.
        CallRequest invite = terminals.peerGets(CallRequest.class);
        CallConnect accepted = new CallConnect(2);
        accepted.setCallId(invite.getCallId());
        // The accept echoes the invite's audio and video descriptions back, so the app gets the
        // media it offered.
        accepted.setAudioDescription(invite.getAudioDescription());
        accepted.setVideoDescription(invite.getVideoDescription());
        terminals.send(accepted);
        terminals.peerGets(CallConnectAck.class);
        RunningStack.await(() -> java.util.Arrays.stream(PnasCallUtil.getInstance().getActiveCallsInProgress())
                .anyMatch(c -> c.isVideoCall() && c.getCallState() == ZenlavioCallSession.InvState.CONFIRMED));
        UeCapabilityNotifyRequest toBack = new UeCapabilityNotifyRequest(0);
        toBack.setSubscriberUid("1001");
        toBack.setCameraType((byte) 0);
        // The switch names the app's call id, taken from the server's CallRequest, not the peer's.
        toBack.setCallId(appCallId);
        terminals.pnas.push("1001", toBack);
        answer = terminals.pnas.await(UeCapabilityNotifyResponse.class, 5000);
        assertNotNull(answer);
        assertEquals(Byte.valueOf((byte) 0), answer.getCause());
        // Cause 0 and camera 0 show the back camera was taken for the call in place of camera 7.
        assertEquals(0, MediaEngineApiUtil.getInStance().getCameraId());
    }
}
