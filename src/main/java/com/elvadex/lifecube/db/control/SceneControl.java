/*
 * Serves scene rows through one shared object created on the first getInstance call. Creation
 * pulls the helper from MyDatabaseHelper and builds a GenericDaoImpl for SceneTable, and each
 * method forwards to it. The unpaged ordered queries sort on "id" with the flag true, while the
 * paged query uses false. deleteAll combines queryForAll with repeated deleteById calls.
 */
package com.elvadex.lifecube.db.control;

import android.content.Context;

import com.example.mydatabaseutil.DatabaseHelper;
import com.example.mydatabaseutil.GenericDao;
import com.example.mydatabaseutil.GenericDaoImpl;
import com.example.mydatabaseutil.MyDatabaseHelper;
import com.example.mydatabaseutil.table.SceneTable;
import com.j256.ormlite.dao.Dao;

import java.util.List;
import java.util.Map;

public class SceneControl {

	/**
	 * Set once; the object it points to keeps the first caller's Context.
	 */
	private static SceneControl instance = null;

	private Context mContext;
	private DatabaseHelper dbHelper;
	private GenericDao<SceneTable, Integer> sceneGenericDao;

	/**
	 * The method-level lock guarantees a single construction, and context arguments on later calls
	 * have no effect.
	 */
	public static synchronized SceneControl getInstance(Context context) {
		if (null == instance) {
			synchronized (SceneControl.class) {
				if (null == instance) {
					instance = new SceneControl(context);
				}
			}
		}

		return instance;
	}

	private SceneControl(Context context) {
		this.mContext = context;
		this.dbHelper = MyDatabaseHelper.getHelper(mContext);
		// Type arguments are inferred from the field, giving a SceneTable DAO keyed by Integer.
		sceneGenericDao = new GenericDaoImpl<>(mContext, dbHelper, SceneTable.class);
	}

	/**
	 * 添加或更新情景数据
	 * 
	 * @param table
	 */
	public Dao.CreateOrUpdateStatus createOrUpdate(SceneTable table) {
		return sceneGenericDao.createOrUpdate(table);
	}
	/**
	 * 添加或更新情景数据
	 * 
	 * @param table
	 */
	public void createOrUpdate(List<SceneTable> table) {
		sceneGenericDao.createOrUpdate(table);
	}
	/**
	 * 按id删除情景数据
	 * 
	 * @param tableId
	 * @return
	 */
	public int deleteById(int tableId) {
		return sceneGenericDao.deleteById(tableId);
	}

	/**
	 * 查询所有情景数据
	 * 
	 * @return
	 */
	public List<SceneTable> queryForAll() {
		return sceneGenericDao.queryForAll();
	}

	/**
	 * 根据id删除所有
	 */
	public void deleteAll() {
		// Works row by row: two rows with ids 1 and 2 lead to one query, then deleteById(1) and
		// deleteById(2). A null list stops here and an empty one loops zero times.
		List<SceneTable> list = queryForAll();
		if (null == list) {
			return;
		}

		for (SceneTable table : list) {
			deleteById(table.getId());
		}
	}

	/**
	 * 查询情景数据
	 * 
	 * @param where
	 * @return
	 */
	public List<SceneTable> queryForFieldValues(Map<String, Object> where) {
		return sceneGenericDao.queryForFieldValues(where);
	}

	/**
	 * 查询多条情景数据并且进行升序排列
	 * 
	 * @param where
	 * @return
	 */
	public List<SceneTable> queryForFieldValuesOrderBys(Map<String, Object> where) {
		// Uses the flag true on id, so on betweenOrderBy's reading the lowest id comes first.
		return sceneGenericDao.queryForFieldValuesOrderBy(where, "id", true);
	}

	/**
	 * 查询limit条数据
	 * 
	 * @param where
	 * @return
	 */
	public List<SceneTable> queryForFieldValuesOrderByAndLimit(Map<String, Object> where, long offset, long count) {
		// Passes false on id, the reverse of queryForFieldValuesOrderBys, so paged results run in
		// the opposite order.
		return sceneGenericDao.queryForFieldValuesOrderByAndLimit(where, "id", false, offset, count);
	}

	/**
	 * 查询多条数据并且进行升序排列，获取第一条情景数据
	 * 
	 * @param where
	 * @return
	 */
	public SceneTable queryForFieldValuesAndFirstOrderBy(Map<String, Object> where) {
		// Same column and flag as queryForFieldValuesOrderBys, so it returns that list's first
		// row.
		return sceneGenericDao.queryForFieldValuesAndFirstOrderBy(where, "id", true);
	}

	/**
	 * 按范围查询情景数据，并且进行排序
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
	public List<SceneTable> betweenOrderBy(Map<String, Object> equalConfition, String columnName, int start, int end,
			String OrderBy, boolean isAsc) {
		// Range column and sort column are both chosen by the caller here, unlike the other
		// ordered methods, which fix them to id.
		return sceneGenericDao.betweenOrderBy(equalConfition, columnName, start, end, OrderBy, isAsc);
	}

	/**
	 * 根据多个字段查询情景数据并且获取第一条情景数据
	 * 
	 * @param where
	 * @return
	 */
	public SceneTable queryForFieldValuesAndFirst(Map<String, Object> where) {
		// Without an order, which of several matching rows is returned depends on the DAO.
		return sceneGenericDao.queryForFieldValuesAndFirst(where);
	}

}
