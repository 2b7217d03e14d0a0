/*
 * Shows a fixed screen with the app function description as its title and the introduce string as
 * its body.
 */
package com.dradarex.ui.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.hytalkpro.my.R;
import com.dradarex.base.KeyActivity;

public class IntroduceActivity extends KeyActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_introduce);
        initViews();
    }

    /**
     * Runs after setContentView, because findViewById looks these views up in activity_introduce.
     */
    public final void initViews() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvContent = (TextView) findViewById(R.id.text_content);

        tvTitle.setText(R.string.app_function_decription);
        tvContent.setText(R.string.introduce);
    }
}
