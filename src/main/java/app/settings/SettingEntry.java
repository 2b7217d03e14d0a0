package app.settings;

import app.db.dao.AppUpgradeOpenHelper;
import app.util2.LogUtil2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syvivel.pnaslibraryapi.PnasApplicationUtil;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

import java.util.ArrayList;
import java.util.List;

// 用于将老的tray.db里的数据迁移到GreenDao框架里
@Deprecated
@Entity
public class SettingEntry {

    @Id(autoincrement = true)
    public Long id = null;

    public String udn;
    public String key;
    public String value;

    @Generated(hash = 778105396)
    public SettingEntry(Long id, String udn, String key, String value) {
        this.id = id;
        this.udn = udn;
        this.key = key;
        this.value = value;
    }

    @Generated(hash = 555980429)
    public SettingEntry() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUdn() {
        return udn;
    }

    public void setUdn(String udn) {
        this.udn = udn;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * 迁移老的tray.db里的TrayPreferences表数据到greenDao框架里
     */
    public static void migrateLegacyTrayDb() {
        LogUtil2.debug("SettingDataImpl", "migrateToEncrypt");

        try {
            AppUpgradeOpenHelper oldDBHelper = new AppUpgradeOpenHelper(ManageUtil.getContext(),
                    "tray.db", null);
            SQLiteDatabase oldDB = oldDBHelper.getReadableDatabase();

            Cursor cursor = oldDB.query("TrayPreferences", new String[] {
                    "KEY", "VALUE"
            }, null, new String[] {}, null, null, null);
            if (cursor == null) {
                return;
            }

            try {
                if (cursor.getCount() > 0) {
                    List<SettingEntry> settingDataList = new ArrayList<SettingEntry>();
                    cursor.moveToFirst();
                    do {
                        SettingEntry settingData = new SettingEntry();

                        // 根据key的第一个数字，设置udn与key值
                        String sKey = cursor.getString(0);
                        if (sKey.charAt(0) >= '0' && sKey.charAt(0) <= '9') {
                            // 找到首个非数字的index
                            int nNum = 0;
                            for (int i = 1; i < sKey.length() && (sKey.charAt(i) >= '0' && sKey.charAt(i) <= '9'); i++) {
                                nNum = i;
                            }
                            settingData.setUdn(sKey.substring(0, nNum + 1));
                            settingData.setKey(sKey.substring(nNum + 1));
                        } else {
                            settingData.setUdn("SettingData");
                            settingData.setKey(cursor.getString(0));
                        }

                        settingData.setValue(cursor.getString(1));
                        settingDataList.add(settingData);
                    } while (cursor.moveToNext());

                    GreenDaoDatabaseUtil.getInstance()
                            .getDaoSession().getSettingDataDao()
                            .insertInTx(settingDataList);

                    LogUtil2.debug("SettingDataImpl",
                            "insertInTx settingDataList "
                                    + settingDataList.size());
                }
            } catch (Exception e) {
                LogUtil2.error("SettingDataImpl", "query fileinfo error", e);
            } finally {
                // 关闭并删除旧数据库
                cursor.close();
                oldDB.close();
                oldDBHelper.close();
                PnasApplicationUtil.getInstance().getApplication()
                        .deleteDatabase("tray.db");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.error("SettingDataImpl", e.toString());
        }
    }
}
