/*
 * Turns one JSON object into a flat set of public string and int fields plus three optional lists.
 * fromJson reads each scalar key with optString or optInt, so a missing key yields "" or 0. It
 * then builds the pic, history and children lists from arrays, passing each array element to the
 * nested HistoryBean or ChildrenBean fromJson. Those nested readers are private but callable from
 * here, because nested classes share access with the enclosing class.
 */
package au.com.valtevio.today.beans.news;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 早报JSON实体
 */
public class MorningPaperBean implements Serializable
{
    public String tag = "";
    public String uid = "";
    public String title = "";
    public String is_hot = "";
    public String pictitle = "";
    public String status = "";
    public String _id = "";
    public String nids = "";
    public String name = "";
    public String is_today = "";
    public String brief = "";
    public String itemtype = "";
    public String today_date = "";
    public String is_recom = "";
    public String posttime = "";
    public int height = 0;
    public int width = 0;
    public String path = "";
    public String iskeep = "";
    /**
     * These lists stay null, not empty, until fromJson finds a non-empty array under the matching
     * key.
     */
    public List<HistoryBean> history = null;
    public List<String> pic = null;
    public List<ChildrenBean> children = null;

    /**
     * Holds one history entry read from a JSON object; its fromJson is private, so only code
     * inside MorningPaperBean can fill it from JSON.
     */
    public static class HistoryBean implements Serializable
    {
        private String htoday = "";
        private String htitle = "";

        private void fromJson(JSONObject json)
        {
            htoday = json.optString("htoday");
            htitle = json.optString("htitle");
        }

        public String getHtoday()
        {
            return htoday;
        }

        public void setHtoday(String htoday)
        {
            this.htoday = htoday;
        }

        public String getHtitle()
        {
            return htitle;
        }

        public void setHtitle(String htitle)
        {
            this.htitle = htitle;
        }

    }

    public static class ChildrenBean implements Serializable
    {
        private int _id;
        private String title;

        /**
         * optInt gives 0 when _id is missing or not a number, and optString gives "" for a missing
         * title.
         */
        private void fromJson(JSONObject json)
        {
            _id = json.optInt("_id");
            title = json.optString("title");
        }

        public int get_id()
        {
            return _id;
        }

        public void set_id(int _id)
        {
            this._id = _id;
        }

        public String getTitle()
        {
            return title;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }
    }

    public void fromJson(JSONObject json)
    {
        // A null object returns at once and leaves every field as it was.
        if (json != null)
        {
            // Every scalar is overwritten, so calling fromJson again with a second object resets
            // to "" or 0 any key that the second object lacks.
            tag = json.optString("tag");
            uid = json.optString("uid");
            title = json.optString("title");
            is_hot = json.optString("is_hot");
            pictitle = json.optString("pictitle");
            status = json.optString("status");
            _id = json.optString("_id");
            nids = json.optString("nids");
            name = json.optString("name");
            is_today = json.optString("is_today");
            brief = json.optString("brief");
            itemtype = json.optString("itemtype");
            today_date = json.optString("today_date");
            is_recom = json.optString("is_recom");
            posttime = json.optString("posttime");
            height = json.optInt("height");
            width = json.optInt("width");
            path = json.optString("path");
            iskeep = json.optString("iskeep");

            JSONArray pi = json.optJSONArray("pic");
            // An absent or empty array skips this block and leaves the list as it was, which is
            // null on a fresh bean; for example, "pic": [] keeps pic null.
            if (pi != null && pi.length() > 0)
            {
                List<String> list = new ArrayList<String>();
                String js;
                for (int i = 0; i < pi.length(); i++)
                {
                    // optString gives "" for a missing index and the text form of a number or
                    // other non-string element.
                    js = pi.optString(i);
                    list.add(js);
                }
                pic = list;
            }

            JSONArray his = json.optJSONArray("history");
            if (his != null && his.length() > 0)
            {
                List<HistoryBean> list = new ArrayList<HistoryBean>();
                JSONObject js;
                HistoryBean hi;
                for (int i = 0; i < his.length(); i++)
                {
                    // optJSONObject returns null for an element that is not a JSON object, and
                    // HistoryBean.fromJson then throws NullPointerException. That ends this call,
                    // and scalar fields and pic, which were already set, keep their new values.
                    js = his.optJSONObject(i);
                    hi = new HistoryBean();
                    hi.fromJson(js);
                    list.add(hi);
                }
                history = list;
            }

            JSONArray chil = json.optJSONArray("children");
            if (chil != null && chil.length() > 0)
            {
                List<ChildrenBean> list = new ArrayList<ChildrenBean>();
                JSONObject js;
                ChildrenBean hi;
                for (int i = 0; i < chil.length(); i++)
                {
                    // The same rule applies as for history: a non-object element makes
                    // ChildrenBean.fromJson throw NullPointerException, leaving children
                    // unassigned.
                    js = chil.optJSONObject(i);
                    hi = new ChildrenBean();
                    hi.fromJson(js);
                    list.add(hi);
                }
                children = list;
            }
        }
    }

}
