/*
 * Reports a group switch with a result code and the new group's GroupInfoBean.
 */
package com.dream.api.infc;

import com.dream.api.bean.GroupInfoBean;

public interface GroupInfoChangeListener {
    void onSwitchGroup(int result, GroupInfoBean groupInfo);
}
