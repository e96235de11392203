/*
 * Shows five recharge categories as tabs over a ViewPager, keeping the selected tab and visible
 * page in step and reopening on the page index saved as "viewpager_position". It also clears the
 * "Ishome" flag and highlights the drawer entry at index 1. DashboardAsyncTask reads stored
 * credentials and sends the user to Login when either is blank. Otherwise it fetches the balance
 * in the background and writes it to txtBalance. startBalanceAsyncTask launches it and keeps a
 * weak reference for isPendingAsyncTask.
 */
package in.nk.app.mcharge.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.nk.app.mcharge.Login;
import in.nk.app.mcharge.R;
import in.nk.app.mcharge.Services.Services;

import java.lang.ref.WeakReference;

public class Recharge_tab extends Fragment {
    View view;
    TextView txtBalance,ClientName;
	NavigationView navigationView;
    private static String CLIENT_NAME = "Client_name";
    /**
     * Credentials and fetched balance are shared between DashboardAsyncTask's callbacks; Balance
     * keeps its previous value, initially empty, when a fetch fails.
     */
    private String CName ="",UMobile="" ,Password="" ,Balance="";
    private SharedPreferences mySession;
    private Services services=new Services();
    private Services.BalanceCheck chbal = services.new BalanceCheck();
    private WeakReference<DashboardAsyncTask> myWeakAsyncRef;
    private SharedPreferences.Editor editor;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {

        view = inflater.inflate(R.layout.recharge_tab,container,false);

		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
		editor = mySession.edit();
		editor.putBoolean("Ishome",false).apply();
        TabLayout tabLayout=(TabLayout)view.findViewById(R.id.tab_layout_recharge);
            navigationView = (NavigationView) getActivity().findViewById(R.id.nav_view);
            navigationView.getMenu().getItem(1).setChecked(true);

        // Tab order fixes page order: tab index i is ViewPager page i, and these five tabs set the
        // count passed to the adapter.
        tabLayout.addTab(tabLayout.newTab().setText("Mobile    "));
        tabLayout.addTab(tabLayout.newTab().setText("DTH    "));
        tabLayout.addTab(tabLayout.newTab().setText("Landline"));
		tabLayout.addTab(tabLayout.newTab().setText("Electricity"));
		tabLayout.addTab(tabLayout.newTab().setText("Gas"));



        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Last page index saved in preferences, 0 when absent; nothing here writes it.
        final int position = mySession.getInt("viewpager_position", 0);
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.rechargeTab);

        // Built after the tabs are added so getTabCount() is 5; the child fragment manager ties
        // the pages to this fragment's lifecycle.
        final PagerAdapter2 adapter = new PagerAdapter2(getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Page swipes select the matching tab, and the tab listener below moves the pager on tab
        // taps; together they keep both in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));


        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Applied after the adapter is set, so the pager can move to the saved page.
        viewPager.setCurrentItem(position);
        return view;
    }





    /**
     * Any exception from creating or starting the task is swallowed, so a failure simply leaves
     * the balance unchanged.
     */
    private void startBalanceAsyncTask() {
		try {
			DashboardAsyncTask objATsk;
			objATsk = new DashboardAsyncTask(Recharge_tab.this);

			myWeakAsyncRef = new WeakReference<DashboardAsyncTask>(objATsk);
			objATsk.execute();
		}catch(Exception ex){
		}

    }

    private boolean isPendingAsyncTask() {
        if (myWeakAsyncRef != null && myWeakAsyncRef.get() != null && !myWeakAsyncRef.get().getStatus()
                .equals(AsyncTask.Status.FINISHED)) {
            return true;
        }

        return false;
    }

    private class DashboardAsyncTask extends AsyncTask<String,String,String> {

        private WeakReference<Recharge_tab> lActWeakRef;

        private DashboardAsyncTask(Recharge_tab dashboardActivity)
        {
            lActWeakRef = new WeakReference<Recharge_tab>(dashboardActivity);
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // Exceptions from the balance call are swallowed; Balance then keeps its previous
                // value.
                Balance = chbal.CheckBal(UMobile, Password);
            }catch(Exception ex){

            }

            return Balance;
        }

        @Override
        protected void onPreExecute() {

			// With a blank mobile or password the Login screen starts and the activity finishes,
			// but the task is not cancelled, so doInBackground still runs with the blank values.
			mySession = getActivity().getSharedPreferences("login_session",Context.MODE_PRIVATE);
			UMobile = mySession.getString("login_name", "").trim();
			Password = mySession.getString("login_password", "").trim();

			if(UMobile.equals("") || Password.equals("") ){
				startActivity(new Intent(getActivity().getBaseContext(),Login.class));
				getActivity().finish();
			}
			super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);

				try {
					// Drops the result if the fragment reference was cleared or the tracked task
					// reports FINISHED; otherwise it shows the Balance field, which equals str.
					// Errors while updating the view are logged, not rethrown.
					if (lActWeakRef != null && lActWeakRef.get() == null) {
					} else if (!Recharge_tab.this.isPendingAsyncTask()) {
					} else {
						txtBalance.setText(Balance);
					}
				}catch(Exception ex){
					Log.v("Error:", String.valueOf(ex.getMessage()));
				}
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
        }

    }




}
