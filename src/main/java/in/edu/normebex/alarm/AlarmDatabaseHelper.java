/*
 * Defines the SQLite database behind the alarm feature: one table of question strings and one of
 * notification strings, each with an autoincrement _id and a used flag. The platform helper opens
 * the file by name and version, runs onCreate once to build both tables when the file is new, and
 * runs onUpgrade when DB_VERSION rises.
 */
package in.edu.normebex.alarm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AlarmDatabaseHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME    ="ALARMSQTNS";
    public static final String _ID           ="_id";
    public static final String QTN_STRING    ="qtnString";
    public static final String USED          ="used";
    public static final String TABLE_NAME2   ="NOTIFICATIONS";
    public static final String NOTE_STRING   ="notifyString";
    public static final String NOTIFYID      ="notifyId";
    public static final String NOTIFYINT      ="notifyInt";
    static final String DB_NAME= "EXTRACLASS.DB";
    /**
     * Raising this makes onUpgrade drop and rebuild both tables, so every stored question and
     * notification row is lost.
     */
    static final int DB_VERSION = 1;
    private static final String CREATE_TABLE =
            "create table " + TABLE_NAME+"("+_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+ QTN_STRING
                    + " TEXT NOT NULL, "+ USED +" TEXT);";
    private static final String CREATE_TABLE2 =
            "create table " + TABLE_NAME2+"("+_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+ NOTE_STRING
                    + " TEXT NOT NULL, "+ USED +" TEXT, "+ NOTIFYINT+" INTEGER, "+ NOTIFYID+" TEXT);";

    public AlarmDatabaseHelper(Context context){
            super(context,DB_NAME, null, DB_VERSION);
        }
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE);
            db.execSQL(CREATE_TABLE2);
        }
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME2);
            onCreate(db);
        }
}
