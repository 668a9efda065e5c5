/*
 * Process-wide access object for the power table that forwards to one GenericDao built over the
 * shared database helper. The exception is deleteAll, which reads every row through queryForAll
 * and removes them one at a time with deleteById. The list and first-row queries order on id with
 * the true flag, while the paged query uses false.
 */
package org.brivonix.monitor.db;

import android.content.Context;

import com.example.mydatabaseutil.DatabaseHelper;
import com.example.mydatabaseutil.GenericDao;
import com.example.mydatabaseutil.GenericDaoImpl;
import com.example.mydatabaseutil.MyDatabaseHelper;
import com.example.mydatabaseutil.table.PowerTable;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class PowerControl {

    private static PowerControl instance;

    private Context mContext;

    private GenericDao<PowerTable, Integer> powerGenericDao;

    private DatabaseHelper dbHelper;

    /**
     * The method lock and the inner class lock guard one null check, so the first Context passed
     * is the one kept and later ones are ignored.
     */
    public static synchronized PowerControl getInstance(Context context) {
        if (instance == null) {
            synchronized (PowerControl.class) {
                if (instance == null) {
                    instance = new PowerControl(context);
                }
            }
        }
        return instance;
    }

    private PowerControl(Context context) {
        mContext = context;
        dbHelper = MyDatabaseHelper.getHelper(mContext);
        powerGenericDao = new GenericDaoImpl(mContext, dbHelper, PowerTable.class);
    }

    /**
     * 新增或者修改
     */
    public Dao.CreateOrUpdateStatus createOrUpdate(PowerTable powerTable) {
        return powerGenericDao.createOrUpdate(powerTable);
    }

    /**
     * 批量新增或修改
     */
    public void createOrUpdate(List<PowerTable> list) throws SQLException {
        powerGenericDao.createOrUpdate(list);
    }

    /**
     * 根据主键删除
     */
    public int deleteById(int id) {
        return powerGenericDao.deleteById(id);
    }


    /**
     * 查询所有数据
     */
    public List<PowerTable> queryForAll(){
        return powerGenericDao.queryForAll();
    }

    /**
     * 删除所有数据
     */
    public void deleteAll(){
        // Deletion goes one deleteById call per row, so rows with ids 4, 7 and 9 give three
        // separate deletes.
        List<PowerTable> list = queryForAll();
        // A null list from the DAO means there is nothing to delete, and an empty list simply
        // skips the loop.
        if(list == null){
            return ;
        }
        for(PowerTable powerTable: list){
            deleteById(powerTable.getId());
        }

    }

    //***********************    查询   *********************************


    /**
     * 根据条件 ,返回所有查询到的数据
     */
    public List<PowerTable> queryForFieldValues(Map<String, Object> stringMap){
        return powerGenericDao.queryForFieldValues(stringMap);
    }

    /**
     * 根据条件  并且按照 id 排序
     */
    public List<PowerTable> queryForFieldValuesOrderBys(Map<String , Object> stringMap){
        // Unlike CameraDeviceControl, the order flag on id here is true.
        return powerGenericDao.queryForFieldValuesOrderBy(stringMap,"id",true);
    }

    /**
     * 根据条件  分页排序查询
     */
    public List<PowerTable> queryForFieldValuesOrderByAndLimit(Map<String , Object> fieldValues,long offset, long number){
        // The paged query keeps false on the order flag, so its order on id differs from the list
        // and first-row queries of this class.
        return powerGenericDao.queryForFieldValuesOrderByAndLimit(fieldValues, "id", false, offset, number);
    }



    /**
     * 根据条件  并且按照 id 排序  最后返回第一条
     */
    public PowerTable queryForFieldValuesAndFirstOrderBy(Map<String , Object> stringMap){
        return powerGenericDao.queryForFieldValuesAndFirstOrderBy(stringMap,"id",true);
    }

    /**
     * 根据时间段排序
     */
    public List<PowerTable> betweenOrderBy(Map<String , Object> values , String field , int timeStart , int timeEnd , String orderBy , boolean ascending){
        return powerGenericDao.betweenOrderBy(values,field,timeStart,timeEnd, orderBy,ascending);
    }

    /**
     * 返回单条数据
     */
    public PowerTable queryForFieldValuesAndFirst(Map<String , Object> stringMap){
        return powerGenericDao.queryForFieldValuesAndFirst(stringMap);
    }


}
