/*
 * Builds the SIMAppEntity an app registers with. The identity fields are passed in, while the
 * quantum name, reception and unified-id URLs and app type are read from GlobalMemory at call
 * time. Configuration set after this call is not included.
 */
package com.telbedor.simkey.sdk.tools;

import com.telbedor.simkey.pivot.data.SIMAppEntity;
import com.telbedor.simkey.sdk.config.GlobalMemory;

/**
 * Builds the app's registration with the service app: the app's identity from its manifest,
 * and the quantum account, servers and type from the SDK's configuration.
 */
public class RegisterTools {
    public static SIMAppEntity createSIMAppEntityRegister(String appName, String pkName, String appSHA1,
                                                          String appPassphrase, String lanriTraAppId,
                                                          String organizationCode) {
        GlobalMemory memory = GlobalMemory.getInstance();
        return new SIMAppEntity(appName, pkName, appSHA1, appPassphrase, lanriTraAppId, organizationCode,
                memory.getQuantumName(), memory.getReception_url(), memory.getUnified_id_url(), memory.getAppType());
    }
}
