/*
 * Small data helpers. The sortedIterator overloads drain an iterator into a list and sort it.
 * sortSectionItemIterator orders JSON section keys by each section's integer "order". The rest
 * compute a slider height from a width, read the screen width and check whether a string is all
 * digits.
 */
package au.com.valtevio.today.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

public class DataUtil {
    public static final String TAG = "DataUtil";

    /**
     * Consumes the source iterator. The elements must be mutually Comparable, or sorting throws
     * ClassCastException.
     */
    public static Iterator sortedIterator(Iterator it) {
        List list = new ArrayList();

        while (it.hasNext()) {
            list.add(it.next());
        }
        Collections.sort(list);

        return list.iterator();
    }

    public static Iterator sortedIterator(Iterator it, Comparator comparator) {
        List list = new ArrayList();

        while (it.hasNext()) {
            list.add(it.next());
        }
        Collections.sort(list, comparator);

        return list.iterator();
    }

    public static String getString(Resources resources, int id) {
        return resources.getString(id);
    }

    /**
     * Groups keys by their "order" value, and TreeMap then yields the groups in ascending order.
     * Keys that share an order keep the JSONObject's key iteration order. For {"a":{order
     * 2},"b":{order 1},"c":{order 2}} the result is b, then a and c. Null input, or any failure
     * such as a missing "order" or a non-object value, returns null, so callers must check.
     */
    public static Iterator<String> sortSectionItemIterator(JSONObject sectionJson) {
        Iterator<String> ret = null;

        if (sectionJson != null) {
            try {

                Iterator<String> sectionIt = sectionJson.keys();
                HashMap<Integer, List<String>> hmap = new HashMap<Integer, List<String>>();

                while (sectionIt.hasNext()) {
                    String keySub = sectionIt.next();
                    JSONObject json = sectionJson.getJSONObject(keySub);
                    int order = json.getInt("order");
                    if (!hmap.containsKey(order)) {
                        hmap.put(order, new ArrayList<String>());
                    }
                    hmap.get(order).add(keySub);
                    Log.d(TAG, "add in map order=" + order + ", key=" + keySub);
                }

                Log.d(TAG, "Before Sorting:");

                // This pass over the unsorted map only logs.
                Set<Map.Entry<Integer, List<String>>> set = hmap.entrySet();

                for (Iterator<Map.Entry<Integer, List<String>>> iterator = set.iterator(); iterator.hasNext(); ) {
                    Map.Entry me = (Map.Entry) iterator.next();
                    Log.d(TAG, me.getKey() + ": " + me.getValue());
                }

                Map<Integer, List<String>> map = new TreeMap<Integer, List<String>>(hmap);

                Log.d(TAG, "After Sorting:");
                set = map.entrySet();
                Iterator<Map.Entry<Integer, List<String>>> iterator = set.iterator();

                List<String> list = new ArrayList<>();

                while (iterator.hasNext()) {
                    Map.Entry me = (Map.Entry) iterator.next();
                    Log.d(TAG, me.getKey() + ": " + me.getValue());
                    list.addAll((List<String>) me.getValue());
                }

                ret = list.iterator();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return ret;
    }

    /**
     * Keeps a 940:450 aspect ratio with truncating integer division: width 1080 gives 486000/940,
     * which is 517. A zero or negative width falls back to 340.
     */
    public static int calculateNewsHeaderSliderHeight(int width) {
        int slider_height = 0;

        if (width > 0) {
            slider_height = (width * 450) / 940;
        } else {
            slider_height = 340;
        }

        return slider_height;
    }

    public static int getScreenWidth(Context ctx) {
        final DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();

        //屏幕宽度
        return metrics.widthPixels;
    }

    /**
     * Walks from the last character to the first. Character.isDigit also accepts non-ASCII digits.
     * An empty string returns true, and null throws.
     */
    public static boolean isNumeric(String str) {
        int i = str.length();
        boolean result = true;

        while (--i >= 0) {
            if (!Character.isDigit(str.charAt(i))) {
                result = false;
                break;
            }
        }

        return result;
    }
}
