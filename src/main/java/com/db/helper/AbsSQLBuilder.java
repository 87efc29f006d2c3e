/*
 * Static helpers that assemble SQL text by concatenation, either appending clauses to a
 * caller-owned StringBuilder or returning a finished fragment. A caller starts with a select or
 * update head, then adds where, and/in, group by, order by and limit pieces in that order, because
 * each helper only appends and never inserts. String values are wrapped in single quotes with
 * embedded quotes doubled by escape, while other values are written unquoted through their text
 * form. List helpers append a comma after each item and then delete the final character.
 */
package com.db.helper;

import com.db.ISQLKey;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AbsSQLBuilder implements ISQLKey {
   
   /**
    * Doubles each single quote so the text can sit inside a single-quoted SQL literal, e.g.
    * O'Brien becomes O''Brien.
    */
   private static String escape(Object val) {
      return String.valueOf(val).replace("'", "''");
   }
   
   /**
    * Writes a parenthesized list such as (a,b); the deleted character is the trailing comma, so at
    * least one column is expected.
    */
   protected static void makeInsertColumn(StringBuilder sql, String ... queryCols) {
      sql.append("(");
      for (String col : queryCols) {
         sql.append(col).append(d);
      }
      sql.deleteCharAt(sql.length() - 1).append(")");
   }
   
   /**
    * Same comma join without parentheses, for a select column list.
    */
   protected static void makeQueryColumn(StringBuilder sql, String ... queryCols) {
      for (String col : queryCols) {
         sql.append(col).append(d);
      }
      sql.deleteCharAt(sql.length() - 1);
   }
   
   /**
    * Defaults to a distinct select.
    */
   protected static String getQuerySql(String table, String ... queryCols) {
      return getQuerySql(table, true, queryCols);
   }
   
   /**
    * Builds text of the form select distinct a,b from table, or without distinct when the flag is
    * false.
    */
   protected static String getQuerySql(String table, boolean distinct, String ... queryCols) {
      StringBuilder sql = new StringBuilder();
      sql.append(select).append(distinct ? AbsSQLBuilder.distinct : "");
      if (queryCols.length != 0) {
         for (String col : queryCols) {
            sql.append(col).append(d);
         }
         sql.deleteCharAt(sql.length() - 1).append(from).append(table);
      } else {
         sql.append(queryCols[0]).append(from).append(table);
      }
      
      return sql.toString();
   }
   
   /**
    * 查询语句拼接
    * @param sql
    * @param table
    * @param distinct
    * @param queryCols
    */
   protected static void andQuerySql(StringBuilder sql, String table, boolean distinct, String ... queryCols) {
      // Appends the same text getQuerySql returns to an existing builder instead of creating a new
      // string.
      sql.append(select).append(distinct ? AbsSQLBuilder.distinct : "");
      if (queryCols.length != 0) {
         for (String col : queryCols) {
            sql.append(col).append(d);
         }
         sql.deleteCharAt(sql.length() - 1).append(from).append(table);
      } else {
         sql.append(queryCols[0]).append(from).append(table);
      }
   }
   
   /**
    * 查询语句拼接,where条件其它多条件同时为某值生效
    * @param sql
    * @param whereCol
    * @param colVal
    */
   protected static void andOtherSql(StringBuilder sql, String whereCol, long colVal) {
      // Adds an unquoted numeric equality joined with and, so sql must already contain a where.
      sql.append(and).append(whereCol).append("=").append(colVal);
   }
   
   /**
    * 拼接sql update where
    * @param sql
    * @param whereCols
    */
   protected static void andWhereSql(StringBuilder sql, String ... whereCols) {
      // Produces placeholders such as where a=? and b=?, whose parameters must then be bound in
      // the same column order; deleting four characters removes the final and plus its trailing
      // space, leaving one space at the end.
      sql.append(where);
      if (whereCols.length != 1) {
         for (String whereCol : whereCols) {
            sql.append(whereCol).append("=?").append(and);
         }
         sql.delete(sql.length() - 4, sql.length());
      } else {
         sql.append(whereCols[0]).append("=?");
      }
   }
   
   /**
    * 拼接sql update where
    * @param sql
    * @param whereCol
    * @param colVal
    */
   protected static void andWhereSql(StringBuilder sql, String whereCol, Object colVal) {
      // Inlines the value instead of a placeholder: strings are quoted and escaped, e.g. name='x',
      // while other values are written as they are, e.g. id=5.
      sql.append(where).append(whereCol);
      if (colVal instanceof String) {
         sql.append("=").append("'").append(escape(colVal)).append("'");
      } else {
         sql.append("=").append(colVal);
      }
   }
   
   protected static void andUpdateSql(StringBuilder sql, String table) {
      // Starts update table set; the assignments must follow from one of the andUpdateSql
      // overloads below.
      sql.append(update).append(table).append(set);
   }
   
   /**
    * 拼接sql set字端
    * @param sql
    * @param col
    * @param val
    */
   protected static void andUpdateSql(StringBuilder sql, String col, Object val) {
      // Writes a single assignment with no trailing comma.
      if (val instanceof String) {
         sql.append(col).append("='").append(escape(val)).append("'");
      } else {
         sql.append(col).append("=").append(val);
      }
   }
   
   protected static void andUpdateSql(StringBuilder sql, String[] cols, Object[] vals) {
      // Walks the arrays from the last index down, so assignments appear in reverse order, e.g.
      // cols {a,b} and vals {1,"x"} give b='x',a=1; vals must be at least as long as cols.
      int i = cols.length - 1;
      for (; i >= 0; --i) {
         if (vals[i] instanceof String) {
            sql.append(cols[i]).append("='").append(escape(vals[i])).append("',");
         } else {
            sql.append(cols[i]).append("=").append(vals[i]).append(",");
         }
      }
      sql.deleteCharAt(sql.length() - 1);
   }
   
   /**
    * in等拼接
    * @param sql
    * @param inCol 字端
    * @param strList 字符串集合
    */
   protected static void andStrINSql(StringBuilder sql, String inCol, List<String> strList, boolean addWhere) {
      // addWhere chooses whether this condition opens the where clause or joins an existing one
      // with and.
      sql.append(addWhere ? where : and);
      sql.append(inCol).append(in).append("(");
      for (String str : strList) {
         sql.append("'").append(escape(str)).append("'").append(d);
      }
      sql.deleteCharAt(sql.length() - 1).append(")");
   }
   
   protected static void andStrINMap(StringBuilder sql, String inCol, List<Map<String, Object>> mapList, boolean addWhere) {
      sql.append(addWhere ? where : and);
      sql.append(inCol).append(in).append("(");
      for (Map<String, Object> map : mapList) {
         // Each map supplies its value under the same key as the column name.
         sql.append("'").append(escape(map.get(inCol))).append("'").append(d);
      }
      sql.deleteCharAt(sql.length() - 1).append(")");
   }
   
   protected static void andStrNotINMap(StringBuilder sql, String inCol, List<Map<String, Object>> mapList, boolean addWhere) {
      sql.append(addWhere ? where : and);
      sql.append(inCol).append(not_in).append("(");
      for (Map<String, Object> map : mapList) {
         sql.append("'").append(escape(map.get(inCol))).append("'").append(d);
      }
      sql.deleteCharAt(sql.length() - 1).append(")");
   }
   
   protected static void andIntINMap(StringBuilder sql, String inCol, List<Map<String, Object>> mapList, boolean addWhere) {
      sql.append(addWhere ? where : and);
      sql.append(inCol).append(in).append("(");
      for (Map<String, Object> map : mapList) {
         // Values go in unquoted, so the maps should hold numbers under inCol.
         sql.append(map.get(inCol)).append(d);
      }
      sql.deleteCharAt(sql.length() - 1).append(")");
   }
   
   protected static void andStrNotINSql(StringBuilder sql, String inCol, List<String> strList, boolean addWhere) {
      sql.append(addWhere ? where : and);
      // Writes not in literally, matching the not_in constant.
      sql.append(inCol).append(" not in ").append("(");
      for (String str : strList) {
         sql.append("'").append(escape(str)).append("'").append(d);
      }
      sql.deleteCharAt(sql.length() - 1).append(")");
   }
   
   protected static void andStrNotINSql(StringBuilder sql, String inCol, String[] strs, boolean addWhere) {
      sql.append(addWhere ? where : and);
      sql.append(inCol).append(" not in ").append("(");
      for (String str : strs) {
         sql.append("'").append(escape(str)).append("'").append(d);
      }
      sql.deleteCharAt(sql.length() - 1).append(")");
   }
   
   protected static void andIntINSql(StringBuilder sql, String inCol, List<Integer> intList, boolean addWhere) {
      sql.append(addWhere ? where : and);
      sql.append(inCol).append(in).append("(");
      for (Integer value : intList) {
         sql.append(value).append(d);
      }
      sql.deleteCharAt(sql.length() - 1).append(")");
   }
   
   protected static void andIntINSql(StringBuilder sql, String inCol, int[] vals, boolean addWhere) {
      sql.append(addWhere ? where : and);
      sql.append(inCol).append(in).append("(");
      for (int value : vals) {
         sql.append(value).append(d);
      }
      sql.deleteCharAt(sql.length() - 1).append(")");
   }
   
   /**
    * 分组
    * @param sql
    * @param groupCols
    */
   protected static void andGroupBySql(StringBuilder sql, String ... groupCols) {
      // A null array leaves sql untouched, so callers can pass null to skip grouping.
      if (groupCols == null) {
         return;
      }
      sql.append(group_by);
      if (groupCols.length != 1) {
         for (String col : groupCols) {
            sql.append(col).append(d);
         }
         sql.deleteCharAt(sql.length() - 1);
      } else {
         sql.append(groupCols[0]);
      }
   }
   
   /**
    * 排序
    * @param sql
    * @param orderCols
    */
   protected static void andOrderBySql(StringBuilder sql, String ... orderCols) {
      // Entries are copied verbatim, so a direction can be included in a column entry, e.g. name
      // desc; null skips ordering.
      if (orderCols == null) {
         return;
      }
      sql.append(order_by);
      if (orderCols.length != 1) {
         for (String col : orderCols) {
            sql.append(col).append(d);
         }
         sql.deleteCharAt(sql.length() - 1);
      } else {
         sql.append(orderCols[0]);
      }
   }
   
   protected static void andLimitSql(StringBuilder sql, int offset, int limitCount) {
      // Writes limit offset,count, e.g. offset 20 and count 10 give limit 20,10, skipping 20 rows
      // and returning 10; a negative value on either side omits the clause.
      if (offset >= 0 && limitCount >= 0) {
         sql.append(limit).append(offset).append(d).append(limitCount);
      }
   }
   
   protected static String getWhere(String addWhereOr, JSONObject js, String col) {
      // Looks up col in js; for a missing key opt returns null, which getWhere writes unquoted as
      // col=null.
      return getWhere(addWhereOr, col, js.opt(col));
   }
   
   public static String getWhere(String addWhereOr, String col, Object val) {
      // addWhereOr is the prefix placed before the column, such as the where, and or or constants.
      if (val instanceof String) {
         return new StringBuilder(String.valueOf(addWhereOr)).append(col).append("=").append("'").append(escape(val)).append("'").toString();
      } else {
         return new StringBuilder(String.valueOf(addWhereOr)).append(col).append("=").append(val).toString();
      }
   }
   
   public static String getLike(String addWhereOr, String col, Object val) {
      // Strings get a substring match, e.g. col like '%abc%'; any other type falls back to
      // equality.
      if (val instanceof String) {
         return new StringBuilder(String.valueOf(addWhereOr)).append(col).append(" like ").append("'%").append(escape(val)).append("%'").toString();
      } else {
         return new StringBuilder(String.valueOf(addWhereOr)).append(col).append("=").append(val).toString();
      }
   }
   
   protected static String getSelect(String table, String col) {
      return new StringBuilder("select ").append(col).append(" from ").append(table).toString();
   }
   
   public static String getSelect(String table, String[] col) {
      StringBuilder sql = new StringBuilder("select ");
      // Plain comma join; the overload below writes its distinct argument right after select, so
      // that argument needs its own trailing space, as the distinct constant has.
      for (String c : col) {
         sql.append(c).append(",");
      }
      sql.deleteCharAt(sql.length() - 1);
      sql.append(" from ").append(table);
      return sql.toString();
   }
   
   public static String getSelect(String table, String distinct, String[] col) {
      StringBuilder sql = new StringBuilder("select ");
      sql.append(distinct);
      for (String c : col) {
         sql.append(c).append(",");
      }
      sql.deleteCharAt(sql.length() - 1);
      sql.append(" from ").append(table);
      return sql.toString();
   }
   
   public static String getLimit(JSONObject js) {
      // Reads the offset and count from the k_beg and k_lmt keys, e.g. {k_beg:0,k_lmt:20} gives
      // limit 0,20.
      return new StringBuilder(" limit ").append(js.opt(k_beg)).append(",").append(js.opt(k_lmt))
            .toString();
   }
   
   protected static String getOrder(String col, String desc) {
      // desc is appended with no separator, so the desc or asc constants, which start with a
      // space, fit here.
      return new StringBuilder(" order by ").append(col).append(desc).toString();
   }
   
   public static String getIn(String addWhereOr, String col, Object val) {
      // val is inserted verbatim inside the parentheses, so the caller passes an already joined
      // and quoted list such as 1,2,3.
      return new StringBuilder(String.valueOf(addWhereOr)).append(col).append(" in (").append(val).append(")")
            .toString();
   }
   
}
