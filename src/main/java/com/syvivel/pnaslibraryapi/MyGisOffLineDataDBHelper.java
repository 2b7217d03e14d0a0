/*
 * Buffers offline GIS records in the greenDAO table and hands them out in pages of at most 100. A
 * consumer calls LoadCurPage, processes the returned copy, then calls DelCurPage, which deletes
 * exactly those rows and empties the shared page. The next LoadCurPage then queries the table
 * again. When a load finds nothing, the page-loaded flag isLoadDataFinish reports becomes true.
 * InsertData adds rows and, at most once per day, purges rows older than GisCacheDays.
 */
package com.syvivel.pnaslibraryapi;

import app.settings.GreenDaoDatabaseUtil;
import app.util2.LogUtil2;

import com.syvivel.greendao.entity.GisOffLineDataDao;
import com.syvivel.xmpplib.GisOffLineData;
import com.syvivel.xmpplib.GisOffLineDataBase;
import com.syvivel.xmpplib.GisOffLineDataDBHelper;
import com.syvivel.xmpplib.util.Method;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class MyGisOffLineDataDBHelper implements GisOffLineDataDBHelper {
    private static final String THIS_FILE = "MyGisOffLineDataDBHelper";

    /**
     * Per-instance flag set by toBaseList on an empty page. No method shown sets it back to false.
     */
    private boolean isLoadFinish = false;

    private static final int pageSize = 100;
    private static int GisCacheDays = 7; //默认缓存天数为7天

    private static MyGisOffLineDataDBHelper mInstance = null;
    /**
     * 24 * 3600 * 1000 = 86,400,000 ms, which fits in int before being widened to long.
     */
    private static final long DayMilSec = 24 * 3600 * 1000;

    /**
     * Holds the current page shared by LoadCurPage and DelCurPage. It is static, so every holder
     * of the singleton sees the same page.
     */
    public static List<GisOffLineData> mList = new ArrayList<>();

    /**
     * 最后一次执行删除过期数据的时间，每隔1天执行一次
     */
    private static long lastDelOutDateDataTime = 0;

    private MyGisOffLineDataDBHelper() {
    }

    public static synchronized MyGisOffLineDataDBHelper getInstance() {
        if (null == mInstance) {
            mInstance = new MyGisOffLineDataDBHelper();
        }
        return mInstance;
    }

    public static void setGisCacheDays(int days){
        GisCacheDays = days;
    }

    @Override
    public List<GisOffLineDataBase> LoadCurPage() {
        LogUtil2.debug(THIS_FILE, "LoadNextPage ");
        // Queries only when the page is empty. Repeated calls without DelCurPage return the same
        // rows again instead of advancing.
        if (Method.isEmpty(mList)) {
            try {
                GisOffLineDataDao dao = GreenDaoDatabaseUtil.getInstance().getDaoSession().getGisOffLineDataDao();
                mList = dao.queryBuilder().limit(pageSize).list();
                LogUtil2.debug(THIS_FILE, "LoadNextPage success " + mList.size());
                return toBaseList();
            } catch (Exception e) {
                LogUtil2.error(THIS_FILE, "LoadNextPage fail " + e.toString());
                e.printStackTrace();
                // On a query failure the page is reset to empty, so toBaseList reports the load as
                // finished.
                mList = new ArrayList<>();
                return toBaseList();
            }
        } else {
            return toBaseList();
        }
    }

    /**
     * Returns a new list, so changes the caller makes to it do not alter mList.
     */
    private List<GisOffLineDataBase> toBaseList() {
        if (!Method.isEmpty(mList)) {
            List<GisOffLineDataBase> baseDataList = new ArrayList<>(mList.size());
            baseDataList.addAll(mList);
            return baseDataList;
        } else {
            isLoadFinish = true;
            return new ArrayList<>();
        }
    }

    @Override
    public boolean isLoadDataFinish() {
        return isLoadFinish;
    }


    @Override
    public void DelCurPage() {
        LogUtil2.debug(THIS_FILE, "DelCurPage ");
        if (!Method.isEmpty(mList)) {
            try {
                GisOffLineDataDao dao = GreenDaoDatabaseUtil.getInstance().getDaoSession().getGisOffLineDataDao();
                // Deletes row by row. If one delete throws, the catch skips clear(), so the page
                // stays loaded and already-deleted rows remain in memory.
                for (GisOffLineData data : mList) {
                    dao.delete(data);
                }
                LogUtil2.debug(THIS_FILE, "DelCurPage success " + mList.size());
                mList.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 执行删除过期数据；
     * 比如7天内的数据，则只删除存储时间早于7天前的数据
     * @param days 天
     */
    public static void DelOutDateData(final int days) {
        LogUtil2.debug(THIS_FILE, "DelOutDateData "+days);
        if (days > 0) {
            try {
                // days * DayMilSec is computed in long. For days = 7 the cutoff is now minus
                // 604,800,000 ms, and rows with Time strictly below it are deleted.
                long time = System.currentTimeMillis() - days * DayMilSec;
                GisOffLineDataDao dao = GreenDaoDatabaseUtil.getInstance().getDaoSession().getGisOffLineDataDao();
                QueryBuilder<GisOffLineData> builder = dao.queryBuilder()
                                                          .where(GisOffLineDataDao.Properties.Time.lt(time));
                // Deletes in the database without detaching cached entities, so objects already
                // held in memory, such as mList, are left as they are.
                builder.buildDelete().executeDeleteWithoutDetachingEntities();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void InsertData(GisOffLineData data) {
        LogUtil2.debug(THIS_FILE, "InsertData " + LogUtil2.stringify(data));
        // Purges when more than one day has passed since the last purge. The timestamp is updated
        // even if the purge caught an exception.
        if (System.currentTimeMillis() - lastDelOutDateDataTime > DayMilSec) {//每隔1天执行一次
            DelOutDateData(GisCacheDays);
            lastDelOutDateDataTime = System.currentTimeMillis();
        }
        try {
            // A null record skips the insert, but the purge check above still runs.
            if(data!=null) {
                GisOffLineDataDao dao = GreenDaoDatabaseUtil.getInstance().getDaoSession().getGisOffLineDataDao();
                dao.insert(data);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void genTestData(){
        Thread t = new Thread("MyGisOffLineDataDBHelper"){
            @Override
            public void run() {
                super.run();
                // Inserts 188 records on a background thread. Numeric fields step by 0.001 per
                // index and the time steps by 1000 ms. Because i never exceeds 187, i%360 equals
                // i.
                for (int i = 0; i < 188; i++) {
                    float v = (float) (0.001*i);

                    MyGisOffLineDataDBHelper.InsertData(new GisOffLineData(
                            113+v,
                            23+v,
                            100+v,
                            System.currentTimeMillis()+1000*i,
                            10+v,
                            i%360
                    ));
                }
            }
        };
        t.start();
    }

}
