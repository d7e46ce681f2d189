/*
 * Keeps a local SQLite record of viewed news items, viewed life items and comment rows, and
 * reports each life-item view to a remote statistics endpoint through Volley. A single shared
 * instance wraps a MySQLiteHelper, and open() must run before any insert or query, because every
 * database call goes through the field it sets. Each create method first calls isInHistory, which
 * reads the whole table through getAllHistory. It then inserts a row and reads it back by its
 * generated id with the cursor mapper that matches that table's column array. getHistoryNewsList
 * and getHistoryLifeList turn stored History rows into HistoryBean objects, and exceptions inside
 * the create and list methods are caught, so callers get null or the rows read so far.
 */
package au.com.valtevio.today.datastore;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import au.com.valtevio.today.beans.life.HistoryBean;
import au.com.valtevio.today.beans.life.LifeListBookBean;
import au.com.valtevio.today.beans.life.LifeListBusiBean;
import au.com.valtevio.today.beans.life.LifeListCarsBean;
import au.com.valtevio.today.beans.life.LifeListDatingBean;
import au.com.valtevio.today.beans.life.LifeListForRentSearchBean;
import au.com.valtevio.today.beans.life.LifeListJobSearchBean;
import au.com.valtevio.today.beans.life.LifeListMarketBean;
import au.com.valtevio.today.beans.life.LifeListRentSearchBean;
import au.com.valtevio.today.interfaces._IdInterface;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.VolleyController;

