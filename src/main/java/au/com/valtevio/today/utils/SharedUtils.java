/*
 * Stores and reads string values in a named private SharedPreferences file. Each put or get call
 * reopens the file named by pKey and leaves it in the shared static field. EditPreferences then
 * writes to that field, so it needs an earlier put or get call and edits whichever file that call
 * last opened.
 */
package au.com.valtevio.today.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类
 */
public class SharedUtils {

    /**
     * Holds the last file opened by either accessor; it stays null until one of them runs.
     */
    static SharedPreferences sharedPreferences;


    /**
     * 编辑sharedPreferences
     */
    public static void putStringInPreferences(Context context, String pKey, String key, String value) {
        //将编辑sharedPreferences
        sharedPreferences = context.getSharedPreferences(pKey, Context.MODE_PRIVATE);
        //获取到编辑器
        SharedPreferences.Editor editor = sharedPreferences.edit();
        //保存
        editor.putString(key, value);
        //提交保存
        editor.commit();
    }

    /**
     * 获取sharedPreferences
     */
    public static String getStringFromPreferences(Context context, String pKey, String key, String defaultValue) {
        //将编辑sharedPreferences
        sharedPreferences = context.getSharedPreferences(pKey, Context.MODE_PRIVATE);
        //获取sharedPreferences数据
        return sharedPreferences.getString(key, defaultValue);
    }



    /**
     * 保存到sharedPreferences中的数据进行更改
     */
    public static void EditPreferences(String Key, String Value){
        sharedPreferences.edit().putString(Key,Value).apply();
    }


}
