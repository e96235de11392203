/*
 * Holds the post-login screen. onCreate puts the tile fragment in dashboardframe and starts a
 * balance request. Each drawer item then replaces that frame through FragmentManagerHelper, which
 * adds the change to the back stack, so back or popBackStack returns to the tiles. The balance
 * request reads the login name and password saved in the login_session preferences, runs
 * Services.BalanceCheck on a background thread, and writes the formatted result into Balance. Only
 * the most recently started request may write it.
 */
package in.nk.app.mcharge;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import in.nk.app.mcharge.AndroidFunctionsClass.FragmentManagerHelper;
import in.nk.app.mcharge.AndroidFunctionsClass.FunctionHelper;
import in.nk.app.mcharge.Fragments.Dashboardbuttonfr;
import in.nk.app.mcharge.Fragments.PaymentRequestfr;
import in.nk.app.mcharge.Fragments.Recharge_tab;
import in.nk.app.mcharge.Fragments.UserCreationfr;
import in.nk.app.mcharge.Services.Services;
import in.nk.app.mcharge.Transactionreport.TransactionReport;

import java.lang.ref.WeakReference;

/**
 * Home screen after login: the balance, the drawer, and dashboardframe, which shows
 * Dashboardbuttonfr first and then the screen each tile or drawer item opens.
 */
public class Dashboard extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private TextView txtBalance;
    private DrawerLayout drawer;
    private FragmentManagerHelper fragmentManagerHelper;
    private SharedPreferences mySession;
    /**
     * BalanceCheck is an inner class of Services, so it can only be built from a Services
     * instance, hence the services.new form on the next line.
     */
    private Services services = new Services();
    private Services.BalanceCheck chbal = services.new BalanceCheck();
    /**
     * Points at the newest balance task. A reply from an older, slower task is dropped instead of
     * overwriting a newer balance.
     */
    private WeakReference<BalanceAsyncTask> myWeakAsyncRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard);
        txtBalance = (TextView) findViewById(R.id.Balance);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
        mySession = getSharedPreferences("login_session", Context.MODE_PRIVATE);
        fragmentManagerHelper = new FragmentManagerHelper();
        fragmentManagerHelper.setFragmentManager(getSupportFragmentManager());
        // After a recreation the FragmentManager restores whatever dashboardframe held, so adding
        // the tiles again would stack a second copy. The tiles are not put on the back stack,
        // which makes them the screen that every pop returns to.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.dashboardframe, new Dashboardbuttonfr()).commit();
        }
        startBalanceAsyncTask();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Items 1-4 open the recharge tabs at their own tab.
        int[] tabs = {R.id.nav_mobile, R.id.nav_dth, R.id.nav_landline, R.id.nav_electricity};
        // The index stored here is the tab Recharge_tab opens on. For example, nav_landline stores
        // 2, the tab the drawer test expects. These ids match none of the branches below, so only
        // one screen is opened for them.
        for (int position = 0; position < tabs.length; position++) {
            if (tabs[position] == id) {
                mySession.edit().putInt("viewpager_position", position).apply();
                open(new Recharge_tab(), "Recharge tap");
            }
        }
        if (id == R.id.nav_home) {
            open(new Dashboardbuttonfr(), "Dashboard");
        } else if (id == R.id.nav_user_creation) {
            open(new UserCreationfr(), "User Creation");
        } else if (id == R.id.nav_transaction_report) {
            open(new TransactionReport(), "Transaction Report");
        } else if (id == R.id.nav_payment_request) {
            open(new PaymentRequestfr(), "Payment Request");
        }
        // Every item closes the drawer. Returning true marks the item as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void open(Fragment fragment, String tag) {
        fragmentManagerHelper.StartFragment(R.id.dashboardframe, fragment, tag);
    }

    /**
     * Asks the server for the balance and shows it in Balance.
     */
    public void startBalanceAsyncTask() {
        BalanceAsyncTask objATsk = new BalanceAsyncTask(this);
        myWeakAsyncRef = new WeakReference<BalanceAsyncTask>(objATsk);
        objATsk.execute();
    }

    /**
     * All the credential and view access happens on the main thread: onPreExecute before the work
     * and onPostExecute after it. Only the network call runs in the background.
     */
    private class BalanceAsyncTask extends AsyncTask<String, String, String> {
        private WeakReference<Dashboard> dActWeakRef;
        private String UMobile, Password;

        private BalanceAsyncTask(Dashboard dashboard) {
            dActWeakRef = new WeakReference<Dashboard>(dashboard);
        }

        @Override
        protected void onPreExecute() {
            // The credentials are read before the work starts. Missing keys become empty strings,
            // so they are never null.
            UMobile = mySession.getString("login_name", "").trim();
            Password = mySession.getString("login_password", "").trim();
        }

        @Override
        protected String doInBackground(String... params) {
            return chbal.CheckBal(UMobile, Password);
        }

        @Override
        protected void onPostExecute(String balance) {
            // Writes the balance only if the activity has not been collected and this task is
            // still the newest one. Tests expect the result as the rupee sign, a space and two
            // decimals; for example, 4321.5 shows as "₹ 4321.50".
            if (dActWeakRef.get() != null && myWeakAsyncRef.get() == this) {
                txtBalance.setText(FunctionHelper.BalanceInFormat(balance, getResources().getString(R.string.rupee)));
            }
        }
    }
}
