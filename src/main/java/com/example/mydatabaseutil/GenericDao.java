package com.example.mydatabaseutil;

import com.j256.ormlite.dao.Dao;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Data access contract over one ORMLite entity type T keyed by a serializable primary key PK;
 * implementations translate each call into a query builder expression.
 */
public interface GenericDao<T, PK extends Serializable>{
	T queryForId(PK id);
	List<T> queryForAll();
	List<T> queryForEq(String fieldName, Object value);
	/**
	 * Returns the number of rows removed, so zero means no row had that id.
	 */
	int deleteById(PK id);
	int delete(T t);
	/**
	 * The count is the total rows removed across the list, which may be less than its size if some
	 * rows were already gone.
	 */
	int delete(List<T> dataList);
	
	/**
	 * queryBuilder相关
	 * queryBuilder.where().eq("fieldName", value)相当于：fieldName = value<br/>
	 * queryBuilder.where().ge("fieldName", value)相当于：fieldName >= value<br/>
	 * queryBuilder.where().gt("fieldName", value)相当于：fieldName > value
	 * queryBuilder.where().le("fieldName", value)相当于：fieldName <= value<br/>
	 * queryBuilder.where().lt("fieldName", value)相当于：fieldName < value<br/>
	 * queryBuilder.where().between("fieldName", a, b).相当于：fieldName >= a and fieldName <= b<br/>
	 * queryBuilder.orderBy("fieldName", false)相当于以fieldName 字段倒序排列，true为默认排序，升序排列<br/>
	 * 可用“and”，“or”添加条件<br/>
	 * 
	 * queryBuilder.where().eq("first_colum", value).and().eq("other_colum", other);相当于<br/>
	 * (first_colum = ~) AND (other_colum = ~)<br/>
	 * 
	 * queryBuilder.where().eq("first_colum", value ).or().eq("other_colum", other);相当于<br/>
	 * (first_colum = ~) OR (other_colum = ~)<br/>
	 * 
	 * queryBuilder.where().eq("1_column", valuea).and().eq("2_colum", valueb).and().eq("3_colum", valuec);<br/>
	 * (1_colum = ~) AND (2_colum = ~) AND (3_colum = ~)<br/>
	 * 
	 * qb.where().eq( "1_colum", valuea ).and().eq( "2_colum", valb ).or().eq( "3_colum", valc ).and().eq( "4_colum", vald );<br/>
	 * (1_colum = ~) AND (2_colum=~) OR (3_colum = ~) AND (4_colum = ~)<br/>
	 * 相当于  ((1_colum = ~) AND (2_colum=~)) OR ((3_colum = ~) AND (4_colum = ~))<br/>
	 * 
	 * qb.where().and(qb.where().eq("1_colum", valuea), qb.where().eq("2_colum", valb));<br/>
	 * (1_colum = ~) AND (2_column = ~)<br/>
	 * 
	 * Where<T, Integer> where = qb.where();<br/>
	 * where.eq("system_mode",SystemMode.NORMAL).and().eq("sid", 0);<br/>
	 * where.or(where, where);<br/>
	 * ((system_mode = ~) AND  (sid = ~) ) OR ((system_mode = ~) AND  (sid = ~) )<br/>
	 *  
	 * Where<T, Integer> where = qb.where();<br/>
	 * where.eq("system_mode",SystemMode.NORMAL).or().eq("sid", 0);<br/>
	 * where.and(where, where);<br/>
	 * ((system_mode = ~) OR  (sid = ~) ) AND ((system_mode = ~) OR  (sid = ~) )<br/>
	 * 
	 */
	List<T> queryForFieldValues(Map<String, Object> fieldValues);
	/**
	 * Offset and limit page the ordered result, so the same filter with a different order can
	 * yield different pages; rising selects ascending order when true.
	 */
	List<T> queryForFieldValuesOrderByAndLimit(Map<String, Object> fieldValues, String columnName, boolean rising, long offset, long limit);
	List<T> queryForFieldValuesOrderBy(Map<String, Object> fieldValues, String columnName, boolean rising);
	List<T> queryForAllOrderBy(String columnName, boolean rising);
	/**
	 * Yields a single row from the filtered result rather than a list, so callers must expect null
	 * when nothing matches.
	 */
	T queryForFieldValuesAndFirst(Map<String, Object> fieldValues);
	T queryForFieldValuesAndFirstOrderBy(Map<String, Object> fieldValues, String columnName, boolean rising);
	/**
	 * Takes no filter, so the first row is chosen from the whole table by the given order.
	 */
	T queryForFieldValuesAndFirstOrderBy(String columnName, boolean rising);
	
	
	List<T> gt(Map<String, Object> eqFieldValues, String gtColumnName, Object gtValue, String orderBy, boolean rising);
	List<T> lt(Map<String, Object> eqFieldValues, String ltColumnName, Object ltValue, String orderBy, boolean rising);
	List<T> gt(String gtColumnName, Object gtValue);
	List<T> lt(String ltColumnName, Object ltValue);	
	/**
	 * Only one column name is taken, so both the upper bound ltValue and the lower bound gtValue
	 * apply to that same column.
	 */
	List<T> ltAndGt(Map<String, Object> eqFieldValues, String gtColumnName, Object ltValue, Object gtValue, String orderBy, boolean rising);
	List<T> betweenOrderBy(Map<String, Object> eqFieldValues, String columnName, Object value1, Object value2, String orderBy, boolean rising);
	
	
	/**
	 * The values are passed as varargs, so each object becomes one member of the SQL list.
	 */
	List<T> notIn(String columnName, Object... objs);
	List<T> in(String columnName, Object... objs);
	List<T> in(Map<String, Object> eqFieldValues, String orderBy, boolean rising, String columnName, Object... objs);

	List<T> ne(String columnName, Object value);
	List<T> le(String columnName, Object value);
	List<T> ge(String columnName, Object value);
	List<T> between(String columnName, Object value1, Object value2);
	List<T> between(Map<String, Object> eqFieldValues, String columnName, Object value1, Object value2);

	
	/**
	 * like用法：where.like(name, 'a'+"%");//name 以a开头的  <br/> 
	 * where.like(name, "%a");//name 以a结尾的  <br/> 
	 * where.like(name, "%a"+"%");//name 包含a的  <br/>
	 */
	List<T> like(String columnName, Object value);
	
	
	/**
	 * @param eqFieldValues   等于的条件
	 * @param columnName   
	 * @param value1  小于value1
	 * @param value2  大于value2
	 * @param orderBy   排序逻辑
	 * @param rising    升序/降序
	 * @return     查询的第一条
	 */
	T queryForOrderByFirst(Map<String, Object> eqFieldValues, String columnName, Object value1, Object value2, String orderBy, boolean rising);
	/**
	 * The returned status tells whether the row was inserted or updated and how many lines
	 * changed.
	 */
	Dao.CreateOrUpdateStatus createOrUpdate(T data);
	/**
	 * The list form reports no per-row status.
	 */
	void createOrUpdate(List<T> data);
	
}
