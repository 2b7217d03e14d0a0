package app.logging;

import com.telbedor.simkey.sdk.common.log.WriteData;
import com.telbedor.simkey.sdk.imp.function.SIMKeyImp;

/**
 * SpeedyLog {@link WriteData} set up by {@code SIMKeyImp#initSpeedyLog}: hands
 * each log record to {@link SIMKeyImp} and always reports {@code false}.
 */
public final class SpeedyLogWriter implements WriteData {
    /**
     * Shared stateless instance.
     */
    public static final SpeedyLogWriter INSTANCE = new SpeedyLogWriter();

    @Override
    public boolean writeData(String tag, String message, byte[] data) {
        SIMKeyImp.writeSpeedyLog(tag, message, data);
        // This returns false on every call, whatever writeSpeedyLog did, so the result never
        // reports a successful write.
        return false;
    }
}
