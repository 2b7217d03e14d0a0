/*
 * Shows a live status page for XMPP server connections and location reporting. onCreate registers
 * with EventBus, binds the views and fills them once; each XmppStatusInfo.UpdateEvent then
 * triggers refreshStatus again on the main thread. refreshStatus re-reads the static
 * XmppStatusInfo fields and asks the current location provider for its fix state, so nothing is
 * cached between refreshes. Registration in onCreate is paired with unregistration in onDestroy.
 */
package com.syvivel.hidefunction;

import map.coord.model.NmeaSatelliteTracker;
import map.coord.model.SatelliteFix;
import app.location2.LocationReporter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.hytalkpro.my.R;
import com.eltevan.map.base.location.BaseLocationProvider;
import com.syvivel.xmpplib.XmppStatusInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GisStatusActivity extends Activity {

    /**
     * Every view field is null until bindViews runs, so refreshStatus must not be called before
     * it.
     */
    public TextView subTimeView;
    public TextView lastLocView;
    public TextView lastLocTimeView;

    public TextView locStatusView;
    public TextView satelliteView;

    /**
     * Views 1 and 2 show two parallel server slots, each with a configured value and a "real"
     * value plus their statuses.
     */
    public TextView serverView1;
    public TextView statusView1;
    public TextView realServerView1;
    public TextView realStatusView1;
    public TextView serverView2;
    public TextView statusView2;
    public TextView realServerView2;
    public TextView realStatusView2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be balanced by the unregister in onDestroy, or the bus keeps a reference to this
        // finished activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_gis_status);

        // Has to run before refreshStatus, which writes to every bound view.
        bindViews();
        refreshStatus();
    }

    public final void bindViews() {
        serverView1 = (TextView) findViewById(R.id.tvServer1);
        statusView1 = (TextView) findViewById(R.id.tvStatus1);
        realServerView1 = (TextView) findViewById(R.id.tvRealServer1);
        realStatusView1 = (TextView) findViewById(R.id.tvRealStatus1);
        serverView2 = (TextView) findViewById(R.id.tvServer2);
        statusView2 = (TextView) findViewById(R.id.tvStatus2);
        realServerView2 = (TextView) findViewById(R.id.tvRealServer2);
        realStatusView2 = (TextView) findViewById(R.id.tvRealStatus2);
        subTimeView = (TextView) findViewById(R.id.tvSubTime);
        lastLocView = (TextView) findViewById(R.id.tvLastLoc);
        lastLocTimeView = (TextView) findViewById(R.id.tvLastLocTime);
        locStatusView = (TextView) findViewById(R.id.tvLocStatus);
        satelliteView = (TextView) findViewById(R.id.tvSatellite);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivery keeps the setText calls on the UI thread even when the event is posted from a
     * background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onXmppStatusInfoUpdateEvent(XmppStatusInfo.UpdateEvent event) {
        refreshStatus();
    }

    public final void refreshStatus() {
        serverView1.setText(XmppStatusInfo.Server1);
        serverView2.setText(XmppStatusInfo.Server2);
        statusView1.setText(XmppStatusInfo.ServerStatus1);
        statusView2.setText(XmppStatusInfo.ServerStatus2);

        realServerView1.setText(XmppStatusInfo.RealServer1);
        realServerView2.setText(XmppStatusInfo.RealServer2);
        realStatusView1.setText(XmppStatusInfo.RealServerStatus1);
        realStatusView2.setText(XmppStatusInfo.RealServerStatus2);

        // A SubTime of zero or less leaves the field blank instead of printing "0".
        if (XmppStatusInfo.SubTime > 0) {
            subTimeView.setText("" + XmppStatusInfo.SubTime);
        } else {
            subTimeView.setText("");
        }
        lastLocView.setText(XmppStatusInfo.LastLoc);
        updateLastLocTime();

        // The fix state is pulled fresh on each refresh; it is not delivered by an event, so it
        // only updates when an XMPP event arrives or the activity is recreated.
        final BaseLocationProvider provider = LocationReporter.getInstance().getProvider();
        final SatelliteFix state = provider.getCurLocationState();
        locStatusView.setText(state.tag);

        // Only satellites with a usable signal are listed
        StringBuilder sb = new StringBuilder();
        for (NmeaSatelliteTracker.SatelliteInfo s : state.satellites) {
            // For example an entry with snr 12.5 is listed, while one with snr 5.0 is dropped
            // because the test is strictly greater than 5.
            if (s.snr > 5f) {
                sb.append(s.tag).append(":").append(s.snr).append(", ");
            }
        }
        // Entries come out as "tag:snr, " one after another, so the text keeps a trailing comma
        // and space; with no entry passing the filter it is empty.
        satelliteView.setText(sb.toString());
    }

    public final void updateLastLocTime() {
        // LastLocTime is treated as epoch milliseconds by the Date constructor and shown in the
        // device's local time zone; zero or less means no location yet and shows blank.
        if (XmppStatusInfo.LastLocTime > 0) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            lastLocTimeView.setText(format.format(new Date(XmppStatusInfo.LastLocTime)));
        } else {
            lastLocTimeView.setText("");
        }
    }
}
