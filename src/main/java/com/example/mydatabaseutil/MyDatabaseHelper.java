/*
 * Keeps one shared database helper for a fixed file name and schema version, and builds fourteen
 * entity tables through ORMLite's TableUtils. onCreate creates each table class in turn, and
 * onUpgrade drops those same classes before calling onCreate again, so both lists must name the
 * same classes. getHelper lazily builds the single instance and hands it to every caller.
 */
package com.example.mydatabaseutil;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.example.mydatabaseutil.table.AlertTable;
import com.example.mydatabaseutil.table.CameraDeviceTable;
import com.example.mydatabaseutil.table.DeviceTable;
import com.example.mydatabaseutil.table.DeviceTypeTable;
import com.example.mydatabaseutil.table.GatewayInfoTable;
import com.example.mydatabaseutil.table.GatewayUserTable;
import com.example.mydatabaseutil.table.PowerTable;
import com.example.mydatabaseutil.table.ProfileTable;
import com.example.mydatabaseutil.table.RemoteTable;
import com.example.mydatabaseutil.table.RoomTable;
import com.example.mydatabaseutil.table.ScenePanelTable;
import com.example.mydatabaseutil.table.SceneTable;
import com.example.mydatabaseutil.table.SectorDeviceTable;
import com.example.mydatabaseutil.table.TimingTable;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class MyDatabaseHelper extends DatabaseHelper{
	private final static String DATABASE_NAME="elvadex_life_cube.db";
	/**
	 * Passed to the superclass constructor with the file name; onUpgrade never reads oldVersion or
	 * newVersion, so whatever versions it receives it does the same full rebuild.
	 */
	private static int DB_VERSION=9;
	private static MyDatabaseHelper instance;
	private Context context;


	/**
	 * Private, so getHelper is the only way to obtain a helper and all callers share one
	 * connection source.
	 */
	private MyDatabaseHelper(Context context) { 
		super(context, DATABASE_NAME, null,DB_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		// A SQLException on any table skips the remaining createTable calls; it is only printed,
		// so the caller gets no exception and the schema may be partly built.
		try {
			TableUtils.createTable(connectionSource, DeviceTable.class);
			TableUtils.createTable(connectionSource, RoomTable.class);
			TableUtils.createTable(connectionSource, DeviceTypeTable.class);
			TableUtils.createTable(connectionSource, CameraDeviceTable.class);
			TableUtils.createTable(connectionSource, SectorDeviceTable.class);
			TableUtils.createTable(connectionSource, GatewayInfoTable.class);
			TableUtils.createTable(connectionSource, SceneTable.class);
			TableUtils.createTable(connectionSource, TimingTable.class);
			TableUtils.createTable(connectionSource, PowerTable.class);
			TableUtils.createTable(connectionSource, ProfileTable.class);
			TableUtils.createTable(connectionSource, AlertTable.class);
			TableUtils.createTable(connectionSource, GatewayUserTable.class);
			TableUtils.createTable(connectionSource, RemoteTable.class);
			TableUtils.createTable(connectionSource, ScenePanelTable.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// Drops every table and recreates them; existing data is discarded
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// Passing true makes dropTable ignore errors, so a table that does not exist yet does
			// not stop the remaining drops.
			TableUtils.dropTable(connectionSource, DeviceTable.class, true);
			TableUtils.dropTable(connectionSource, RoomTable.class, true);
			TableUtils.dropTable(connectionSource, DeviceTypeTable.class, true);
			TableUtils.dropTable(connectionSource, CameraDeviceTable.class, true);
			TableUtils.dropTable(connectionSource, SectorDeviceTable.class, true);
			TableUtils.dropTable(connectionSource, GatewayInfoTable.class, true);
			TableUtils.dropTable(connectionSource, SceneTable.class, true);
			TableUtils.dropTable(connectionSource, TimingTable.class, true);
			TableUtils.dropTable(connectionSource, PowerTable.class, true);
			TableUtils.dropTable(connectionSource, ProfileTable.class, true);
			TableUtils.dropTable(connectionSource, AlertTable.class, true);
			TableUtils.dropTable(connectionSource, GatewayUserTable.class, true);
			TableUtils.dropTable(connectionSource, RemoteTable.class, true);
			TableUtils.dropTable(connectionSource, ScenePanelTable.class, true);
			// Reusing onCreate keeps an upgraded schema identical to a fresh install; if a drop
			// throws, this call is skipped and the tables stay dropped.
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The Context from the first call builds the instance; Contexts passed on later calls are
	 * ignored.
	 */
	public static synchronized MyDatabaseHelper getHelper(Context context){
		if (instance == null) {
			synchronized (MyDatabaseHelper.class) {
				if (instance == null)
					instance = new MyDatabaseHelper(context);
			}
		}
		return instance;
	}

}
