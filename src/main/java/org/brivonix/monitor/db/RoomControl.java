/*
 * Process-wide access object for the room table that forwards each call to one GenericDao over the
 * shared database helper. The sorted list and first-row queries order on c_position_id with the
 * true flag, while the paged query orders on id with false. Results from the two kinds of query
 * therefore need not share an order.
 */
package org.brivonix.monitor.db;

import android.content.Context;

import com.example.mydatabaseutil.DatabaseHelper;
import com.example.mydatabaseutil.GenericDao;
import com.example.mydatabaseutil.GenericDaoImpl;
import com.example.mydatabaseutil.MyDatabaseHelper;
import com.example.mydatabaseutil.table.RoomTable;
import com.j256.ormlite.dao.Dao;

import java.util.List;
import java.util.Map;

public class RoomControl {

    private static RoomControl instance;

    private Context mContext;

    private GenericDao<RoomTable, Integer> roomTableGenericDao;

    private DatabaseHelper dbHelper;

    /**
     * The method lock and the inner class lock guard one null check, so only the first Context
     * passed is kept.
     */
    public static synchronized RoomControl getInstance(Context context) {
        if (instance == null) {
            synchronized (RoomControl.class) {
                if (instance == null) {
                    instance = new RoomControl(context);
                }
            }
        }
        return instance;
    }

    private RoomControl(Context context) {
        mContext = context;
        dbHelper = MyDatabaseHelper.getHelper(mContext);
        roomTableGenericDao = new GenericDaoImpl(mContext, dbHelper, RoomTable.class);
    }

    /**
     * 新增或者修改
     */
    public Dao.CreateOrUpdateStatus createOrUpdate(RoomTable roomTable) {
        return roomTableGenericDao.createOrUpdate(roomTable);
    }

    /**
     * 批量新增或修改
     */
    public void createOrUpdate(List<RoomTable> list) {
        // This batch overload declares no checked exception, so callers need no try block here.
        roomTableGenericDao.createOrUpdate(list);
    }

    /**
     * 根据主键删除
     */
    public int deleteById(int id) {
        return roomTableGenericDao.deleteById(id);
    }


    //***********************    查询   *********************************

    /**
     * 根据条件 ,返回所有查询到的数据
     */
    public List<RoomTable> queryForFieldValues(Map<String, Object> stringMap){
        return roomTableGenericDao.queryForFieldValues(stringMap);
    }

    /**
     * 根据条件  并且按照 c_position_id 排序
     */
    public List<RoomTable> queryForFieldValuesOrderBys(Map<String , Object> stringMap){
        // c_position_id is passed as a column-name string, so it has to match the column name in
        // the room table mapping.
        return roomTableGenericDao.queryForFieldValuesOrderBy(stringMap,"c_position_id",true);
    }

    /**
     * 根据条件  分页排序查询
     */
    public List<RoomTable> queryForFieldValuesOrderByAndLimit(Map<String , Object> fieldValues,long offset, long number){
        return roomTableGenericDao.queryForFieldValuesOrderByAndLimit(fieldValues, "id", false, offset, number);
    }



    /**
     * 根据条件  并且按照 c_position_id 排序  最后返回第一条
     */
    public RoomTable queryForFieldValuesAndFirstOrderBy(Map<String , Object> stringMap){
        return roomTableGenericDao.queryForFieldValuesAndFirstOrderBy(stringMap,"c_position_id",true);
    }

    /**
     * 根据时间段排序
     */
    public List<RoomTable> betweenOrderBy(Map<String , Object> values , String field , int timeStart , int timeEnd , String orderBy , boolean ascending){
        // The sort column and direction come from the caller, and the int range bounds are applied
        // to the named field.
        return roomTableGenericDao.betweenOrderBy(values,field,timeStart,timeEnd, orderBy,ascending);
    }

    /**
     * 返回单条数据
     */
    public RoomTable queryForFieldValuesAndFirst(Map<String , Object> stringMap){
        return roomTableGenericDao.queryForFieldValuesAndFirst(stringMap);
    }

}
