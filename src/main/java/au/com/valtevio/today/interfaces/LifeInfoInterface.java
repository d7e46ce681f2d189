/*
 * Declares only getters for one record: contact fields, status and text as strings, and photos as
 * a list of strings; implementations decide where the values come from.
 */
package au.com.valtevio.today.interfaces;

import java.util.List;

public interface LifeInfoInterface {

    String get_id();

    String getManage_password();

    String getSource();

    String getQq();

    String getTelephone();

    String getIskeep();

    String getEmail();

    String getJiage();

    List<String> getPhoto();

    String getTitle();

    String getStatus();

    String getUid();

    String getAddress();

    String getWeixin();

    String getChanged();

    String getMobile();

    String getContact();

    String getAboutme();
}
