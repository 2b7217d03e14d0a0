/*
 * Shows whether the encryption card is present, choosing the check by the configured encryption
 * code mode. In mode 5 with quantum support, valid quantum always gives the inserted text, and
 * only the colour tells whether a removable storage volume was found. In all other cases, the
 * result follows isValidEptpd. The state is computed once, when the screen is created.
 */
package com.dradarex.ui.setting;

import app.util2.LogUtil2;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;

import com.hytalkpro.my.R;
import com.dradarex.base.KeyActivity;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;
import com.syvivel.pnaslibraryapi.PnasUserUtil;

import java.io.File;

public class TFCardStateActivity extends KeyActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tfcard_state);
        refreshTfCardState();
    }

    /**
     * 检测外置 SD 卡（手动插入）
     */
    public boolean isTfCardInserted(Context context) {
        // Returns true at the first app-specific external directory that lies on removable
        // storage. Null entries, which stand for volumes not currently available, are skipped. Any
        // exception is printed and treated as no card.
        try {
            // 获取所有外部存储路径
            File[] externalDirs = context.getExternalFilesDirs(null);

            for (File dir : externalDirs) {
                if (dir == null) continue;

                // 如果路径存在且可移除，就是 TF 卡
                if (Environment.isExternalStorageRemovable(dir)) {
                    // 挂载的 TF 卡已插入
                    String tfCardPath = dir.getAbsolutePath();
                    LogUtil2.debug("KeyActivity","QMKey TFCardPath: " + tfCardPath);
                    return true;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false; // 没有插入或未挂载
    }

    public final void refreshTfCardState() {
        TextView text_content = (TextView) findViewById(R.id.text_content);

        int codeMode = PnasConfigUtil.getInstance().getE2EECodeMode();
        if (codeMode == 5 && PnasConfigUtil.getInstance().isSupportQuantum()) {   //   量子加密
            if (PnasConfigUtil.getInstance().isQuantumValid()) {   //   量子加密是否可用
                // Black means a removable volume was found and blue means none; the text is the
                // same either way.
                if (isTfCardInserted(TFCardStateActivity.this)){
                    text_content.setTextColor(getResources().getColor(R.color.title_black));
                } else {
                    text_content.setTextColor(getResources().getColor(R.color.title_blue));
                }

                text_content.setText(R.string.tf_card_inserted);
            } else {
                // Mode 5 without valid quantum reports not inserted in red, whatever removable
                // storage is present.
                text_content.setTextColor(getResources().getColor(R.color.title_red));
                text_content.setText(R.string.tf_card_not_inserted);
            }
        } else {
            // Outside mode 5, or when quantum support is off, only a return of 1 counts as
            // inserted.
            if (PnasUserUtil.getInstance().isValidEptpd() == 1) {  //加密卡有效
                text_content.setTextColor(getResources().getColor(R.color.title_black));
                text_content.setText(R.string.tf_card_inserted);
            } else {
                text_content.setTextColor(getResources().getColor(R.color.title_red));
                text_content.setText(R.string.tf_card_not_inserted);
            }
        }
    }

}
