/*
 * Robolectric tests of two post detail screens, a discount article and a tucao post, against the
 * Backend test server. Each test waits for the screen's async load, either by a non-empty title or
 * by the liker avatars appearing. It then checks the content and what each tap starts. Logged-out
 * taps must raise the login dialog. On the discount screen, a repeated tap after login must write
 * a keep into the backend store. tearDown logs out afterwards.
 */
package au.com.valtevio.today.jobs.newsmore;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.activity.news.DiscountContentActivity;
import au.com.valtevio.today.activity.news.NewsLikeActivity;
import au.com.valtevio.today.activity.news.TucaoContentActivity;
import au.com.valtevio.today.testing.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Discount article, tucao post detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PostPagesTest {
    @Before
    public void setUp() {
        Backend.start();
    }

    @After
    public void tearDown() {
        Jobs.logout();
    }

    /**
     * Waits until the view has any text at all, as the sign that the article's request has
     * answered.
     */
    private static void waitText(final TextView v) {
        Jobs.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return v.getText().length() > 0;
            }
        });
    }

    /** The offer's title and goods; a good opens its shop page; 收藏 asks a logged-out user to log in, then keeps it as a discount. */
    @Test
    public void discountArticle() {
        DiscountContentActivity a = Jobs.start(DiscountContentActivity.class, Jobs.intent(DiscountContentActivity.class,
                "_id", "100024", "news_position_flag", "0", "news_tab_name", "折扣"));
        waitText((TextView) a.findViewById(R.id.news_title));
        assertEquals("超市本周特价:牛排半价 水果买一送一", ((TextView) a.findViewById(R.id.news_title)).getText().toString());
        GridView goods = (GridView) a.findViewById(R.id.mygridview);
        // Two goods are seeded for this offer, and the view at position 1 is bound straight from
        // the grid's adapter.
        assertEquals(2, goods.getAdapter().getCount());
        assertTrue(Jobs.texts(goods.getAdapter().getView(1, null, goods)).contains("新鲜芒果"));
        // Tapping the second good must start an ACTION_VIEW intent on that good's shop URL.
        goods.performItemClick(null, 1, 1);
        Intent shop = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("http://shop.newsportal.example/mango", shop.getDataString());

        // The first collect tap happens while logged out and only raises the login dialog.
        a.findViewById(R.id.re_collect).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserLoginConfirmDialog);
        Jobs.login("0400000002", "abcdef");
        a.findViewById(R.id.re_collect).performClick();
        // Waits for any toast after the second tap before the store is read.
        Jobs.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        boolean kept = false;
        for (Map<String, Object> k : Backend.start().store().list("keeps")) {
            // The |= lets any single keep with this article, the discount type and the logged-in
            // user's uid satisfy the check.
            kept |= "100024".equals(k.get("nid")) && "discount".equals(k.get("type")) && "10002".equals(k.get("uid"));
        }
        assertTrue(kept);
    }

    /** The post and its likers' avatars; a logged-out tap on an avatar asks to log in; the likers row opens all likers. */
    @Test
    public void tucaoPost() {
        TucaoContentActivity a = Jobs.start(TucaoContentActivity.class, Jobs.intent(TucaoContentActivity.class,
                "_id", "100025", "news_position_flag", "0", "news_tab_name", "美食"));
        final LinearLayout likers = (LinearLayout) a.findViewById(R.id.ll_likeuser);
        Jobs.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two avatars are seeded as the post's likers, and their appearance marks the load
                // as finished.
                return likers.getChildCount() == 2;
            }
        });
        assertEquals("这家拉面汤头太浓了，排队半小时值得！", ((TextView) a.findViewById(R.id.tv_content)).getText().toString());
        // An avatar tap while logged out only raises the login dialog.
        likers.getChildAt(0).findViewById(R.id.iv_like_person).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserLoginConfirmDialog);
        // A tap on the avatar row itself opens the full likers screen for this post.
        likers.performClick();
        Intent all = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsLikeActivity.class.getName(), all.getComponent().getClassName());
        assertEquals("100025", all.getStringExtra("nid"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_like).getVisibility());
    }
}
