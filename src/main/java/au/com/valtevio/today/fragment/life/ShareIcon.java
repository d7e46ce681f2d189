/*
 * Holds an int, a description string and a platform string, all set by the constructor and read
 * back through three getters with no setters.
 */
package au.com.valtevio.today.fragment.life;

public class ShareIcon {

    private int mResourse;
    private String mDescription;
    private String mPlatrom;

    public ShareIcon(int res, String description, String platform) {
        this.mResourse = res;
        this.mDescription = description;
        this.mPlatrom = platform;
    }

    public int getRes() {
        return mResourse;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getPlatform() {
        return mPlatrom;
    }
}
