/*
 * Getters only, for a post's title, show type, source, photos and change time, plus get_iid and
 * get_iChanged.
 */
package au.com.valtevio.today.interfaces;

import java.util.List;

public interface _IdInterface {

    String getTitle();

    String getShowtype();

    String getSource_name();


    List<String> getPhoto();

    // 贴子的发布时间
    String getChanged();

    String get_iid();

    String get_iChanged();
}
