/*
 * Starts and stops lone worker and reads its state; several queries return an int rather than a
 * boolean, and events go to listeners added with registerCallback.
 */
package com.dream.api.infc;

import com.dream.api.bean.LoneWorkerConfig;

public interface LoneWorkerManager {
    boolean start(LoneWorkerConfig config);

    boolean stop();

    int isStarted();

    int getState();

    void setMenuVisibility(int visible);

    int isMenuVisible();

    void freeze(int freeze);

    int isFreezed();

    void notifyPocIncallState(int talkStatus);

    void registerCallback(LoneWorkerListener listener);

    void unregisterCallback(LoneWorkerListener listener);
}
