/*
 * Gives the app one shared access point to the gateway user rows. The first getInstance call
 * builds the object: it takes a database helper from MyDatabaseHelper and wraps it in a
 * GenericDaoImpl for GatewayUserTable. Every public method then forwards to that DAO. The ordered
 * queries fix the sort column to "id" with the ordering flag false, which betweenOrderBy documents
 * as descending. betweenOrderBy itself lets the caller pick both the column and the direction.
 */
package com.elvadex.lifecube.db.control;

import android.content.Context;

import com.example.mydatabaseutil.DatabaseHelper;
import com.example.mydatabaseutil.GenericDao;
import com.example.mydatabaseutil.GenericDaoImpl;
import com.example.mydatabaseutil.MyDatabaseHelper;
import com.example.mydatabaseutil.table.GatewayUserTable;
import com.j256.ormlite.dao.Dao;

import java.util.List;
import java.util.Map;

public class GatewayUserControl {
	/**
	 * Set once by getInstance and never cleared, so the Context from the first call is the one
	 * kept for the rest of the process.
	 */
	private static GatewayUserControl instance = null;

	private Context mContext;
	private DatabaseHelper dbHelper;
	private GenericDao<GatewayUserTable, Integer> gwUserDao;

	/**
	 * The whole method already holds the class lock, so only one thread can reach the constructor;
	 * calls after the first ignore their context argument.
	 */
	public static synchronized GatewayUserControl getInstance(Context context) {
		if (null == instance) {
			synchronized (GatewayUserControl.class) {
				if (null == instance) {
					instance = new GatewayUserControl(context);
				}
			}
		}

		return instance;
	}

	private GatewayUserControl(Context context) {
		mContext = context;

		// The helper has to exist before the DAO is built, because the DAO is constructed with it.
		dbHelper = MyDatabaseHelper.getHelper(mContext);
		gwUserDao = new GenericDaoImpl<GatewayUserTable, Integer>(mContext, dbHelper, GatewayUserTable.class);
	}

	/**
	 * 添加或更新数据
	 * 
	 * @param gwUser
	 * @return
	 */
	public Dao.CreateOrUpdateStatus createOrUpdate(GatewayUserTable gwUser) {
		return gwUserDao.createOrUpdate(gwUser);
	}

	/**
	 * 添加或更新数据表
	 * 
	 * @param gwUser
	 */
	public void createOrUpdate(List<GatewayUserTable> gwUser) {
		gwUserDao.createOrUpdate(gwUser);
	}

	/**
	 * 按id删除数据
	 * 
	 * @param id
	 * @return
	 */
	public int deleteById(int id) {
		return gwUserDao.deleteById(id);
	}

	/**
	 * 查询所有数据
	 * 
	 * @return
	 */
	public List<GatewayUserTable> queryForAll() {
		return gwUserDao.queryForAll();
	}

	/**
	 * 根据id删除所有
	 */
	public void deleteAll() {
		// Reads every row first, then deletes each one by its id, so N rows cost one query plus N
		// single deletes. A null or empty list deletes nothing, and the counts returned by
		// deleteById are dropped.
		List<GatewayUserTable> list = queryForAll();
		if (null == list) {
			return;
		}

		for (GatewayUserTable table : list) {
			deleteById(table.getId());
		}
	}

	/**
	 * 查询数据
	 * 
	 * @param where
	 * @return
	 */
	public List<GatewayUserTable> queryForFieldValues(Map<String, Object> where) {
		return gwUserDao.queryForFieldValues(where);
	}

	/**
	 * 查询多条数据并且进行降序排列
	 * 
	 * @param where
	 * @return
	 */
	public List<GatewayUserTable> queryForFieldValuesAndFirstOrderBys(Map<String, Object> where) {
		// Returns the whole matching list, not one row, ordered by id with the flag false.
		return gwUserDao.queryForFieldValuesOrderBy(where, "id", false);
	}

	/**
	 * 查询limit条数据
	 * 
	 * @param where
	 * @return
	 */
	public List<GatewayUserTable> queryForFieldValuesOrderByAndLimit(Map<String, Object> where, long offset, long count) {
		// offset and count are forwarded unchanged, and the order is fixed to id with the flag
		// false, so pages over the same where map step through rows in that one order.
		return gwUserDao.queryForFieldValuesOrderByAndLimit(where, "id", false, offset, count);
	}

	/**
	 * 查询多条数据并且进行降序排列，获取第一条数据
	 * 
	 * @param where
	 * @return
	 */
	public GatewayUserTable queryForFieldValuesAndFirstOrderBy(Map<String, Object> where) {
		// Uses the same column and flag as queryForFieldValuesAndFirstOrderBys, so it yields the
		// row that list would put first.
		return gwUserDao.queryForFieldValuesAndFirstOrderBy(where, "id", false);
	}

	/**
	 * 按范围查询数据，并且进行排序
	 * 
	 * @param equalConfition
	 *            相等的条件
	 * @param columnName
	 *            需要查询的列名
	 * @param start
	 *            查询范围的开始
	 * @param end
	 *            查询范围的结束
	 * @param orderBy
	 *            需要排序的字段
	 * @param isAsc
	 *            是否升序,true为升序，false为降序
	 * @return 查询并排序的结果
	 */
	public List<GatewayUserTable> betweenOrderBy(Map<String, Object> equalConfition, String columnName, int start, int end,
			String orderBy, boolean isAsc) {
		return gwUserDao.betweenOrderBy(equalConfition, columnName, start, end, orderBy, isAsc);
	}

	/**
	 * 根据多个字段查询数据并且获取第一条数据
	 * 
	 * @param where
	 * @return
	 */
	public GatewayUserTable queryForFieldValuesAndFirst(Map<String, Object> where) {
		// No ordering is passed here, so which matching row counts as first is left to the DAO.
		return gwUserDao.queryForFieldValuesAndFirst(where);
	}
}
