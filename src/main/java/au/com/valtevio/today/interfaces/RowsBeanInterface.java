/*
 * Getters only, covering the same members as RevHotInterface plus an annotation name, annotation
 * text and a show type.
 */
package au.com.valtevio.today.interfaces;

import java.util.List;

public interface RowsBeanInterface {

    String get_id();

    String getAnnotation_name();

    String getTitle();

    String getAnnotation();

    List<String> getPhoto();

    String getSource_name();

    String getPosttime();

    String getTotalcount();

    String getShowtype();

    String getComm_nums();

}
