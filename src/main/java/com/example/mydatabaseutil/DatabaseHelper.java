package com.example.mydatabaseutil;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * Base of the app's ORMLite open helper; subclasses create and upgrade their tables.
 */
public abstract class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * The arguments go straight to OrmLiteSqliteOpenHelper, and a databaseVersion above the stored
     * one triggers an upgrade.
     */
    public DatabaseHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }
}
