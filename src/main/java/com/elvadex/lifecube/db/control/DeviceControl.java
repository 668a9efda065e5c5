/*
 * Gives the app one access point to DeviceTable rows: a singleton holds one generic DAO built from
 * the shared database helper, and each method passes its arguments straight through. DataCache
 * uses the filtered queries for lookups by gateway, room, code and type.
 */
package com.elvadex.lifecube.db.control;

import android.content.Context;

import com.example.mydatabaseutil.DatabaseHelper;
import com.example.mydatabaseutil.GenericDao;
import com.example.mydatabaseutil.GenericDaoImpl;
import com.example.mydatabaseutil.MyDatabaseHelper;
import com.example.mydatabaseutil.table.DeviceTable;
import com.j256.ormlite.dao.Dao;

import java.util.List;
import java.util.Map;

public class DeviceControl {
    private Context mContext;
    private DatabaseHelper dbHelper;
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static DeviceControl instance;
    private GenericDao<DeviceTable, Integer> deviceTableGenericDao;

    /**
     * Synchronized so only one instance is built; the first caller's Context is kept, and later
     * Context arguments are ignored.
     */
    public static synchronized DeviceControl getInstance(Context mContext) {
        if (instance == null) {
            synchronized (DeviceControl.class) {
                if (instance == null) {
                    instance = new DeviceControl(mContext);
                }
            }
        }
        return instance;
    }

    private DeviceControl(Context context) {
        this.mContext = context;
        dbHelper = MyDatabaseHelper.getHelper(mContext);
        deviceTableGenericDao = new GenericDaoImpl<>(mContext, dbHelper, DeviceTable.class);
    }

    /**
     * 插入或更新
     *
     * @param bean
     * @return
     */
    public Dao.CreateOrUpdateStatus createOrUpdate(DeviceTable bean) {
        // The ORMLite status reports whether the row was created or updated.
        return deviceTableGenericDao.createOrUpdate(bean);
    }

    /**
     * 插入或更新多条
     *
     * @param beans
     */
    public void createOrUpdate(List<DeviceTable> beans) {
        // Unlike the AlertControl version, this batch form declares no checked exception.
        deviceTableGenericDao.createOrUpdate(beans);
    }

    /**
     * @param id
     * @return
     */
    public int deleteById(int id) {
        // Returns whatever count the DAO reports for the delete.
        return deviceTableGenericDao.deleteById(id);
    }


    /**
     * 查询数据库，
     * <p/>
     * 可根据条件返回数据
     *
     * @param map
     * @return List<T>
     */
    public List<DeviceTable> queryForFieldValues(Map<String, Object> map) {
        // Each map entry pairs a column such as c_gwid or c_room with the value it must hold;
        // DataCache builds these maps.
        return deviceTableGenericDao.queryForFieldValues(map);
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
    public List<DeviceTable> queryForFieldValuesAndFirstOrderBys(Map<String, Object> map) {
        // Returns the full filtered list, not one row, sorted by id with false as the ascending
        // flag, so the highest id comes first.
        return deviceTableGenericDao.queryForFieldValuesOrderBy(map, "id", false);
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
    public List<DeviceTable> queryForFieldValuesOrderByAndLimit(Map<String, Object> map, long start, long limit) {
        // Same highest-id-first order, with start and limit passed through for paging.
        return deviceTableGenericDao.queryForFieldValuesOrderByAndLimit(map, "id", false, start, limit);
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
    public DeviceTable queryForFieldValuesAndFirstOrderBy(Map<String, Object> map) {
        // Returns only the matching device with the highest id.
        return deviceTableGenericDao.queryForFieldValuesAndFirstOrderBy(map, "id", false);
    }

    /**
     * between查询数据库，
     * <p/>
     * 可根据条件返回数据
     *
     * @param map
     * @return List<T>
     */
    public List<DeviceTable> betweenOrderBy(Map<String, Object> map, String betweenKey, int startTime, int endTime, String orderByKey, boolean isAsc) {
        return deviceTableGenericDao.betweenOrderBy(map, betweenKey, startTime, endTime, orderByKey, isAsc);
    }

    /**
     * 查询单条数据
     *
     * @param map
     * @return
     */
    public DeviceTable queryForFieldValuesAndFirst(Map<String, Object> map) {
        return deviceTableGenericDao.queryForFieldValuesAndFirst(map);
    }

}
