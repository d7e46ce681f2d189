/*
 * Getters only, for one item's id, title, photo list, source name, post time and two count
 * strings.
 */
package au.com.valtevio.today.interfaces;

import java.util.List;

public interface RevHotInterface {

    String get_id();

    String getTitle();

    List<String> getPhoto();

    String getSource_name();

    String getPosttime();

    String getTotalcount();

    String getComm_nums();

}
