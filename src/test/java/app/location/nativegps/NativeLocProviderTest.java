/*
 * Tests NativeLocProvider with Android's location manager shadowed. The first test grants location
 * permissions and enables GPS, starts locating, and feeds one fix while idling the main looper. It
 * checks gpsValid before and after stopLocating and that gpsResult keeps the WGS-84 coordinates.
 * The second test calls enableBackgroundLocation without and then with the foreground-service
 * permission, and reads the started and stopped service intents.
 */
package app.location.nativegps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;

import map.coord.model.LocationInfo;
import map.coord.model.LocationSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NativeLocProviderTest {

    @Test
    public void gpsFixBecomesTheProvidersWgs84Result() {
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        NativeLocProvider provider = new NativeLocProvider();
        provider.init(context, LocationSetting.create(1000, 20000, 100));

        provider.startLocating();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(22.5431);
        location.setLongitude(114.0579);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
        ShadowLooper.shadowMainLooper().idle();
        // gpsValid is checked before stopLocating, which clears it.
        assertEquals(true, provider.gpsValid);
        provider.stopLocating();

        // gpsResult outlives stopLocating: the fix is still there after gpsValid is cleared.
        LocationInfo result = provider.gpsResult;
        assertNotNull(result);
        assertEquals(114.0579, result.getLongitude(), 1e-9);
        assertEquals("WGS-84", result.getCoordType());
        // stopping clears gpsValid, so later picks fall back to network fixes
        assertEquals(false, provider.gpsValid);
    }

    @Test
    public void backgroundLocationStartsTheGuardServiceOnlyWithTheForegroundPermission() {
        Application context = RuntimeEnvironment.getApplication();
        NativeLocProvider provider = new NativeLocProvider();
        provider.init(context, LocationSetting.create(1000, 20000, 100));
        Notification notification = new Notification();

        provider.enableBackgroundLocation(7, notification);
        // Without FOREGROUND_SERVICE granted, the call starts no service and raises no error.
        assertNull(shadowOf(context).getNextStartedService());

        shadowOf(context).grantPermissions("android.permission.FOREGROUND_SERVICE");
        provider.enableBackgroundLocation(7, notification);
        // getNextStartedService takes the intent off the shadow's queue, so each intent is read
        // only once.
        Intent started = shadowOf(context).getNextStartedService();
        assertEquals("com.eltevan.map.android.location.LocGuardService", started.getComponent().getClassName());
        // Both extras are read with default 0, so 1 and 7 can only have been put there by the
        // provider.
        assertEquals(1, started.getIntExtra("foreground_state", 0));
        assertEquals(7, started.getIntExtra("notification_id", 0));

        provider.disableBackgroundLocation(true);
        // The stop intent carries foreground_state 2, against the 1 sent when the service was
        // started.
        assertEquals(2, shadowOf(context).getNextStoppedService().getIntExtra("foreground_state", 0));
    }
}
