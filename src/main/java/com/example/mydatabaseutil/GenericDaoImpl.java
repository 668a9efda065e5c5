/*
 * Maps every query method onto one private builder. The builder joins equality matches from a
 * column-to-value map with at most one extra Condition under a single AND, then applies order,
 * offset and limit. Single-row methods take the first element of that list, and the ...AndFirst
 * variants also ask for limit 1. Id lookups, deletes and writes call the ORMLite Dao directly. All
 * methods share the one Dao obtained in the constructor from the helper.
 */
package com.example.mydatabaseutil;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * ORMLite implementation of GenericDao. Map keys are column names and are joined with AND; a null
 * value matches NULL. Database errors are logged and give an empty list, null or 0, never an
 * exception.
 */
public class GenericDaoImpl<T, PK extends Serializable> implements GenericDao<T, PK> {
    private static final String TAG = "GenericDaoImpl";
    /**
     * The Dao for T comes from the helper; it stays null when getDao fails, because the
     * constructor only logs that error.
     */
    private Dao<T, PK> dao;

    public GenericDaoImpl(Context context, DatabaseHelper helper, Class<T> clazz) {
        try {
            dao = helper.getDao(clazz);
        } catch (SQLException e) {
            Log.e(TAG, clazz.getName() + ": " + e);
        }
    }

    /**
     * One more clause, joined with AND after the equalities.
     */
    private interface Condition {
        /**
         * Must add exactly one clause to where, because query counts it as one when joining. A
         * lambda can build that clause from several with and(a, b).
         */
        void add(Where where) throws SQLException;
    }

    /**
     * Builds and runs one SELECT. offset and limit are boxed so that null means not applied. When
     * both the map and the condition are absent, no WHERE is built and all rows come back.
     */
    private List<T> query(Map<String, Object> fieldValues, String orderBy, boolean rising, Long offset, Long limit, Condition more) {
        try {
            QueryBuilder<T, PK> builder = dao.queryBuilder();
            // A null map and an empty map both mean no equality matches.
            boolean hasEq = fieldValues != null && !fieldValues.isEmpty();
            if (hasEq || more != null) {
                Where<T, PK> where = builder.where();
                int count = 0;
                if (hasEq) {
                    for (Map.Entry<String, Object> entry : fieldValues.entrySet()) {
                        // In SQL, "= NULL" never matches, so a null value becomes IS NULL instead.
                        if (entry.getValue() == null) {
                            where.isNull(entry.getKey());
                        } else {
                            where.eq(entry.getKey(), new SelectArg(entry.getValue()));
                        }
                        // count tallies the clauses pushed onto where so they can be folded
                        // together below.
                        count++;
                    }
                }
                if (more != null) {
                    more.add(where);
                    count++;
                }
                // ORMLite's and(n) folds the last n clauses into one AND, and a single clause
                // needs no joining. Example: a map with c_gwid and c_room plus a gt condition
                // gives count 3, so and(3) is called.
                if (count > 1) {
                    where.and(count);
                }
            }
            if (orderBy != null) {
                builder.orderBy(orderBy, rising);
            }
            if (offset != null) {
                builder.offset(offset);
            }
            if (limit != null) {
                builder.limit(limit);
            }
            return builder.query();
        } catch (SQLException | IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return new ArrayList<>();
        }
    }

