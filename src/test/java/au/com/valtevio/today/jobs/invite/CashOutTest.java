/*
 * Exercises the cash page, reached from the invite dashboard's rl_cash row: adding a bank card,
 * withdrawing the balance, and the gate that blocks a withdrawal. Before each test the backend is
 * started and Invite is reset, and Invite is reset again afterwards. cashPage logs in and follows
 * the dashboard click to MyCashDetailActivity. Results are checked on screen, in dialogs, and in
 * the backend store's bank_cards and pickups records.
 */
package au.com.valtevio.today.jobs.invite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.user.AddBankCardActivity;
import au.com.valtevio.today.activity.user.MyCashDetailActivity;
import au.com.valtevio.today.activity.user.UserCashMainActivity;
import au.com.valtevio.today.testing.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bank card and withdrawing cash, from the cash page; and the page's withdrawal gate. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CashOutTest {
    @Before
    public void setUp() {
        Backend.start();
        Invite.reset();
    }

    @After
    public void tearDown() {
        Invite.reset();
    }

    /**
     * Logs in with the given mobile and password, opens the invite dashboard, and follows its cash
     * row to the cash detail page that each test then drives.
     */
    private static MyCashDetailActivity cashPage(String mobile, String password) {
        Invite.logIn(mobile, password);
        UserCashMainActivity cash = Invite.dashboard();
        cash.findViewById(R.id.rl_cash).performClick();
        return Invite.follow(cash, MyCashDetailActivity.class);
    }

    /**
     * Reads a TextView's text from an activity; a view of any other type throws
     * ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void bankCardIsAddedOnceEveryFieldIsFilled() {
        // A user without a card sees only the add button, not the modify section.
        MyCashDetailActivity page = cashPage("0400000002", "abcdef");
        assertEquals(View.GONE, page.findViewById(R.id.rl_modify_account).getVisibility());
        assertTrue(page.findViewById(R.id.iv_add_bank).isShown());
        page.findViewById(R.id.iv_add_bank).performClick();
        Intent request = shadowOf(page).getNextStartedActivity();
        AddBankCardActivity add = Robolectric.buildActivity(AddBankCardActivity.class, request).setup().get();

        // Typing the BSB one character at a time lets the field's formatting run on each
        // keystroke: 062111 shows as 062 111, while the store below keeps 062111.
        EditText bsb = (EditText) add.findViewById(R.id.et_bsb);
        for (char c : "062111".toCharArray()) {
            bsb.append(String.valueOf(c));
        }
        assertEquals("062 111", bsb.getText().toString());
        ((EditText) add.findViewById(R.id.et_no)).setText("99887766");
        // With the BSB and account number filled, the add button stays disabled until the name is
        // filled too.
        assertFalse(add.findViewById(R.id.btn_add_bank).isEnabled());
        ((EditText) add.findViewById(R.id.et_name)).setText("ALI CHEN");
        assertTrue(add.findViewById(R.id.btn_add_bank).isEnabled());
        add.findViewById(R.id.btn_add_bank).performClick();
        Backend.waitFor(() -> add.isFinishing());

        assertEquals("银行信息修改成功", ShadowToast.getTextOfLatestToast());
        // The card is read back from the backend store's bank_cards record for uid 10002.
        Map<String, Object> card = Backend.start().store().find("bank_cards", "uid", "10002");
        assertEquals("062111", card.get("bsb"));
        assertEquals("99887766", card.get("accno"));
        assertEquals("ALI CHEN", card.get("realname"));
        // Returning from the card screen, even as cancelled, refreshes the page: the modify
        // section appears and the BSB is shown formatted.
        shadowOf(page).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_modify_account).getVisibility());
        assertEquals("062 111", text(page, R.id.tv_bsb));
    }

    @Test
    public void leavingTheBankCardScreenWithoutACardKeepsTheAddButton() {
        MyCashDetailActivity page = cashPage("0400000002", "abcdef");
        page.findViewById(R.id.iv_add_bank).performClick();
        Intent request = shadowOf(page).getNextStartedActivity();
        // Returning cancelled without adding a card keeps the add button and leaves the modify
        // section hidden.
        shadowOf(page).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertTrue(page.findViewById(R.id.iv_add_bank).isShown());
        assertEquals(View.GONE, page.findViewById(R.id.rl_modify_account).getVisibility());
    }

    @Test
    public void withdrawalTakesTheWholeBalanceAtTheRate() {
        final MyCashDetailActivity page = cashPage("0400000021", "david321");
        assertEquals("35", text(page, R.id.tv_curr_amount));
        // Withdrawing takes the whole balance of 35; the shown amount drops to 0, which the test
        // waits for because the request is asynchronous.
        page.findViewById(R.id.tv_cash).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Backend.waitFor(() -> "0".equals(text(page, R.id.tv_curr_amount)));

        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("提现已申请", text(done, R.id.tv_title));
        // The dialog shows both amounts at the rate: 35 × 0.2 = 7.00, so ¥35 becomes $7.00. The
        // pickup amount becomes 35, and a pickups record with status 0 is stored.
        assertEquals("¥35", text(done, R.id.tv_cash_rmb));
        assertEquals("$7.00", text(done, R.id.tv_cash_au));
        assertEquals("0.2)", text(done, R.id.tv_rate));
        assertEquals("35", text(page, R.id.tv_pickup_amount));
        Map<String, Object> pickup = Backend.start().store().find("pickups", "uid", "10021");
        assertEquals("35", pickup.get("rmb"));
        assertEquals("0", pickup.get("status"));
    }

    @Test
    public void withdrawalWaitsForEnoughInvites() {
        // This user lacks invites, so the page asks for 2 more. Pressing withdraw shows the
        // minimum-balance message and stores no pickups record.
        MyCashDetailActivity page = cashPage("0400000002", "abcdef");
        assertEquals("再邀请 ", text(page, R.id.tv_invite_title));
        assertEquals("2人", text(page, R.id.tv_invite_count));
        page.findViewById(R.id.tv_cash).performClick();
        assertEquals("余额需满 20 元才可提现", text(ShadowDialog.getLatestDialog(), R.id.msg));
        assertNull(Backend.start().store().find("pickups", "uid", "10002"));
    }
}
