/*
 * Defines the SQLite schema for three tables, card, bank and sms, and creates them when the
 * database file is first opened. Any version change, up or down, drops all three tables and
 * recreates them empty, so stored rows do not survive a change to DB_VERSION. The constructor
 * reads App.context, so it works only after App.onCreate has set it.
 */
package com.cyvadex.utils;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DB extends SQLiteOpenHelper {
    public static final String DB_NAME = "com.hamrah_banki_plis_db.db";
    private static int DB_VERSION = 1;
    private static final ArrayList<String> TABLE_SCHEMA = new ArrayList<>();

    static {
        // The column names match the fields of Card, Bank and Sms. bank_id is a plain integer,
        // with no foreign key constraint.
        TABLE_SCHEMA.add("CREATE  TABLE  IF NOT EXISTS \"card\" (\"id\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , \"cartNumber\" TEXT, \"personName\" TEXT ,\"personNumber\" TEXT ,\"hesabNumber\" TEXT ,\"shebaNumber\" TEXT ,\"shobe\" TEXT ,\"cvv2\" TEXT ,\"date\" TEXT ,\"textColor\" TEXT ,\"bank_id\" INTEGER )");
        TABLE_SCHEMA.add("CREATE  TABLE  IF NOT EXISTS \"bank\" (\"id\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , \"name\" TEXT , \"pishShomare\" TEXT, \"phoneNumber\" TEXT ,\"ussd\" TEXT ,\"smsNumbers\" TEXT ,\"receivingLink\" TEXT ,\"transferLink\" TEXT ,\"image\" TEXT ,\"cardImage\" TEXT ,\"smsProtect\" TEXT ,\"shebaLink\" TEXT )");
        TABLE_SCHEMA.add("CREATE  TABLE  IF NOT EXISTS \"sms\" (\"id\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , \"phoneNumber\" TEXT, \"date\" TEXT ,\"message\" TEXT ,\"hesabNumber\" TEXT ,\"bank_id\" INTEGER )");
    }


    public DB() {
        super(App.context, DB_NAME, null, DB_VERSION);
    }


    public void onCreate(SQLiteDatabase db) {
        create(db);
    }


    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        drop(db);
        create(db);
    }


    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        drop(db);
        create(db);
    }


    private void create(SQLiteDatabase db) {
        // All three CREATE statements run inside one transaction, so they commit together.
        db.beginTransaction();
        for (String table_query : TABLE_SCHEMA)
            db.execSQL(table_query);
        db.setTransactionSuccessful();
        db.endTransaction();
    }


    private void drop(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS \"card\"");
        db.execSQL("DROP TABLE IF EXISTS \"bank\"");
        db.execSQL("DROP TABLE IF EXISTS \"sms\"");
    }
}
