package app.im.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import app.media.PnasService;

import com.syvivel.pnas.message.tlv.msg.UeCapabilityNotifyRequest;
import com.syvivel.pnas.message.tlv.msg.UeCapabilityNotifyResponse;
import com.syvivel.service.RunningStack;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.HttpStandInServer;

/**
 * The terminal's capability (its camera) between app and server: a USB camera plugged in is
 * reported to the server, and a camera switch that the server asks for is answered.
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
    public void aPluggedCameraIsReportedAndAnUnknownCameraAskedForIsRefused() throws Exception {
        presence = new HttpStandInServer(tmp.newFolder());
        terminals = new TwoTerminals("1001", 0, presence.start());
        Context app = RuntimeEnvironment.getApplication();
        UsbDevice camera = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 0x5678, UsbConstants.USB_CLASS_VIDEO,
                0, 0, "maker", "camera", "1.0", new UsbConfiguration[0], "sn1", false, false, false, false, true)
                .build(new android.hardware.usb.IUsbSerialReader.Default());
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(camera, true);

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
        assertEquals(Byte.valueOf((byte) 242), answer.getCause());
    }
}
