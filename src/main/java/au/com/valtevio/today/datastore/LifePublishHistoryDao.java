/*
 * Maps LifePublishRecordBean objects to rows of the LIFE_PUBLISH SQLite table through greenDAO's
 * AbstractDao, keyed by the record's nid written as decimal text. The static createTable and
 * dropTable manage the table. bindValues writes an entity into the base class's prepared statement
 * as parameters 1 to 10, and the two readEntity methods read those same ten columns back by cursor
 * offset. isPublish checks for a row by key, and the update helpers load every row, change fields
 * in memory and write each row back with update. Properties, createTable, bindValues and
 * readEntity must keep the same column order.
 */
package au.com.valtevio.today.datastore;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import au.com.valtevio.today.beans.life.LifePublishRecordBean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;

public class LifePublishHistoryDao extends AbstractDao<LifePublishRecordBean, String> {

	public static final String TAG = "LifePublishHistoryDao";
	/** Table name */
	public static final String TABLENAME = "LIFE_PUBLISH";

	/**
	 * Properties of entity LifePublishRecordBean.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Index 0 is flagged as the primary key (true) and the others are plain columns; property
		 * index n is bound as statement parameter n+1 and read from cursor offset n.
		 */
		public final static Property KEY_NID 			= new Property(0, String.class, "nid", true, "nid");
		public final static Property KEY_TITLE 			= new Property(1, String.class, "title", false, "title");
		/**
		 * KEY_SOURCE refers to the thumbnail column at index 2.
		 */
		public final static Property KEY_SOURCE 		= new Property(2, String.class, "thumbnail", false, "thumbnail");
		public final static Property KEY_CREATED 		= new Property(3, String.class, "created", false, "created");
		public final static Property KEY_SUBURB 		= new Property(4, String.class, "suburb", false, "suburb");
		public final static Property KEY_CITY_TID 		= new Property(5, String.class, "cityTid", false, "cityTid");
		public final static Property KEY_TID 			= new Property(6, String.class, "tid", false, "tid");
		public final static Property KEY_SUMMARY 		= new Property(7, String.class, "summary", false, "summary");
		public final static Property KEY_UID 			= new Property(8, String.class, "uid", false, "uid");
		public final static Property KEY_VERSION 		= new Property(9, String.class, "version", false, "version");
	};

	public LifePublishHistoryDao(DaoConfig config) {
		super(config);
	}
	
	public LifePublishHistoryDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */	
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS 'LIFE_PUBLISH'
		// (...), so it does nothing on an existing table; with false, SQLite raises an error if
		// the table already exists.
		String constraint_str = ifNotExists ? "IF NOT EXISTS " : "";
		Log.d(TAG, "createTable constraint="+constraint_str);
		// 'created' is declared NUMERIC and receives a long in bindValues; every other column is
		// TEXT.
		db.execSQL("CREATE TABLE " + constraint_str +"'"+ TABLENAME + "' ("
				+ "'nid' TEXT ," 								// 0 nid
				+ "'title' TEXT ," 								// 1: title
				+ "'thumbnail' TEXT,"							// 2: thumbnail
				+ "'created' NUMERIC,"							// 3: created
				+ "'suburb' TEXT,"								// 4: suburb
				+ "'cityTid' TEXT,"								// 5: cityTid
				+ "'tid' TEXT,"									// 6: tid
				+ "'summary' TEXT,"								// 7: summary
				+ "'uid' TEXT," 								// 8 UID
				+ "'version' TEXT" 								// 9 version
				+ ");");
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'"+ TABLENAME + "'";
	    db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, LifePublishRecordBean entity) {
		try{
			// A null thumbnail or summary is stored as an empty string rather than NULL.
			String thumbnail = entity.thumbnail==null?"":entity.thumbnail;
			String summary = entity.summary==null?"":entity.summary;
			// A null title, suburb, uid or version is left unbound and written as NULL.
			stmt.clearBindings();
			// nid+"" turns the numeric nid into its decimal text, so 42 becomes "42", the same
			// form that getKey returns and that isPublish loads by.
			stmt.bindString(1, entity.nid+"");
			if(entity.title!=null) stmt.bindString(2, entity.title);
			stmt.bindString(3, thumbnail);
			// created is bound as a long, matching the getLong read at offset 3.
			stmt.bindLong(4, entity.created);
			if(entity.suburb!=null) stmt.bindString(5, entity.suburb);
			// cityTid and tid are concatenated to text, so 7 is stored as "7"; these two columns
			// are never left NULL.
			stmt.bindString(6, ""+entity.cityTid);
			stmt.bindString(7, ""+entity.tid);
			stmt.bindString(8, summary);
			if(entity.uid!=null) stmt.bindString(9, entity.uid);
			if(entity.version!=null) stmt.bindString(10, entity.version);
		}catch (Exception e){
			// Any exception is printed and swallowed, so the statement keeps whatever had been
			// bound before the failure.
			e.printStackTrace();
		}
	}

	@Override
	protected String readKey(Cursor cursor, int offset) {
		// A NULL nid column gives a null key; otherwise the column's text is returned.
		return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}

	@Override
	protected LifePublishRecordBean readEntity(Cursor cursor, int offset) {
		// nid, cityTid and tid are read back with getInt, so stored text "42" becomes 42, while
		// readKey reads the same nid column as text.
		LifePublishRecordBean entity = new LifePublishRecordBean( //
				cursor.getInt(offset + 0), 				// 0 nid
				cursor.getString(offset + 1), 			// 1 title
				cursor.getString(offset + 2), 			// 2 thumbnail
				cursor.getLong(offset + 3), 			// 3 created
				cursor.getString(offset + 4),	 		// 4 suburb
				cursor.getInt(offset + 5), 				// 5 cityTid
				cursor.getInt(offset + 6), 				// 6 tid
				cursor.getString(offset + 7), 			// 7 summary
				cursor.getString(offset + 8), 			// 8 UID
				cursor.getString(offset + 9) 			// 9 version
				);
		return entity;
	}

	@Override
	protected void readEntity(Cursor cursor, LifePublishRecordBean entity, int offset) {
		// This in-place overload fills an existing bean from the same ten offsets as the
		// constructor path.
		entity.nid			 		= cursor.getInt(offset + 0);
		entity.title 				= cursor.getString(offset + 1);
		entity.thumbnail 			= cursor.getString(offset + 2);
		entity.created		 		= cursor.getLong(offset + 3);
		entity.suburb 	 			= cursor.getString(offset + 4);
		entity.cityTid 	 			= cursor.getInt(offset + 5);
		entity.tid 					= cursor.getInt(offset + 6);
		entity.summary 	 			= cursor.getString(offset + 7);
		entity.uid 			 		= cursor.getString(offset + 8);
		entity.version 	 			= cursor.getString(offset + 9);
	}

	@Override
	protected String getKey(LifePublishRecordBean entity) {
		// The key is the same text as bindValues' first parameter, so load(key) finds the row
		// written for this entity.
		return entity.nid+"";
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

	@Override
	protected String updateKeyAfterInsert(LifePublishRecordBean entity, long rowId) {
		// rowId is ignored because rows are identified by nid, not by SQLite's rowid.
		return entity.nid+"";
	}
	

	public boolean isPublish(int nid){
		// Returns true only when a row exists whose key is nid as text, e.g. load("42") for nid
		// 42.
		LifePublishRecordBean bean = load(nid+"");
		if(bean!=null){
			return true;
		}
		return false;
	}

	public void updateUID(String uid){
		// Scans every row in memory; each row whose uid is "0" receives the given uid and is
		// written back with its own update call.
		ArrayList<LifePublishRecordBean> temp = (ArrayList<LifePublishRecordBean>) loadAll();
		for(LifePublishRecordBean b : temp){
			if(b.getUID().equals("0")){
				b.setUID(uid);
				update(b);
			}
		}		
	}

	public void updateVersion(int nid){
		// Every row whose nid equals the argument has its version set to "2" and is written back.
		ArrayList<LifePublishRecordBean> temp = (ArrayList<LifePublishRecordBean>) loadAll();
		for(LifePublishRecordBean b : temp){
			if(b.getNid()==nid){
				Log.d(TAG, "update versin: "+nid);
				b.setVersion("2");
				update(b);
			}
		}		
	}

	/**
	 * Sets version "1" on every stored row.
	 */
	public void updateVersionTest(){
		ArrayList<LifePublishRecordBean> temp = (ArrayList<LifePublishRecordBean>) loadAll();
		for(LifePublishRecordBean b : temp){
			b.setVersion("1");
			update(b);
		}		
	}

	public void updatetTest(){
		// Resets every row to version "1" and uid "0", so a later updateUID call assigns the new
		// uid to all of them.
		ArrayList<LifePublishRecordBean> temp = (ArrayList<LifePublishRecordBean>) loadAll();
		for(LifePublishRecordBean b : temp){
			b.setVersion("1");
			b.setUID("0");
			update(b);
		}		
	}
}
