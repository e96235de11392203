/*
 * Builds report data by calling the app's Services directly as the signed-in user, then opens the
 * Dashboard's report tiles and reads rows from the RecyclerView they show. recharge reads the
 * credentials kept in the login_session preferences, so each test signs in with Device.login
 * before calling it. open clicks a tile and waits for an exact row count; row scrolls a position
 * into view before reading one of its child views. Device.hold and Device.release hold the app's
 * requests back, so taps and back presses can happen before any reply arrives.
 */
package in.nk.app.mcharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import in.nk.app.mcharge.Services.Services;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The reports, from the Dashboard's tiles, after activity the test makes through the app's services. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    /**
     * One Services instance serves every helper; its inner service classes are created per call
     * with services.new.
     */
    private final Services services = new Services();
    @Rule
    public final Device.StandIn standIn = new Device.StandIn();
    private Dashboard dashboard;

    /** A recharge as the signed-in user, with the credentials the app keeps. */
    private void recharge(String number, String amount, String opid) {
        // The preferences are read through dashboard, so it must already be set by Device.login.
        SharedPreferences session = dashboard.getSharedPreferences("login_session", 0);
        // The last argument is Device.DEVICE_ID with an underscore in front.
        services.new RechargeServices().doRecharge(session.getString("login_name", ""),
                session.getString("login_password", ""), number, amount, opid, "_" + Device.DEVICE_ID);
    }

    private RecyclerView open(int tile, int rows) {
        // The tiles appear only once the Dashboard has loaded, so the click waits for the tile to
        // exist.
        Device.waitUntil("the tiles", 5000, () -> dashboard.findViewById(tile) != null);
        dashboard.findViewById(tile).performClick();
        // Waiting for an exact count, not just any adapter, avoids reading rows from an earlier or
        // partly loaded report.
        Device.waitUntil(rows + " rows", 5000, () -> {
            RecyclerView list = dashboard.findViewById(R.id.my_recycler_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == rows;
        });
        return dashboard.findViewById(R.id.my_recycler_view);
    }

    private static View row(RecyclerView list, int position, int id) {
        // A row's view holder exists only once the row is laid out, so scrolling first lets rows
        // beyond the first screen be read.
        list.scrollToPosition(position);
        Device.waitUntil("row " + position, 5000, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position, id)).getText().toString();
    }

    @Test
    public void transactionReportListsRechargesAndDisputesOne() {
        dashboard = Device.login("9000000001", "pass123");
        recharge("9876543210", "100", "11");
        recharge("9123456789", "9000", "12");
        recharge("9988776655", "50", "11");
        // Three recharges give three rows. The second, 9000, is more than the 4900.00 left after
        // the first, so it is FAILED while the first row shows 4900.00.
        RecyclerView list = open(R.id.transaction, 3);
        assertEquals("9876543210", text(list, 0, R.id.Recharge_Number));
        assertEquals("4900.00", text(list, 0, R.id.Balance));
        assertEquals("Airtel", text(list, 0, R.id.Operator));
        assertEquals("FAILED", text(list, 1, R.id.Status));
        assertEquals("DISPUTE", text(list, 0, R.id.tv_dispute));

        // Two rows tapped before either request goes out: each disputes its own row.
        List<Runnable> held = Device.hold();
        row(list, 0, R.id.tv_dispute).performClick();
        row(list, 2, R.id.tv_dispute).performClick();
        Device.release(held);
        Device.waitUntil("the reply", 5000, () -> "Dispute registered for TXN1003".equals(ShadowToast.getTextOfLatestToast()));
        // Refresh reloads the list, so both rows must show DISPUTED from the new load.
        dashboard.findViewById(R.id.refresh).performClick();
        Device.waitUntil("the reload", 5000, () -> text(list, 0, R.id.tv_dispute).equals("DISPUTED")
                && text(list, 2, R.id.tv_dispute).equals("DISPUTED"));

        // Popping the back stack returns to the tiles before the refund report opens.
        dashboard.getSupportFragmentManager().popBackStack();
        // The two disputed transactions give two refund rows, and refund rows hide the dispute
        // link.
        RecyclerView refunds = open(R.id.refund, 2);
        assertEquals("TXN1001", text(refunds, 0, R.id.TxnID));
        assertEquals("PENDING", text(refunds, 0, R.id.Status));
        assertEquals(View.GONE, row(refunds, 0, R.id.tv_dispute).getVisibility());
    }

    @Test
    public void specificReportListsOneNumber() {
        dashboard = Device.login("9000000001", "pass123");
        TextView balance = dashboard.findViewById(R.id.Balance);
        // Waiting for 5000.00 first lets the later wait show all three recharges were applied:
        // 5000.00 minus 100, 150 and 120 is 4630.00.
        Device.waitUntil("the balance", 5000, () -> balance.getText().toString().equals("\u20B9 5000.00"));
        recharge("9876543210", "100", "11");
        recharge("9123456789", "150", "12");
        recharge("9876543210", "120", "11");
        dashboard.findViewById(R.id.spReport).performClick();
        Device.waitUntil("the search", 5000, () -> dashboard.findViewById(R.id.txt_search_specific) != null);
        Device.waitUntil("the balance now", 5000, () -> balance.getText().toString().equals("\u20B9 4630.00"));
        Device.type(dashboard.getWindow().getDecorView(), R.id.txt_search_specific, "9876543210");
        // The search returns only this number's two recharges, in the order they were made.
        dashboard.findViewById(R.id.img_btn_search_specific).performClick();
        RecyclerView list = dashboard.findViewById(R.id.my_recycler_view);
        Device.waitUntil("2 rows", 5000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("100.00", text(list, 0, R.id.Amount));
        assertEquals("120.00", text(list, 1, R.id.Amount));
        assertEquals("9876543210", text(list, 1, R.id.Recharge_Number));

        Device.type(dashboard.getWindow().getDecorView(), R.id.txt_search_specific, "9000000009");
        dashboard.findViewById(R.id.img_btn_search_specific).performClick();
        Device.waitUntil("the message", 5000, () -> "Record not found.....".equals(ShadowToast.getTextOfLatestToast()));
        // A search with no match removes the adapter instead of keeping the earlier rows.
        assertNull(list.getAdapter());
    }

    @Test
    public void fundReceiveAndLedgerShowATransfer() {
        // The login id joins an app id, the number and the device id with non-breaking spaces, and
        // the password ends with one; the fourth element of the reply is appended to the password
        // for the transfer.
        String[] login = services.new LoginService().doLogin("YOUR_APP_ID\u00a09000000001\u00a0" + Device.DEVICE_ID, "pass123\u00a0");
        services.new FundTransferNewService().FundTransferNew("YOUR_APP_ID\u00a09000000001\u00a0" + Device.DEVICE_ID,
                "pass123\u00a0" + login[3], "1234", "9000000002_P", "300", "1.5", "stock");
        dashboard = Device.login("9000000002", "pass456");
        RecyclerView received = open(R.id.fundreceive, 1);
        // 304.50 is 300 plus 4.50, which is 1.5 per cent of 300.
        assertEquals("304.50", text(received, 0, R.id.amount));
        assertEquals("Asha Traders (9000000001)", text(received, 0, R.id.from));

        recharge("9876543210", "50", "11");
        dashboard.getSupportFragmentManager().popBackStack();
        // The ledger lists the credit, then the debit: 1304.50 after the transfer, then 1254.50
        // after the 50 recharge.
        RecyclerView ledger = open(R.id.contact, 2);
        assertEquals("CREDIT", text(ledger, 0, R.id.TrasactionType));
        assertEquals("1304.50", text(ledger, 0, R.id.Balance));
        assertEquals("DEBIT", text(ledger, 1, R.id.TrasactionType));
        assertEquals("1254.50", text(ledger, 1, R.id.Balance));
    }

    @Test
    public void leavingAReportBeforeItLoadsKeepsTheAppRunning() {
        dashboard = Device.login("9000000001", "pass123");
        recharge("9876543210", "100", "11");
        SharedPreferences session = dashboard.getSharedPreferences("login_session", 0);
        // Disputing transaction 1001 gives the refund report data to load as well.
        services.new MarkDispute().Dispute(session.getString("login_name", ""), session.getString("login_password", ""), "1001");
        for (int tile : new int[]{R.id.transaction, R.id.refund, R.id.contact}) {
            Device.waitUntil("the tiles", 5000, () -> dashboard.findViewById(tile) != null);
            // Each report's request is held until after back is pressed, so its reply lands after
            // the report has closed.
            List<Runnable> held = Device.hold();
            dashboard.findViewById(tile).performClick();
            Device.waitUntil("the report", 5000, () -> dashboard.findViewById(R.id.my_recycler_view) != null);
            dashboard.onBackPressed();
            Device.release(held);
        }
        // Finding a tile still shows that the Dashboard survived the late replies.
        assertNotNull(dashboard.findViewById(R.id.transaction));
    }

    @Test
    public void reportsWithNoRowsSayNotFound() {
        // This user makes no recharges in this test, so the transaction report has no rows and
        // shows the message instead.
        dashboard = Device.login("9000000002", "pass456");
        dashboard.findViewById(R.id.transaction).performClick();
        Device.waitUntil("the message", 5000, () -> {
            TextView message = dashboard.findViewById(R.id.tvreceive_msg);
            return message != null && message.getText().toString().equals("Record not Found") && message.getVisibility() == View.VISIBLE;
        });
    }
}
