package android.dsp.proxy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/*
 * Stand-in for the radio device firmware's security proxy (a device API, not rebuilt here): only
 * the members the app calls. Keys and licences are what the device holds.
 */
public class SecurityManager {
    public final Map<Integer, byte[]> keys = new HashMap<>();
    public final Set<Integer> licences = new HashSet<>();
    public boolean enhancedE2ee;

    public byte[] getSecurityKey(int type) {
        return keys.get(type);
    }

    public boolean getLicenseByIndex(int index) {
        return licences.contains(index);
    }

    public boolean isEnhancedE2eeEnable() {
        return enhancedE2ee;
    }
}
