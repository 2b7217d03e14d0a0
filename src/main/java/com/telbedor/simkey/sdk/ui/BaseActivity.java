/*
 * Base activity for the SDK's screens that adds a short toast helper.
 */
package com.telbedor.simkey.sdk.ui;

import android.app.Activity;
import android.widget.Toast;

/**
 * Base of the SDK's screens.
 */
public class BaseActivity extends Activity {
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
