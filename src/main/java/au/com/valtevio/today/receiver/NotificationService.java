package au.com.valtevio.today.receiver;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import au.com.valtevio.today.utils.LogUtils;

/**
 * 保存已展示的信鸽通知（本地数据库 xg_notification.db）
 */
public class NotificationService {

    private static final String TAG = "NotificationService";
    private static final String DB_NAME = "xg_notification.db";
    private static final String TABLE_NAME = "notification";

    private static NotificationService mInstance;
    private DBOpenHelper dbOpenHelper;

    private NotificationService(Context context) {
        dbOpenHelper = new DBOpenHelper(context.getApplicationContext());
    }

    public static synchronized NotificationService getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new NotificationService(context);
        }
        return mInstance;
    }

    public void save(XGNotification notification) {
        try {
            SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("msg_id", notification.getMsg_id());
            values.put("title", notification.getTitle());
            values.put("content", notification.getContent());
            values.put("activity", notification.getActivity());
            values.put("notificationActionType", notification.getNotificationActionType());
            values.put("update_time", notification.getUpdate_time());
            db.insert(TABLE_NAME, null, values);
        } catch (Exception e) {
            LogUtils.logi(TAG, "save e", e.getMessage());
        }
    }

    private static class DBOpenHelper extends SQLiteOpenHelper {

        DBOpenHelper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "msg_id INTEGER, "
                    + "title TEXT, "
                    + "content TEXT, "
                    + "activity TEXT, "
                    + "notificationActionType INTEGER, "
                    + "update_time TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
