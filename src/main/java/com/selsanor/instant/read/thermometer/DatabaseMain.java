/*
 * Creates the app's SQLite file irt.db through SQLiteOpenHelper, which calls onCreate only when
 * the file does not exist yet.
 */
package com.selsanor.instant.read.thermometer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseMain extends SQLiteOpenHelper {
    static final String DATABASE_NAME = "irt.db";
    static final int DATABASE_VERSION = 1;

    public DatabaseMain(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // ---the same tables as IrtDB.dropTables() creates---
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table temp (_id integer, temp_type int, press_type int, anims int)");
        // Coordinates are kept as text: MainActivity writes them with String.valueOf and reads
        // them back with getFloat.
        db.execSQL("create table placement (_id integer, x_pos_t text, y_pos_t text, x_pos_p text, y_pos_p text, x_pos_h text, y_pos_h text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
