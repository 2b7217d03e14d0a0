/*
 * Keeps ekey records per seat and version in a content provider table, reached through the
 * application's ContentResolver. saveKmsData upserts one record by looking up the udn and version
 * pair. getKmsContent and getVersionsWithContent read stored key text. getLastVersion picks the
 * newest active version usable for an algorithm, and clearAll deletes rows with status 0 or 1.
 * Every method catches its own exceptions, prints them, and falls back to null, an empty list, -1
 * or no change.
 */
package app.kms;

import app.util2.LogUtil2;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.syvivel.api.ZenlavioManager;
import com.syvivel.db.DBProvider;
import com.syvivel.pnaslibraryapi.PnasApplicationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供KMS密钥本地保存与管理
 */
public class KmsDataDb {
    public static final String DIR_MIME_TYPE = ZenlavioManager.BASE_DIR_TYPE  + ".kmcdata";
    public static final String ITEM_MIME_TYPE = ZenlavioManager.BASE_ITEM_TYPE  + ".kmcdata";
    /**
     * Collection URI used for query, insert and delete; updates go through ITEM_URI_PREFIX with
     * the row id appended.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.syvivel.ocean.db.micro/kmc_data");
    public static final Uri ITEM_URI_PREFIX = Uri.parse("content://com.syvivel.ocean.db.micro/kmc_data/");
    private static final String TAG = "KmsDataDB";

    /**
     * 获取指定版本的密钥数据
     * @param udn 坐席标识
     * @param version 密钥版本
     * @return 密钥数据，不存在时返回null
     */
    public static String getKmsContent(String udn, int version) {
        // Reads kmc_content of the first row matching udn and version, passing the version as a
        // string argument; returns null when no row matches, the cursor is null or any step
        // throws.
        String ret = null;
        try {
            Cursor c = PnasApplicationUtil.getInstance().getApplication().getContentResolver()
                .query(CONTENT_URI, new String[] {"kmc_content"},
                    "udn=?" + " AND " + "version=?",
                    new String[] {udn, version + ""}, null);
            if (c != null) {
                try {
                    if (c.getCount() > 0) {
                        c.moveToFirst();
                        ret = c.getString(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    c.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 清除所有保存的密钥信息与状态
     */
    public static void clearAll() {
        LogUtil2.debug(TAG, "cleanAllKmsData");
        try {
            //仅清除状态为0或1的记录
            String where = "kmc_status=0 OR kmc_status=1";
            PnasApplicationUtil.getInstance().getApplication().getContentResolver()
                .delete(CONTENT_URI, where, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新或添加一条密钥信息，会根据版本是否存在判断更新还是添加
     * @param udn 坐席标识
     * @param kmsBean 密钥信息
     */
    public static void saveKmsData(String udn, EKeyBean kmsBean) {
        if (kmsBean != null) {
            LogUtil2.debug(TAG,
                "updateKmsData() called with: " + "udn = [" + udn + "], version = [" + kmsBean
                    .getVersion() + "], status = [" + kmsBean.getStatus() + "], "
                    + "key_num=[" + kmsBean.getArc4Num() + ", " + kmsBean.getAes128Num() + ", "
                    + kmsBean.getAes256Num() + "], " + "content = [**]");

            // Only fields the bean actually carries become columns, so updating an existing row
            // leaves absent fields untouched; for example, a bean with null content and status -1
            // changes only udn, version and the key counts.
            ContentValues values = new ContentValues();
            values.put("udn", udn);
            values.put("version", kmsBean.getVersion());
            if (!TextUtils.isEmpty(kmsBean.getContent())) {
                values.put("kmc_content", kmsBean.getContent());
            }
            if (kmsBean.getStatus() != -1) {
                // Status is normalized: 1 stays 1, and any other value, say 2, is stored as 0.
                values.put("kmc_status",
                    kmsBean.getStatus() == 1 ? 1 : 0);
            }
            if (kmsBean.getArc4Num() != -1) {
                values.put("kmc_arc4_num", kmsBean.getArc4Num());
            }
            if (kmsBean.getAes128Num() != -1) {
                values.put("kmc_aes128_num", kmsBean.getAes128Num());
            }
            if (kmsBean.getAes256Num() != -1) {
                values.put("kmc_aes256_num", kmsBean.getAes256Num());
            }

            try {
                Context context = PnasApplicationUtil.getInstance().getApplication();

                // -1 means no existing row; otherwise column 0 of DBProvider.KMC_DATA_COLUMNS from
                // the first matching row is taken as the id for the item URI.
                int id = -1;
                Cursor c = context.getContentResolver()
                    .query(CONTENT_URI, DBProvider.KMC_DATA_COLUMNS,
                        "udn=?" + " AND " + "version=?",
                        new String[] {udn, kmsBean.getVersion() + ""}, null);
                if (c != null) {
                    try {
                        if (c.getCount() > 0) {
                            c.moveToFirst();
                            id = c.getInt(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        c.close();
                    }
                }
                // Updates by id when the udn and version pair is already stored and inserts
                // otherwise; if several rows match, only the first one returned is updated.
                if (id >= 0) {
                    context.getContentResolver()
                        .update(ContentUris.withAppendedId(ITEM_URI_PREFIX, id), values, null, null);
                } else {
                    context.getContentResolver().insert(CONTENT_URI, values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取保存有密钥信息的所有版本列表
     * @param udn 坐席标识
     * @return 版本列表
     */
    public static List<Integer> getVersionsWithContent(String udn) {
        // Returns versions of the seat's rows whose kmc_content is non-empty, in the order the
        // provider returns them; the list is never null and is empty when nothing matches or the
        // query fails.
        List<Integer> versionList = new ArrayList<>();
        try {
            Cursor c = PnasApplicationUtil.getInstance().getApplication().getContentResolver()
                .query(CONTENT_URI, new String[] {"version", "kmc_content"},"udn=?",
                    new String[] {udn}, null);
            if (c != null) {
                try {
                    if (c.getCount() > 0) {
                        c.moveToFirst();
                        do {
                            if (!TextUtils.isEmpty(c.getString(1))) {
                                versionList.add(c.getInt(0));
                            }
                        } while (c.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    c.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionList;
    }

    /**
     * 获取已保存的密钥中，状态有效，密钥数量满足指定类型的最大版本号
     * @param udn 坐席标识
     * @param encryptAlgorithm 加密算法，0：arc4，1：aes128，2：aes256，其他：任一
     * @return 最大版本号，不存在时返回-1
     */
    public static int getLastVersion(String udn, int encryptAlgorithm) {
        int ret = -1;
        String e;
        // Builds the extra condition: for encryptAlgorithm 1 the selection becomes udn=? AND
        // kmc_status=? AND kmc_aes128_num>0 with arguments udn and 1; values other than 0, 1 and 2
        // accept a row with any positive count.
        if (encryptAlgorithm == 0) {
            e = " AND " + "kmc_arc4_num" + ">0";
        } else if (encryptAlgorithm == 1) {
            e = " AND " + "kmc_aes128_num" + ">0";
        } else if (encryptAlgorithm == 2) {
            e = " AND " + "kmc_aes256_num" + ">0";
        } else {
            e = " AND (" + "kmc_aes256_num" + ">0" + " OR " + "kmc_aes128_num" + ">0" + " OR " + "kmc_arc4_num" + ">0)";
        }
        try {
            Cursor c = PnasApplicationUtil.getInstance().getApplication().getContentResolver()
                .query(CONTENT_URI, new String[] {"version"}, "udn=?" + " AND " + "kmc_status=?" + e,
                    new String[] {udn, "1"}, null);
            if (c != null) {
                try {
                    if (c.getCount() > 0) {
                        c.moveToFirst();
                        // Linear scan for the largest version: rows 3, 7 and 5 return 7; since ret
                        // starts at -1, no rows or only negative versions give -1.
                        int version = 0;
                        do {
                            version = c.getInt(0);
                            if (version > ret) {
                                ret = version;
                            }
                        } while (c.moveToNext());
                    }
                } catch (Exception error) {
                    error.printStackTrace();
                } finally {
                    c.close();
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return ret;
    }
}
