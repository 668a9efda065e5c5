/*
 * Keeps gateway info rows behind a singleton that owns one generic DAO built from the shared
 * database helper; DataCache reads single gateways through queryForFieldValuesAndFirst. Besides
 * pass-through writes and filtered reads, it offers deleteAll, which removes rows one by one. Sort
 * direction differs between methods: the ordered list and first-row reads sort by id ascending,
 * while the paged read uses false as the ascending flag.
 */
package com.elvadex.lifecube.db.control;

import android.content.Context;

import com.example.mydatabaseutil.DatabaseHelper;
import com.example.mydatabaseutil.GenericDao;
import com.example.mydatabaseutil.GenericDaoImpl;
import com.example.mydatabaseutil.MyDatabaseHelper;
import com.example.mydatabaseutil.table.GatewayInfoTable;
import com.j256.ormlite.dao.Dao;

import java.util.List;
import java.util.Map;

public class GatewayInfoControl {
    private Context mContext;
    private GenericDao<GatewayInfoTable, Integer> gwGenericDao;
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static GatewayInfoControl instance;
    private DatabaseHelper dbHelper;

    /**
     * Synchronized so only one instance is built; the first caller's Context is kept, and later
     * Context arguments are ignored.
     */
    public static synchronized GatewayInfoControl getInstance(Context mContext) {
        if (instance == null) {
            synchronized (GatewayInfoControl.class) {
                if (instance == null) {
                    instance = new GatewayInfoControl(mContext);
                }
            }
        }
        return instance;
    }

    private GatewayInfoControl(Context context) {
        mContext = context;
        dbHelper = MyDatabaseHelper.getHelper(mContext);
        gwGenericDao = new GenericDaoImpl<>(context, dbHelper, GatewayInfoTable.class);
    }

    /**
     * 插入或更新
     *
     * @param bean
     * @return
     */
    public Dao.CreateOrUpdateStatus createOrUpdate(GatewayInfoTable bean) {
        // The ORMLite status reports whether the gateway row was created or updated.
        return gwGenericDao.createOrUpdate(bean);
    }

    /**
     * 插入或更新多条
     *
     * @param beans
     */
    public void createOrUpdate(List<GatewayInfoTable> beans) {
        gwGenericDao.createOrUpdate(beans);
    }

    /**
     * 根据id删除数据库数据，成功返回影响数据条数
     *
     * @param id
     * @return
     */
    public int deleteById(int id) {
        return gwGenericDao.deleteById(id);
    }

    /**
     * 查询数据库，
     * <p/>
     * 可根据条件返回数据
     *
     * @param map
     * @return List<T>
     */
    public List<GatewayInfoTable> queryForFieldValues(Map<String, Object> map) {
        return gwGenericDao.queryForFieldValues(map);
    }

    /**
     * 查询所有
     *
     * @return List<T>
     */
    public List<GatewayInfoTable> queryForAll() {
        return gwGenericDao.queryForAll();
    }


    public void deleteAll() {
        // Loads every gateway row and deletes each by id, one call per row; a null list from
        // queryForAll leaves the table untouched.
        List<GatewayInfoTable> beans = queryForAll();
        if (beans == null) {
            return;
        }
        for (GatewayInfoTable bean : beans) {
            deleteById(bean.getId());
        }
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
    public List<GatewayInfoTable> queryForFieldValuesOrderBys(Map<String, Object> map) {
        // Ascending by id, so the lowest id comes first.
        return gwGenericDao.queryForFieldValuesOrderBy(map, "id", true);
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
    public List<GatewayInfoTable> queryForFieldValuesOrderByAndLimit(Map<String, Object> map, long start, long limit) {
        // Pages use false as the ascending flag, the reverse of queryForFieldValuesOrderBys, so
        // the first page starts from the highest id.
        return gwGenericDao.queryForFieldValuesOrderByAndLimit(map, "id", false, start, limit);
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
    public GatewayInfoTable queryForFieldValuesAndFirstOrderBy(Map<String, Object> map) {
        // Returns the matching gateway with the lowest id.
        return gwGenericDao.queryForFieldValuesAndFirstOrderBy(map, "id", true);
    }

    /**
     * between查询数据库，
     * <p/>
     * 可根据条件返回数据
     *
     * @param map
     * @return List<T>
     */
    public List<GatewayInfoTable> betweenOrderBy(Map<String, Object> map, String betweenKey, int startTime, int endTime, String orderByKey, boolean isAsc) {
        return gwGenericDao.betweenOrderBy(map, betweenKey, startTime, endTime, orderByKey, isAsc);
    }

    /**
     * 查询单条数据
     *
     * @param map
     * @return
     */
    public GatewayInfoTable queryForFieldValuesAndFirst(Map<String, Object> map) {
        // Unordered single-row lookup used by DataCache.getGatewayInfo.
        return gwGenericDao.queryForFieldValuesAndFirst(map);
    }
}
