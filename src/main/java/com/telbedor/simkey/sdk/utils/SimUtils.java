/*
 * Decides whether the card that holds the key is present. The card type stored in GlobalMemory
 * selects between a query of SIM slot state and a reflective scan of storage volumes for a mounted
 * removable one. Both paths read SIMKey.appContext, so it must be set before these methods are
 * called. The SIM path also writes the shared sim1Type field when no card is found.
 */
package com.telbedor.simkey.sdk.utils;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.telephony.TelephonyManager;

import com.telbedor.simkey.sdk.api.function.SIMKey;
import com.telbedor.simkey.sdk.common.log.SpeedyLog;
import com.telbedor.simkey.sdk.config.GlobalMemory;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 卡工具类
 */

public class SimUtils {
    public static final String TAG= "SimKey-SDK-"+SimUtils.class.getSimpleName();

    /**
     * 是否有卡（根据不同卡类型，判断方式不同）
     */
    public static boolean hasCard(){
        // The key type is read on every call, so a change in GlobalMemory affects the very next
        // check.
        int keyType = GlobalMemory.getInstance().getKeyType();
        SpeedyLog.i(TAG,"当前选择加密卡类型："+keyType);
        if (keyType == 1){ //SD卡
            return isExistCard();
        } else { //默认SIM卡1
            return hasSlotSimCard();
        }
    }

    /**
     * 是否有sim卡
     */
    public static boolean hasSlotSimCard() {
        boolean hasCard = false;
        TelephonyManager tm = (TelephonyManager) SIMKey.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Only slot index 0 is queried, so a card in a second slot is not seen.
        int state = tm.getSimState(0);
        switch (state) {
            case TelephonyManager.SIM_STATE_ABSENT:
                hasCard = false;
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                hasCard = false;
                break;
            // Every other state counts as present, including locked states such as PIN or PUK
            // required.
            default:
                hasCard = true;
                break;

        }
        SpeedyLog.d(TAG,hasCard?"有SIM卡":"无SIM卡");
        if (!hasCard){
            // The shared field is set only when no card is found; a later successful check leaves
            // it at 2.
            GlobalMemory.getInstance().sim1Type = 2;
        }
        return hasCard;
    }

    /**
     * 是否存在SD卡
     */
    public static boolean isExistCard() {
        StorageManager mStorageManager = (StorageManager) SIMKey.appContext.getSystemService(Context.STORAGE_SERVICE);
        try {
            Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            // getVolumeList and the StorageVolume accessors are looked up by name, so a platform
            // lacking them throws into the outer catch and yields false.
            Method getVolumeList = mStorageManager.getClass().getMethod("getVolumeList");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            Method getState = storageVolumeClazz.getMethod("getState");
            Object result = null;
            try {
                result = getVolumeList.invoke(mStorageManager);
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

            // If getVolumeList threw, result stays null and Array.getLength throws
            // IllegalArgumentException, which the outer catch turns into false.
            final int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                String path = (String) getPath.invoke(storageVolumeElement);
                boolean removable = (Boolean) isRemovable.invoke(storageVolumeElement);
                String state = (String) getState.invoke(storageVolumeElement);
                // The first volume that is both removable and mounted returns true; internal
                // storage and unmounted cards are skipped.
                if (removable && state.equals(Environment.MEDIA_MOUNTED)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }
}
