package com.example.mydatabaseutil.table;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 权限数据库; the profile is the JSON map of the device codes hidden from one account
 */
@DatabaseTable(tableName = "t_power")
public class PowerTable extends ProfileTable {
}
