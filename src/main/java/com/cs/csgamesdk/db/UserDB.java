/*
 * Process-wide SQLite store of saved accounts, reached through static methods that share one open
 * database handle. initUserDaoDB has to run first; until then save and updatePassword do nothing
 * and query returns an empty list. Rows are keyed by (file, username), so one user name can appear
 * once in each file, and login_time sets the order query returns.
 */
package com.cs.csgamesdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cs.csgamesdk.entity.Account;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地账号库（SQLite）
 * One table of saved accounts; "file" is the Constant.*_FILE name the account belongs to
 * (login4366, loginhistory4366, register4366, mobilelogin4366). Values always go in as parameters.
 */
public class UserDB extends SQLiteOpenHelper {

    private static final String DB_NAME = "cs_accounts.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "accounts";
    /**
     * This order fixes the cursor indexes 0 to 4 that query reads.
     */
    private static final String[] COLUMNS = {"username", "password", "type", "access_token", "login_time"};

    /**
     * Shared handle, opened by initUserDaoDB and used by every static method.
     */
    private static SQLiteDatabase db;

    /**
     * Private, so an instance is made only inside initUserDaoDB, to open the database.
     */
    private UserDB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // The composite primary key is what lets save replace an existing row for the same file
        // and user name.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (file TEXT, username TEXT, password TEXT, "
                + "type TEXT, access_token TEXT, login_time INTEGER, PRIMARY KEY(file, username))");
    }

    /**
     * Called only when DB_VERSION is raised above the version on disk; with an empty body the
     * existing table is kept as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    /**
     * 打开账号库（只打开一次）
     */
    public static synchronized void initUserDaoDB(Context context) {
        // Also reopens a handle that was closed; synchronized so two first calls cannot open two
        // helpers.
        if (db == null || !db.isOpen()) {
            // The application context is preferred so the helper does not hold on to an activity;
            // the given context is used when it has none.
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            db = new UserDB(app).getWritableDatabase();
        }
    }

    public static boolean isOpen() {
        return db != null && db.isOpen();
    }

    /**
     * 保存账号（同一文件中同名账号被替换），登录时间记为现在
     */
    public static void save(String file, Account account) {
        // A null user name is skipped because it is part of the key; null password, type and token
        // are stored as empty strings.
        if (!isOpen() || account == null || account.getUserName() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("file", file);
        values.put("username", account.getUserName());
        values.put("password", account.getPassword() == null ? "" : account.getPassword());
        values.put("type", account.getType() == null ? "" : account.getType());
        values.put("access_token", account.getAccessToken() == null ? "" : account.getAccessToken());
        values.put("login_time", System.currentTimeMillis());
        // CONFLICT_REPLACE removes the old row with the same (file, username) and inserts a new
        // one, which takes the current time and a new rowid.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 修改密码：给定文件中的该账号，以及其它文件中存有密码的同名账号
     */
    public static void updatePassword(String file, String userName, String password) {
        if (!isOpen() || userName == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("password", password == null ? "" : password);
        // Matches the user in the given file whatever its password, plus the same user in any file
        // with a non-empty password. Example: user a is in login4366 with password x and in
        // mobilelogin4366 with an empty password. Then updatePassword("register4366", "a", "y")
        // changes only the login4366 row.
        db.update(TABLE, values, "username = ? AND (file = ? OR password <> '')", new String[]{userName, file});
    }

    /**
     * 某文件中的全部账号，最近登录的在前
     */
    public static List<Account> query(String file) {
        List<Account> accounts = new ArrayList<>();
        if (!isOpen()) {
            return accounts;
        }
        Cursor cursor = db.query(TABLE, COLUMNS, "file = ?", new String[]{file}, null, null,
                "login_time DESC, rowid DESC");
        try {
            while (cursor.moveToNext()) {
                // Type and token come back as stored, which is an empty string wherever save got
                // null.
                Account account = new Account(cursor.getString(0), cursor.getString(1));
                account.setType(cursor.getString(2));
                account.setAccessToken(cursor.getString(3));
                account.setLoginTime(cursor.getLong(4));
                accounts.add(account);
            }
        } finally {
            // The cursor is closed even if reading a row throws.
            cursor.close();
        }
        return accounts;
    }
}
