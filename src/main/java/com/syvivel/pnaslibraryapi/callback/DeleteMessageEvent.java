/*
 * Event carrying the database id of a deleted message; the constructor logs that id at debug
 * level.
 */
package com.syvivel.pnaslibraryapi.callback;

import android.util.Log;

public class DeleteMessageEvent {
    /** 删除消息的数据库id */
    public int databaseId;

    public DeleteMessageEvent(int databaseId) {
        Log.d("DeleteMessageEvent", "DeleteMessageEvent() called with: databaseId = [" + databaseId + "]");
        this.databaseId = databaseId;
    }
}
