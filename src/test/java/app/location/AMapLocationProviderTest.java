/*
 * Tests AMapLocationProvider under Robolectric's shadow location manager. After startLocating, a
 * simulated GPS fix is fed in and the main looper is run. The test then checks the current
 * location, the provider's gpsResult and what its observer received. A second test maps mode codes
 * to the names of the modes they pick.
 */
package app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import map.coord.model.LocationInfo;
import map.coord.model.LocationSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AMapLocationProviderTest {

    /**
     * Builds a fix with 5 m accuracy stamped with the current time.
     */
    private static Location fix(String provider, double lat, double lng) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void satelliteFixReachesObserversAsGcj02Location() {
        Context context = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AMapLocationProvider provider = new AMapLocationProvider();
        provider.init(context, LocationSetting.create(1000, 20000, 100));
        List<Object> seen = new ArrayList<>();
        // The observer records each value it is handed, so the list shows both how many updates
        // came and which.
        provider.addObserver((o, arg) -> seen.add(arg));

        provider.startLocating();
        shadowOf(manager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 31.2304, 121.4737));
        // Idling the main looper runs anything the fix posted there before the checks.
        ShadowLooper.shadowMainLooper().idle();

        LocationInfo current = provider.getCurrentLocation();
        assertNotNull(current);
        assertEquals(31.2304, current.getLatitude(), 1e-9);
        // The latitude 31.2304 is expected unchanged to within 1e-9 while the type reads GCJ-02.
        assertEquals("GCJ-02", current.getCoordType());
        assertEquals(current, provider.gpsResult);
        // The observer saw exactly one value, the same current location.
        assertEquals(List.of(current), seen);
    }

    @Test
    public void modeCodesPickTheAMapModes() {
        AMapLocationProvider provider = new AMapLocationProvider();
        // Codes 100, 101 and 102 pick Device_Sensors, Battery_Saving and Hight_Accuracy; any other
        // code, 7 here, falls to Hight_Accuracy.
        assertEquals("Device_Sensors", provider.toAMapLocationMode(100).name());
        assertEquals("Battery_Saving", provider.toAMapLocationMode(101).name());
        assertEquals("Hight_Accuracy", provider.toAMapLocationMode(102).name());
        assertEquals("Hight_Accuracy", provider.toAMapLocationMode(7).name());
    }
}
