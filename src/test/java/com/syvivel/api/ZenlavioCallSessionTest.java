/*
 * Sends sessions through a Parcel and reads them back through CREATOR, the way a session arrives
 * from another process. After MAX_CALL_NUM more sessions are received, the test checks that the
 * first session still has callId 1.
 */
package com.syvivel.api;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sessions received from another process, as Parcel unmarshals them through CREATOR. */
@RunWith(RobolectricTestRunner.class)
public class ZenlavioCallSessionTest {

    @Test
    public void aReceivedSessionKeepsItsCallWhileMoreArrive() {
        ZenlavioCallSession first = received(1);
        for (int i = 0; i < ZenlavioCallSession.MAX_CALL_NUM; i++) {
            received(2);
        }
        assertEquals(1, first.callId);
    }

    private static ZenlavioCallSession received(int callId) {
        ZenlavioCallSession sent = new ZenlavioCallSession();
        sent.callId = callId;
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(sent, 0);
        // The read position is rewound to 0, because readParcelable starts reading wherever the
        // position is.
        parcel.setDataPosition(0);
        ZenlavioCallSession session = parcel.readParcelable(ZenlavioCallSession.class.getClassLoader());
        parcel.recycle();
        return session;
    }
}
