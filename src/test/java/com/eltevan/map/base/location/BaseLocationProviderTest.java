/*
 * Checks when AMapLocationProvider uploads a location by feeding simulated GPS readings through
 * the shadow LocationManager and recording the latitude of each location the upload callback
 * receives. Each test builds its own provider with LocationSetting.create(1000, 20000, 100), sets
 * the callback and then the interval, so the interval change acts on a provider that is already
 * running. Time moves in only two ways: the helper advances the main looper 1.1 s per reading, and
 * a test edits lastUploadTime directly.
 */
package com.eltevan.map.base.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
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
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import sdk.gis.upload.LocationUploadCallback;

@RunWith(RobolectricTestRunner.class)
public class BaseLocationProviderTest {

    /**
     * Only latitude and accuracy change between readings, with longitude held at 113.0, so each
     * upload is identified by its latitude alone; the reading is stamped on both the wall clock
     * and the elapsed-realtime clock.
     */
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
        // The first reading is uploaded at once; 30.2 and 30.3 arrive within 5 s of it, so the
        // list stays at one entry.
        fix(manager, 30.1, 20f);
        fix(manager, 30.2, 4f);
        fix(manager, 30.3, 9f);
        assertEquals(List.of(30.1), uploaded);

        // the interval runs on the wall clock: move the last upload 5 s back
        provider.lastUploadTime -= 5000;
        // The upload here is 30.2 and not the newest 30.4, because the provider keeps the most
        // accurate reading since the last upload: accuracies 4, 9 and 15 m leave the 4 m reading.
        fix(manager, 30.4, 15f);
        assertEquals(List.of(30.1, 30.2), uploaded);

        // a negative interval stops reporting
        provider.setUploadInterval(-1);
        // Pushing the last upload back a further 6 s means the interval has surely passed, so the
        // missing upload can only come from the negative interval.
        provider.lastUploadTime -= 6000;
        fix(manager, 30.5, 1f);
        assertEquals(List.of(30.1, 30.2), uploaded);
    }

    @Test
    public void strategyUploadsTheBestOfFiveAccurateFixesThenWaitsForTheIntervalAlarm() {
        Application context = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AMapLocationProvider provider = new AMapLocationProvider();
        provider.init(context, LocationSetting.create(1000, 20000, 100));
        List<Double> uploaded = new ArrayList<>();
        provider.setUploadCallback((LocationUploadCallback.Listener) (ctx, location) -> uploaded.add(location.getLatitude()));

        // 12 s or more hands reporting to the strategy
        provider.setUploadInterval(30);
        // Accuracies 12, 6, 18, 9 and 20 m: nothing is sent during the first four readings, and at
        // the fifth the 6 m reading (30.2) wins.
        fix(manager, 30.1, 12f);
        fix(manager, 30.2, 6f);
        fix(manager, 30.3, 18f);
        fix(manager, 30.4, 9f);
        assertEquals(List.of(), uploaded);
        fix(manager, 30.5, 20f);
        assertEquals(List.of(30.2), uploaded);

        // the upload stops locating and arms the next start 30 s out
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(alarms).peekNextScheduledAlarm();
        // armed at the fifth fix, one 1.1 s step ago
        assertEquals(30000 - 1100, next.getTriggerAtMs() - SystemClock.elapsedRealtime(), 100);
        // Locating has stopped after the upload, so even this 3 m reading produces no upload until
        // the alarm fires.
        fix(manager, 30.6, 3f);
        assertEquals(List.of(30.2), uploaded);
    }
}
