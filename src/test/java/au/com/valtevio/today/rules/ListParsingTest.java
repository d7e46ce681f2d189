/*
 * Checks the list helpers that the news and life lists rely on. OkHttpUtils.addListRows parses a
 * page's JSON into rows, which it adds after or before the list's rows, and copies ad and topic
 * rows into shared static lists. removeRepeat drops rows with an id already seen and rows without
 * an id. Those static lists are reset before each test, so the counts seen are only this test's.
 */
package au.com.valtevio.today.rules;

import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import au.com.valtevio.today.beans.AdBean;
import au.com.valtevio.today.beans.news.HomePageListRowsBean;
import au.com.valtevio.today.utils.APIUtils;
import au.com.valtevio.today.utils.OkHttpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The list parsing the news and life lists rest on: OkHttpUtils' row helpers and removeRepeat. */
@RunWith(RobolectricTestRunner.class)
public class ListParsingTest {
    /**
     * Gson needs the full generic type to parse the rows into HomePageListRowsBean.
     */
    private static final Type ROWS = new TypeToken<List<HomePageListRowsBean>>() {
    }.getType();

    @Before
    public void clearShared() {
        // The ad and topic lists are static and collect rows across calls.
        APIUtils.adBeanList = new ArrayList<>();
        OkHttpUtils.specialTopicBeanList.clear();
    }

    @Test
    public void addListRowsAppendsOrPrependsAPageAndCopiesAdsAndTopics() {
        List<HomePageListRowsBean> list = new ArrayList<>();
        OkHttpUtils.addListRows(list, "{\"data\":{\"rows\":[{\"_id\":\"1\",\"title\":\"a\",\"showtype\":\"0\"}]}}",
                "rows", false, ROWS, "t", 2113);
        // With true, the page goes in front of the existing rows, giving b, ad, a.
        OkHttpUtils.addListRows(list, "{\"data\":{\"rows\":[{\"_id\":\"2\",\"title\":\"b\",\"showtype\":\"1\"},"
                + "{\"_id\":\"3\",\"title\":\"ad\",\"showtype\":\"5096\",\"url\":\"http://x/ad\"}]}}", "rows", true, ROWS, "t", 2113);
        assertEquals(Arrays.asList("b", "ad", "a"), titles(list));
        // One row is copied to the topics, and the showtype 5096 row with _id 3 is copied to the
        // ads.
        assertEquals(1, OkHttpUtils.specialTopicBeanList.size());
        assertEquals(1, APIUtils.adBeanList.size());
        assertEquals("3", APIUtils.adBeanList.get(0).get_iid());
    }

    @Test
    public void aMissingKeyOrBadJsonLeavesTheListAlone() {
        List<HomePageListRowsBean> list = new ArrayList<>();
        // Neither a missing key nor text that is not JSON adds rows or throws.
        OkHttpUtils.addListRows(list, "{\"data\":{\"other\":[]}}", "rows", false, ROWS, "t", -1);
        OkHttpUtils.addListRows(list, "not json", "rows", false, ROWS, "t", -1);
        assertTrue(list.isEmpty());
    }

    @Test
    public void removeRepeatKeepsNewIdsAndZeroIdsAndDropsRepeatsAndRowsWithoutId() {
        // The ids are 1, 2, 1, 0, 0 plus a String with no id; the second 1 and the String are
        // dropped, and both 0s stay, giving 1, 2, 0, 0.
        List<Object> rows = new ArrayList<Object>(Arrays.asList(ad("1"), ad("2"), ad("1"), ad("0"), ad("0"), "no id"));
        List<Object> kept = OkHttpUtils.removeRepeat(rows);
        assertEquals(4, kept.size());
        assertEquals("2", ((AdBean) kept.get(1)).get_iid());
        assertEquals("0", ((AdBean) kept.get(3)).get_iid());
    }

    private static AdBean ad(String id) {
        // Gson builds an AdBean whose only field set is _id.
        return new com.google.gson.Gson().fromJson("{\"_id\":\"" + id + "\"}", AdBean.class);
    }

    private static List<String> titles(List<HomePageListRowsBean> list) {
        List<String> out = new ArrayList<>();
        for (HomePageListRowsBean b : list) {
            out.add(b.getTitle());
        }
        return out;
    }
}
