/*
 * Sets up a greenDAO schema at version 2 for three tables, news detail, life detail and life
 * publish history, and hands out sessions over one SQLiteDatabase. The constructor registers the
 * three DAO classes, and newSession passes their configs on to DaoSession. OpenHelper creates all
 * tables on a fresh database. DevOpenHelper handles a database stored at an older version by
 * adding UID and VERSION columns in place while it shows a progress dialog. Both the helper and
 * the master use schema version 2.
 */
package au.com.valtevio.today.datastore;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {

	/**
	 * Creates underlying database table using DAOs.
	 */
	public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
		// The flag is passed unchanged to each DAO, so all three tables get the same
		// exists-handling.
		NewsDetailDao.createTable(db, ifNotExists);
		LifeDetailDao.createTable(db, ifNotExists);
		LifePublishHistoryDao.createTable(db, ifNotExists);
	}

	/**
	 * Drops underlying database table using DAOs.
	 */
	public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
		NewsDetailDao.dropTable(db, ifExists);
		LifeDetailDao.dropTable(db, ifExists);
		LifePublishHistoryDao.dropTable(db, ifExists);
	}

	public static abstract class OpenHelper extends SQLiteOpenHelper {
		public static final String TAG = "OpenHelper";

		public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			// Android compares version 2 against the stored version: a database with no version
			// triggers onCreate, and a lower stored version triggers onUpgrade.
			super(context, name, factory, 2);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.d(TAG, "Creating tables for schema version 2");
			// onCreate runs only when the database has no stored version yet, so the tables are
			// expected not to exist and no guard is requested.
			createAllTables(db, false);
		}
	}

	public static class DevOpenHelper extends OpenHelper {

		// 以下变量为数据库更新用
		private Context mContext;

		/**
		 * The context is kept only so that onUpgrade can build its ProgressDialog.
		 */
		public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory);
			this.mContext = context;
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.d(TAG, "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
			// Any stored version below 2 gets the ALTER statements. For example, oldVersion 1 adds
			// the columns with VERSION defaulting to 1.
			if (oldVersion < 2) {// 如果当前版本大于存库的版本才做更新
				final ProgressDialog pd = new ProgressDialog(mContext);
				try {
					pd.setMessage("数据库升级，请稍等");
					pd.setCancelable(false);
					pd.show();
					// Each table gains UID with a default of the text '0' and VERSION with a
					// default of the old version number, so existing rows are tagged with the
					// schema they came from.
					db.execSQL("ALTER TABLE LIFE_DETAIL ADD COLUMN 'UID' TEXT DEFAULT '0';");
					db.execSQL("ALTER TABLE LIFE_DETAIL ADD COLUMN 'VERSION' TEXT DEFAULT " + oldVersion + ";");
					db.execSQL("ALTER TABLE LIFE_PUBLISH ADD COLUMN 'UID' TEXT DEFAULT '0';");
					db.execSQL("ALTER TABLE LIFE_PUBLISH ADD COLUMN 'VERSION' TEXT DEFAULT " + oldVersion + ";");
					db.execSQL("ALTER TABLE NEWS_DETAIL ADD COLUMN 'UID' TEXT DEFAULT '0';");
					db.execSQL("ALTER TABLE NEWS_DETAIL ADD COLUMN 'VERSION' TEXT DEFAULT " + oldVersion + ";");
					pd.setProgress(100);
					pd.setMessage("数据库升级成功");

					// 版本升级成功，关闭进度
					Handler handler = new Handler();
					// After success the dialog stays up for five seconds and is then dismissed on
					// the thread whose looper this Handler was created on.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							pd.dismiss();
						}
					}, 5 * 1000);// 延时5s 关闭
				} catch (SQLException e) {
					e.printStackTrace();
					Log.d(TAG, e.toString());
					pd.setMessage("数据库升级错误,请重新安装程序");
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							pd.dismiss();
						}
					}, 5 * 1000);// 延时5s 关闭
					// The exception is rethrown after the error message is shown and dismissal is
					// scheduled, so SQLiteOpenHelper's upgrade transaction fails instead of
					// recording version 2.
					throw e;
				}
			}
		}

		// Schema migration steps per target version
		private void upgrade(SQLiteDatabase db, int oldVersion, int migrateVersion) {
			String oldV = Integer.toString(oldVersion);
			// Only case 2 has steps, and they mirror onUpgrade, so any other migrateVersion falls
			// to default and changes nothing.
			switch (migrateVersion) {
			case 2:
				Log.d(TAG, "upgrade");
				db.execSQL("ALTER TABLE LIFE_DETAIL ADD COLUMN 'UID' TEXT DEFAULT '0';");
				db.execSQL("ALTER TABLE LIFE_DETAIL ADD COLUMN 'VERSION' TEXT DEFAULT " + oldV + ";");
				db.execSQL("ALTER TABLE LIFE_PUBLISH ADD COLUMN 'UID' TEXT DEFAULT '0';");
				db.execSQL("ALTER TABLE LIFE_PUBLISH ADD COLUMN 'VERSION' TEXT DEFAULT " + oldV + ";");
				db.execSQL("ALTER TABLE NEWS_DETAIL ADD COLUMN 'UID' TEXT DEFAULT '0';");
				db.execSQL("ALTER TABLE NEWS_DETAIL ADD COLUMN 'VERSION' TEXT DEFAULT " + oldV + ";");
				break;
			default:
				break;
			}
		}
	}

	public DaoMaster(SQLiteDatabase db) {
		// Registering the three DAO classes puts their configs into daoConfigMap, which every
		// session built below reads.
		super(db, 2);
		registerDaoClass(NewsDetailDao.class);
		registerDaoClass(LifeDetailDao.class);
		registerDaoClass(LifePublishHistoryDao.class);
	}

	@Override
	public DaoSession newSession() {
		// The no-argument form uses Session scope, so each session keeps its own cache of the
		// entities it loads.
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	@Override
	public DaoSession newSession(IdentityScopeType type) {
		return new DaoSession(db, type, daoConfigMap);
	}

}
