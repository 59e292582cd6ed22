/*
 * Wraps an SQLite database with two tables keyed by an integer _id: temp, which holds a
 * temperature type, a pressure type and an animation setting, and placement, which holds x and y
 * positions as text for the temperature, humidity and pressure readouts. open() must run first,
 * because it creates the helper and the writable handle that every other method uses, and close()
 * releases them through the helper. Inserts and updates abort on a constraint conflict and turn
 * any SQLException into -1. The fetch methods return cursors already moved to their first row.
 */
package com.selsanor.instant.read.thermometer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class IrtDB {
    private Context mCtx;
    private DatabaseMain mDbHelper;
    /**
     * Null until open() is called; every query, insert and update goes through this handle.
     */
    private SQLiteDatabase mDb;
    final String tableTemp = "temp";
    final String tablePlacement = "placement";

    final String columnId = "_id";
    final String columnTempType = "temp_type";
    final String columnPressType = "press_type";
    final String columnAnims = "anims";
    final String columnXPosTemp = "x_pos_t";
    final String columnYPosTemp = "y_pos_t";
    final String columnXPosHumidity = "x_pos_h";
    final String columnYPosHumidity = "y_pos_h";
    final String columnXPosPressure = "x_pos_p";
    final String columnYPosPressure = "y_pos_p";

    public IrtDB(Context mCtx) {
        this.mCtx = mCtx;
    }

    // ---closes the database---
    public void close() {
        mDbHelper.close();
    }

    // ---delete a record---
    public int deleteRecordWithId(long rowId) {
        // Returns the number of deleted rows, which is 0 when no row has that id.
        return mDb.delete(tableTemp, columnId + "=" + rowId, null);
    }

    /**
     * Empties both tables by dropping and recreating them with the same columns, so all stored
     * types, animation settings and positions are lost.
     */
    public void dropTables() {
        mDb.execSQL("DROP TABLE IF EXISTS " + tableTemp);
        mDb.execSQL("create table " + tableTemp + " (" + columnId + " integer, " + columnTempType + " int, " + columnPressType + " int, " + columnAnims + " int)");
        mDb.execSQL("DROP TABLE IF EXISTS " + tablePlacement);
        mDb.execSQL("create table " + tablePlacement + " (" + columnId + " integer, " + columnXPosTemp + " text, " + columnYPosTemp + " text, " + columnXPosPressure + " text, " + columnYPosPressure + " text, " + columnXPosHumidity + " text, " + columnYPosHumidity + " text)");
    }

    // ---retrieves all the records---
    public Cursor fetchAllRecords() {
        // Returns only id, temperature type and pressure type; anims is read through
        // fetchRecordWithId.
        Cursor c = mDb.query(tableTemp, new String[]{columnId, columnTempType, columnPressType}, null, null, null, null, null);

        // The cursor is placed on the first row before it is returned; on an empty result
        // moveToFirst returns false, so the caller must check getCount. The caller owns the cursor
        // and must close it.
        c.moveToFirst();

        return c;
    }

    // ---retrieves the placement---
    public Cursor fetchPlacementWithId(int id) {

        // The result columns come in the order id, then the temperature, humidity and pressure x/y
        // pairs, which differs from the parameter order of addPlacement and updatePlacement, so
        // read them by name or by this order.
        Cursor mCursor = mDb.query(tablePlacement, new String[]{columnId, columnXPosTemp, columnYPosTemp, columnXPosHumidity, columnYPosHumidity, columnXPosPressure, columnYPosPressure}, columnId + "=" + id, null, null, null, null);

        mCursor.moveToFirst();

        return mCursor;
    }

    // ---retrieves a record---
    public Cursor fetchRecordWithId(int rowId) {

        Cursor mCursor = mDb.query(tableTemp, new String[]{columnId, columnTempType, columnPressType, columnAnims}, columnId + "=" + rowId, null, null, null, null);

        mCursor.moveToFirst();

        return mCursor;
    }

    // ---opens the database---
    public IrtDB open() {
        mDbHelper = new DatabaseMain(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    // ---inserts a placement into the database---
    public long addPlacement(int idrow, String xpos_t, String ypos_t, String xpos_p, String ypos_p, String xpos_h, String ypos_h) {

        ContentValues initialValues = new ContentValues();
        initialValues.put(columnId, idrow);
        initialValues.put(columnXPosTemp, xpos_t);
        initialValues.put(columnYPosTemp, ypos_t);
        initialValues.put(columnXPosHumidity, xpos_h);
        initialValues.put(columnYPosHumidity, ypos_h);
        initialValues.put(columnXPosPressure, xpos_p);
        initialValues.put(columnYPosPressure, ypos_p);
        try {
            // Returns the new row ID, or -1 either from the insert itself or from the catch below.
            return mDb.insertWithOnConflict(tablePlacement, null, initialValues, SQLiteDatabase.CONFLICT_ABORT);
        } catch (SQLException e) {
            return -1;
        }
    }

    // ---inserts a single record into the database---
    public long addRecord(int idrow, int idTemp, int idPress, int anims) {

        ContentValues initialValues = new ContentValues();
        initialValues.put(columnId, idrow);
        initialValues.put(columnTempType, idTemp);
        initialValues.put(columnPressType, idPress);
        initialValues.put(columnAnims, anims);
        try {
            // Follows the same return rule as addPlacement: the new row ID on success, -1 on
            // failure.
            return mDb.insertWithOnConflict(tableTemp, null, initialValues, SQLiteDatabase.CONFLICT_ABORT);
        } catch (SQLException e) {
            return -1;
        }
    }

    /**
     * The id is written back unchanged alongside anims, since the where-clause only matches rows
     * with that same id. The result is the number of rows changed: 0 when no row has the id, or -1
     * on an SQLException.
     */
    public long updateAnimsWithId(int idrow, int animsId) {

        ContentValues args = new ContentValues();
        args.put(columnId, idrow);
        args.put(columnAnims, animsId);

        try {
            return mDb.updateWithOnConflict(tableTemp, args, columnId + "=" + idrow, null, SQLiteDatabase.CONFLICT_ABORT);
        } catch (SQLException e) {
            return -1;
        }
    }

    /**
     * Replaces all six position strings for rows with this id; the parameters arrive as
     * temperature, pressure, humidity pairs but are stored by column name.
     */
    public long updatePlacement(int idrow, String xpos_t, String ypos_t, String xpos_p, String ypos_p, String xpos_h, String ypos_h) {

        ContentValues args = new ContentValues();
        args.put(columnId, idrow);
        args.put(columnXPosTemp, xpos_t);
        args.put(columnYPosTemp, ypos_t);
        args.put(columnXPosHumidity, xpos_h);
        args.put(columnYPosHumidity, ypos_h);
        args.put(columnXPosPressure, xpos_p);
        args.put(columnYPosPressure, ypos_p);
        try {
            return mDb.updateWithOnConflict(tablePlacement, args, columnId + "=" + idrow, null, SQLiteDatabase.CONFLICT_ABORT);
        } catch (SQLException e) {
            return -1;
        }
    }

    public long updatePressWithId(int idrow, int pressId) {


        ContentValues args = new ContentValues();
        args.put(columnId, idrow);
        args.put(columnPressType, pressId);

        try {
            return mDb.updateWithOnConflict(tableTemp, args, columnId + "=" + idrow, null, SQLiteDatabase.CONFLICT_ABORT);
        } catch (SQLException e) {
            return -1;
        }
    }

    /**
     * Sets both type columns at once and leaves anims untouched.
     */
    public long updateRecordWithId(int idrow, int idTemp, int idPress) {

        ContentValues args = new ContentValues();
        args.put(columnId, idrow);
        args.put(columnTempType, idTemp);
        args.put(columnPressType, idPress);
        try {
            return mDb.updateWithOnConflict(tableTemp, args, columnId + "=" + idrow, null, SQLiteDatabase.CONFLICT_ABORT);
        } catch (SQLException e) {
            return -1;
        }
    }

    // ---updates a record---
    public long updateTempWithId(int idrow, int tempId) {

        ContentValues args = new ContentValues();
        args.put(columnId, idrow);
        args.put(columnTempType, tempId);

        try {
            return mDb.updateWithOnConflict(tableTemp, args, columnId + "=" + idrow, null, SQLiteDatabase.CONFLICT_ABORT);
        } catch (SQLException e) {
            return -1;
        }
    }
}
