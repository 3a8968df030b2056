package com.belnenex.nexshoppee.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite helper for the local notifications, counted for the toolbar badge. It has its own database
 * file, because SQLiteOpenHelper creates tables only once per file and DatabaseHandlerCart's file
 * "NexShoppee" holds only the cart table.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    public static final String DATABASE_NAME = "NexShoppeeNotifications";

    // Notification table name
    public static final String NOTIFICATION_TABLE_NAME = "notifications";

    // Notification table column names
    public static final String NOTIFICATION_ID = "id";
    public static final String NOTIFICATION_DESCRIPTION = "description";

    public Context context;

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_NOTIFICATION_TABLE = "CREATE TABLE " + NOTIFICATION_TABLE_NAME + "("
                + NOTIFICATION_ID + " INTEGER PRIMARY KEY," + NOTIFICATION_DESCRIPTION + " TEXT" + ")";

        db.execSQL(CREATE_NOTIFICATION_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only version so far.
    }

    // Getting notifications count
    public int getNotificationsCount() {
        String countQuery = "SELECT  * FROM " + NOTIFICATION_TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        // return count
        return count;
    }
}
