package com.eltevan.map.base.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import app.location.AMapLocationProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import map.coord.model.LocationInfo;
import map.coord.model.LocationSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import sdk.gis.upload.LocationUploadCallback;

@RunWith(RobolectricTestRunner.class)
public class BaseLocationProviderTest {

    private static void fix(LocationManager manager, double lat, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(113.0);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(location);
        // the client asks for one fix a second
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(1100));
    }

    @Test
    public void fixedIntervalUploadsTheMostAccurateFixOncePerInterval() {
        Application context = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AMapLocationProvider provider = new AMapLocationProvider();
        provider.init(context, LocationSetting.create(1000, 20000, 100));
        List<Double> uploaded = new ArrayList<>();
        provider.setUploadCallback((LocationUploadCallback.Listener) (ctx, location) -> uploaded.add(location.getLatitude()));

        // under 12 s is a fixed interval, not the strategy
        provider.setUploadInterval(5);
        fix(manager, 30.1, 20f);
        fix(manager, 30.2, 4f);
        fix(manager, 30.3, 9f);
        assertEquals(List.of(30.1), uploaded);

        // the interval runs on the wall clock: move the last upload 5 s back
        provider.lastUploadTime -= 5000;
        fix(manager, 30.4, 15f);
        assertEquals(List.of(30.1, 30.2), uploaded);

        // a negative interval stops reporting
        provider.setUploadInterval(-1);
        provider.lastUploadTime -= 6000;
        fix(manager, 30.5, 1f);
        assertEquals(List.of(30.1, 30.2), uploaded);
    }
}
