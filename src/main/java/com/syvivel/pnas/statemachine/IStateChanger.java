/*
 * Contract for switching to a numbered state, passing the triggering message.
 */
package com.syvivel.pnas.statemachine;

import com.syvivel.pnas.message.tlv.entity.TLVMsg;

public interface IStateChanger {

    /**
     * 改变状态。
     */
    void changeState(int state, TLVMsg obj);
}
