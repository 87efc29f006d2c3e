/*
 * Holds SQL keyword and column-type fragments for the builders, each carrying its own surrounding
 * spaces so fragments can be concatenated directly without adding separators.
 */
package com.db;

public interface ISQLKey {
   String DB_PM_SP         = ";";
   
   String create_table     = "create table if not exists ";
   String drop_table       = "drop table if exists ";
   String create_view      = "create view if not exists ";
   String drop_view        = "drop view if exists ";
   String delete           = " delete ";
   String update           = " update ";
   String select           = " select ";
   String distinct         = "distinct ";
   String set              = " set ";
   String as               = " as ";
   String on               = " on ";
   String in               = " in ";
   String not_in           = " not in ";
   String or               = " or ";
   String from             = " from ";
   String where            = " where ";
   String and              = " and ";
   String left_join        = " left join ";
   String values           = " values";
   String desc             = " desc";
   String asc              = " asc";
   String limit            = " limit ";
   
   String begin            = " begin ";
   String end              = " end;";
   
   String unique           = " unique";
   String after            = " after ";
   String text             = " text";
   /**
    * Column-type fragments follow a suffix rule: names ending in d carry a trailing comma for a
    * column in the middle of a list, names ending in e close the list with a parenthesis, so a
    * create table body is built by appending a name plus one fragment per column.
    */
   String text_d           = " text,";
   String text_e           = " text)";
   String text_ud          = " text unique,";
   String int_pkd          = " integer primary key,";
   String int_pkda         = " integer primary key autoincrement,";
   String int_d            = " integer,";
   String int_ud           = " integer unique,";
   String int_e            = " integer)";
   String int_d0d          = " integer default 0,";
   
   String group_by         = " group by ";
   String order_by         = " order by ";

   /**
    * Keys that AbsSQLBuilder.getLimit reads from a JSONObject for the row offset and row count.
    */
   String k_beg            = "k_beg";
   String k_lmt            = "k_lmt";
   /**
    * Separator the builders append after every list item before trimming the last one with
    * deleteCharAt.
    */
   String d                = ",";
   
   /**
    * Ordering suffixes that apply the LOCALIZED collation before the direction keyword.
    */
   String collate_desc     = " COLLATE LOCALIZED desc";
   String collate_asc      = " COLLATE LOCALIZED asc";
}
