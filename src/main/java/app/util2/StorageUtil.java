/*
 * Reads free and total external storage in megabytes. When enabled, it queues deletion of early
 * voice messages once free space falls below a reserve. setCallRecordEnabled must be called with
 * true before deleteEarlyRecordsIfLow does anything. The reserve is computed lazily and cached in
 * a static field.
 */
package app.util2;

import android.os.Environment;
import android.os.StatFs;

import com.syvivel.pnaslibraryapi.PnasMessageUtil;

import app.settings.DeviceModelUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StorageUtil {

    public static boolean horizonCallRecordEnabled = false;

    /**
     * A single worker thread runs deletion requests one after another, off the caller's thread, in
     * the order they were queued.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * @return -1 表示发生错误
     */
    public static int getAvailableSpaceMb() {

        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
                    .getPath());
            // Converts bytes to megabytes by dividing by 1024 twice and truncating: 5,368,709,120
            // bytes gives 5120.
            return (int) (stat.getAvailableBytes() / 1024 / 1024);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return -1;

    }

    public static int getTotalSpaceMb() {
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
                    .getPath());
            return (int) (stat.getTotalBytes() / 1024 / 1024);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static void deleteEarlyRecordsIfLow() {
        if (!horizonCallRecordEnabled) {
            return;
        }
        LogUtil2.debug("StorageUtil", "HorizonCallRecordManage() called");
        // A failed read returns -1, which is treated as unknown, so a failure starts no
        // deletion.
        int availableMb = getAvailableSpaceMb();
        if (availableMb >= 0 && availableMb < getReserveSpaceMb()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    PnasMessageUtil.getInstance().deleteVoiceMsgEarly(5);
                }
            });
        }
    }

    public static void setCallRecordEnabled(boolean isHorizonCallRecordManageEnable) {
        StorageUtil.horizonCallRecordEnabled = isHorizonCallRecordManageEnable;
    }

    public static int reserveSpaceMb = 0;

    public static int getReserveSpaceMb() {
        // Zero or less means not yet computed. A failed total read gives -1 / 10 = 0, which leaves
        // the reserve to be computed again on the next call; otherwise, for example, 64,000 MB
        // total gives 6400 MB. A positive value assigned from outside is used as it is.
        if (reserveSpaceMb <= 0) {
            if (DeviceModelUtil.isCommonDevice()) {
                reserveSpaceMb = 2560;
            }
            else {
                reserveSpaceMb = getTotalSpaceMb() / 10;
            }
            LogUtil2.error("StorageUtil", "ReserveSpace_M = " + reserveSpaceMb);
        }
        return reserveSpaceMb;
    }
}
