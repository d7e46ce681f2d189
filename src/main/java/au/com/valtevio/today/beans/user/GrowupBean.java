/*
 * Reuses every UidUserBean field and accessor under its own type, adding no members.
 */
package au.com.valtevio.today.beans.user;

import java.io.Serializable;

public class GrowupBean extends UidUserBean implements Serializable {
}
