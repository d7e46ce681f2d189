/*
 * Returns the paging offset for a load: the given offset when pulling from the end, otherwise 0.
 */
package au.com.valtevio.today.utils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class DbUtil {
    public static int genOffset(int offset, PullToRefreshBase.Mode refreshMode) {
        int ret = 0;
        if (refreshMode == PullToRefreshBase.Mode.PULL_FROM_END) {
            ret = offset;
        }
        return ret;
    }
}
