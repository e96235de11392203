/*
 * Drives the launcher MainActivity under Robolectric in two cases. With no server, the splash
 * label must show a retry, then a time-out, and Exit must close it. With StubServer running, the
 * splash must save the operator and number lists to the appsettingSession preferences and open
 * Login, whose first fragment is Signinfr. Device.login must then reach a Dashboard showing the
 * balance. The waits go through Device.waitUntil, which takes a millisecond limit.
 */
package in.nk.app.mcharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;

import in.nk.app.mcharge.Fragments.Dashboardbuttonfr;
import in.nk.app.mcharge.Fragments.Signinfr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;

/** The splash screen, and the start chain Splash -> Login -> Dashboard. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    @Test
    public void splashRetriesWhileNoServerAnswers() {
        Device.prepare();
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView label = splash.findViewById(R.id.tv_connection);
        // A label starting with "Connecting to server....#" counts as a retry. The time-out
        // message, awaited next, gets the longer 60000 ms limit.
        Device.waitUntil("a retry", 15000, () -> label.getText().toString().startsWith("Connecting to server....#"));
        Device.waitUntil("the time-out", 60000, () -> label.getText().toString().equals("Connection time out.Try after sometime."));

        // Left with Back instead of Exit, then launched again: it gives up again, not retrying for ever.
        splash.onBackPressed();
        splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView again = splash.findViewById(R.id.tv_connection);
        Device.waitUntil("the time-out again", 15000, () -> again.getText().toString().equals("Connection time out.Try after sometime."));
        // Exit is checked only after the time-out text, and clicking it must leave the activity
        // finishing.
        View exit = splash.findViewById(R.id.but_exit);
        assertEquals(View.VISIBLE, exit.getVisibility());
        exit.performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashSavesListsAndOpensLoginThenDashboard() throws Exception {
        StubServer server = StubServer.start();
        try {
            Device.prepare();
            // A Wi-Fi-only device: it has no mobile network at all.
            ConnectivityManager networks = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
            // Setting the mobile entry to null makes this shadow report no mobile network, while
            // Wi-Fi is given a connected NetworkInfo.
            shadowOf(networks).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
            shadowOf(networks).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
            Login login = Device.follow(splash, Login.class, 15000);
            // Mode 0 is MODE_PRIVATE. The file name and the "operators" and "numberlist" keys must
            // match what the splash writes. The contains checks look for fields of the JSON that
            // StubServer builds from its seed rows.
            SharedPreferences settings = splash.getSharedPreferences("appsettingSession", 0);
            assertTrue(settings.getString("operators", "").contains("\"opname\":\"Tata Sky\""));
            assertTrue(settings.getString("numberlist", "").contains("\"Number\":\"9876\""));
            assertTrue(login.getSupportFragmentManager().getFragments().get(0) instanceof Signinfr);

            Dashboard dashboard = Device.login("9000000001", "pass123");
            assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.dashboardframe) instanceof Dashboardbuttonfr);
            // The ">= 8" only bounds the navigation menu from below, so added menu items do not
            // break the test.
            assertTrue(((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().size() >= 8);
            TextView balance = dashboard.findViewById(R.id.Balance);
            // The expected text is the rupee sign, a space and 5000.00, the balance the server
            // reports for this login. The wait allows the balance to arrive after the Dashboard is
            // already open.
            Device.waitUntil("the balance", 5000, () -> balance.getText().toString().equals("\u20B9 5000.00"));
        } finally {
            server.stop();
        }
    }
}
