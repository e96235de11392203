/*
 * Runs the account screens end to end under Robolectric against the StubServer that the
 * Device.StandIn rule starts before each test and stops after it. Each test signs in through Login
 * and drives the Dashboard with clicks, typing and dialog buttons, waiting on the main looper for
 * each reply. It then checks both what the screen shows and what the server recorded. The helpers
 * wait for a fragment to own dashboardframe before reading its views, since every screen loads
 * asynchronously.
 */
package in.nk.app.mcharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.SearchView;
import android.widget.TextView;

import in.nk.app.mcharge.Fragments.Fund_transfer;
import in.nk.app.mcharge.Fragments.PaymentRequestfr;
import in.nk.app.mcharge.Fragments.UserCreationfr;
import in.nk.app.mcharge.Fragments.Userlist;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/** User list, fund transfer, payment request and user creation. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Rule
    public final Device.StandIn standIn = new Device.StandIn();
    private Dashboard dashboard;

    @Before
    public void setUp() {
        // Each test starts from a fresh sign-in, so balances and user lists begin from the
        // server's starting data. For this account that is a balance of 5000.00 and two users.
        dashboard = Device.login("9000000001", "pass123");
    }

    private String shown(int id) {
        return ((TextView) dashboard.findViewById(id)).getText().toString();
    }

    /**
     * The header text "N User" and the adapter count are waited on separately: the header can be
     * filled before the rows arrive. Returning too early would read an empty or stale list.
     */
    private RecyclerView openUserList(int users) {
        Device.waitUntil("the user list", 5000, () -> dashboard.getSupportFragmentManager()
                .findFragmentById(R.id.dashboardframe) instanceof Userlist && shown(R.id.tv_Users).equals(users + " User"));
        RecyclerView list = dashboard.findViewById(R.id.my_recycler_view);
        Device.waitUntil("the rows", 5000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == users);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // RecyclerView only binds holders for rows that are laid out, so the row is scrolled into
        // view and its holder awaited before it is read.
        list.scrollToPosition(position);
        Device.waitUntil("row " + position, 5000, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void userListSearchesAndTransfersFundsToTheUserTapped() {
        dashboard.findViewById(R.id.ivfundtransfer).performClick();
        RecyclerView list = openUserList(2);
        ((SearchView) dashboard.findViewById(R.id.search)).setQuery("meena", false);
        Device.waitUntil("the filtered list", 5000, () -> list.getAdapter().getItemCount() == 1);
        assertEquals("9000000003", row(list, 0, R.id.tv_mobilenumber));
        row(list, 0).performClick();

        Device.waitUntil("the transfer form", 5000, () -> dashboard.getSupportFragmentManager()
                .findFragmentById(R.id.dashboardframe) instanceof Fund_transfer);
        View form = dashboard.getSupportFragmentManager().findFragmentById(R.id.dashboardframe).getView();
        assertEquals("Meena Mobiles", shown(R.id.tv_username));
        assertEquals("750.00", shown(R.id.tv_Balance));
        assertEquals("1.0", ((TextView) form.findViewById(R.id.et_rate)).getText().toString());
        Device.type(form, R.id.et_Amount, "200");
        assertEquals("202.0", shown(R.id.tv_tranferAmount));

        // 251 characters is one past the limit, so the form must refuse it with the length message
        // before it checks the PIN.
        Device.type(form, R.id.et_remark, String.join("", Collections.nCopies(251, "r")));
        form.findViewById(R.id.btn_transfer).performClick();
        assertEquals("Enter only 250 character", Device.message());
        Device.type(form, R.id.et_remark, "for stock");
        Device.type(form, R.id.et_enterPIN, "12");
        form.findViewById(R.id.btn_transfer).performClick();
        assertEquals("Enter valid PIN", Device.message());

        // Worked numbers: the form shows 202.0 to transfer for 200 entered. After confirming, the
        // sender's balance falls from 5000.00 to 4798.00, which is 5000 - 202.
        Device.type(form, R.id.et_enterPIN, "1234");
        form.findViewById(R.id.btn_transfer).performClick();
        Device.confirm();
        Device.waitUntil("the reply", 5000, () -> shown(R.id.tv_show_transfer_msg).startsWith("Fund transfer SUCCESS: Rs 202.00 to Meena Mobiles"));
        assertEquals("\u20B9 4798.00", shown(R.id.Balance));

        form.findViewById(R.id.btn_back).performClick();
        RecyclerView again = openUserList(2);
        // The receiving user sits at row 1 of the unfiltered list, and its balance has risen from
        // 750.00 to 952.00, which is 750 + 202. Reopening the list proves the change came from the
        // server and not from the form.
        assertEquals("952.00", row(again, 1, R.id.tv_Balance));
    }

    /** Opens user creation from the drawer and fills the form for a new user. */
    private View openUserForm(String email) {
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_user_creation, 0);
        Device.waitUntil("the user form", 5000, () -> dashboard.getSupportFragmentManager()
                .findFragmentById(R.id.dashboardframe) instanceof UserCreationfr && dashboard.findViewById(R.id.btn_make_user) != null);
        // The fields live in a fragment inside the activity, so they are looked up from the
        // window's decor view.
        View root = dashboard.getWindow().getDecorView();
        Device.type(root, R.id.txt_u_name, "Nisha Stores");
        Device.type(root, R.id.txt_u_email, email);
        Device.type(root, R.id.txt_u_mobile, "9000000009");
        Device.type(root, R.id.txt_u_pin, "4444");
        return root;
    }

    /** Confirms, then leaves the screen before the request that starts gets its answer. */
    private void confirmAndLeave() {
        // The request started by the confirmation is held, so back is pressed before its answer
        // arrives. Releasing the work afterwards delivers the reply to a screen that has already
        // been left.
        List<Runnable> held = Device.hold();
        Device.confirm();
        Device.settle();
        dashboard.onBackPressed();
        Device.release(held);
    }

    @Test
    public void leavingAScreenBeforeItsRequestEndsKeepsTheAppRunning() {
        // Held before the tile is clicked, so the user list's own loading request is still pending
        // when back is pressed.
        List<Runnable> held = Device.hold();
        dashboard.findViewById(R.id.ivfundtransfer).performClick();
        Device.waitUntil("the user list", 5000, () -> dashboard.findViewById(R.id.search) != null);
        dashboard.onBackPressed();
        Device.release(held);

        dashboard.findViewById(R.id.addmoney).performClick();
        Device.waitUntil("the payment form", 5000, () -> dashboard.findViewById(R.id.btn_payment_req) != null);
        Device.type(dashboard.getWindow().getDecorView(), R.id.txt_bank_amt, "500");
        Device.type(dashboard.getWindow().getDecorView(), R.id.txt_txnid, "UTR778");
        dashboard.findViewById(R.id.btn_payment_req).performClick();
        confirmAndLeave();

        openUserForm("nisha@example.com");
        dashboard.findViewById(R.id.btn_make_user).performClick();
        confirmAndLeave();
        // Both requests still reached the server even though their screens were gone, and the test
        // must finish without a crash to get here.
        assertEquals(1, standIn.server.payments.size());
        assertNotNull(standIn.server.users.get("9000000009"));
    }

    @Test
    public void paymentRequestFillsTheAccountFollowsTheModeAndSends() {
        dashboard.findViewById(R.id.addmoney).performClick();
        Device.waitUntil("the payment form", 5000, () -> dashboard.getSupportFragmentManager()
                .findFragmentById(R.id.dashboardframe) instanceof PaymentRequestfr && dashboard.findViewById(R.id.ddl_bank) != null);
        AutoCompleteTextView bank = dashboard.findViewById(R.id.ddl_bank);
        assertEquals(2, bank.getAdapter().getCount());
        // The text is set the way the dropdown would set it, then the item listener is called
        // directly with position 1. Choosing the second bank should fill in its account number.
        bank.setText(String.valueOf(bank.getAdapter().getItem(1)));
        bank.getOnItemClickListener().onItemClick(null, null, 1, 1);
        assertEquals("50099887766", shown(R.id.txt_bank_accountno));

        AutoCompleteTextView mode = dashboard.findViewById(R.id.ddl_paymentmode);
        mode.setText("IMPS");
        mode.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.txt_mobile).getVisibility());
        // The three mode choices change the form differently: IMPS shows the mobile field, while
        // Cash Deposit disables the transaction id, so no id is needed before sending.
        mode.setText("Cash Deposit");
        mode.getOnItemClickListener().onItemClick(null, null, 2, 2);
        assertFalse(dashboard.findViewById(R.id.txt_txnid).isEnabled());

        View root = dashboard.getWindow().getDecorView();
        dashboard.findViewById(R.id.btn_payment_req).performClick();
        assertEquals("Enter Valid Amount", Device.message());
        Device.type(root, R.id.txt_bank_amt, "500");
        dashboard.findViewById(R.id.btn_payment_req).performClick();
        Device.confirm();
        Device.waitUntil("the reply", 5000, () -> shown(R.id.tv_show_payment_msg).equals("Payment request of Rs 500.00 by Cash Deposit submitted"));
        // The server received the account number chosen at the top of the form, not just what was
        // shown.
        assertEquals("50099887766", standIn.server.payments.get(0).accountNo);
    }

    @Test
    public void userCreationFromTheDrawerChecksTheEmailAndAddsTheUser() {
        // An address without an @ has to be rejected with the email message before any
        // confirmation appears.
        View root = openUserForm("nisha.example.com");
        dashboard.findViewById(R.id.btn_make_user).performClick();
        assertEquals("Enter Valid EmailID", Device.message());

        Device.type(root, R.id.txt_u_email, "nisha@example.com");
        dashboard.findViewById(R.id.btn_make_user).performClick();
        Device.confirm();
        Device.waitUntil("the reply", 5000, () -> shown(R.id.tv_user_creation_msg).startsWith("User Nisha Stores created SUCCESS"));

        // Popping the back stack returns to the tiles, the base screen, and the tile is awaited
        // before it is clicked.
        dashboard.getSupportFragmentManager().popBackStack();
        Device.waitUntil("the tiles", 5000, () -> dashboard.findViewById(R.id.ivfundtransfer) != null);
        dashboard.findViewById(R.id.ivfundtransfer).performClick();
        RecyclerView list = openUserList(3);
        // The list now has three users, and the new user comes last at row 2.
        assertEquals("Nisha Stores", row(list, 2, R.id.tv_username));
    }
}
