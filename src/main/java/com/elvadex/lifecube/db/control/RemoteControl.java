/*
 * Wraps access to remote-control rows behind a lazily built singleton. The constructor obtains the
 * shared helper from MyDatabaseHelper and creates a GenericDaoImpl for RemoteTable; every public
 * method delegates to that DAO. The ordered queries, including the paged one, all sort on "id"
 * with the flag false, the value betweenOrderBy documents as descending. deleteAll reads the full
 * table and then deletes row by row through deleteById. The context handed to the first
 * getInstance call is the one the singleton keeps.
 */
package com.elvadex.lifecube.db.control;

import android.content.Context;

import com.example.mydatabaseutil.DatabaseHelper;
import com.example.mydatabaseutil.GenericDao;
import com.example.mydatabaseutil.GenericDaoImpl;
import com.example.mydatabaseutil.MyDatabaseHelper;
import com.example.mydatabaseutil.table.RemoteTable;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class RemoteControl {

    /**
     * Assigned once inside getInstance and never reset for the life of the process.
     */
    private static RemoteControl instance = null;

    private Context mContext;
    private DatabaseHelper dbHelper;
    private GenericDao<RemoteTable, Integer> remoteGenericDao;

    /**
     * Holding the class lock for the whole method makes construction happen exactly once; any
     * context passed after that is ignored.
     */
    public static synchronized RemoteControl getInstance(Context context){
        if(null == instance){
            synchronized (RemoteControl.class){
                if(null == instance){
                    instance = new RemoteControl(context);
                }
            }
        }

        return instance;
    }

    private RemoteControl(Context context){
        this.mContext = context;
        this.dbHelper = MyDatabaseHelper.getHelper(mContext);
        // Binds the DAO to RemoteTable with Integer keys, which matches the int id taken by
        // deleteById.
        remoteGenericDao = new GenericDaoImpl<>(mContext, dbHelper, RemoteTable.class);
    }

    /**
     * 添加或更新遥控数据
     * @param remoteTable
     */
    public Dao.CreateOrUpdateStatus createOrUpdate(RemoteTable remoteTable){
        return remoteGenericDao.createOrUpdate(remoteTable);
    }
    /**
     * 添加或更新遥控数据表
     * @param list
     * @throws SQLException
     */
    public void createOrUpdate(List<RemoteTable> list) throws SQLException {
        // Declares SQLException, unlike the single-row overload above, so callers of the list form
        // have to deal with it.
        remoteGenericDao.createOrUpdate(list);
    }


    /**
     * 按id删除遥控数据
     * @param remoteTableId
     * @return
     */
    public int deleteById(int remoteTableId){
        return remoteGenericDao.deleteById(remoteTableId);
    }

    /**
     * 查询所有遥控数据
     * @return
     */
    public List<RemoteTable> queryForAll(){
        return remoteGenericDao.queryForAll();
    }

    /**
     * 根据id删除所有
     */
    public void deleteAll(){
        // One query loads every row, then each row is deleted by its id; with 5 rows that is 1
        // query and 5 deletes. A null list returns early, and the delete counts are not checked.
        List<RemoteTable> list = queryForAll();
        if (null == list){
            return;
        }

        for (RemoteTable table : list){
            deleteById(table.getId());
        }
    }

    /**
     * 查询遥控数据
     * @param where
     * @return
     */
    public List<RemoteTable> queryForFieldValues(Map<String, Object> where){
        return remoteGenericDao.queryForFieldValues(where);
    }

    /**
     * 查询多条遥控数据并且进行降序排列
     * @param where
     * @return
     */
    public List<RemoteTable> queryForFieldValuesAndFirstOrderBys(Map<String, Object> where) {
        // Gives back the full matching list, not a single row, sorted on id with the flag false.
        return remoteGenericDao.queryForFieldValuesOrderBy(where,"id", false);
    }

    /**
     * 查询limit条数据
     *
     * @param where
     * @return
     */
    public List<RemoteTable> queryForFieldValuesOrderByAndLimit(Map<String, Object> where, long offset, long count) {
        // offset and count go to the DAO unchanged, with the same id column and false flag as the
        // list query above, so pages follow that list's order.
        return remoteGenericDao.queryForFieldValuesOrderByAndLimit(where, "id", false, offset, count);
    }

    /**
     * 查询多条数据并且进行降序排列，获取第一条遥控数据
     * @param where
     * @return
     */
    public RemoteTable queryForFieldValuesAndFirstOrderBy(Map<String, Object> where) {
        // Picks the row that queryForFieldValuesAndFirstOrderBys would place first for the same
        // map.
        return remoteGenericDao.queryForFieldValuesAndFirstOrderBy(where,"id", false);
    }

    /**
     * 按范围查询遥控数据，并且进行排序
     * @param equalConfition 相等的条件
     * @param columnName 需要查询的列名
     * @param start 查询范围的开始
     * @param end 查询范围的结束
     * @param OrderBy 需要排序的字段
     * @param isAsc 是否升序,true为升序，false为降序
     * @return 查询并排序的结果
     */

    public List<RemoteTable> betweenOrderBy(Map<String,Object> equalConfition, String columnName, int start, int end, String OrderBy, boolean isAsc) {
        // Both the range column and the sort column are caller-supplied, and all six arguments are
        // passed through untouched.
        return remoteGenericDao.betweenOrderBy(equalConfition, columnName,start,end,OrderBy,isAsc);
    }

    /**
     * 根据多个字段查询遥控数据并且获取第一条遥控数据
     * @param where
     * @return
     */
    public RemoteTable queryForFieldValuesAndFirst(Map<String, Object> where) {
        // No order is given, so when several rows match, the DAO decides which is first.
        return remoteGenericDao.queryForFieldValuesAndFirst(where);
    }

}
