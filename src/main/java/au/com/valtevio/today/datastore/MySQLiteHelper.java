/*
 * Opens the history.db SQLite database through SQLiteOpenHelper and defines its four tables, news,
 * life, favorite and comment, each with an autoincrement integer id plus text columns. onCreate
 * builds all four tables when the database file is first created. onUpgrade drops all four and
 * rebuilds them, so any version change loses the stored rows. The clear methods delete rows but
 * keep the tables, and comment history is cleared separately from the other three.
 */
package au.com.valtevio.today.datastore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteHelper extends SQLiteOpenHelper {

	public static final String COLUMN_ID = "id";
	public static final String COLUMN_NEWSID = "nid";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_URL = "url";
	
	public static final String COLUMN_SUBURB = "suburb";
	
	/**
	 * COLUMN_CITY holds the column name "tid".
	 */
	public static final String COLUMN_CITY = "tid";
	public static final String COLUMN_COMMENTID = "cid";
	public static final String COLUMN_PCOMMENTID = "pid";
	public static final String COLUMN_TYPE = "type";

	public static final String COLUMN_DATE = "date";
	public static final String COLUMN_VIEW_DATE = "viewDate";	
	
	public static final String TABLE_NEWS = "news";
	public static final String TABLE_LIFE = "life";
	public static final String TABLE_FAVORITE = "favorite";
	public static final String TABLE_COMMENT = "comment";
	/**
	 * Each column list starts with "(" and ends with ");", so it is appended straight after the
	 * table name, giving e.g. "create table news(id integer primary key autoincrement, ...);".
	 */
	private static final String allNewsColums = "(id integer primary key autoincrement, viewDate text,nid text,suburb text,title text,date text ,url text);";
	private static final String allLifeColums = "(id integer primary key autoincrement, nid text,suburb text,tid text,title text,date text,url text);";
	private static final String allcolums = "(id integer primary key autoincrement, nid text,suburb text,tid text,cid text,pid text,title text,date text,url text);";
	private static final String allCommentColums = "(id integer primary key autoincrement, nid text,tid text,type text,cid text,pid text,title text,date text,url text);";
	private static final String TABLE_NEWS_CREATE = "create table " + TABLE_NEWS + allNewsColums;
	private static final String TABLE_LIFE_CREATE = "create table " + TABLE_LIFE + allLifeColums;
	private static final String TABLE_FAVORITE_CREATE = "create table " + TABLE_FAVORITE + allcolums;
	private static final String TABLE_COMMENT_CREATE = "create table " + TABLE_COMMENT + allCommentColums;
	private static final String DATABASE_NAME = "history.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database, which
	 * wipes all four tables.
	 */
	private static final int DATABASE_VERSION = 1;

	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// These are plain "create table" statements without IF NOT EXISTS, so they succeed only on
		// a fresh database or after onUpgrade has dropped the tables.
		database.execSQL(TABLE_NEWS_CREATE);
		database.execSQL(TABLE_LIFE_CREATE);
		database.execSQL(TABLE_FAVORITE_CREATE);
		database.execSQL(TABLE_COMMENT_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(MySQLiteHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NEWS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LIFE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_COMMENT);
		// The drops must run first, or onCreate would fail on tables that still exist.
		onCreate(db);
	}
	/**
	 * Works on the database passed in rather than one opened here; it empties news, life and
	 * favorite but leaves the comment table intact.
	 */
	public void clearBrowserHistory(SQLiteDatabase db){
		db.execSQL("DELETE FROM "+TABLE_NEWS);
		db.execSQL("DELETE FROM "+TABLE_LIFE);
		db.execSQL("DELETE FROM "+TABLE_FAVORITE);
	}
	public void clearCommentHistory(SQLiteDatabase db){
		// Empties only the comment table and leaves the other three untouched.
		db.execSQL("DELETE FROM "+TABLE_COMMENT);
	}	
}
