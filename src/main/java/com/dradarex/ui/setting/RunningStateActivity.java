/*
 * Fills a read-only status screen once, when it is created. It shows heartbeat and media
 * pre-establishment settings, the configured GIS server addresses, the GIS login state and
 * subscription period, and the last known location fix. Values are read from configuration
 * singletons and preferences at that moment, and nothing refreshes them while the screen stays
 * open.
 */
package com.dradarex.ui.setting;

import map.coord.model.SatelliteFix;
import app.location2.LocationReporter;
import app.settings.PreferencesData;

import android.os.Bundle;
import android.widget.TextView;

import com.hytalkpro.my.R;
import com.eltevan.map.base.location.BaseLocationProvider;
import com.dradarex.base.BaseActivity;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;
import com.syvivel.pnaslibraryapi.PnasGisUtil;
import com.syvivel.xmpplib.XmppStatusInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RunningStateActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_running_state);

        updateStatus();
    }

    public final void updateStatus(){

        // Formats only the time of day, so the last location shows hours, minutes and seconds
        // without a date.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");

        TextView tvHeartBeat = (TextView)findViewById(R.id.tvHeartBeatPeriod);
        // The empty-string prefix turns the number or boolean into text for setText.
        tvHeartBeat.setText("" + PnasConfigUtil.getInstance().getHeartbeatInterval());

        TextView tvMediaPreEst = (TextView)findViewById(R.id.tvMediaPreEstablish);
        tvMediaPreEst.setText("" + PnasConfigUtil.getInstance().isPreEstablishMedia());

        TextView tvNatPeriod = (TextView)findViewById(R.id.tvNatPeriod);
        tvNatPeriod.setText("" + PnasConfigUtil.getInstance().getHeartbeatInterval());

        TextView tvGisServer = (TextView)findViewById(R.id.tvGisServer);
        String url1 = PreferencesData.getInstance().getString("Key_GISServerIp1");
        String url2 = PreferencesData.getInstance().getString("Key_GISServerIp2");
        String port1 = PreferencesData.getInstance().getString("Key_GISServerPort");
        String port2 = PreferencesData.getInstance().getString("Key_GISServerPort2");
        // Joins two host and port pairs in one line; with hosts a and b and ports 1 and 2 the text
        // reads "a:1, b:2".
        tvGisServer.setText(url1 + ":" + port1 + ", " + url2 + ":" + port2);

        TextView tvGisState = (TextView)findViewById(R.id.tvGisState);
        TextView tvGisSubPeriod = (TextView)findViewById(R.id.tvGisSubPeriod);
        if (PnasGisUtil.getInstance().isGisEnable()){
            tvGisState.setText(R.string.gis_login_success);
            // A subscription time of zero or less is shown as blank rather than as a number, and
            // so is any time while GIS is disabled.
            if (XmppStatusInfo.SubTime > 0){
                tvGisSubPeriod.setText("" + XmppStatusInfo.SubTime);
            } else {
                tvGisSubPeriod.setText("");
            }
        } else {
            tvGisState.setText(R.string.no_login);
            tvGisSubPeriod.setText("");
        }

        TextView tvLastLoc = (TextView)findViewById(R.id.tvLastLoc);
        BaseLocationProvider provider = LocationReporter.getInstance().getProvider();
        SatelliteFix satelliteFix = provider.getCurLocationState();
        // When there is no fix, or the fix carries no location, the last-location field keeps
        // whatever text the layout gave it.
        if (null != satelliteFix){
            if (null != satelliteFix.location) {
                // Location time is in epoch milliseconds. It is shown as local HH:mm:ss, followed
                // by latitude and longitude separated by a comma.
                String time = simpleDateFormat.format(new Date(satelliteFix.location.getTime()));
                tvLastLoc.setText(time + ": " + satelliteFix.location.getLatitude() + "," + satelliteFix.location.getLongitude());
            }
        }
    }
}
