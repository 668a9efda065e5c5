package com.example.mydatabaseutil.table;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 情景数据库
 */
@DatabaseTable(tableName = "t_scene")
public class SceneTable extends ProfileTable {
}
