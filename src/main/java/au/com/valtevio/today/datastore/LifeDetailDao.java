/*
 * Maps LifeBean objects to rows of the LIFE_DETAIL table for greenDAO, keyed by the nid written as
 * a string. bindValues fills an insert or update statement at index ordinal+1 for each Properties
 * entry, and both readEntity forms read back at offset plus the same ordinals. getKey and
 * updateKeyAfterInsert both derive the key from nid, which is why isCollect can test membership
 * with load(nid). updateUID and updatetTest load every row and write each changed one back through
 * update.
 */
package au.com.valtevio.today.datastore;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import au.com.valtevio.today.beans.life.LifeBean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;

public class LifeDetailDao extends AbstractDao<LifeBean, String> {

	public static final String TABLENAME = "LIFE_DETAIL";
	public static final String TAG = "LifeDetailDao";

	/**
	 * Properties of entity LIFE_DETAIL.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property KEY_NID = new Property(0, String.class,
				"nid", true, "nid");
		public final static Property KEY_TITLE = new Property(1, String.class,
				"title", false, "title");
		public final static Property KEY_SOURCE = new Property(2, String.class,
				"thumbnail", false, "thumbnail");
		public final static Property KEY_CREATED = new Property(3, String.class,
				"created", false, "created");
		public final static Property KEY_SUBURB = new Property(4, String.class,
				"suburb", false, "suburb");
		public final static Property KEY_CITY_TID = new Property(5, String.class,
				"cityTid", false, "cityTid");
		public final static Property KEY_TID = new Property(6, String.class,
				"tid", false, "tid");
		public final static Property KEY_COLLECT_TIME = new Property(7, Long.class,
				"collectTime", false, "collectTime");		
		public final static Property KEY_SUMMARY = new Property(8, String.class,
				"summary", false, "summary");
		public final static Property KEY_PRICE = new Property(9, String.class,
				"price", false, "price");
		public static final Property KEY_UID = new Property(10, String.class, "uid", false, "uid");
		public final static Property KEY_VERSION = new Property(11, String.class,
				"version", false, "version");
	};

	public LifeDetailDao(DaoConfig config) {
		super(config);
	}

	public LifeDetailDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so repeated calls on
		// an existing table do not fail.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		Log.d(TAG, "createTable constraint=" + constraint);
		db.execSQL("CREATE TABLE "
				+ constraint
				+ "'"
				+ TABLENAME
				+ "' ("+
				"'nid' TEXT ," + // 0: nid
				"'title' TEXT ," + // 1: title
				"'thumbnail' TEXT," + // 2: thumbnail
				"'created' TEXT," + // 3: created
				"'suburb' TEXT," + // 4: suburb
				"'cityTid' TEXT," + // 5: cityTid
				"'tid' TEXT," + // 6: tid
				"'collectTime' NUMERIC," + // 7: collectTime
				"'price' TEXT," + // 8: price
				"'summary' TEXT," + // 9: summary
				"'uid' TEXT DEFAULT '0'," + // 10: UID
				"'version' TEXT DEFAULT " + Integer.toString(2)+");"); 
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'"
				+ TABLENAME + "'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, LifeBean entity) {
		try {
			// Null thumbnail and summary become "" because SQLiteStatement.bindString rejects
			// null. A null title, created, suburb, price, uid or version is left unbound and written
			// as NULL.
			String thumbnail = (entity.thumbnail == null)?"":entity.thumbnail;
			String summary = (entity.summary == null)?"":entity.summary;
			stmt.clearBindings();

			// nid, cityTid and tid are numbers on the bean and are stored as their decimal text,
			// for example nid 42 becomes "42".
			stmt.bindString(1, entity.nid + "");
			if (entity.title != null) stmt.bindString(2, entity.title);
			stmt.bindString(3, thumbnail);
			if (entity.created != null) stmt.bindString(4, entity.created);
			if (entity.suburb != null) stmt.bindString(5, entity.suburb);
			stmt.bindString(6, entity.cityTid + "");
			stmt.bindString(7, entity.tid + "");
			// collectTime is the bean's own; only a bean without one (0) is stamped with the clock,
			// so an update keeps the original collect time.
			if (entity.collectTime == 0) entity.collectTime = System.currentTimeMillis();
			stmt.bindLong(8, entity.collectTime);
			stmt.bindString(9, summary);
			if (entity.price != null) stmt.bindString(10, entity.price);
			if (entity.uid != null) stmt.bindString(11, entity.uid);
			if (entity.version != null) stmt.bindString(12, entity.version);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** @inheritdoc */
	@Override
	public String readKey(Cursor cursor, int offset) {
		// The key is the nid column as text, or null when that column is NULL.
		return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public LifeBean readEntity(Cursor cursor, int offset) {
		// Reads column offset+k for the Property with ordinal k; nid, cityTid and tid are read
		// back as ints from the text stored by bindValues.
		LifeBean entity = new LifeBean(// nid
				cursor.getInt(offset + 0),
				// title
				cursor.getString(offset + 1),
				// thumbnail
				cursor.getString(offset + 2),
				// created
				cursor.getString(offset + 3),
				// suburb
				cursor.getString(offset + 4),
				// cityTid
				cursor.getInt(offset + 5),
				// tid
				cursor.getInt(offset + 6),
				// collectTime
				cursor.getLong(offset + 7),
				// summary
				cursor.getString(offset + 8),
				// price
				cursor.getString(offset + 9),
				// uid
				cursor.getString(offset + 10),
				// version
				cursor.getString(offset + 11)
				);
		return entity;

	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, LifeBean entity, int offset) {
		// In-place form for refreshing an existing bean, covering the same columns in the same
		// order as the constructor form.
		entity.nid = cursor.getInt(offset + 0);
		entity.title = cursor.getString(offset + 1);
		entity.thumbnail = cursor.getString(offset + 2);
		entity.created = cursor.getString(offset + 3);
		entity.suburb = cursor.getString(offset + 4);
		entity.cityTid = cursor.getInt(offset + 5);
		entity.tid = cursor.getInt(offset + 6);
		entity.collectTime = cursor.getLong(offset + 7);
		entity.summary = cursor.getString(offset + 8);
		entity.price = cursor.getString(offset + 9);
		entity.uid = cursor.getString(offset + 10);
		entity.version = cursor.getString(offset + 11);
		
		
	}

	/** @inheritdoc */
	@Override
	protected String getKey(LifeBean entity) {
		// Key is the decimal string of nid, the same string isCollect passes to load.
		return entity.nid + "";
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		// Allows greenDAO to update and refresh LifeBean entities.
		return true;
	}

	@Override
	protected String updateKeyAfterInsert(LifeBean entity, long rowId) {
		// rowId is ignored and the key stays the nid string.
		return entity.nid + "";
	}

	public boolean isCollect(LifeBean item) {
		return isCollect(item.nid);
	}

	/**
	 * A LifeBean counts as collected exactly when a row with that nid key exists.
	 */
	public boolean isCollect(int nid) {
		LifeBean bean = load(nid + "");
		return (bean != null);
	}
	
	/**
	 * Gives uid to every row whose uid is still "0". A row with a null uid is skipped.
	 */
	public void updateUID(String uid) {
		ArrayList<LifeBean> temp = (ArrayList<LifeBean>) loadAll();
		for (LifeBean b : temp) {
			// "0".equals is used so a null uid never matches and is never updated.
			if ("0".equals(b.getUID())) {
				b.setUID(uid);
				update(b);
			}
		}
	}
	
	/**
	 * Resets every row to version "1" and uid "0", which makes all of them match updateUID's "0"
	 * check again.
	 */
	public void updatetTest() {
		ArrayList<LifeBean> temp = (ArrayList<LifeBean>) loadAll();
		for (LifeBean b : temp) {
			b.setVersion("1");
			b.setUID("0");
			update(b);
		}
	}

}
