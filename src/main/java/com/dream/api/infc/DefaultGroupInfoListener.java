/*
 * Receives the radio's default group as one DefaultGroupInfo with its id and name.
 */
package com.dream.api.infc;

import com.dream.api.bean.DefaultGroupInfo;

public interface DefaultGroupInfoListener {
    void onDefaultGroupInfo(DefaultGroupInfo info);
}
