/*
 * Shows the app version screen as a list with a version-code row, a function-description row and a
 * check-update row, and drives update checking and download through the shared VersionUpdater
 * singleton. A check starts in onCreate. Its VersionCheckEvent comes back over EventBus on the
 * main thread and sets downloadState and the text of the update row. A click on that row then
 * downloads, installs or rechecks depending on downloadState. Download progress and finish events
 * update the progress dialog and set downloadState again. The activity registers with EventBus in
 * onCreate and unregisters in onDestroy.
 */
package com.dradarex.ui.setting;

import app.ui.adapter.OptionAdapter;
import app.ui.util.AppInfo;
import app.util.CommonUtils;
import app.ui.util.NetworkUtils;
import app.settings.UserData;
import app.util2.DeviceCompat;
import app.util2.LogUtil2;
import app.util2.ToastUtils2;
import app.download.VersionUpdater;
import app.download.event.VersionCheckEvent;
import app.download.event.DownloadFinishEvent;
import app.download.event.DownloadProgressEvent;
import app.download.event.DownloadStartEvent;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hytalkpro.my.R;
import com.dradarex.base.KeyActivity;
import com.dradarex.entity.OptionItem;
import com.dradarex.view.BottomLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VersionActivityEx extends KeyActivity {

    private ListView listView;
    private OptionAdapter adapter;
    /**
     * Row order matters: index 0 is the version code, 1 the description, 2 the update row, and
     * both onOptionClicked and onCheckVersion address the update row by index 2.
     */
    private List<OptionItem> options;

    /**
     * Stays null until the first download starts, which is why the progress and finish handlers
     * check it first.
     */
    private ProgressDialog progressDialog;
    private String latestVersion;
    // 1, 2: update available; 3: ready to install; 5: invalid version data; -1: download failed
    private int downloadState = 0;


    /* Lifecycle */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before checkVersion lets the check result reach onCheckVersion even if it is
        // posted right away.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_list);

        initViews();
        checkVersion(false);
    }

    private void initViews() {
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(R.string.version);
        final BottomLayout bottomLayout = (BottomLayout) findViewById(R.id.bottom_layout);
        if (DeviceCompat.isMnc580()) {
            bottomLayout.setVisibility(View.GONE);
        }
        listView = (ListView) findViewById(R.id.listview);

        options = new ArrayList<>();
        OptionItem versionCode = new OptionItem();
        versionCode.setName(getString(R.string.version_code));
        // The string from AppInfo.getVersionCode is shown unchanged as the first row's info.
        String versionAndCode = AppInfo.getVersionCode(this);
        LogUtil2.debug("VersionActivityEx", "" + versionAndCode);
        versionCode.setInfo(versionAndCode);

        options.add(versionCode);

        OptionItem appFunction = new OptionItem();
        appFunction.setType(3);
        appFunction.setName(getString(R.string.app_function_decription));
        options.add(appFunction);

        OptionItem version = new OptionItem();
        version.setName(getString(R.string.check_update));
        // Placeholder text until a check result replaces it; a failed check leaves it in place.
        version.setInfo(getString(R.string.app_version_lastest));
        options.add(version);

        if ("Contoso".equals("Fabrikam")) {
            OptionItem font = new OptionItem();
            font.setName(getString(R.string.font));
            String fontName = getString(R.string.font_info);
            font.setInfo(fontName);
            options.add(font);
        }

        adapter = new OptionAdapter(this);
        adapter.setOptions(options);
        listView.setAdapter(adapter);
        listView.setSelection(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onOptionClicked(position);
            }
        });
        // Keypad focus moves selection. On row 0, which has no click action, the middle and left
        // labels are hidden. Any other row shows OK through setMiddleText, which makes the label
        // visible again. Without push support that label lands in the left slot.
        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    bottomLayout.setMiddleTextVisible(View.INVISIBLE);
                    bottomLayout.setLeftTextVisible(View.INVISIBLE);
                } else {
                    bottomLayout.setMiddleText(R.string.ok);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Positions follow the order of options. Position 0 and any other position fall to default and
     * do nothing.
     */
    private void onOptionClicked(int position) {
        switch (position) {
            case 1:
                startActivity(new Intent(this, IntroduceActivity.class));
                break;
            case 2:
                // State 2 is also set by every progress event, so a click during a running
                // download goes through the network check again.
                if (downloadState == 1
                        || downloadState == 2) {
                    checkNetworkAndDownload();
                } else if (downloadState == 3) {
                    VersionUpdater.getInstance().installApk(getApplicationContext());
                } else if (downloadState == 5) {
                    // State 5 comes from a download reporting invalid version data, so the click
                    // runs a fresh check. States 0, -1 and other negative check codes do nothing
                    // here.
                    checkVersion(false);
                }
                break;
            default:
                break;
        }
    }

    private void checkNetworkAndDownload() {
        // Type 0 returns with no feedback, 1 downloads at once, and any other value asks for
        // confirmation first.
        int networkState = NetworkUtils.getNetworkType(this);
        if (networkState == 0) {
            return;
        }

        if (networkState == 1) {
            startDownload();
            return;
        }

        Dialog dialog = CommonUtils.showWarningDialog(this, getString(R.string.is_4g_go_on));
        // Only a key-down of soft-left or enter starts the download. Returning false leaves every
        // key to the dialog's default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(( keyCode == KeyEvent.KEYCODE_SOFT_LEFT && event.getAction() == KeyEvent.ACTION_DOWN )
                        || ( keyCode == KeyEvent.KEYCODE_ENTER  && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    startDownload();
                    dialog.dismiss();
                }
                return false;
            }
        });
    }

    private void startDownload() {
        // Must exist before downloadApk, so that progress events of this download reach the
        // dialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("");
        progressDialog.setMessage(getResources().getString(R.string.prepareDownload));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The dialog opens with the prepare message. Progress events later replace it with the
        // downloading message.
        progressDialog.show();
        VersionUpdater.getInstance().downloadApk(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this no events reach the activity, so a download that ends later no longer touches
        // the dialog.
        EventBus.getDefault().unregister(this);
    }

    private void checkVersion(boolean showProgress) {
        // The credential is set again on every check, because both onCreate and the state-5 retry
        // come through here.
        VersionUpdater.getInstance().setVersionCredential(null, UserData.getUdn());
        // Type 1 tags this check. onCheckVersion drops events of any other type, so results of
        // checks started elsewhere are ignored.
        VersionUpdater.getInstance().checkVersion(this, 1);
    }

    /**
     * Eventbus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckVersion(VersionCheckEvent event) {
        if (event.getType() != 1) {
            return;
        }

        // The code is stored before branching, so even a negative failure code changes what a
        // click does. For example, code 2 stores state 2 and shows the event's versionName in row
        // 2.
        downloadState = event.getCode();

        if (event.getCode() < 0) {
            LogUtil2.debug("onCheckVersion", "check failed. " + downloadState);
        } else if (event.getCode() == 0) {
            // Code 0 puts the placeholder text back, e.g. after a recheck from state 5.
            options.get(2).setInfo(getString(R.string.app_version_lastest));
            adapter.notifyDataSetChanged();
        } else if (event.getCode() == 1
                || event.getCode() == 2) {
            latestVersion = event.getVersionInfo().versionName;
            options.get(2).setInfo(latestVersion);
            adapter.notifyDataSetChanged();
        } else if (event.getCode() == 3) {
            // Displayed like codes 1 and 2, but state 3 makes a click install instead of download.
            latestVersion = event.getVersionInfo().versionName;
            options.get(2).setInfo(latestVersion);
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVersionDownloadStart(DownloadStartEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVersionDownloadProgress(DownloadProgressEvent event) {
        // Set before the null check, so the state tracks progress even with no dialog.
        downloadState = 2;
        if (progressDialog == null) {
            return;
        }
        progressDialog.setTitle("");
        progressDialog.setMessage(getResources().getString(R.string.downing));
        // The max is reset on each event, and the progress value is truncated to int for the
        // dialog.
        progressDialog.setMax(100);
        progressDialog.setProgress((int) event.getProgress());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVersionDownloadFinish(DownloadFinishEvent event) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Code 0 sets state 3 and installs at once, and a later click on row 2 repeats the
        // install. Code 2 sets state 5 so a click rechecks. Any other code sets -1, after which a
        // click does nothing.
        if (event.getCode() == 0) {
            downloadState = 3;
            VersionUpdater.getInstance().installApk(this);
        } else if (event.getCode() == 2) {
            downloadState = 5;
            ToastUtils2.showShortResToast(context, R.string.version_data_invalid);
        } else {
            downloadState = -1;
            ToastUtils2.showShortResToast(context, R.string.download_fail);
        }
    }
}
