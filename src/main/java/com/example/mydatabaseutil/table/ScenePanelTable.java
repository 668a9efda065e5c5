package com.example.mydatabaseutil.table;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 情景面板数据库
 */
@DatabaseTable(tableName = "t_scene_panel")
public class ScenePanelTable extends ProfileTable {
}
