/*
 * Maps NewsDetailBean objects to rows of the NEWS_DETAIL SQLite table through greenDAO's
 * AbstractDao, keyed by the nid string. createTable and dropTable manage the table. bindValues
 * fills the base class's prepared statement as parameters 1 to 10, and the readEntity overloads
 * read the same ten columns back by cursor offset. isCollect tells whether a given nid has a
 * stored row, while updateUID and updatetTest load every row, change fields and write each row
 * back. Properties, createTable, bindValues and readEntity must keep the same column order.
 */
package au.com.valtevio.today.datastore;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import au.com.valtevio.today.beans.news.NewsDetailBean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;

/** 
 * DAO for table "NEWS_DETAIL". 
*/
public class NewsDetailDao extends AbstractDao<NewsDetailBean, String> {

	public static final String TAG = "NewsDetailDao";
	/** Table name */
    public static final String TABLENAME = "NEWS_DETAIL";

    /**
     * Properties of entity NewsDetailBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0 is flagged as the primary key; property index n is bound as statement parameter
         * n+1 and read from cursor offset n.
         */
        public final static Property KEY_NID 			= new Property(0, String.class, "nid", true, "nid");
        public final static Property KEY_TITLE 			= new Property(1, String.class, "title", false, "title");
        public final static Property KEY_SOURCE 		= new Property(2, String.class, "source", false, "source");
        public final static Property KEY_TIME 			= new Property(3, String.class, "time", false, "time");
        public final static Property KEY_COMMENTCOUNT 	= new Property(4, String.class, "commentCount", false, "commentCount");
        public final static Property KEY_IMAGELINK 		= new Property(5, String.class, "imageLink", false, "imageLink");
        /**
         * collectTime is the only Long property; it is stored in a NUMERIC column and bound with
         * bindLong.
         */
        public final static Property KEY_COLLECT_TIME 	= new Property(6, Long.class, "collectTime", false, "collectTime");
        public final static Property KEY_SUMMARY 		= new Property(7, String.class, "summary", false, "summary");
        public final static Property KEY_UID 			= new Property(8, String.class, "uid", false, "uid");
        public final static Property KEY_VERSION 		= new Property(9, String.class, "version", false, "version");
    };

    public NewsDetailDao(DaoConfig config) {
        super(config);
    }
    
    public NewsDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true the table is created only if it is missing; with false, SQLite
		// raises an error when NEWS_DETAIL already exists.
		String constraint_str = ifNotExists ? "IF NOT EXISTS " : "";
		Log.d(TAG, "createTable constraint="+constraint_str);
        // uid defaults to '0' and version to 2 in the DDL, and SQLite applies these defaults only
        // when an INSERT leaves those columns out.
        db.execSQL("CREATE TABLE " + constraint_str +"'"+ TABLENAME + "' ("
                + "'nid' TEXT ,"										// 0 nid
                + "'title' TEXT ," 										// 1: title
                + "'source' TEXT,"										// 2: source
                + "'time' TEXT,"										// 3: time
                + "'commentCount' TEXT,"								// 4: commentCount
                + "'imageLink' TEXT,"									// 5: imageLink
                + "'collectTime' NUMERIC,"								// 6: collectTime
                + "'summary' TEXT,"										// 7: summary
                + "'uid' TEXT DEFAULT '0'," 							// 8 UID
                + "'version' TEXT DEFAULT "+Integer.toString(2)+"" 	// 9 version
                + ");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'"+ TABLENAME + "'";
        db.execSQL(sql);
    }
    
    @Override
    protected void bindValues(SQLiteStatement stmt, NewsDetailBean entity) {
    	try{
	  	   	// A null source or imgLink is stored as an empty string instead of NULL.
	  	   	String source = entity.source==null?"":entity.source;
	  	   	String imgLink = entity.imgLink==null?"":entity.imgLink;
			Log.d(TAG, ">> bindValues ------ >>>> imgLink="+imgLink);
	        // A null title, created, commentCount, summary, uid or version is left unbound and
	        // written as NULL.
	        stmt.clearBindings();
	        // nid has no null check here: SQLiteStatement.bindString rejects null with an
	        // IllegalArgumentException, so a null nid ends binding early through the catch below.
	        stmt.bindString(1, entity.nid);
	        if (entity.title != null) stmt.bindString(2, entity.title);
	        stmt.bindString(3, source);
	        if (entity.created != null) stmt.bindString(4, entity.created);
	        if (entity.commentCount != null) stmt.bindString(5, entity.commentCount);
	        stmt.bindString(6, imgLink);
	        // collectTime is the entity's own; only an entity without one (0) is stamped with the
	        // clock, in epoch milliseconds, so an update keeps the original collect time.
	        if (entity.collectTime == 0) entity.collectTime = System.currentTimeMillis();
	        stmt.bindLong(7, entity.collectTime);
	        if (entity.summary != null) stmt.bindString(8, entity.summary);
	        if (entity.uid != null) stmt.bindString(9, entity.uid);
	        if (entity.version != null) stmt.bindString(10, entity.version);
    	}catch (Exception e){
    		// Exceptions are printed and swallowed, so the statement keeps only the values bound
    		// before the failure.
    		e.printStackTrace();
    	}
     }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // A NULL nid column gives a null key; otherwise the column's text is the key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NewsDetailBean readEntity(Cursor cursor, int offset) {
        // Offsets follow the Properties indices, so collectTime is read as a long at offset 6 and
        // every other field is read as a string.
        NewsDetailBean entity = new NewsDetailBean( //
            cursor.getString(offset + 0), 			// 0 nid
            cursor.getString(offset + 1), 			// 1 title
            cursor.getString(offset + 2), 			// 2 source
            cursor.getString(offset + 3), 			// 3 time
            cursor.getString(offset + 4), 			// 4 commentCount
            cursor.getString(offset + 5), 			// 5 imageLink
            cursor.getLong(offset + 6), 			// 6 collectTime
            cursor.getString(offset + 7), 			// 7 summary
            cursor.getString(offset + 8), 			// 8 uid
            cursor.getString(offset + 9) 			// 9 version
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NewsDetailBean entity, int offset) {
        // Like the constructor path, this overload reads every column, collectTime at offset 6.
        entity.nid 				= cursor.getString(offset + 0);
        entity.title 			= cursor.getString(offset + 1);
        entity.source 			= cursor.getString(offset + 2);
        entity.created 			= cursor.getString(offset + 3);
        entity.commentCount 	= cursor.getString(offset + 4);
        entity.imgLink 			= cursor.getString(offset + 5);
        entity.collectTime 		= cursor.getLong(offset + 6);
        entity.summary 			= cursor.getString(offset + 7);
        entity.uid 			 	= cursor.getString(offset + 8);
        entity.version 			= cursor.getString(offset + 9);
        // Logs uid and version for each row read into an existing bean.
        Log.d(TAG, "UID: "+entity.uid);
        Log.d(TAG, "version: "+entity.version);
     }
    
    /** @inheritdoc */
    @Override
    protected String getKey(NewsDetailBean entity) {
        // The key is the nid string itself, the same value bound as parameter 1.
        return entity.nid;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(NewsDetailBean entity, long rowId) {
    	// rowId is ignored because rows are identified by nid, not by SQLite's rowid.
    	return entity.nid;
    }
    
    public boolean isCollect(NewsDetailBean item){
    	// Delegates to the String overload, so item must be non-null.
    	return isCollect(item.nid);
    }	
   
    public boolean isCollect(String nid){
     	// Returns true only when load finds a row keyed by this nid.
     	NewsDetailBean item = load(nid);
     	if(item!=null){
     		return true;
     	}
     	return false;
    }
    
    public void updateUID(String uid){
    	ArrayList<NewsDetailBean> temp = (ArrayList<NewsDetailBean>) loadAll();
    	for(NewsDetailBean b : temp){
    		// "0".equals(...) tolerates a null uid; only rows whose uid is exactly "0" receive the
    		// given uid, and each such row is written back with its own update.
    		if("0".equals(b.getUID())){
    			b.setUID(uid);
    			update(b);
    		}
    	}		
    }
    
    public void updatetTest(){
    	// Resets every row to version "1" and uid "0", which makes every row eligible for the next
    	// updateUID call.
    	ArrayList<NewsDetailBean> temp = (ArrayList<NewsDetailBean>) loadAll();
    	for(NewsDetailBean b : temp){
    		b.setVersion("1");
    		b.setUID("0");
    		update(b);
    	}		
    }    
}
