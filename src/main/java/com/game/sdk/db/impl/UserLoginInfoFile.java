package com.game.sdk.db.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.game.sdk.cmsnet.UserApi;
import com.game.sdk.domain.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved accounts, newest first, in UserApi's table userlogin. Each password is stored behind one
 * leading character, as UserApi.getPassword reads it. Needs UserApi.getInstance(context) first.
 */
public class UserLoginInfoFile {
    private static UserLoginInfoFile instance;

    public static synchronized UserLoginInfoFile getInstance() {
        if (instance == null) {
            instance = new UserLoginInfoFile();
        }
        return instance;
    }

    private SQLiteDatabase db() {
        return UserApi.instance.dbHelper.getWritableDatabase();
    }

    /** Saves the account as the newest, replacing an earlier one of that name. */
    public void saveUser(String username, String password) {
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("password", "#" + password);
        db().replace("userlogin", null, values);
    }

    public List<UserInfo> getUserList() {
        List<UserInfo> users = new ArrayList<UserInfo>();
        Cursor cursor = db().rawQuery("select username, password from userlogin order by rowid desc", null);
        while (cursor.moveToNext()) {
            UserInfo user = new UserInfo();
            user.username = cursor.getString(0);
            user.password = cursor.getString(1).substring(1);
            users.add(user);
        }
        cursor.close();
        return users;
    }

    public boolean hasUser(String username) {
        Cursor cursor = db().rawQuery("select 1 from userlogin where username = ?", new String[]{username});
        boolean found = cursor.moveToNext();
        cursor.close();
        return found;
    }

    public void deleteUser(String username) {
        db().delete("userlogin", "username = ?", new String[]{username});
    }

    /** The newest saved account, or null. */
    public UserInfo getCurrentUser() {
        List<UserInfo> users = getUserList();
        return users.isEmpty() ? null : users.get(0);
    }
}
