/*
 * Three tests build default local and remote AudioParam objects and change only the remote side.
 * Each checks what negotiateAudio returns: the chosen codec mask with its parameters, or null.
 */
package app.call.param;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Audio negotiation of a private call: codec choice by the remote priority, then its parameters. */
@RunWith(RobolectricTestRunner.class)
public class MediaNegotiatorTest {

    @Test
    public void remotePriorityPicksAmrWbAndItsCommonParameters() {
        AudioParam local = new AudioParam();
        AudioParam remote = new AudioParam();
        // Only the remote priority is set; mask 4 is the codec the test name calls AMR-WB. The
        // remote address and port must pass through unchanged, the address as the same object.
        remote.codecPriority = 3;
        remote.setIpAddress(new PnasIpAddress("127.0.0.1"));
        remote.setRtpPort((short) 4000);

        AudioSessionParam nego = MediaNegotiator.negotiateAudio(local, remote);

        assertEquals(4, nego.getCodecMask());
        // Bitrate mask 0x80, ptime mask 1, format mask 0x10 and DTX off are the values expected
        // from two default sides.
        assertEquals(0x80, nego.getAmrWbParam().getBitrateMask());
        assertEquals(1, nego.getAmrWbParam().getPtimeMask());
        assertEquals(0x10, nego.getAmrWbParam().getFormatMask());
        assertFalse(nego.getAmrWbParam().dtx);
        assertSame(remote.getIpAddress(), nego.getRemoteIpAddress());
        assertEquals(4000, nego.getRemoteRtpPort());
    }

    @Test
    public void withoutPriorityEvsIsPreferredAndNegotiated() {
        AudioParam local = new AudioParam();
        AudioParam remote = new AudioParam();
        // Mask 0x82 offers two codecs; with no priority only the 0x80 one, EVS by the test name,
        // is kept.
        remote.setCodecMask(0x82);

        AudioSessionParam nego = MediaNegotiator.negotiateAudio(local, remote);

        assertEquals(0x80, nego.getCodecMask());
        assertEquals(0x40, nego.getEvsParam().getBitRate());
        assertEquals(1, nego.getEvsParam().getPtime());
    }

    @Test
    public void noCommonCodecFailsTheNegotiation() {
        AudioParam local = new AudioParam();
        AudioParam remote = new AudioParam();
        // A remote offering only 0x01 shares no codec with the default local side, and a null
        // remote also gives null.
        remote.setCodecMask(0x01);

        assertNull(MediaNegotiator.negotiateAudio(local, remote));
        assertNull(MediaNegotiator.negotiateAudio(local, null));
    }
}
