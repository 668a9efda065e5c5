/*
 * Exposes scene panel rows through a singleton built on the first getInstance call. The
 * constructor fetches the shared helper and creates a GenericDaoImpl for ScenePanelTable, stored
 * in the field sceneGenericDao, and every method forwards to it. The unpaged ordered queries sort
 * on "id" with the flag true, while the paged query uses false on the same column. deleteAll reads
 * every row and then deletes each through deleteById.
 */
package com.elvadex.lifecube.db.control;

import android.content.Context;

import com.example.mydatabaseutil.DatabaseHelper;
import com.example.mydatabaseutil.GenericDao;
import com.example.mydatabaseutil.GenericDaoImpl;
import com.example.mydatabaseutil.MyDatabaseHelper;
import com.example.mydatabaseutil.table.ScenePanelTable;
import com.j256.ormlite.dao.Dao;

import java.util.List;
import java.util.Map;

public class ScenePanelControl {
	/**
	 * Written once inside getInstance and kept for the process, along with the first Context
	 * passed in.
	 */
	private static ScenePanelControl instance = null;

	private Context mContext;
	private DatabaseHelper dbHelper;
	/**
	 * Despite the field name, this DAO is typed for ScenePanelTable, not SceneTable.
	 */
	private GenericDao<ScenePanelTable, Integer> sceneGenericDao;

	/**
	 * Holding the class lock for the whole call ensures the constructor runs once; later context
	 * arguments are ignored.
	 */
	public static synchronized ScenePanelControl getInstance(Context context) {
		if (null == instance) {
			synchronized (ScenePanelControl.class) {
				if (null == instance) {
					instance = new ScenePanelControl(context);
				}
			}
		}

		return instance;
	}

	private ScenePanelControl(Context context) {
		this.mContext = context;
		this.dbHelper = MyDatabaseHelper.getHelper(mContext);
		// The helper from the previous line is passed in, so both steps must stay in this order.
		sceneGenericDao = new GenericDaoImpl<ScenePanelTable, Integer>(mContext, dbHelper, ScenePanelTable.class);
	}

	/**
	 * 添加或更新情景面板数据
	 * 
	 * @param sceneData
	 * @return
	 */
	public Dao.CreateOrUpdateStatus createOrUpdate(ScenePanelTable sceneData) {
		return sceneGenericDao.createOrUpdate(sceneData);
	}

	/**
	 * 添加或更新情景面板数据
	 * 
	 * @param table
	 */
	public void createOrUpdate(List<ScenePanelTable> table) {
		sceneGenericDao.createOrUpdate(table);
	}

	/**
	 * 按id删除情景面板数据
	 * 
	 * @param tableId
	 * @return
	 */
	public int deleteById(int tableId) {
		return sceneGenericDao.deleteById(tableId);
	}

	/**
	 * 查询所有情景面板数据
	 * 
	 * @return
	 */
	public List<ScenePanelTable> queryForAll() {
		return sceneGenericDao.queryForAll();
	}

	/**
	 * 根据id删除所有
	 */
	public void deleteAll() {
		// A full read drives the deletes: for n rows this issues one query followed by n deletes
		// in list order, ignoring each delete's count; a null list returns at once.
		List<ScenePanelTable> list = queryForAll();
		if (null == list) {
			return;
		}

		for (ScenePanelTable table : list) {
			deleteById(table.getId());
		}
	}

	/**
	 * 查询情景面板数据
	 * 
	 * @param where
	 * @return
	 */
	public List<ScenePanelTable> queryForFieldValues(Map<String, Object> where) {
		return sceneGenericDao.queryForFieldValues(where);
	}

	/**
	 * 查询多条情景面板数据并且进行升序排列
	 * 
	 * @param where
	 * @return
	 */
	public List<ScenePanelTable> queryForFieldValuesOrderBys(Map<String, Object> where) {
		// Flag true on id, ascending by the convention stated for betweenOrderBy.
		return sceneGenericDao.queryForFieldValuesOrderBy(where, "id", true);
	}

	/**
	 * 查询limit条数据
	 * 
	 * @param where
	 * @return
	 */
	public List<ScenePanelTable> queryForFieldValuesOrderByAndLimit(Map<String, Object> where, long offset, long count) {
		// Passes false, unlike the two other ordered methods here, so pages come in reverse id
		// order relative to queryForFieldValuesOrderBys.
		return sceneGenericDao.queryForFieldValuesOrderByAndLimit(where, "id", false, offset, count);
	}

	/**
	 * 查询多条数据并且进行升序排列，获取第一条情景面板数据
	 * 
	 * @param where
	 * @return
	 */
	public ScenePanelTable queryForFieldValuesAndFirstOrderBy(Map<String, Object> where) {
		// Returns the first row of the list queryForFieldValuesOrderBys would give for the same
		// map.
		return sceneGenericDao.queryForFieldValuesAndFirstOrderBy(where, "id", true);
	}

	/**
	 * 按范围查询情景面板数据，并且进行排序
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
	public List<ScenePanelTable> betweenOrderBy(Map<String, Object> equalConfition, String columnName, int start, int end,
			String OrderBy, boolean isAsc) {
		// All six arguments go straight to the DAO; the caller chooses both the range column and
		// the sort column.
		return sceneGenericDao.betweenOrderBy(equalConfition, columnName, start, end, OrderBy, isAsc);
	}

	/**
	 * 根据多个字段查询情景面板数据并且获取第一条数据
	 * 
	 * @param where
	 * @return
	 */
	public ScenePanelTable queryForFieldValuesAndFirst(Map<String, Object> where) {
		// No order is supplied, so the DAO decides which matching row is first.
		return sceneGenericDao.queryForFieldValuesAndFirst(where);
	}
}
