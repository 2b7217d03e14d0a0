/*
 * Declares one void initializer with no arguments per manager group, covering the common, ENS,
 * TFTSB, PPP, Bluetooth, accessory and security managers. Since nothing is returned, an
 * implementation must keep each fetched manager in its own state.
 */
package com.dream.api.base;

/**
 * The proxy groups a manager can fetch from the "dsp_service" system service; BaseManagerImpl
 * fills each one lazily.
 */
public interface BaseManager {
    void initCommonManager();

    void initEnsManager();

    void initTftsbManager();

    void initCommonAudioManager();

    void initCPSManager();

    void initGpsManager();

    void initEnsCallManager();

    void initEnsContactManager();

    void initEnsSMSManager();

    void initEnsCChannelManager();

    void initEnsCRoamScanManager();

    void initEnsTRegisterManager();

    void initTftsbConfigurationManager();

    void initTftsbTalkGroupManager();

    void initTftsbRegistrationManager();

    void initTftsbSDSManager();

    void initPppManager();

    void initBlueToothManager();

    void initCommonAccManager();

    void initSecurityManager();
}
