/*
 * Keeps one process-wide object that reads and writes profile rows. On the first getInstance call
 * the constructor gets the shared database helper and builds a GenericDaoImpl for ProfileTable.
 * Each public method is a one-line forward to that DAO. The ordered list and first-row queries
 * sort on "id" with the flag true (ascending by betweenOrderBy's convention), but the paged query
 * passes false on the same column. deleteAll is the only method with its own logic: it reads every
 * row, then deletes them one at a time.
 */
package com.elvadex.lifecube.db.control;

import android.content.Context;

import com.example.mydatabaseutil.DatabaseHelper;
import com.example.mydatabaseutil.GenericDao;
import com.example.mydatabaseutil.GenericDaoImpl;
import com.example.mydatabaseutil.MyDatabaseHelper;
import com.example.mydatabaseutil.table.ProfileTable;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class ProfileControl {

    /**
     * Holds the single instance; it is assigned once, and the first caller's Context stays with
     * it.
     */
    private static ProfileControl instance = null;

    private Context mContext;
    private DatabaseHelper dbHelper;
    private GenericDao<ProfileTable, Integer> profileGenericDao;

    /**
     * The method is synchronized on the class, so concurrent first calls cannot build two objects;
     * later context arguments have no effect.
     */
    public static synchronized ProfileControl getInstance(Context context){
        if(null == instance){
            synchronized (ProfileControl.class){
                if(null == instance){
                    instance = new ProfileControl(context);
                }
            }
        }

        return instance;
    }

    private ProfileControl(Context context){
        this.mContext = context;
        this.dbHelper = MyDatabaseHelper.getHelper(mContext);
        // The diamond infers ProfileTable and Integer from the field, so the primary key is
        // handled as an Integer id.
        profileGenericDao = new GenericDaoImpl<>(mContext, dbHelper, ProfileTable.class);
    }

    /**
     * 添加或更新情景数据
     * @param table
     */
    public Dao.CreateOrUpdateStatus createOrUpdate(ProfileTable table) {
        return profileGenericDao.createOrUpdate(table);
    }

    /**
     * 添加或更新情景数据表
     * @param list
     * @throws SQLException
     */
    public void createOrUpdate(List<ProfileTable> list) throws SQLException {
        // This list overload declares SQLException, while the single-row overload above does not,
        // so callers of this one must handle or rethrow it.
        profileGenericDao.createOrUpdate(list);
    }

    /**
     * 按id删除情景数据
     * @param id
     * @return
     */
    public int deleteById(int id){
        return profileGenericDao.deleteById(id);
    }

    /**
     * 查询所有情景数据
     * @return
     */
    public List<ProfileTable> queryForAll(){
        return profileGenericDao.queryForAll();
    }

    /**
     * 根据id删除所有
     */
    public void deleteAll(){
        // Deletion is driven by a full read: with three rows whose ids are 4, 7 and 9, this issues
        // one query and then three deletes in the list's order. A null list returns at once.
        List<ProfileTable> list = queryForAll();
        if (null == list){
            return;
        }

        for (ProfileTable table : list){
            deleteById(table.getId());
        }
    }

    /**
     * 查询情景数据
     * @param where
     * @return
     */
    public List<ProfileTable> queryForFieldValues(Map<String, Object> where){
        return profileGenericDao.queryForFieldValues(where);
    }

    /**
     * 查询多条情景数据并且进行升序排列
     * @param where
     * @return
     */
    public List<ProfileTable> queryForFieldValuesOrderBys(Map<String, Object> where){
        // Sorted by id with the flag true, so on the ascending reading of that flag the smallest
        // id comes first.
        return profileGenericDao.queryForFieldValuesOrderBy(where, "id", true);
    }

    /**
     * 查询limit条数据
     *
     * @param where
     * @return
     */
    public List<ProfileTable> queryForFieldValuesOrderByAndLimit(Map<String, Object> where, long offset, long count) {
        // Unlike the two other ordered methods in this class, this one passes false, so paged
        // results come in the opposite id order to queryForFieldValuesOrderBys.
        return profileGenericDao.queryForFieldValuesOrderByAndLimit(where, "id", false, offset, count);
    }

    /**
     * 查询多条数据并且进行升序排列，获取第一条情景数据
     * @param where
     * @return
     */
    public ProfileTable queryForFieldValuesAndFirstOrderBy(Map<String, Object> where){
        // Returns the row that queryForFieldValuesOrderBys would list first for the same map.
        return profileGenericDao.queryForFieldValuesAndFirstOrderBy(where,"id", true);
    }

    /**
     * 按范围查询情景数据，并且进行排序
     * @param equalConfition 相等的条件
     * @param columnName 需要查询的列名
     * @param start 查询范围的开始
     * @param end 查询范围的结束
     * @param OrderBy 需要排序的字段
     * @param isAsc 是否升序,true为升序，false为降序
     * @return 查询并排序的结果
     */
    public List<ProfileTable> betweenOrderBy(Map<String, Object> equalConfition, String columnName, int start, int end, String OrderBy, boolean isAsc){
        // Unlike the fixed-id methods here, both the range column and the sort column come from
        // the caller and are passed straight through.
        return profileGenericDao.betweenOrderBy(equalConfition, columnName, start, end, OrderBy, isAsc);
    }

    /**
     * 根据多个字段查询情景数据并且获取第一条情景数据
     * @param where
     * @return
     */
    public ProfileTable queryForFieldValuesAndFirst(Map<String, Object> where) {
        // No ordering is supplied, so which of several matches comes back is up to the DAO.
        return profileGenericDao.queryForFieldValuesAndFirst(where);
    }

}
