/*
 * Manages DeviceTypeTable rows through a singleton wrapper around one generic DAO built on the
 * shared database helper. Most ordered reads sort by c_position_id ascending, so type lists come
 * back in their stored position order. Only the paged query sorts differently, by id with false as
 * the ascending flag. Writes and deletes go straight to the DAO.
 */
package com.elvadex.lifecube.db.control;

import android.content.Context;

import com.example.mydatabaseutil.DatabaseHelper;
import com.example.mydatabaseutil.GenericDao;
import com.example.mydatabaseutil.GenericDaoImpl;
import com.example.mydatabaseutil.MyDatabaseHelper;
import com.example.mydatabaseutil.table.DeviceTypeTable;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class DeviceTypeControl {
    private Context mContext;
    private DatabaseHelper dbHelper;
    private static DeviceTypeControl instance;
    private GenericDao<DeviceTypeTable, Integer> deviceTypeTableGenericDao;

    /**
     * Synchronized so only one instance is built; the first caller's Context is kept, and later
     * Context arguments are ignored.
     */
    public static synchronized DeviceTypeControl getInstance(Context mContext) {
        if (instance == null) {
            synchronized (DeviceTypeControl.class) {
                if (instance == null) {
                    instance = new DeviceTypeControl(mContext);
                }
            }
        }
        return instance;
    }

    private DeviceTypeControl(Context context) {
        this.mContext = context;
        dbHelper = MyDatabaseHelper.getHelper(mContext);
        deviceTypeTableGenericDao = new GenericDaoImpl<>(mContext, dbHelper, DeviceTypeTable.class);
    }

    /**
     * 插入或更新
     *
     * @param bean
     * @return
     */
    public Dao.CreateOrUpdateStatus createOrUpdate(DeviceTypeTable bean) {
        return deviceTypeTableGenericDao.createOrUpdate(bean);
    }

    /**
     * 插入或更新多条
     *
     * @param beans
     */
    public void createOrUpdate(List<DeviceTypeTable> beans) throws SQLException {
        // Declares the checked SQLException, so callers must catch or rethrow it.
        deviceTypeTableGenericDao.createOrUpdate(beans);
    }

    /**
     * @param id
     * @return
     */
    public int deleteById(int id) {
        return deviceTypeTableGenericDao.deleteById(id);
    }


    /**
     * 查询数据库，
     * <p/>
     * 可根据条件返回数据
     *
     * @param map
     * @return List<T>
     */
    public List<DeviceTypeTable> queryForFieldValues(Map<String, Object> map) {
        return deviceTypeTableGenericDao.queryForFieldValues(map);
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
    public List<DeviceTypeTable> queryForFieldValuesOrderBys(Map<String, Object> map) {
        // Returns the filtered list ascending by c_position_id; a row at position 1 comes before
        // one at position 3.
        return deviceTypeTableGenericDao.queryForFieldValuesOrderBy(map, "c_position_id", true);
    }


    /**
     * 查询所有，
     * <p/>
     * 并排序
     *
     * @return List<T>
     */
    public List<DeviceTypeTable> queryForAll() {
        // Unlike the AlertControl and GatewayInfoControl versions, queryForAll here is sorted by
        // c_position_id ascending.
        return deviceTypeTableGenericDao.queryForAllOrderBy("c_position_id", true);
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
    public List<DeviceTypeTable> queryForFieldValuesOrderByAndLimit(Map<String, Object> map, long start, long limit) {
        // Pages follow id order with the highest id first, not the position order of the other
        // reads, so a page need not match any slice of queryForAll.
        return deviceTypeTableGenericDao.queryForFieldValuesOrderByAndLimit(map, "id", false, start, limit);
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
    public DeviceTypeTable queryForFieldValuesAndFirstOrderBy(Map<String, Object> map) {
        // Returns the matching type with the lowest c_position_id.
        return deviceTypeTableGenericDao.queryForFieldValuesAndFirstOrderBy(map, "c_position_id", true);
    }

    /**
     * between查询数据库，
     * <p/>
     * 可根据条件返回数据
     *
     * @param map
     * @return List<T>
     */
    public List<DeviceTypeTable> betweenOrderBy(Map<String, Object> map, String betweenKey, int startTime, int endTime, String orderByKey, boolean isAsc) {
        // The caller chooses both the sort column and its direction here.
        return deviceTypeTableGenericDao.betweenOrderBy(map, betweenKey, startTime, endTime, orderByKey, isAsc);
    }

    /**
     * 查询单条数据
     *
     * @param map
     * @return
     */
    public DeviceTypeTable queryForFieldValuesAndFirst(Map<String, Object> map) {
        // Returns an unordered first match; use queryForFieldValuesAndFirstOrderBy when the lowest
        // position is wanted.
        return deviceTypeTableGenericDao.queryForFieldValuesAndFirst(map);
    }

}
