/*
 * Opens the SQLite database under the given name and version and creates the userlogin table when
 * the database is first made.
 */
package com.game.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The saved accounts: table userlogin(username, password).
 */
public class DbHelper extends SQLiteOpenHelper {
    public DbHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key on username lets a replace overwrite an account's row instead of adding
        // a second.
        db.execSQL("create table userlogin(username text primary key, password text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
