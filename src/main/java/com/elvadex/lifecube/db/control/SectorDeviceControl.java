/*
 * Provides one shared object for reading and writing SectorDeviceTable rows. The first getInstance
 * call builds it with the helper from MyDatabaseHelper and a GenericDaoImpl for that table; every
 * public method then forwards to the DAO. The fixed-order queries all sort on "id" with the flag
 * false, which betweenOrderBy documents as descending. betweenOrderBy leaves the column and the
 * direction to the caller.
 */
package com.elvadex.lifecube.db.control;

import android.content.Context;

import com.example.mydatabaseutil.DatabaseHelper;
import com.example.mydatabaseutil.GenericDao;
import com.example.mydatabaseutil.GenericDaoImpl;
import com.example.mydatabaseutil.MyDatabaseHelper;
import com.example.mydatabaseutil.table.SectorDeviceTable;
import com.j256.ormlite.dao.Dao;

import java.util.List;
import java.util.Map;

public class SectorDeviceControl {

	/**
	 * Assigned once and never reset, so the Context from the first caller is the one retained.
	 */
	private static SectorDeviceControl instance = null;

	private Context mContext;
	private DatabaseHelper dbHelper;
	private GenericDao<SectorDeviceTable, Integer> sectorDeviceGDao;

	/**
	 * The whole method runs under the class lock, so only one instance is ever built; context
	 * arguments after the first call are ignored.
	 */
	public static synchronized SectorDeviceControl getInstance(Context context) {
		if (null == instance) {
			synchronized (SectorDeviceControl.class) {
				if (null == instance) {
					instance = new SectorDeviceControl(context);
				}
			}
		}

		return instance;
	}

	private SectorDeviceControl(Context context) {
		this.mContext = context;
		this.dbHelper = MyDatabaseHelper.getHelper(mContext);
		// Created with the helper from the previous line, so the helper lookup must come first.
		sectorDeviceGDao = new GenericDaoImpl<SectorDeviceTable, Integer>(mContext, dbHelper, SectorDeviceTable.class);
	}

	/**
	 * 添加或更新SectorDeviceTable
	 * 
	 * @param sectorDeviceTable
	 * @return
	 */
	public Dao.CreateOrUpdateStatus createOrUpdate(SectorDeviceTable sectorDeviceTable) {
		// The returned status comes straight from the DAO; this class adds no checks of its own.
		return sectorDeviceGDao.createOrUpdate(sectorDeviceTable);
	}

	/**
	 * 添加或更新SectorDeviceTable
	 * 
	 * @param sectorDeviceTable
	 */
	public void createOrUpdate(List<SectorDeviceTable> sectorDeviceTable) {
		sectorDeviceGDao.createOrUpdate(sectorDeviceTable);
	}

	/**
	 * 按id删除SectorDeviceTable
	 * 
	 * @param id
	 * @return
	 */
	public int deleteById(int id) {
		// Returns the DAO's count of deleted rows, where 0 means no row had that id.
		return sectorDeviceGDao.deleteById(id);
	}

	/**
	 * 查询SectorDeviceTable
	 * 
	 * @param where
	 * @return
	 */
	public List<SectorDeviceTable> queryForFieldValues(Map<String, Object> where) {
		return sectorDeviceGDao.queryForFieldValues(where);
	}

	/**
	 * 查询多条SectorDeviceTable并且进行降序排列
	 * 
	 * @param where
	 * @return
	 */
	public List<SectorDeviceTable> queryForFieldValuesAndFirstOrderBys(Map<String, Object> where) {
		// Returns every matching row, not just one, sorted on id with the flag false.
		return sectorDeviceGDao.queryForFieldValuesOrderBy(where, "id", false);
	}

	/**
	 * 查询limit条数据
	 * 
	 * @param where
	 * @return
	 */
	public List<SectorDeviceTable> queryForFieldValuesOrderByAndLimit(Map<String, Object> where, long offset, long count) {
		// offset and count are forwarded unchanged, with the same id column and false flag as the
		// list above, so pages follow that list's order.
		return sectorDeviceGDao.queryForFieldValuesOrderByAndLimit(where, "id", false, offset, count);
	}

	/**
	 * 查询多条数据并且进行降序排列，获取第一条数据
	 * 
	 * @param where
	 * @return
	 */
	public SectorDeviceTable queryForFieldValuesAndFirstOrderBy(Map<String, Object> where) {
		// Yields the row that queryForFieldValuesAndFirstOrderBys would list first for the same
		// map.
		return sectorDeviceGDao.queryForFieldValuesAndFirstOrderBy(where, "id", false);
	}

	/**
	 * 按范围查询SectorDeviceTable，并且进行排序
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
	public List<SectorDeviceTable> betweenOrderBy(Map<String, Object> equalConfition, String columnName, int start,
			int end, String OrderBy, boolean isAsc) {
		// The range and the sort both use caller-supplied columns, and the arguments pass through
		// as given.
		return sectorDeviceGDao.betweenOrderBy(equalConfition, columnName, start, end, OrderBy, isAsc);
	}

	/**
	 * 根据多个字段查询SectorDeviceTable并且获取第一条数据
	 * 
	 * @param where
	 * @return
	 */
	public SectorDeviceTable queryForFieldValuesAndFirst(Map<String, Object> where) {
		// No ordering is passed, so with several matches the DAO chooses which one to return.
		return sectorDeviceGDao.queryForFieldValuesAndFirst(where);
	}

}
