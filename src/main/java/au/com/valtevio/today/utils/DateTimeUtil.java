/*
 * Converts date strings and timestamps between text formats with SimpleDateFormat in the default
 * locale and time zone. Each call builds its own formatter.
 */
package au.com.valtevio.today.utils;

import android.util.Log;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtil {
    public static final String TAG = "DateTimeUtil";

    /**
     * Turns "yyyy-MM-dd HH:mm" input into "MM-dd HH:mm"; unparseable input returns "".
     */
    public static String genMonthDayHourMinute(String datetime) {
        String ret = "";

        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = inputFormat.parse(datetime);
            SimpleDateFormat outputFormat = new SimpleDateFormat("MM-dd HH:mm");
            ret = outputFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Null or the literal text "null" gives "". Unparseable input is returned unchanged rather
     * than emptied.
     */
    public static String genYearMonthDay(String datetime) {
        Log.d(TAG, "genYearMonthDay()  datetime=" + datetime);

        String ret = "";
        if (datetime != null && !"null".equals(datetime)) {
            try {
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm");
                Date date = inputFormat.parse(datetime);
                SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
                ret = outputFormat.format(date);
            } catch (Exception e) {
                ret = datetime;
            }
        }

        return ret;
    }

    public static String genCommentTime() {
        Date curDate = new Date();

        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
        return formatter.format(curDate);
    }

    public static String getListRefreshTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
        return sdf.format(new Date());
    }

    /**
     * The argument is in seconds; multiplying by 1000 gives the milliseconds Date expects. The
     * output includes hours and minutes.
     */
    public static String genYearMonthDayFromUnixTimestamp(long time) {
        Date date = new Date(time * 1000);
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdr.format(date);
    }

    /**
     * Current epoch time in whole seconds, with milliseconds truncated.
     */
    public static long getCurrentTimeStamp() {
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        Timestamp timestamp = new Timestamp(date.getTime());
        return  timestamp.getTime() / 1000;
    }
}
