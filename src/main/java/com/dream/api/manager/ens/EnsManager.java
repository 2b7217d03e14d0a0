/*
 * The C managers serve conventional mode and the T managers trunking mode, matching the
 * SmsCListener and SmsTListener callbacks.
 */
package com.dream.api.manager.ens;

/**
 * The ENS (conventional, trunking and MPT radio) managers of the SDK.
 */
public interface EnsManager {
    EnsCommonManager getEnsCommonManager();

    ChannelCManager getChannelCManager();

    RoamCManager getRoamCManager();

    SmsCManager getSmsCManager();

    RegistrationTManager getRegistrationTManager();

    SmsTManager getSmsTManager();
}
