/*
 * Robolectric tests for three screens that need no backend and no login: the picture viewer, the
 * contact page and the map of a post's address. Each test builds or follows the intent that opens
 * the screen, clicks in it, and checks what the screen shows or the intent it starts, read through
 * the activity's Robolectric shadow.
 */
package au.com.valtevio.today.jobs.publish;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import au.com.valtevio.today.R;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.activity.about.ContactUsActivity;
import au.com.valtevio.today.activity.about.MyAboutIndexActivity;
import au.com.valtevio.today.activity.life.HouseRentMapsActivity;
import au.com.valtevio.today.activity.news.MaxPictureActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens that were missing (picture viewer, contact page, map of a post's address). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MissingScreensTest {

    /** The picture viewer opens at the tapped photo of the post and pages through all of them. */
    @Test
    public void pictureViewerPagesThroughThePhotos() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), MaxPictureActivity.class)
                .putExtra("pos", 2)
                .putStringArrayListExtra("imageAddress", new ArrayList<String>(Arrays.asList(
                        "http://cdn.newsportal.example/upload/tucao/1.jpg", "http://cdn.newsportal.example/upload/tucao/2.jpg",
                        "http://cdn.newsportal.example/upload/tucao/3.jpg")));
        MaxPictureActivity viewer = Flow.open(MaxPictureActivity.class, in);
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.vp_max_picture);
        // pos picks the starting page: 2 is the third of the three addresses, and the index label
        // shows page plus one over the count, "3/3"; after paging to 0 it reads "1/3".
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3/3", Flow.text(viewer, R.id.tv_picture_index));
        pager.setCurrentItem(0);
        assertEquals("1/3", Flow.text(viewer, R.id.tv_picture_index));
    }

    /** 联系我们 in the about pages: the company's e-mail goes to a mail app, its site opens in the app's browser. */
    @Test
    public void contactUsOffersMailAndSite() {
        MyAboutIndexActivity about = Flow.open(MyAboutIndexActivity.class, null);
        about.findViewById(R.id.tv_call).performClick();
        ContactUsActivity contact = Flow.openNext(about, ContactUsActivity.class);
        contact.findViewById(R.id.tv_contact_website).performClick();
        Intent site = Flow.next(contact, WebActivity.class);
        // The site intent's url extra must be the same text that the link shows.
        assertEquals(Flow.text(contact, R.id.tv_contact_website), site.getStringExtra("url"));
        contact.findViewById(R.id.tv_contact_email).performClick();
        // The e-mail click starts a chooser, so the mail intent is read from its EXTRA_INTENT and
        // must carry a mailto URI for the address shown.
        Intent chooser = shadowOf(contact).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("mailto:" + Flow.text(contact, R.id.tv_contact_email)), mail.getData());
    }

    /** The map of a post's address goes to a map app at its point; without one, the user is told. */
    @Test
    public void mapOpensTheMapAppAtThePoint() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), HouseRentMapsActivity.class)
                .putExtra("lat", -33.8688).putExtra("lng", 151.2093);
        HouseRentMapsActivity map = Flow.open(HouseRentMapsActivity.class, in);
        assertTrue(Flow.text(map, R.id.tv_map_latlng).contains("-33.8688"));
        map.findViewById(R.id.tv_open_map).performClick();
        // While no app is registered for the geo intent, the click only shows a toast and starts
        // nothing.
        assertEquals("没有安装地图应用", Flow.toast());
        assertNull(shadowOf(map).getNextStartedActivity());

        // The second click starts an activity only because this intent now resolves to the
        // registered map activity; its URI gives the point twice, the second time as the query,
        // and the started intent must carry that same data.
        Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:-33.8688,151.2093?q=-33.8688,151.2093"));
        ResolveInfo maps = new ResolveInfo();
        maps.activityInfo = new ActivityInfo();
        maps.activityInfo.packageName = "com.example.maps";
        maps.activityInfo.name = "com.example.maps.MapActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(geo, maps);
        map.findViewById(R.id.tv_open_map).performClick();
        assertEquals(geo.getData(), shadowOf(map).getNextStartedActivity().getData());
    }
}
