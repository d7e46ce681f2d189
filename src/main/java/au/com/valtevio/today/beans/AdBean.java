/*
 * Holds one ad entry as a Serializable value, filled through setters and read through
 * _IdInterface. get_iid returns _id. get_iChanged goes through getChanged, which always returns
 * "0" regardless of the data. getUrl replaces an empty url before returning it; every other getter
 * returns its field as set.
 */
package au.com.valtevio.today.beans;

import au.com.valtevio.today.interfaces._IdInterface;
import au.com.valtevio.today.utils.BaseUtils;

import java.io.Serializable;
import java.util.List;

public class AdBean implements Serializable, _IdInterface {
    /*{
    		"_id": "5556f956d8bda13a06f6d181",
    		"status": "1",
    		"title": "内容来源",
    		"weights": "10",
    		"url": "",
    		"showtype": "AL",
    		"photo": ["uploads/content/20150515/5556f8291cefb.jpg"]
    	}, {
    		"_id": "5556f956d8bda13a06f6d181",
    		"status": "1",
    		"title": "引信",
    		"weights": "10",
    		"url": "",
    		"showtype": "AL",
    		"photo": ["uploads/content/20150515/5556f8291cefb.jpg"]
    	}
    	*/

    private String status, title, weights, _id;
    private List<String> photo;
    /**
     * url starts as an empty string, so a bean whose setUrl is never called returns "" rather than
     * null.
     */
    private String url = "", showtype;
    /**
     * tid and source_name are not in the sample above. They stay 0 and null unless their setters
     * are called.
     */
    private int tid;
    private String source_name;


    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    @Override
    public String getSource_name() {
        return source_name;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    @Override
    public String get_iid() {
        return get_id();
    }

    @Override
    public String get_iChanged() {
        return getChanged();
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setWeights(String weights) {
        this.weights = weights;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }

    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    public String get_id() {
        return _id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public String getWeights() {
        return weights;
    }

    public String getUrl() {
        // The replacement is written back into the field, so later reads return the stored value
        // directly. Strings that pass the check come back unchanged.
        if (BaseUtils.isEmptyStr(url)) {
            url = "";
        }

        return url;
    }

    @Override
    public String getShowtype() {
        return showtype;
    }

    @Override
    public List<String> getPhoto() {
        return photo;
    }

    @Override
    public String getChanged() {
        // Fixed value: AdBean keeps no changed field, so get_iChanged also gives "0" for every ad.
        return "0";
    }

}
