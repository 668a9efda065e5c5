/*
 * Keeps one process-wide access object for the camera-device table and forwards every call to a
 * GenericDao built over the shared database helper. Writes and deletes go straight through, and
 * the sorted queries add a fixed ordering on id while otherwise passing the field-value map
 * unchanged to the DAO.
 */
package org.brivonix.monitor.db;

import android.content.Context;

import com.example.mydatabaseutil.DatabaseHelper;
import com.example.mydatabaseutil.GenericDao;
import com.example.mydatabaseutil.GenericDaoImpl;
import com.example.mydatabaseutil.MyDatabaseHelper;
import com.example.mydatabaseutil.table.CameraDeviceTable;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class CameraDeviceControl {

    /**
     * Set once by getInstance and never replaced, so the Context given on the first call is the
     * one kept for the life of the process.
     */
    private static CameraDeviceControl instance;
    private Context mContext;
    private GenericDao<CameraDeviceTable, Integer> cameraDeviceGDao;
    private DatabaseHelper dbHelper;

    /**
     * The method lock and the inner class lock guard the same null check, so only the first caller
     * builds the instance and later Context arguments are ignored.
     */
    public static synchronized CameraDeviceControl getInstance(Context context) {
        if (instance == null) {
            synchronized (CameraDeviceControl.class) {
                if (instance == null) {
                    instance = new CameraDeviceControl(context);
                }
            }
        }
        return instance;
    }

    private CameraDeviceControl(Context context) {
        mContext = context;
        // The helper is obtained before the DAO because the DAO is constructed on top of it.
        dbHelper = MyDatabaseHelper.getHelper(mContext);
        cameraDeviceGDao = new GenericDaoImpl(mContext, dbHelper, CameraDeviceTable.class);
    }

    /**
     * 新增或者修改
     * @return  可判断是新增还是修改
     */
    public Dao.CreateOrUpdateStatus createOrUpdate(CameraDeviceTable cameraDeviceTable) {
        return cameraDeviceGDao.createOrUpdate(cameraDeviceTable);
    }

    /**
     * 批量新增或修改
     */
    public void createOrUpdate(List<CameraDeviceTable> list) throws SQLException {
        cameraDeviceGDao.createOrUpdate(list);
    }

    /**
     * 根据主键删除
     */
    public int deleteById(int id) {
        return cameraDeviceGDao.deleteById(id);
    }



    //***********************    查询   *********************************

    /**
     * 根据条件 ,返回所有查询到的数据
     */
    public List<CameraDeviceTable> queryForFieldValues(Map<String, Object> stringMap){
        return cameraDeviceGDao.queryForFieldValues(stringMap);
    }

    /**
     * 根据条件  并且按照 id 排序
     */
    public List<CameraDeviceTable> queryForFieldValuesAndFirstOrderBys(Map<String , Object> stringMap){
        // Passes false as the order flag on id, as the paged and first-row queries below also do.
        return cameraDeviceGDao.queryForFieldValuesOrderBy(stringMap,"id",false);
    }

    /**
     * 根据条件  分页排序查询
     */
    public List<CameraDeviceTable> queryForFieldValuesOrderByAndLimit( Map<String , Object> fieldValues,long offset, long number){
        // Ordering is fixed to id with the false flag, and offset and number go to the DAO as
        // given.
        return cameraDeviceGDao.queryForFieldValuesOrderByAndLimit(fieldValues, "id", false, offset, number);
    }



    /**
     * 根据条件  并且按照 id 排序  最后返回第一条
     */
    public CameraDeviceTable queryForFieldValuesAndFirstOrderBy(Map<String , Object> stringMap){
        return cameraDeviceGDao.queryForFieldValuesAndFirstOrderBy(stringMap,"id",false);
    }

    /**
     * 根据时间段排序
     */
    public List<CameraDeviceTable> betweenOrderBy(Map<String , Object> values , String field , int timeStart , int timeEnd , String orderBy , boolean ascending){
        // The sort column and direction come from the caller rather than being fixed to id, and
        // the range bounds are ints applied to the named field.
        return cameraDeviceGDao.betweenOrderBy(values,field,timeStart,timeEnd, orderBy,ascending);
    }

    /**
     * 返回单条数据
     */
    public CameraDeviceTable queryForFieldValuesAndFirst(Map<String , Object> stringMap){
        return cameraDeviceGDao.queryForFieldValuesAndFirst(stringMap);
    }


}
