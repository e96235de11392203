package in.nk.app.mcharge;

import static org.junit.Assert.assertEquals;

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

/** J14-J18: the reports, from the Dashboard's tiles, after activity the test makes through the app's services. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    private final Services services = new Services();
    @Rule
    public final Device.StandIn standIn = new Device.StandIn();
    private Dashboard dashboard;

    /** A recharge as the signed-in user, with the credentials the app keeps. */
    private void recharge(String number, String amount, String opid) {
        SharedPreferences session = dashboard.getSharedPreferences("login_session", 0);
        services.new RechargeServices().doRecharge(session.getString("login_name", ""),
                session.getString("login_password", ""), number, amount, opid, "_" + Device.DEVICE_ID);
    }

    private RecyclerView open(int tile, int rows) {
        Device.waitUntil("the tiles", 5000, () -> dashboard.findViewById(tile) != null);
        dashboard.findViewById(tile).performClick();
        Device.waitUntil(rows + " rows", 5000, () -> {
            RecyclerView list = dashboard.findViewById(R.id.my_recycler_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == rows;
        });
        return dashboard.findViewById(R.id.my_recycler_view);
    }

    private static String text(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        Device.waitUntil("row " + position, 5000, () -> list.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void transactionReportListsRechargesAndDisputesOne() {
        dashboard = Device.login("9000000001", "pass123");
        recharge("9876543210", "100", "11");
        recharge("9123456789", "9000", "12");
        RecyclerView list = open(R.id.transaction, 2);
        assertEquals("9876543210", text(list, 0, R.id.Recharge_Number));
        assertEquals("4900.00", text(list, 0, R.id.Balance));
        assertEquals("Airtel", text(list, 0, R.id.Operator));
        assertEquals("FAILED", text(list, 1, R.id.Status));
        assertEquals("DISPUTE", text(list, 0, R.id.tv_dispute));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_dispute).performClick();
        Device.waitUntil("the reply", 5000, () -> "Dispute registered for TXN1001".equals(ShadowToast.getTextOfLatestToast()));
        dashboard.findViewById(R.id.refresh).performClick();
        Device.waitUntil("the reload", 5000, () -> text(list, 0, R.id.tv_dispute).equals("DISPUTED"));

        dashboard.getSupportFragmentManager().popBackStack();
        RecyclerView refunds = open(R.id.refund, 1);
        assertEquals("TXN1001", text(refunds, 0, R.id.TxnID));
        assertEquals("PENDING", text(refunds, 0, R.id.Status));
    }

    @Test
    public void specificReportListsOneNumber() {
        dashboard = Device.login("9000000001", "pass123");
        recharge("9876543210", "100", "11");
        recharge("9123456789", "150", "12");
        recharge("9876543210", "120", "11");
        dashboard.findViewById(R.id.spReport).performClick();
        Device.waitUntil("the search", 5000, () -> dashboard.findViewById(R.id.txt_search_specific) != null);
        Device.type(dashboard.getWindow().getDecorView(), R.id.txt_search_specific, "9876543210");
        dashboard.findViewById(R.id.img_btn_search_specific).performClick();
        RecyclerView list = dashboard.findViewById(R.id.my_recycler_view);
        Device.waitUntil("2 rows", 5000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("100.00", text(list, 0, R.id.Amount));
        assertEquals("120.00", text(list, 1, R.id.Amount));
        assertEquals("9876543210", text(list, 1, R.id.Recharge_Number));
    }

    @Test
    public void fundReceiveAndLedgerShowATransfer() {
        String[] login = services.new LoginService().doLogin("YOUR_APP_ID\u00a09000000001\u00a0" + Device.DEVICE_ID, "pass123\u00a0");
        services.new FundTransferNewService().FundTransferNew("YOUR_APP_ID\u00a09000000001\u00a0" + Device.DEVICE_ID,
                "pass123\u00a0" + login[3], "1234", "9000000002_P", "300", "1.5", "stock");
        dashboard = Device.login("9000000002", "pass456");
        RecyclerView received = open(R.id.fundreceive, 1);
        assertEquals("304.50", text(received, 0, R.id.amount));
        assertEquals("Asha Traders (9000000001)", text(received, 0, R.id.from));

        recharge("9876543210", "50", "11");
        dashboard.getSupportFragmentManager().popBackStack();
        RecyclerView ledger = open(R.id.contact, 2);
        assertEquals("CREDIT", text(ledger, 0, R.id.TrasactionType));
        assertEquals("1304.50", text(ledger, 0, R.id.Balance));
        assertEquals("DEBIT", text(ledger, 1, R.id.TrasactionType));
        assertEquals("1254.50", text(ledger, 1, R.id.Balance));
    }

    @Test
    public void reportsWithNoRowsSayNotFound() {
        dashboard = Device.login("9000000002", "pass456");
        dashboard.findViewById(R.id.transaction).performClick();
        Device.waitUntil("the message", 5000, () -> {
            TextView message = dashboard.findViewById(R.id.tvreceive_msg);
            return message != null && message.getText().toString().equals("Record not Found") && message.getVisibility() == View.VISIBLE;
        });
    }
}
