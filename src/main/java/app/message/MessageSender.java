/*
 * Sends text messages, files and duty reports through the PnasMessageUtil singleton and shows a
 * short toast for failure codes, using the application context. Each method passes the library's
 * result back unchanged, so callers still get the numeric code after the toast.
 */
package app.message;

import app.util.FileSizeUtil;
import app.util2.ToastUtils2;

import android.content.Context;

import com.hytalkpro.my.R;
import com.dradarex.MpttApplication;
import com.syvivel.pnaslibraryapi.PnasMessageUtil;

public class MessageSender {
    /**
     * Created lazily by getInstance with double-checked locking; volatile makes the fully built
     * object visible to other threads.
     */
    public static volatile MessageSender instance = null;
    /**
     * Read once when the singleton is built, so the application instance must exist before the
     * first getInstance call.
     */
    public Context mContext = MpttApplication.getInstance().getApplicationContext();

    public static MessageSender getInstance() {
        if (instance == null) {
            synchronized (MessageSender.class) {
                if (instance == null) {
                    instance = new MessageSender();
                }
            }
        }
        return instance;
    }

    public long sendMessage2(String content, String peerNumber, int type, boolean isGroup) {
        long result = PnasMessageUtil.getInstance().sendMessage(content, peerNumber, type, isGroup);
        // -2 means no network and any other negative value is a generic send failure; zero or
        // positive shows no toast.
        if (result == -2) {
            ToastUtils2.showShortResToast(this.mContext, R.string.network_unavailable);
        } else if (result < 0) {
            ToastUtils2.showShortResToast(this.mContext, R.string.msg_send_failed);
        }
        return result;
    }

    public long sendFile(String peerNumber, String filePath, boolean isGroup) {
        // size in bytes (type 1)
        if (FileSizeUtil.getFileSize(filePath, 1) > 5.24293E07) {
            // The size check runs before any send, so an oversized file never reaches the library
            // and the caller gets -1.
            ToastUtils2.showShortResToast(this.mContext, R.string.file_too_large);
            return -1;
        }
        long result = PnasMessageUtil.getInstance().sendImMessage(peerNumber, filePath, isGroup);
        // Unlike the text and duty report paths, only -2 gets a toast here; other negative codes
        // return silently.
        if (result == -2) {
            ToastUtils2.showShortResToast(this.mContext, R.string.network_unavailable);
        }
        return result;
    }

    public long sendDutyReport(String context, String dutyNumber) {
        long result = PnasMessageUtil.getInstance().sendDutyReportMessage(context, dutyNumber);
        if (result == -2) {
            ToastUtils2.showShortResToast(this.mContext, R.string.network_unavailable);
        } else if (result < 0) {
            ToastUtils2.showShortResToast(this.mContext, R.string.msg_send_failed);
        }
        return result;
    }
}
