/*
 * Callbacks reporting a Call that was added to, removed from or updated in a list.
 */
package com.dream.calljar.listener;

import com.dream.calljar.bean.Call;

public interface ICallListListener {
    void onAddNewCallIntoList(Call call);

    void onRemoveExistCallFromList(Call call);

    void onUpdataExistCallInList(Call call);
}
