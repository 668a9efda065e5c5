/*
 * Wraps a generic ORMLite-based DAO for AlertTable behind a process-wide singleton: the
 * constructor gets the shared database helper and builds the DAO once, and every method forwards
 * to it. Filtered reads take a map from column name to required value. The sorted and paged reads
 * fix the sort column to id with false passed as the ascending flag, so the highest id comes
 * first.
 */
package com.elvadex.lifecube.db.control;

import android.content.Context;

import com.example.mydatabaseutil.DatabaseHelper;
import com.example.mydatabaseutil.GenericDao;
import com.example.mydatabaseutil.GenericDaoImpl;
import com.example.mydatabaseutil.MyDatabaseHelper;
import com.example.mydatabaseutil.table.AlertTable;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class AlertControl {
    private Context mContext;
    private DatabaseHelper dbHelper;
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static AlertControl instance;
    private GenericDao<AlertTable, Integer> alertGenericDao;

    /**
     * Synchronized so only one instance is built; the first caller's Context is stored, and later
     * Context arguments are ignored.
     */
    public static synchronized AlertControl getInstance(Context mContext) {
        if (instance == null) {
            synchronized (AlertControl.class) {
                if (instance == null) {
                    instance = new AlertControl(mContext);
                }
            }
        }
        return instance;
    }

    private AlertControl(Context context) {
        this.mContext = context;
        dbHelper = MyDatabaseHelper.getHelper(mContext);
        alertGenericDao = new GenericDaoImpl<>(mContext, dbHelper, AlertTable.class);
    }

    /**
     * 插入或更新
     *
     * @param bean
     * @return
     */
    public Dao.CreateOrUpdateStatus createOrUpdate(AlertTable bean) {
        // The ORMLite status tells the caller whether a new row was created or an existing one
        // updated.
        return alertGenericDao.createOrUpdate(bean);
    }

    /**
     * 插入或更新多条
     *
     * @param beans
     */
    public void createOrUpdate(List<AlertTable> beans) throws SQLException {
        // Declares the checked SQLException, so callers must catch or rethrow it.
        alertGenericDao.createOrUpdate(beans);
    }

    /**
     * @param id
     * @return
     */
    public int deleteById(int id) {
        return alertGenericDao.deleteById(id);
    }

    /**
     * 查询所有
     *
     * @return List<T>
     */
    public List<AlertTable> queryForAll() {
        return alertGenericDao.queryForAll();
    }

    /**
     * 删除所有
     *
     * @return void
     */
    public void deleteAll() {
        // Loads every alert and deletes them one id at a time, one delete call per row; a null
        // list from queryForAll leaves the table untouched.
        List<AlertTable> beans = queryForAll();
        if (beans == null) {
            return;
        }
        for (AlertTable bean : beans) {
            deleteById(bean.getId());
        }
    }


    /**
     * 查询数据库，
     * <p/>
     * 可根据条件返回数据
     *
     * @param map
     * @return List<T>
     */
    public List<AlertTable> queryForFieldValues(Map<String, Object> map) {
        return alertGenericDao.queryForFieldValues(map);
    }

    /**
     * 查询数据库，
     * <p/>
     * 可根据条件返回数据
     * <p/>
     * 并排序
     *
     * @param map
     * @return List<T>
     */
    public List<AlertTable> queryForFieldValuesAndFirstOrderBys(Map<String, Object> map) {
        // Despite First in its name, this returns the whole filtered list, sorted by id with the
        // highest id first.
        return alertGenericDao.queryForFieldValuesOrderBy(map, "id", false);
    }

    /**
     * 查询数据库，
     * <p/>
     * 可根据条件返回数据
     * <p/>
     * 并排序
     * <p/>
     * 并加入limit条件。
     *
     * @param map
     * @param start
     * @param limit
     * @return List<T>
     */
    public List<AlertTable> queryForFieldValuesOrderByAndLimit(Map<String, Object> map, long start, long limit) {
        // Uses the same highest-id-first order, with start and limit passed straight to the DAO
        // for paging.
        return alertGenericDao.queryForFieldValuesOrderByAndLimit(map, "id", false, start, limit);
    }

    /**
     * 查询数据库，
     * <p/>
     * 可根据条件返回数据
     * <p/>
     * 并排序
     * <p/>
     * 只返回第一个
     *
     * @param map
     * @return T
     */
    public AlertTable queryForFieldValuesAndFirstOrderBy(Map<String, Object> map) {
        // Returns a single row in the same order, which is the matching alert with the highest id.
        return alertGenericDao.queryForFieldValuesAndFirstOrderBy(map, "id", false);
    }

    /**
     * between查询数据库，
     * <p/>
     * 可根据条件返回数据
     *
     * @param map
     * @return List<T>
     */
    public List<AlertTable> betweenOrderBy(Map<String, Object> map, String betweenKey, int startTime, int endTime, String orderByKey, boolean isAsc) {
        // Unlike the other reads, the caller picks both the sort column and its direction; the
        // range bounds are ints.
        return alertGenericDao.betweenOrderBy(map, betweenKey, startTime, endTime, orderByKey, isAsc);
    }

    /**
     * 查询单条数据
     *
     * @param map
     * @return
     */
    public AlertTable queryForFieldValuesAndFirst(Map<String, Object> map) {
        return alertGenericDao.queryForFieldValuesAndFirst(map);
    }

}
