/*
 * Manages timer rows through a singleton created by the first getInstance call. The constructor
 * gets the shared database helper and builds a GenericDaoImpl for TimingTable; every public method
 * delegates to that DAO. The unpaged ordered queries sort on "id" with the flag true, which
 * betweenOrderBy documents as ascending, while the paged query passes false. deleteAll is the one
 * composite method: it lists every timer and then deletes each by id.
 */
package com.elvadex.lifecube.db.control;

import android.content.Context;

import com.example.mydatabaseutil.DatabaseHelper;
import com.example.mydatabaseutil.GenericDao;
import com.example.mydatabaseutil.GenericDaoImpl;
import com.example.mydatabaseutil.MyDatabaseHelper;
import com.example.mydatabaseutil.table.TimingTable;
import com.j256.ormlite.dao.Dao;

import java.util.List;
import java.util.Map;

/**
 * 定时器
 */
public class TimingControl {
    /**
     * Holds the single instance, set on first use together with the Context given then.
     */
    private static TimingControl instance = null;

    private Context mContext;
    private DatabaseHelper dbHelper;
    /**
     * DAO keyed by Integer, matching the int ids that deleteById and deleteAll pass in.
     */
    private GenericDao<TimingTable, Integer> timingGenericDao;

    /**
     * Synchronized on the class for the whole call, so concurrent first callers still produce one
     * object; later contexts are ignored.
     */
    public static synchronized TimingControl getInstance(Context context) {
        if (null == instance) {
            synchronized (TimingControl.class) {
                if (null == instance) {
                    instance = new TimingControl(context);
                }
            }
        }

        return instance;
    }

    private TimingControl(Context context) {
        this.mContext = context;
        this.dbHelper = MyDatabaseHelper.getHelper(mContext);
        // Depends on dbHelper being set on the line before, since the DAO is built from it.
        timingGenericDao = new GenericDaoImpl<>(mContext, dbHelper, TimingTable.class);
    }

    /**
     *
     * 添加或更新定时器
     * @param table
     * @return Dao.CreateOrUpdateStatus
     */
    public Dao.CreateOrUpdateStatus createOrUpdate(TimingTable table) {
        return timingGenericDao.createOrUpdate(table);
    }

    /**
     * 添加或更新定时器
     * @param list
     */
    public void createOrUpdate(List<TimingTable> list) {
        // Unlike some sibling classes, this list overload declares no checked exception.
        timingGenericDao.createOrUpdate(list);
    }
    /**
     * 按id删除定时器
     *
     * @param tableId
     * @return
     */
    public int deleteById(int tableId) {
        return timingGenericDao.deleteById(tableId);
    }
    /**
     * 查询定时器
     *
     * @param where
     * @return
     */
    public List<TimingTable> queryForFieldValues(Map<String, Object> where) {
        return timingGenericDao.queryForFieldValues(where);
    }
    /**
     *查询所有定时器
     *
     * @return
     */
    public List<TimingTable> queryForAll() {
        return timingGenericDao.queryForAll();
    }

    /**
     * 根据id删除所有定时器
     */
    public void deleteAll() {
        // For timers with ids 2, 5 and 8 this runs one query, then deleteById(2), (5) and (8) in
        // list order. A null list returns without deleting, and the per-row delete counts are
        // dropped.
        List<TimingTable> list = queryForAll();
        if (null == list) {
            return;
        }

        for (TimingTable table : list) {
            deleteById(table.getId());
        }
    }

    /**
     * 查询多条定时器并且进行升序排列
     *
     * @param where
     * @return
     */
    public List<TimingTable> queryForFieldValuesOrderBys(Map<String, Object> where) {
        // Flag true on id, so on the ascending reading the oldest id comes first.
        return timingGenericDao.queryForFieldValuesOrderBy(where, "id", true);
    }

    /**
     * 查询limit条定时器数据
     *
     * @param where
     * @return
     */
    public List<TimingTable> queryForFieldValuesOrderByAndLimit(Map<String, Object> where, long offset, long count) {
        // Passes false on id, the reverse of queryForFieldValuesOrderBys, so a page starts from
        // the opposite end of the id order.
        return timingGenericDao.queryForFieldValuesOrderByAndLimit(where, "id", false, offset, count);
    }

    /**
     * 查询多条定时器并且进行升序排列，获取第一条定时器数据
     *
     * @param where
     * @return
     */
    public TimingTable queryForFieldValuesAndFirstOrderBy(Map<String, Object> where) {
        // Returns the row that queryForFieldValuesOrderBys would put first for the same map.
        return timingGenericDao.queryForFieldValuesAndFirstOrderBy(where, "id", true);
    }

    /**
     * 按范围查询情定时器，并且进行排序
     *
     * @param equalConfition
     *            相等的条件
     * @param columnName
     *            需要查询的列名
     * @param start
     *            查询范围的开始
     * @param end
     *            查询范围的结束
     * @param OrderBy
     *            需要排序的字段
     * @param isAsc
     *            是否升序,true为升序，false为降序
     * @return 查询并排序的结果
     */
    public  List<TimingTable> betweenOrderBy(Map<String, Object> equalConfition, String columnName, int start, int end,
                                             String OrderBy, boolean isAsc) {
        // The caller picks both the range column and the sort column; all six values go to the DAO
        // unchanged.
        return timingGenericDao.betweenOrderBy(equalConfition, columnName, start, end, OrderBy, isAsc);
    }

    /**
     * 根据多个字段查询定时器并且获取第一条定时器数据
     *
     * @param where
     * @return
     */
    public TimingTable queryForFieldValuesAndFirst(Map<String, Object> where) {
        // No order is passed, so which of several matching timers comes back is left to the DAO.
        return timingGenericDao.queryForFieldValuesAndFirst(where);
    }

}
