package com.calravo.tenqiushi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地缓存数据库。列的顺序与 DatabaseUtil 按下标读取的顺序一致。
 * 每次操作都重新取得数据库，因为 DatabaseUtil 在每次操作后都会 close()；操作与 close() 互斥。
 */
public class DBHelper extends SQLiteOpenHelper {

    // 与旧版的 "tenqiushi" 数据库不同，旧库的收藏由 GuideActivity 迁移过来
    private static final String DATABASE_NAME = "tenqiushi.db";
    private static final int VERSION = 1;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + ContentColumms.TABLE_NAME + " ("
                + ContentColumms.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + ContentColumms.CONTENT_ID + " INTEGER, "
                + ContentColumms.CONTENT_TYPE_ID + " INTEGER, "
                + ContentColumms.CONTENT + " TEXT, "
                + ContentColumms.CONTENT_SHARE_VALUE + " INTEGER, "
                + ContentColumms.CONTENT_COMMENT_VALUE + " INTEGER, "
                + ContentColumms.CONTENT_SRCING_URL + " TEXT, "
                + ContentColumms.CONTENT_THUMB_URL + " TEXT, "
                + ContentColumms.CONTENT_GIF + " INTEGER, "
                + ContentColumms.CONTENT_FAV_VALUE + " INTEGER, "
                + ContentColumms.CONTENT_SHARE_URL + " TEXT, "
                + ContentColumms.CONTENT_TIME + " INTEGER)");
        db.execSQL("CREATE TABLE " + FavColumns.TABLE_NAME + " ("
                + FavColumns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + FavColumns.CONTENT_ID + " TEXT, "
                + FavColumns.CONTENT_TYPE_ID + " TEXT, "
                + FavColumns.CONTENT + " TEXT, "
                + FavColumns.CONTENT_SHARE_URL + " TEXT, "
                + FavColumns.CONTENT_SHARE_VALUE + " TEXT, "
                + FavColumns.CONTENT_COMMENT_VALUE + " TEXT, "
                + FavColumns.CONTENT_SRCING_URL + " TEXT, "
                + FavColumns.CONTENT_THUMB_URL + " TEXT, "
                + FavColumns.CONTENT_GIF + " TEXT, "
                + FavColumns.CONTENT_FAV_VALUE + " TEXT, "
                + FavColumns.CONTENT_TIME + " TEXT)");
        db.execSQL("CREATE TABLE " + QuestionColumms.TABLE_NAME + " ("
                + QuestionColumms.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + QuestionColumms.QTYPE + " INTEGER, "
                + QuestionColumms.QTITLE + " TEXT, "
                + QuestionColumms.QCONTENT + " TEXT, "
                + QuestionColumms.QRESULT + " TEXT, "
                + QuestionColumms.SLINK + " TEXT, "
                + QuestionColumms.SPICLINK + " TEXT, "
                + QuestionColumms.QUESTION_TYPE_ID + " INTEGER, "
                + QuestionColumms.QAUTHOR + " TEXT, "
                + QuestionColumms.QTEXT + " TEXT, "
                + QuestionColumms.QICON + " TEXT)");
        db.execSQL("CREATE TABLE \"" + OptionColumns.TABLE_NAME + "\" ("
                + OptionColumns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + OptionColumns.OTAG + " TEXT, "
                + OptionColumns.OCONTENT + " TEXT, "
                + OptionColumns.OCOMMENT + " TEXT, "
                + OptionColumns.OPTION_TYPE_ID + " INTEGER)");
        db.execSQL("CREATE TABLE " + DingCaiColumms.TABLE_NAME + " ("
                + DingCaiColumms.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + DingCaiColumms.CONTENT_ID + " INTEGER, "
                + DingCaiColumms.CONTENT_TYPEID + " INTEGER)");
        db.execSQL("CREATE TABLE " + OptionAddColumms.TABLE_NAME + " ("
                + OptionAddColumms.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + OptionAddColumms.CONTENT_ID + " INTEGER, "
                + OptionAddColumms.CONTENT_TYPEID + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized long insert(String table, String nullColumnHack, ContentValues values) {
        return getWritableDatabase().insert(table, nullColumnHack, values);
    }

    public synchronized int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return getWritableDatabase().update(table, values, whereClause, whereArgs);
    }

    public synchronized int delete(String table, String whereClause, String[] whereArgs) {
        return getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    public synchronized Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        Cursor cursor = getWritableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        // 在这里读入全部行：DatabaseUtil 随后会 close()（也可能是另一线程），游标仍可读
        cursor.getCount();
        return cursor;
    }
}
