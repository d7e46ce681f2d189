/*
 * Checks the two reward lists reached from the cash dashboard: the invite records list and the
 * balance statement behind the cash detail page. setUp logs in and opens the dashboard once its
 * wealth has arrived. Each test follows its taps with Invite.follow and reads the list through
 * rows(). The assertions fix the row order, the signed amounts and the 24-hour timestamps.
 */
package au.com.valtevio.today.jobs.invite;

import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.user.BalancePaymentDetailActivity;
import au.com.valtevio.today.activity.user.InviteFriendRecordListActivity;
import au.com.valtevio.today.activity.user.MyCashDetailActivity;
import au.com.valtevio.today.activity.user.UserCashMainActivity;
import au.com.valtevio.today.testing.Backend;

import static org.junit.Assert.assertEquals;

/** Invite records (from the dashboard) and the balance statement (from the cash page). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class InviteRecordsTest {
    private UserCashMainActivity cash;

    @Before
    public void setUp() {
        Backend.start();
        Invite.reset();
        Invite.logIn("0400000001", "123456");
        cash = Invite.dashboard();
    }

    @After
    public void tearDown() {
        Invite.reset();
    }

    /** The rows the screen's list shows, once they have arrived: the texts of the given views, row by row. */
    static String[][] rows(Activity screen, int... ids) {
        // rows waits for the adapter, since the list is filled later, and unwraps the
        // HeaderViewListAdapter so the pull header is not counted. It builds each row with
        // getView(i, null, lv) instead of reading laid-out children, so rows off screen are read
        // too. Every id must name a TextView in the row, or the cast fails.
        final ListView lv = ((PullToRefreshListView) screen.findViewById(R.id.pull_listview)).getRefreshableView();
        Backend.waitFor(() -> lv.getAdapter() != null);
        ListAdapter adapter = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        String[][] rows = new String[adapter.getCount()][ids.length];
        for (int i = 0; i < rows.length; i++) {
            View row = adapter.getView(i, null, lv);
            for (int j = 0; j < ids.length; j++) {
                rows[i][j] = ((TextView) row.findViewById(ids[j])).getText().toString();
            }
        }
        return rows;
    }

    @Test
    public void inviteRecordsListTheInvitedFriendsNewestFirst() {
        Backend.refuseCleartext(); // the session goes only over TLS
        cash.findViewById(R.id.rl_invite_record).performClick();
        InviteFriendRecordListActivity records = Invite.follow(cash, InviteFriendRecordListActivity.class);
        String[][] rows = rows(records, R.id.tv_detail, R.id.tv_money, R.id.tv_createtime);
        // There are three records with the newest first: the top row is the latest invite,
        // credited "+ 10", and the oldest invite comes last.
        assertEquals(3, rows.length);
        assertEquals("成功邀请 阿强 注册今日澳洲", rows[0][0]);
        assertEquals("+ 10", rows[0][1]);
        assertEquals("2024-02-03 20:15:00", rows[1][2]); // Lucy, 24-hour clock
        assertEquals("成功邀请 墨尔本阿丽 注册今日澳洲", rows[2][0]);
    }

    @Test
    public void statementListsRewardsInAndWithdrawalsOut() {
        cash.findViewById(R.id.rl_cash).performClick();
        MyCashDetailActivity detail = Invite.follow(cash, MyCashDetailActivity.class);
        detail.findViewById(R.id.tv_balance_payment).performClick();
        BalancePaymentDetailActivity statement = Invite.follow(detail, BalancePaymentDetailActivity.class);
        String[][] rows = rows(statement, R.id.tv_detail, R.id.tv_money, R.id.tv_type_info, R.id.tv_createtime);
        // There are four rows. A withdrawal comes first, shown as "- 10" with its arrival status;
        // then a reward shown as "+ 10", with the invitee in the type column.
        assertEquals(4, rows.length);
        assertEquals("提现", rows[0][0]);
        assertEquals("- 10", rows[0][1]);
        assertEquals("已到账", rows[0][2]);
        assertEquals("邀请好友奖励", rows[1][0]);
        assertEquals("+ 10", rows[1][1]);
        assertEquals("邀请 阿强", rows[1][2]);
        assertEquals("2024-02-03 20:15:00", rows[2][3]); // Lucy's reward, 24-hour clock
    }
}
