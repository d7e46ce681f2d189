/*
 * Builds a list of Contacts from the phone numbers in the device address book, with one entry per
 * distinct number. If the query fails, it logs the error and returns whatever was collected before
 * the failure.
 */
package au.com.valtevio.today.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import au.com.valtevio.today.beans.user.Contacts;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 读取手机通讯录（需要 READ_CONTACTS 权限）
 */
public class ContactsUtil {

    private static final String TAG = "ContactsUtil";

    /**
     * 每个电话号码一条，号码去掉空格；还没有和服务器匹配，isFriend 为默认的 "0"
     */
    public static List<Contacts> readContacts(Context context) {
        List<Contacts> contactsList = new ArrayList<>();
        Set<String> numbers = new HashSet<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    // Indexes 0 and 1 follow the order of the projection array above.
                    String number = cursor.getString(1);
                    if (BaseUtils.isEmptyStr(number)) {
                        continue;
                    }
                    // Only spaces are removed, so "0412 345 678" and "0412345678" collapse into
                    // one number, while dashes or a leading plus still keep numbers distinct.
                    number = number.replace(" ", "");
                    // The set keeps the first row for each number; later rows with the same number
                    // are skipped, even under another name.
                    if (!numbers.add(number)) {
                        continue;
                    }
                    Contacts contacts = new Contacts();
                    // A contact with no name shows its number instead.
                    contacts.setName(BaseUtils.isEmptyStr(name) ? number : name);
                    contacts.setPhoneNumber(number);
                    contactsList.add(contacts);
                }
            }
        } catch (Exception e) {
            // Any exception, such as one from a missing permission, ends the loop; rows added
            // before it are still returned.
            LogUtils.logi(TAG, "readContacts e", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtils.logi(TAG, "readContacts size", contactsList.size() + "");
        return contactsList;
    }
}
