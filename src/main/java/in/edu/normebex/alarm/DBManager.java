/*
 * Wraps AlarmDatabaseHelper with typed calls for the question and notification tables. open must
 * run before any other method, because it creates the helper and sets the writable database they
 * all use; close releases it. Fetch methods return cursors already moved to the first row, and the
 * caller owns those cursors.
 */
package in.edu.normebex.alarm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;

public class DBManager {

    /**
     * Unlike the helper's schema, this one has no notifyInt column. The CREATE TABLE here has no
     * IF NOT EXISTS, so it fails when the table is already present; isTableExists can check that
     * first.
     */
    private static final String CREATE_TABLE2 =
            "create table NOTIFICATIONS(_id INTEGER PRIMARY KEY AUTOINCREMENT, notifyString TEXT NOT NULL, used TEXT, notifyId TEXT);";

    private AlarmDatabaseHelper dbHelper;

    private Context context;

    private SQLiteDatabase database;

    public DBManager(Context c) {
        context = c;
    }

    public void createNotifcationTable(){
        database.execSQL(CREATE_TABLE2);
    }

    public DBManager open() throws SQLException {
        dbHelper = new AlarmDatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * used goes into a TEXT column, so 0 is stored as text and read back with getInt as 0.
     */
    public void insert(String qtnString,int used) {
        ContentValues contentValue = new ContentValues();
        contentValue.put(AlarmDatabaseHelper.QTN_STRING, qtnString);
        contentValue.put(AlarmDatabaseHelper.USED, used);
        database.insert(AlarmDatabaseHelper.TABLE_NAME, null, contentValue);
    }

    /**
     * notifyInt is never set here, so rows inserted this way hold null in it and can't be found by
     * fetchParticularNotifcationByInt.
     */
    public void insertNotification(String qtnString,int used,String notifyId) {
        ContentValues contentValue = new ContentValues();
        contentValue.put(AlarmDatabaseHelper.NOTE_STRING, qtnString);
        contentValue.put(AlarmDatabaseHelper.USED, used);
        contentValue.put(AlarmDatabaseHelper.NOTIFYID, notifyId);
        database.insert(AlarmDatabaseHelper.TABLE_NAME2, null, contentValue);
    }

    /**
     * On an empty table moveToFirst fails and the cursor starts after the last row.
     */
    public Cursor fetch() {
        String[] columns = new String[] { AlarmDatabaseHelper._ID, AlarmDatabaseHelper.QTN_STRING, AlarmDatabaseHelper.USED };
        Cursor cursor = database.query(AlarmDatabaseHelper.TABLE_NAME, columns, null, null, null,null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }


    /**
     * Looks up the name in sqlite_master; try-with-resources closes the cursor on every path, and
     * any row means the table exists.
     */
    public boolean isTableExists(String tableName) {

        String query="select DISTINCT tbl_name from sqlite_master where tbl_name = ?";
        try (Cursor cursor = database.rawQuery(query, new String[] {String.valueOf(tableName)})) {
            if(cursor!=null) {
                if(cursor.getCount()>0) {
                    return true;
                }
            }
        }
        return false;
    }

    public Cursor fetchNotifications() {
        String[] columns = new String[] { AlarmDatabaseHelper._ID, AlarmDatabaseHelper.NOTE_STRING, AlarmDatabaseHelper.USED, AlarmDatabaseHelper.NOTIFYID };
        Cursor cursor = database.query(AlarmDatabaseHelper.TABLE_NAME2, columns, null, null, null,null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor fetchParticularNotifcation(String notifyId) {
        String[] columns = new String[] { AlarmDatabaseHelper._ID, AlarmDatabaseHelper.NOTE_STRING, AlarmDatabaseHelper.USED, AlarmDatabaseHelper.NOTIFYID };
        // The id is bound as a parameter rather than spliced into the SQL.
        Cursor cursor = database.query(AlarmDatabaseHelper.TABLE_NAME2, columns, AlarmDatabaseHelper.NOTIFYID+"=?", new String[] {String.valueOf(notifyId)}, null,null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor fetchParticularNotifcationByInt(int notifyInt) {
        String[] columns = new String[] { AlarmDatabaseHelper._ID, AlarmDatabaseHelper.NOTE_STRING, AlarmDatabaseHelper.USED, AlarmDatabaseHelper.NOTIFYID };
        Cursor cursor = database.query(AlarmDatabaseHelper.TABLE_NAME2, columns, AlarmDatabaseHelper.NOTIFYINT+"=?", new String[] {String.valueOf(notifyInt)}, null,null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }


    /**
     * The id is concatenated into the where clause; returns the number of rows changed, which is 0
     * when no row has that id.
     */
    public int update(long _id, int used ) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(AlarmDatabaseHelper.USED, used);
        int i = database.update(AlarmDatabaseHelper.TABLE_NAME, contentValues, AlarmDatabaseHelper._ID + " = " + _id, null);
        return i;
    }

    public int updateNotification(long _id, int used) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(AlarmDatabaseHelper.USED, used);
        int i = database.update(AlarmDatabaseHelper.TABLE_NAME2, contentValues, AlarmDatabaseHelper._ID + " = " + _id, null);
        return i;
    }

    /**
     * Empties the question table; AUTOINCREMENT keeps later ids above the ones removed.
     */
    public void delete() {
        database.delete(AlarmDatabaseHelper.TABLE_NAME, null, null);
    }

    public void deleteNotification(){
        database.delete(AlarmDatabaseHelper.TABLE_NAME2, null, null);
    }

    public void deleteNotificationById(String notifyId) {
        database.delete(AlarmDatabaseHelper.TABLE_NAME2, AlarmDatabaseHelper.NOTIFYID+"=?", new String[] {String.valueOf(notifyId)});
    }

}
