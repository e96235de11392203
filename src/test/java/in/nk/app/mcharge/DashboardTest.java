/*
 * Tests the tile screen of the Dashboard under Robolectric against the StubServer that the
 * Device.StandIn rule runs around each test. The tests cover the balance refresh, which screen
 * each tile and drawer item puts in dashboardframe, the latest-update marquee and news list, and
 * an account that is refused the user list. Each navigation is followed by a wait on the main
 * looper until the expected fragment and its views exist, then a pop back to the tiles.
 */
package in.nk.app.mcharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import in.nk.app.mcharge.Fragments.Dashboardbuttonfr;
import in.nk.app.mcharge.Fragments.Landlinefr;
import in.nk.app.mcharge.Fragments.Latestnewfr;
import in.nk.app.mcharge.Fragments.PaymentRequestfr;
import in.nk.app.mcharge.Fragments.Recharge_tab;
import in.nk.app.mcharge.Fragments.Userlist;
import in.nk.app.mcharge.FundRecieveStatement.FundReceiveStatement;
import in.nk.app.mcharge.Ledgereport.LedgerReport;
import in.nk.app.mcharge.RefundStatement.RefundStatement;
import in.nk.app.mcharge.SpecificTransactionreport.SpecificTransactionReport;
import in.nk.app.mcharge.Transactionreport.TransactionReport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Dashboard's balance, tiles and latest-update marquee, and the news list. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    @Rule
    public final Device.StandIn standIn = new Device.StandIn();

    private static Fragment shown(Dashboard dashboard) {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.dashboardframe);
    }

    @Test
    public void balanceTileRefreshesAndEachTileOpensItsScreen() {
        Dashboard dashboard = Device.login("9000000001", "pass123");
        TextView balance = dashboard.findViewById(R.id.Balance);
        Device.waitUntil("the balance", 5000, () -> balance.getText().toString().equals("\u20B9 5000.00"));
        // Changing the balance on the server, then clicking balanceCheck, shows that the tile asks
        // the server again rather than reusing the first reply.
        standIn.server.users.get("9000000001").balance = 4321.5;
        dashboard.findViewById(R.id.balanceCheck).performClick();
        Device.waitUntil("the new balance", 5000, () -> balance.getText().toString().equals("\u20B9 4321.50"));

        int[] tiles = {R.id.Postpaid, R.id.refund, R.id.fundreceive, R.id.addmoney, R.id.contact, R.id.spReport,
                R.id.transaction, R.id.ivfundtransfer};
        // The screens array runs in step with the tiles array: index i holds the fragment class
        // that tile i must open. Adding a tile means adding its screen at the same index.
        Class<?>[] screens = {Recharge_tab.class, RefundStatement.class, FundReceiveStatement.class, PaymentRequestfr.class,
                LedgerReport.class, SpecificTransactionReport.class, TransactionReport.class, Userlist.class};
        for (int i = 0; i < tiles.length; i++) {
            dashboard.findViewById(tiles[i]).performClick();
            Class<?> screen = screens[i];
            Device.waitUntil(screen.getSimpleName(), 5000, () -> screen.isInstance(shown(dashboard)));
            // The screen's own loading gets a moment to finish before the pop. The wait afterwards
            // also checks that a tile view exists again, since the next click needs one.
            Device.settle();
            dashboard.getSupportFragmentManager().popBackStack();
            Device.waitUntil("the tiles again", 5000, () -> shown(dashboard) instanceof Dashboardbuttonfr
                    && dashboard.findViewById(R.id.Postpaid) != null);
        }
    }

    @Test
    public void drawerRechargeItemsOpenTheirTab() {
        Dashboard dashboard = Device.login("9000000001", "pass123");
        Menu menu = ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu();
        menu.performIdentifierAction(R.id.nav_landline, 0);
        // nav_landline is index 2 of the drawer's tab list, so the pager must open on item 2.
        Device.waitUntil("the landline tab", 5000, () -> shown(dashboard) instanceof Recharge_tab
                && ((ViewPager) dashboard.findViewById(R.id.rechargeTab)).getCurrentItem() == 2);

        menu.performIdentifierAction(R.id.nav_home, 0);
        Device.waitUntil("the tiles", 5000, () -> shown(dashboard) instanceof Dashboardbuttonfr);
        // Going home must remove the recharge pages along with Recharge_tab, or a Landlinefr would
        // stay among the activity's fragments.
        for (Fragment f : dashboard.getSupportFragmentManager().getFragments()) {
            assertFalse("a recharge page stays behind the tiles", f instanceof Landlinefr);
        }
        menu.performIdentifierAction(R.id.nav_dth, 0);
        Device.waitUntil("the DTH page again", 5000, () -> shown(dashboard) instanceof Recharge_tab
                && dashboard.findViewById(R.id.rechargeTab).findViewById(R.id.btnPayNowDth) != null);
    }

    @Test
    public void marqueeShowsTheLatestUpdateAndOpensTheNews() {
        Dashboard dashboard = Device.login("9000000001", "pass123");
        TextView marquee = dashboard.findViewById(R.id.marque_scrolling_text);
        Device.waitUntil("the latest update", 5000, () -> marquee.getText().toString()
                .equals("Latest Update :Two percent back on DTH recharges this week."));
        marquee.performClick();
        Device.waitUntil("the news list", 5000, () -> shown(dashboard) instanceof Latestnewfr
                && ((ListView) dashboard.findViewById(R.id.lv_news)).getCount() == 2);
        ListView news = dashboard.findViewById(R.id.lv_news);
        // Each news row is a map with News and Title keys, so its toString lists both values in
        // that order.
        assertEquals("{News=Recharge any mobile, DTH or bill from one wallet., Title=Welcome}", news.getItemAtPosition(0).toString());
    }

    @Test
    public void roleFiveMayNotOpenTheUserList() {
        Dashboard dashboard = Device.login("9000000002", "pass456");
        dashboard.findViewById(R.id.ivfundtransfer).performClick();
        // The toast is checked with no wait, so the refusal happens within the click itself. The
        // frame still shows the tiles.
        assertEquals("You are not allowed", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(dashboard) instanceof Dashboardbuttonfr);
    }
}
