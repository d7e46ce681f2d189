/*
 * Posts form bodies to the stub server's list path and parses the JSON answer, checking paging by
 * page number, by last id and by last post time, newest-first order and city filtering against the
 * server store's own news records. A second test checks that routing ignores the host and
 * collapses doubled slashes, and that an unknown path answers status 404. setUp starts the backend
 * and keeps its store, which the assertions read for page size, city and post time; every request
 * goes through Screens.fetch.
 */
package au.com.valtevio.today.start;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import au.com.valtevio.today.testing.Backend;
import stubserver.Json;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The server's rules the start rests on: routing by path on any host, and the headline list's paging. */
@SuppressWarnings("unchecked")
public class ServerRulesTest {
    private static final String LIST = "http://app.newsapp.example/news/applist/";
    /**
     * Form fields for Sydney's headline channel; each test appends the paging field it needs.
     */
    private static final String SYDNEY_HEADLINES = "newsType=1491534322&cateid=1491534322&domain_id=2113";

    private Store store;

    @Before
    public void setUp() {
        // The store comes from the same server the requests reach, so expected values read here
        // match what it serves.
        store = Backend.start().store();
    }

    @Test
    public void headlineListPagesByPageOrByTheLastRowNewestFirstAndKeepsToTheCity() throws Exception {
        Map<String, Object> first = list(SYDNEY_HEADLINES + "&page=1");
        List<String> page1 = ids(first.get("rows"));
        // The first page is exactly as long as the store's configured page_size, compared as
        // strings because the config value may be stored as a number.
        assertEquals(Store.str(store.map("config").get("page_size")), String.valueOf(page1.size()));
        assertEquals("1", first.get("is_page"));
        assertFalse(((List<Object>) first.get("bignews")).isEmpty());
        assertFalse(((List<Object>) first.get("topnews")).isEmpty());

        Map<String, Object> second = list(SYDNEY_HEADLINES + "&page=2");
        List<String> page2 = ids(second.get("rows"));
        assertFalse(page2.isEmpty());
        // The two pages share no id.
        assertTrue(Collections.disjoint(page1, page2));
        assertFalse(second.containsKey("bignews")); // the slider and top news come with the first page only
        String last = page1.get(page1.size() - 1);
        // Asking for rows after page 1's last id must give exactly page 2, in the same order.
        assertEquals(page2, ids(list(SYDNEY_HEADLINES + "&lastid=" + last).get("rows")));
        // Paging by that row's post time must give the same page 2 as paging by its id.
        assertEquals(page2, ids(list(SYDNEY_HEADLINES + "&lasttime=" + time(last)).get("rows")));

        List<String> all = new ArrayList<String>(page1);
        all.addAll(page2);
        for (int i = 0; i < all.size(); i++) {
            String city = Store.str(store.find("news", "_id", all.get(i)).get("domain_id"));
            // Every row of both pages belongs to city 2113 or has domain_id 0.
            assertTrue(all.get(i) + " is in city " + city, city.equals("2113") || city.equals("0"));
            // Post times never increase from one row to the next across both pages, e.g.
            // 1700000500 may be followed by 1700000500 or 1700000400 but not 1700000600.
            assertTrue(i == 0 || time(all.get(i - 1)) >= time(all.get(i)));
        }
        // Another city's first page must carry no row that is marked for 2113.
        for (String id : ids(list("newsType=1491534322&domain_id=2114&page=1").get("rows"))) {
            assertFalse(id, Store.str(store.find("news", "_id", id).get("domain_id")).equals("2113"));
        }
    }

    @Test
    public void pathsMatchOnAnyHostWithSlashesCollapsedAndUnknownOnesAnswer404() throws Exception {
        // A different host name plus doubled slashes still reaches the config/getIpInfo route.
        Map<String, Object> info = (Map<String, Object>) Json.parse(Screens.fetch("http://cdn36.newsapp.example//config//getIpInfo/", null));
        assertEquals("AU", ((Map<String, Object>) info.get("data")).get("country"));
        Map<String, Object> none = (Map<String, Object>) Json.parse(Screens.fetch("http://app.newsapp.example/no/such/path", null));
        // The 404 is read from the JSON body's status field; fetch returns the error stream's body
        // when the HTTP code is 400 or more.
        assertEquals("404", Store.str(none.get("status")));
    }

    private static Map<String, Object> list(String form) throws Exception {
        // Every list answer wraps its payload in "data"; this helper returns only that map.
        return (Map<String, Object>) ((Map<String, Object>) Json.parse(Screens.fetch(LIST, form))).get("data");
    }

    private static List<String> ids(Object rows) {
        List<String> out = new ArrayList<String>();
        for (Map<String, Object> r : (List<Map<String, Object>>) rows) {
            out.add(Store.str(r.get("_id")));
        }
        return out;
    }

    /**
     * Looks the post time up in the store rather than in the answer, so the order check does not
     * depend on what the list chooses to return.
     */
    private long time(String id) {
        return Long.parseLong(Store.str(store.find("news", "_id", id).get("posttime")));
    }
}
