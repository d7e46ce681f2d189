/*
 * Checks static helpers from UrlUtils, DateTimeUtil and BaseUtils against fixed inputs: offset
 * URLs, trimming of date strings, an id taken from a link, a comma split, per-type search history,
 * the saved city id and relative-time strings. Robolectric supplies the application context that
 * the history and city helpers keep their state in.
 */
package au.com.valtevio.today.rules;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DateTimeUtil;
import au.com.valtevio.today.utils.UrlUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The URL, id and time rules the lists and links rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    @Test
    public void lifeListOffsetsStartAtZeroOrFollowTheCursor() {
        String base = UrlUtils.genLifeListUrl();
        // With the reset flag true, the offset becomes 0 whatever count is passed (20 here), and
        // the extra query text goes before it.
        assertEquals(base + "&tid=163&offset=0", UrlUtils.genLifeRequestOffsetUrl("&tid=163", 20, true));
        // A null extra adds nothing; with the flag false the given offset, 20, is appended as is.
        assertEquals(base + "&offset=20", UrlUtils.genLifeRequestOffsetUrl(null, 20, false));
        assertEquals("http://h/l?x=1&offset=40", UrlUtils.genRequestOffsetAsNewLifeUrl("http://h/l?x=1", 40, false));
        // The same URL and count as the line above, but the flag forces offset=0.
        assertEquals("http://h/l?x=1&offset=0", UrlUtils.genRequestOffsetAsNewLifeUrl("http://h/l?x=1", 40, true));
    }

    @Test
    public void datesAreCutToWhatTheListsShow() {
        assertEquals("03-05 10:30", DateTimeUtil.genMonthDayHourMinute("2024-03-05 10:30"));
        assertEquals("2024-03-05", DateTimeUtil.genYearMonthDay("2024-03-05 10:30"));
        // A value without a date shape comes back unchanged.
        assertEquals("yesterday", DateTimeUtil.genYearMonthDay("yesterday"));
        // The literal text "null" gives an empty string, not "null".
        assertEquals("", DateTimeUtil.genYearMonthDay("null"));
        assertEquals("", DateTimeUtil.genMonthDayHourMinute("bad"));
    }

    @Test
    public void aLinkGivesItsLastSegmentAsTheId() {
        // Query, fragment and the ".html" extension are all dropped: only "123" remains.
        assertEquals("123", BaseUtils.getStrEnd("http://x.example/news/123.html?a=1#top"));
        // A trailing slash is skipped, so the last non-empty segment is the id.
        assertEquals("456", BaseUtils.getStrEnd("http://x.example/node/456/"));
        assertArrayEquals(new String[]{"5301", "5302"}, BaseUtils.strToArray("5301,5302"));
        // An empty string gives null, not an empty array.
        assertNull(BaseUtils.strToArray(""));
    }

    @Test
    public void searchHistoryKeepsNewestFirstWithoutRepeatsPerTypeAndClears() {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        BaseUtils.addHistroyKeyWordItem(app, 1, "租房");
        BaseUtils.addHistroyKeyWordItem(app, 1, "汽车");
        // Adding 租房 again does not repeat it; the expected list below puts it first, ahead of the
        // later 汽车, so a re-added word moves to the front.
        BaseUtils.addHistroyKeyWordItem(app, 1, "租房");
        // Type 2 keeps its own list, which the clear of type 1 below leaves with its one entry.
        BaseUtils.addHistroyKeyWordItem(app, 2, "新闻");
        assertEquals(java.util.Arrays.asList("租房", "汽车"), BaseUtils.getHistroyKeyWord(app, 1));
        BaseUtils.clearHistorKeyWord(app, 1);
        assertEquals(0, BaseUtils.getHistroyKeyWord(app, 1).size());
        assertEquals(1, BaseUtils.getHistroyKeyWord(app, 2).size());
    }

    @Test
    public void theCityChosenStaysForTheNextStart() {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // The value expected before anything has been saved.
        assertEquals(2113, BaseUtils.getCurrentCityId(app));
        BaseUtils.saveCurrentCityId(app, 2114);
        assertEquals(2114, BaseUtils.getCurrentCityId(app));
    }

    @Test
    public void lifeTimesReadAsHowLongAgo() {
        // The helpers below take epoch seconds as strings, so the current millis are divided by
        // 1000.
        long now = System.currentTimeMillis() / 1000;
        assertEquals("刚刚", BaseUtils.formatLifeChangedNoUpdate(String.valueOf(now)));
        // 3 hours and 5 seconds ago rounds down to whole hours: "3小时前".
        assertEquals("3小时前", BaseUtils.formatLifeChangedNoUpdate(String.valueOf(now - 3 * 3600 - 5)));
        assertEquals("2天前 更新", BaseUtils.formatMillisTimeUpdate(String.valueOf(now - 2 * 86400 - 5)));
        // This one takes milliseconds: 65000 ms is 65 s, shown as minutes and seconds "01:05".
        assertEquals("01:05", BaseUtils.formatTime(65000));
    }
}