    /**
     * Returns null for an empty list, which is also what query returns on failure.
     */
    private T first(List<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public T queryForId(PK id) {
        try {
            return dao.queryForId(id);
        } catch (SQLException e) {
            Log.e(TAG, e.toString());
            return null;
        }
    }

    @Override
    public List<T> queryForAll() {
        return query(null, null, true, null, null, null);
    }

    @Override
    public List<T> queryForEq(String fieldName, Object value) {
        // singletonMap accepts a null value, so a null value matches rows where the column IS
        // NULL.
        return query(Collections.singletonMap(fieldName, value), null, true, null, null, null);
    }

    @Override
    public int deleteById(PK id) {
        try {
            return dao.deleteById(id);
        } catch (SQLException e) {
            Log.e(TAG, e.toString());
            return 0;
        }
    }

    @Override
    public int delete(T t) {
        try {
            return dao.delete(t);
        } catch (SQLException e) {
            Log.e(TAG, e.toString());
            return 0;
        }
    }

    @Override
    public int delete(List<T> dataList) {
        try {
            return dao.delete(dataList);
        } catch (SQLException e) {
            Log.e(TAG, e.toString());
            return 0;
        }
    }

    @Override
    public List<T> queryForFieldValues(Map<String, Object> fieldValues) {
        return query(fieldValues, null, true, null, null, null);
    }

    @Override
    public List<T> queryForFieldValuesOrderByAndLimit(Map<String, Object> fieldValues, String columnName, boolean rising, long offset, long limit) {
        return query(fieldValues, columnName, rising, offset, limit, null);
    }

    @Override
    public List<T> queryForFieldValuesOrderBy(Map<String, Object> fieldValues, String columnName, boolean rising) {
        return query(fieldValues, columnName, rising, null, null, null);
    }

    @Override
    public List<T> queryForAllOrderBy(String columnName, boolean rising) {
        return query(null, columnName, rising, null, null, null);
    }

    @Override
    public T queryForFieldValuesAndFirst(Map<String, Object> fieldValues) {
        // Limit 1 means only the first matching row is fetched, not the whole match.
        return first(query(fieldValues, null, true, null, 1L, null));
    }

    @Override
    public T queryForFieldValuesAndFirstOrderBy(Map<String, Object> fieldValues, String columnName, boolean rising) {
        return first(query(fieldValues, columnName, rising, null, 1L, null));
    }

    @Override
    public T queryForFieldValuesAndFirstOrderBy(String columnName, boolean rising) {
        return first(query(null, columnName, rising, null, 1L, null));
    }

    @Override
    public List<T> gt(Map<String, Object> eqFieldValues, final String gtColumnName, final Object gtValue, String orderBy, boolean rising) {
        // The lambda captures the column and value and adds the comparison after the equalities.
        return query(eqFieldValues, orderBy, rising, null, null, where -> where.gt(gtColumnName, gtValue));
    }

    @Override
    public List<T> lt(Map<String, Object> eqFieldValues, final String ltColumnName, final Object ltValue, String orderBy, boolean rising) {
        return query(eqFieldValues, orderBy, rising, null, null, where -> where.lt(ltColumnName, ltValue));
    }

    @Override
    public List<T> gt(String gtColumnName, Object gtValue) {
        return gt(null, gtColumnName, gtValue, null, true);
    }

    @Override
    public List<T> lt(String ltColumnName, Object ltValue) {
        return lt(null, ltColumnName, ltValue, null, true);
    }

    @Override
    public List<T> ltAndGt(Map<String, Object> eqFieldValues, final String gtColumnName, final Object ltValue, final Object gtValue, String orderBy, boolean rising) {
        // Both bounds apply to gtColumnName, keeping rows with gtValue < column < ltValue. For
        // integers, ltValue 10 and gtValue 5 keep 6 to 9. and(a, b) makes the pair one clause, so
        // query's count stays right.
        return query(eqFieldValues, orderBy, rising, null, null, where -> where.and(where.lt(gtColumnName, ltValue), where.gt(gtColumnName, gtValue)));
    }

    @Override
    public List<T> betweenOrderBy(Map<String, Object> eqFieldValues, final String columnName, final Object value1, final Object value2, String orderBy, boolean rising) {
        // SQL BETWEEN includes both ends, so value1 1 and value2 3 match 1, 2 and 3.
        return query(eqFieldValues, orderBy, rising, null, null, where -> where.between(columnName, value1, value2));
    }

    @Override
    public List<T> notIn(final String columnName, final Object... objs) {
        return query(null, null, true, null, null, where -> where.notIn(columnName, objs));
    }

    @Override
    public List<T> in(final String columnName, final Object... objs) {
        return in(null, null, true, columnName, objs);
    }

    @Override
    public List<T> in(Map<String, Object> eqFieldValues, String orderBy, boolean rising, final String columnName, final Object... objs) {
        return query(eqFieldValues, orderBy, rising, null, null, where -> where.in(columnName, objs));
    }

    @Override
    public List<T> ne(final String columnName, final Object value) {
        return query(null, null, true, null, null, where -> where.ne(columnName, value));
    }

    @Override
    public List<T> le(final String columnName, final Object value) {
        return query(null, null, true, null, null, where -> where.le(columnName, value));
    }

    @Override
    public List<T> ge(final String columnName, final Object value) {
        return query(null, null, true, null, null, where -> where.ge(columnName, value));
    }

    @Override
    public List<T> between(String columnName, Object value1, Object value2) {
        return betweenOrderBy(null, columnName, value1, value2, null, true);
    }

    @Override
    public List<T> between(Map<String, Object> eqFieldValues, String columnName, Object value1, Object value2) {
        return betweenOrderBy(eqFieldValues, columnName, value1, value2, null, true);
    }

    @Override
    public List<T> like(final String columnName, final Object value) {
        // value reaches SQL LIKE as given, so the caller must supply any % or _ wildcards.
        return query(null, null, true, null, null, where -> where.like(columnName, value));
    }

    @Override
    public T queryForOrderByFirst(Map<String, Object> eqFieldValues, String columnName, Object value1, Object value2, String orderBy, boolean rising) {
        // Unlike the ...AndFirst methods, this loads every match and then keeps only the first.
        return first(betweenOrderBy(eqFieldValues, columnName, value1, value2, orderBy, rising));
    }

    @Override
    public Dao.CreateOrUpdateStatus createOrUpdate(T data) {
        try {
            return dao.createOrUpdate(data);
        } catch (SQLException e) {
            Log.e(TAG, e.toString());
            // On failure, a status with created false, updated false and 0 changed lines is
            // returned.
            return new Dao.CreateOrUpdateStatus(false, false, 0);
        }
    }

    @Override
    public void createOrUpdate(final List<T> data) {
        try {
            // callBatchTasks runs the loop as one ORMLite batch. An exception from any item ends
            // the loop at that item and is only logged, and the caller gets no result.
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (T t : data) {
                        dao.createOrUpdate(t);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }
}