import com.android.volley.NoConnectionError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryDataSource {
	public static String TAG = "HistoryDataSource";
	/**
	 * Shared instance handed out by getInstance; the public constructor builds a separate one that
	 * does not replace it.
	 */
	private static HistoryDataSource mInstance = null;
	/**
	 * Assigned only inside getInstance on its first call, so postVisitTimes needs getInstance to
	 * have run before it can queue a request or show a toast.
	 */
	private static Context mCtx;

	// Database fields
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * Type codes accepted by getAllHistory and isInHistory; NEWS_TABLE and LIFE_TABLE also serve
	 * as the comment table's type values in the two clauses below, so COMMENT_TABLE and
	 * LIFE_COMMENT_TABLE both read table "comment", filtered to type 0 or 1.
	 */
	public static final int NEWS_TABLE = 0;
	public static final int LIFE_TABLE = 1;
	public static final int FAVORITE_TABLE = 2;
	public static final int COMMENT_TABLE = 3;
	public static final int LIFE_COMMENT_TABLE = 4;
	
	private String[] allColumns = new String[] { "id", "nid", "tid", "suburb",
			"cid", "pid", "title", "date", "url" };
	/**
	 * Column order matters because cursorToNewsHistory reads suburb through viewDate by position 2
	 * to 6.
	 */
	private String[] allNewsColumns = new String[] { "id", "nid", "suburb",
			"title", "date", "url", "viewDate" };
	/**
	 * Order matches cursorToLifeHistory, which reads tid through url at positions 2 to 6.
	 */
	private String[] allLifeColumns = new String[] { "id", "nid", "tid",
			"suburb", "title", "date", "url" };
	/**
	 * Order matches cursorToCommentHistory, which reads positions 1 to 7 as nid, tid, cid, pid,
	 * title, date, url.
	 */
	private String[] allCommentColumns = new String[] { "id", "nid", "tid",
			"cid", "pid", "title", "date", "url" };
	private ArrayList<Integer> mlistNid;
	private String NewsCommentClause = "type = " + NEWS_TABLE;
	private String LifeCommentClause = "type = " + LIFE_TABLE;

	public HistoryDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	/**
	 * The first caller's context is kept, and later calls return the same instance and ignore
	 * their argument.
	 */
	public static HistoryDataSource getInstance(Context ctx) {
		if (mInstance == null) {
			mInstance = new HistoryDataSource(ctx);
			mCtx = ctx;
		}
		return mInstance;
	}

	/**
	 * Sets the database field used by every query, insert, update and delete here, so it must come
	 * before them.
	 */
	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public void onUpgrade() {
		dbHelper.onUpgrade(database, 0, 1);
	}

	public void clearBrowserHistory() {
		dbHelper.clearBrowserHistory(database);
	}

	public void clearCommentHistory() {
		dbHelper.clearCommentHistory(database);
	}

	/**
	 * Returns null when nid is already in the news table or when any step throws; otherwise
	 * returns the row as stored.
	 */
	public History createNewsHistory(long nid, String suburb, String title,
			String date, String url) {
		History newHistory = null;
		try {
			if (!isInHistory(nid, NEWS_TABLE)) {
				ContentValues values = new ContentValues();
				values.put("nid", nid);
				values.put("suburb", suburb);
				values.put("title", title);
				values.put("date", date);
				values.put("url", url);
				Calendar todaycal = Calendar.getInstance();
				Date redate = todaycal.getTime();
				// Records the view time as text in Date.toGMTString form (day, abbreviated month,
				// year, time, then GMT), which is the shape isNewDate parses.
				String viewdate = redate.toGMTString();
				values.put("viewDate", viewdate);
				// If the insert fails it returns -1, the query then finds no row, the mapper
				// throws on the empty cursor, and the catch leaves the result null.
				long insertId = database.insert("news", null, values);

				Cursor cursor = database.query("news", allNewsColumns, "id = "
						+ insertId, null, null, null, null);

				cursor.moveToFirst();
				newHistory = cursorToNewsHistory(cursor);
				cursor.close();
			}
		} catch (Exception ex) {

		}
		return newHistory;
	}

	/**
	 * The visit is posted before the duplicate check, so every call reports a view even when the
	 * item is already in history; no viewDate is stored for life rows.
	 */
	public History createLifeHistory(long nid, int tid, String suburb,
			String title, String date, String url) {
		History newHistory = null;
		try {
			postVisitTimes(Long.toString(nid));
			if (!isInHistory(nid, LIFE_TABLE)) {
				ContentValues values = new ContentValues();
				values.put("nid", nid);
				values.put("tid", tid);
				values.put("suburb", suburb);
				values.put("title", title);
				values.put("date", date);
				values.put("url", url);
				long insertId = database.insert("life", null, values);

				Cursor cursor = database.query("life", allLifeColumns, "id = "
						+ insertId, null, null, null, null);

				cursor.moveToFirst();
				newHistory = cursorToLifeHistory(cursor);
				cursor.close();
			}
		} catch (Exception ex) {

		}
		return newHistory;
	}

	/**
	 * tid comes from the bean's class, and any bean type not listed keeps the RENT default.
	 */
	public History createLifeHistory(String suburb, _IdInterface itembean) {
		History newHistory = null;
		int tid = TidUtils.RENT;
		if (itembean instanceof LifeListRentSearchBean) {
			tid = TidUtils.RENT;
		} else if (itembean instanceof LifeListForRentSearchBean) {
			tid = TidUtils.FORRENT;
		} else if (itembean instanceof LifeListJobSearchBean) {
			tid = TidUtils.JOBINFO;
		} else if (itembean instanceof LifeListBusiBean) {
			tid = TidUtils.BUSINESS;
		} else if (itembean instanceof LifeListMarketBean) {
			tid = TidUtils.MARKET;
		} else if (itembean instanceof LifeListCarsBean) {
			tid = TidUtils.CARS;
		} else if (itembean instanceof LifeListBookBean) {
			tid = TidUtils.BOOK;
		} else if (itembean instanceof LifeListDatingBean) {
			tid = TidUtils.DATING;
		}

		// Parsed outside the try, so a non-numeric id throws NumberFormatException to the caller
		// instead of returning null.
		long nid = Long.parseLong(itembean.get_iid());
		try {
			postVisitTimes(Long.toString(nid));
			if (!isInHistory(nid, LIFE_TABLE)) {
				ContentValues values = new ContentValues();
				values.put("nid", nid);
				values.put("tid", tid);
				values.put("suburb", suburb);
				values.put("title", itembean.getTitle());
				values.put("date", itembean.getChanged());
				// An empty photo list stores no url.
				values.put("url", itembean.getPhoto().isEmpty() ? null
						: itembean.getPhoto().get(0));
				long insertId = database.insert("life", null, values);

				Cursor cursor = database.query("life", allLifeColumns, "id = "
						+ insertId, null, null, null, null);

				cursor.moveToFirst();
				newHistory = cursorToLifeHistory(cursor);

				cursor.close();
			}
		} catch (Exception ex) {

		}
		return newHistory;
	}

	/**
	 * Deletes from the news table only; life and comment rows with the same nid stay.
	 */
	public void deleteHistory(long nid) {
		database.delete("news", "nid = " + nid, null);
	}

	/**
	 * Rows come newest first by id; an unknown type leaves the cursor null, the resulting
	 * exception is caught, and an empty list is returned.
	 */
	public List<History> getAllHistory(int type) {
		List<History> hitoryList = new ArrayList<History>();

		Cursor cursor = null;
		try {
			switch (type) {
			case NEWS_TABLE:
				cursor = database.query("news", allNewsColumns, null, null,
						null, null, "id DESC");
				break;
			case LIFE_TABLE:
				cursor = database.query("life", allLifeColumns, null, null,
						null, null, "id DESC");
				break;
			case FAVORITE_TABLE:
				cursor = database.query("favorite", allColumns, null, null,
						null, null, "id DESC");
				break;
			case COMMENT_TABLE:
				cursor = database.query("comment", allCommentColumns,
						NewsCommentClause, null, null, null, "id DESC");
				break;
			case LIFE_COMMENT_TABLE:
				cursor = database.query("comment", allCommentColumns,
						LifeCommentClause, null, null, null, "id DESC");
				break;
			}

			cursor.moveToFirst();
			if (type == NEWS_TABLE) {
				while (!cursor.isAfterLast()) {
					History history = cursorToNewsHistory(cursor);
					hitoryList.add(history);
					cursor.moveToNext();
				}
			} else if (type == LIFE_TABLE) {
				while (!cursor.isAfterLast()) {
					History history = cursorToLifeHistory(cursor);
					hitoryList.add(history);
					cursor.moveToNext();
				}
			} else {
				while (!cursor.isAfterLast()) {
					Log.d(TAG, "fitst");
					History history = cursorToCommentHistory(cursor);
					Log.d(TAG, "second");
					hitoryList.add(history);
					Log.d(TAG, history.toString());
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {

		}
		return hitoryList;
	}

	/**
	 * The stored suburb is carried in the bean's source_name field.
	 */
	public List<HistoryBean> getHistoryNewsList() {
		List<HistoryBean> temp = new ArrayList<HistoryBean>();
		List<History> history = getAllHistory(NEWS_TABLE);
		for (History h : history) {
			HistoryBean ndb = new HistoryBean();
			ndb.set_id(Long.toString(h.getNewsId()));
			ndb.setSource_name(h.getSuburb());
			ndb.setTitle(h.getTitle());
			ndb.setChanged(h.getDate());
			ndb.setPhoto(h.getImgUrl());
			temp.add(ndb);
		}

		return temp;
	}
	
	/**
	 * Unlike the news list, tid is set as a string and suburb is not copied.
	 */
	public List<HistoryBean> getHistoryLifeList() {
		List<HistoryBean> temp = new ArrayList<HistoryBean>();
		List<History> history = getAllHistory(LIFE_TABLE);
		for (History h : history) {
			HistoryBean ndb = new HistoryBean();
			ndb.set_id(Long.toString(h.getNewsId()));
			ndb.setTid(Integer.toString(h.getTid()));
			ndb.setTitle(h.getTitle());
			ndb.setChanged(h.getDate());
			ndb.setPhoto(h.getImgUrl());
			temp.add(ndb);
		}
		return temp;
	}

	private History cursorToHistory(Cursor cursor) {
		History history = new History();
		history.setId(cursor.getInt(0));
		history.setNewsId(cursor.getInt(1));
		history.setTitle(cursor.getString(2));
		history.setDate(cursor.getString(3));
		history.setImgUrl(cursor.getString(4));
		history.setViewDate(cursor.getString(5));
		return history;
	}

	private History cursorToNewsHistory(Cursor cursor) {
		History history = new History();
		history.setId(cursor.getInt(0));
		// nid is looked up by column name while the other fields use fixed positions from
		// allNewsColumns.
		history.setNewsId(cursor.getLong(cursor.getColumnIndex("nid")));
		history.setSuburb(cursor.getString(2));
		history.setTitle(cursor.getString(3));
		history.setDate(cursor.getString(4));
		history.setImgUrl(cursor.getString(5));
		history.setViewDate(cursor.getString(6));
		return history;
	}

	private History cursorToLifeHistory(Cursor cursor) {
		History history = new History();
		history.setId(cursor.getInt(0));
		history.setNewsId(cursor.getLong(cursor.getColumnIndex("nid")));
		// tid is read as text and parsed, so a stored non-numeric tid throws and stops the list at
		// that row.
		history.setTid(Integer.parseInt(cursor.getString(2)));
		history.setSuburb(cursor.getString(3));
		history.setTitle(cursor.getString(4));
		history.setDate(cursor.getString(5));
		history.setImgUrl(cursor.getString(6));
		return history;
	}

	private History cursorToCommentHistory(Cursor cursor) {
		History history = new History();
		history.setId(cursor.getInt(0));
		history.setNewsId(cursor.getInt(1));
		history.setTid(cursor.getInt(2));
		history.setCid(cursor.getInt(3));
		history.setPid(cursor.getInt(4));
		history.setTitle(cursor.getString(5));
		history.setDate(cursor.getString(6));
		history.setImgUrl(cursor.getString(7));
		return history;
	}

	/**
	 * Linear scan over every row of the chosen table, comparing cid.
	 */
	public boolean isInCommentHistory(int cid, int type) {
		boolean found = false;

		List<History> historylist = getAllHistory(type);
		for (History h : historylist) {
			if (h.getCid() == cid) {
				found = true;
				break;
			}

		}
		return found;
	}

	public boolean isNewsHistory(long nid) {
		boolean found = false;

		List<History> historylist = getAllHistory(NEWS_TABLE);
		for (History h : historylist) {
			if (h.getNewsId() == nid) {
				found = true;
				break;
			}

		}
		return found;
	}
	
	private void updateNewDate(long nid){
		try {
			ContentValues values;
			values = new ContentValues();
			Calendar todaycal = Calendar.getInstance();
			Date redate = todaycal.getTime();
			String viewdate = redate.toGMTString();
			values.put("viewDate", viewdate);
			String selection = "nid LIKE ?"; 
			String[] selectionArgs = { String.valueOf(nid) };
			Log.d(TAG, "Update: " + viewdate);
			database.update("news",values, selection, selectionArgs);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call reloads the whole table for that type, so every create costs one full read plus
	 * the insert.
	 */
	public boolean isInHistory(long nid, int type) {
		boolean found = false;

		List<History> historylist = getAllHistory(type);
		for (History h : historylist) {
			if (h.getNewsId() == nid) {
				found = true;
				break;
			}

		}
		return found;
	}

	@SuppressLint("SimpleDateFormat")
	public boolean isNewDate(String date) {
		Calendar todaycal = Calendar.getInstance();
		Date today = todaycal.getTime();
		SimpleDateFormat inFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.US);
		// The text is read as GMT, but removeTime truncates in the device's default zone, so the
		// day compared is the local one: 23:30 GMT in a zone ten hours ahead counts as 09:30 the
		// next local day.
		inFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		System.out.println("get date = " + date);
		Date recordDate;

		try {

			recordDate = inFormat.parse(date);
			Date ntoday = removeTime(today);
			Date otoday = removeTime(recordDate);
			if (ntoday.equals(otoday)) {
				return false;
			}
		} catch (ParseException e) {

			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Zeroes hour, minute, second and millisecond in the default time zone, so two instants on the
	 * same local day compare equal.
	 */
	public Date removeTime(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/**
	 * Sends a POST with a JSON body holding nid and type "news"; the request runs asynchronously
	 * on the shared Volley queue, the response is only logged, and the caller gets nothing back.
	 */
	public void postVisitTimes(final String nid) {
		String url = "http://www.news-portal.example/modules/statistics/statistics.php";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("nid", nid);
			jsonObj.put("type", "news");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.POST, url,
				jsonObj, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.d(TAG, response.toString());
						Log.e("我是postVisitTimes点", response.toString());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The toast is shown only when the request fails for lack of a
						// connection.
						Log.d(TAG, "Error: " + error.getMessage());
						// A long toast is built with mCtx, which getInstance must already have
						// set.
						if (error instanceof NoConnectionError) {
							Toast.makeText(mCtx, "未连接网络！", Toast.LENGTH_LONG)
									.show();
						}
					}
				});

		// Adding request to request queue
		VolleyController.getInstance(mCtx).addToRequestQueue(jsonObjReq);
	}

	/**
	 * Same request as the one-argument form, except the type field comes from the caller.
	 */
	public void postVisitTimes(final String nid, String type) {
		String url = "http://www.news-portal.example/modules/statistics/statistics.php";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("nid", nid);
			jsonObj.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.POST, url,
				jsonObj, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.d(TAG, response.toString());
						Log.e("我是postVisitTimes点", response.toString());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d(TAG, "Error: " + error.getMessage());
						if (error instanceof NoConnectionError) {
							Toast.makeText(mCtx, "未连接网络！", Toast.LENGTH_LONG)
									.show();
						}
					}
				});

		VolleyController.getInstance(mCtx).addToRequestQueue(jsonObjReq);
	}
}
