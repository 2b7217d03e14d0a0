/*
 * Keeps, for each cache key, a list of session key handles in
 * GlobalMemory.sessionKeyHandleArrayMap, ordered from oldest to newest. Adding a handle moves it
 * to the end of its key's list. When that list then holds more than 50 handles, the oldest one is
 * destroyed through RalnelinSafApi and removed from the list. Deleting a handle removes it from
 * the first list that contains it, without destroying the key. getInstance shares one lazily built
 * instance.
 */
package com.telbedor.simkey.sdk.core.domain;

import com.telbedor.simkey.sdk.common.log.SpeedyLog;
import com.telbedor.simkey.sdk.config.GlobalMemory;
import com.google.gson.Gson;
import com.ralnelin.simkey.saf.RalnelinSafApi;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * Describe:密钥必要的关联管理类
 */
@SuppressWarnings("all")
public class RelatedManager {
    public static final String TAG = "SimKey-SDK-" + RelatedManager.class.getSimpleName();

    private static volatile RelatedManager sInstance = null;//单例实例
    /**
     * Read from GlobalMemory when the instance is built, so GlobalMemory must already hold the API
     * object by then.
     */
    private final RalnelinSafApi simApi = GlobalMemory.getInstance().getSimApi();
    private Gson gson;

    public RelatedManager() {
        if (gson == null) {
            gson = new Gson();
        }
    }

    //单例模式（双重检查）
    public static RelatedManager getInstance() {
        if (sInstance == null) {
            synchronized (RelatedManager.class) {
                if (sInstance == null) {
                    sInstance = new RelatedManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 添加当前会话密钥的位置信息
     *
     * @param arrayMapKey          缓存 key
     * @param currSessionKeyHandle 当前会话密钥的资源句柄
     */
    public void addSessionKeyHandleArrayMap(String arrayMapKey, Long currSessionKeyHandle) {
        SpeedyLog.i(TAG, "开始添加应用 " + arrayMapKey + " 的缓存key " + currSessionKeyHandle);
        // A null handle is ignored and nothing is recorded.
        if (currSessionKeyHandle == null) return;
        // 查看key是否缓存
        if (GlobalMemory.getInstance().sessionKeyHandleArrayMap.size() > 0) {
            Set<String> objects = GlobalMemory.getInstance().sessionKeyHandleArrayMap.keySet();
            // For a known key, an existing handle is moved to the end. For example, [5, 7, 9] with
            // 7 added becomes [5, 9, 7].
            if (objects.contains(arrayMapKey)) {
                for (String key : objects) {
                    // 如果已经存入当前应用的 key
                    if (key.equals(arrayMapKey)) {
                        // 判断handle是否已经缓存
                        if (GlobalMemory.getInstance().sessionKeyHandleArrayMap.get(key).contains(currSessionKeyHandle)) {
                            SpeedyLog.i(TAG, "当前应用之前缓存的key已经包含此handleKey " + currSessionKeyHandle + "，" +
                                    "所以移除之前的key，将其放在末端");
                            // 移除当前key
                            GlobalMemory.getInstance().sessionKeyHandleArrayMap.get(key).remove(currSessionKeyHandle);
                        }
                        // 在当前应用之前缓存的key基础上加入
                        GlobalMemory.getInstance().sessionKeyHandleArrayMap.get(key).add(currSessionKeyHandle);
                        // Stores the same list object again, so the map entry does not change.
                        GlobalMemory.getInstance().sessionKeyHandleArrayMap.put(key,
                                GlobalMemory.getInstance().sessionKeyHandleArrayMap.get(key));
                        break;
                    }
                }

                // Only the entry for arrayMapKey is checked, and each call trims at most one
                // handle.
                for (Map.Entry<String, ArrayList<Long>> stringHashSetEntry : GlobalMemory.getInstance().sessionKeyHandleArrayMap.entrySet()) {
                    // 如果已经存入当前应用的 key且缓存的key数量大于50
                    if (stringHashSetEntry.getKey().equals(arrayMapKey)) {
                        SpeedyLog.i(TAG, "当前应用之前缓存key长度为 " + stringHashSetEntry.getValue().size() + "，分别是：" +
                                stringHashSetEntry.getValue());
                        // For example, with 51 handles the first one is destroyed and the list
                        // goes back to 50.
                        if (stringHashSetEntry.getValue().size() > 50) {
                            SpeedyLog.i(TAG, "应用 " + arrayMapKey + " 之前的缓存key长度大于50，所以删除第1位 " + stringHashSetEntry.getValue().get(0));
                            int errOut = simApi.SAF_QcDestoryKeyBulk(new long[]{(long) stringHashSetEntry.getValue().get(0)});
                            SpeedyLog.i(TAG, "底层删除结果：" + errOut);
                            // A return value of 0 is treated as success. On any other result the
                            // handle stays in the list, and the next add tries again.
                            if (errOut == 0) {
                                // Here the argument is an int, so this is removal by index, taking
                                // out the oldest entry.
                                stringHashSetEntry.getValue().remove(0);
                                GlobalMemory.getInstance().sessionKeyHandleArrayMap.put(stringHashSetEntry.getKey(),
                                        stringHashSetEntry.getValue());
                            }
                            break;
                        } else break;
                    }
                }
            } else {
                ArrayList<Long> list = new ArrayList<>();
                list.add(currSessionKeyHandle);
                GlobalMemory.getInstance().sessionKeyHandleArrayMap.put(arrayMapKey, list);
            }
        } else {
            SpeedyLog.i(TAG, "当前应用 " + arrayMapKey + " 之前未缓存");
            ArrayList<Long> list = new ArrayList<>();
            list.add(currSessionKeyHandle);
            GlobalMemory.getInstance().sessionKeyHandleArrayMap.put(arrayMapKey, list);
        }
    }

    /**
     * 删除当前会话密钥的位置信息
     *
     * @param currSessionKeyHandle 当前会话密钥的资源句柄
     */
    public void delSessionKeyHandleArrayMap(Long currSessionKeyHandle) {
        SpeedyLog.i(TAG, "delSessionKeyHandleArrayMap currSessionKeyHandle:" + currSessionKeyHandle);
        // A null handle, or an empty map, leaves everything unchanged.
        if (currSessionKeyHandle == null) return;
        if (GlobalMemory.getInstance().sessionKeyHandleArrayMap.size() > 0) {
            for (Map.Entry<String, ArrayList<Long>> stringHashSetEntry : GlobalMemory.getInstance().sessionKeyHandleArrayMap.entrySet()) {
                if (stringHashSetEntry.getValue().contains(currSessionKeyHandle)) {
                    // Removal by value from the first list that holds the handle. Lists held by
                    // other keys are not searched after this.
                    stringHashSetEntry.getValue().remove(currSessionKeyHandle);
                    GlobalMemory.getInstance().sessionKeyHandleArrayMap.put(stringHashSetEntry.getKey(), stringHashSetEntry.getValue());
                    return;
                }
            }
        }
    }
}
