/*
 * Fragment that fetches the user's recharge report from RechargeReportService and shows it in a
 * RecyclerView through CustomAdapter2. onCreateView inflates the layout, checks a navigation
 * drawer entry, writes Ishome as false, and starts MyAsyncTask when a network is available; a
 * refresh icon repeats that fetch. MyAsyncTask reads the stored login name and password on the
 * main thread, loads the list in the background into objRechRepLst, then dismisses the progress
 * dialog and attaches a new adapter or shows a not-found message. The dispute and balance tasks
 * follow the same pattern: each task holds a weak reference to the fragment, the fragment holds
 * one to the latest task, and they share its credential and status fields.
 */
package in.nk.app.mcharge.Transactionreport;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import in.nk.app.mcharge.AndroidFunctionsClass.ConnectionHelper;
import in.nk.app.mcharge.AndroidFunctionsClass.RechargeReportHelper;
import in.nk.app.mcharge.Login;
import in.nk.app.mcharge.R;
import in.nk.app.mcharge.Services.Services;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TransactionReport extends Fragment {

    /**
     * Static so the static MyOnClickListener can look up row positions in it; it is set in
     * MyAsyncTask.onPostExecute.
     */
    private static RecyclerView recyclerView;
    private static RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private static ArrayList<Integer> removedItems;
    /**
     * Static so CustomAdapter2 can attach it to each row it inflates, reading it as
     * TransactionReport.myOnClickListener.
     */
    static View.OnClickListener myOnClickListener;
    Services rServices = new Services();
    private ProgressDialog progressDialog;
    /**
     * Keys of the login name and password in the login_session preferences, read by each task's
     * onPreExecute.
     */
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    private SharedPreferences mySession;
    private SharedPreferences.Editor editor;
    /**
     * Each weak reference names the latest task of its kind; the isPending methods read the first
     * two to gate work in onPostExecute.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    private WeakReference<DisputeAsyncTask> disputeAsynTask;
    private WeakReference<DashboardAsyncTask> myWeakAsyncRef2;
    private List<RechargeReportHelper> objRechRepLst;
    /**
     * Created through rServices because RechargeReportService is an inner class of Services.
     */
    Services.RechargeReportService rechargeReportServices = rServices.new RechargeReportService();
    private AlertDialog alertDialog;
    private AlertDialog confirmDialog;
    private String rech_status = "";
    private  String dispute_status = "";
    private String RID = "";
    View view;
    NavigationView navigationView;
    TextView txtBalance;
    TextView tvreceive_msg;
    private Services services = new Services();
    /**
     * BalanceCheck is likewise an inner class, so it needs the services instance.
     */
    private Services.BalanceCheck chbal = services.new BalanceCheck();
    private String UMobile = "";
    private String Password = "";
    private String Balance = "";

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.transaction_report, container, false);
        navigationView = (NavigationView) getActivity().findViewById(R.id.nav_view);
        // Marks the menu item at index 7 of the navigation drawer as checked while this report is
        // shown.
        navigationView.getMenu().getItem(7).setChecked(true);
        tvreceive_msg = (TextView) view.findViewById(R.id.tvreceive_msg);

        mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
        editor = mySession.edit();
        // Writes Ishome as false to login_session; apply stores it asynchronously.
        editor.putBoolean("Ishome", false).apply();
        // One dialog serves both the report and dispute tasks; the user cannot cancel it, and it
        // stays hidden until a task starts.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Getting Recharge report...");
        progressDialog.setIndeterminate(true);
        progressDialog.hide();

        ImageView iv_refresh = (ImageView) view.findViewById(R.id.refresh);
        iv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                ConnectivityManager conMgr = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                // Each tap starts a new fetch when a network is available; otherwise only a toast
                // appears.
                if (ConnectionHelper.checkInternetConenction(conMgr)) {
                    startMyAsyncTask();
                }
                else
                    Toast.makeText(getActivity().getApplicationContext(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
            }
        });

        // The report loads once when the view is created, under the same connectivity check as the
        // refresh icon.
        ConnectivityManager conMgr = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if(ConnectionHelper.checkInternetConenction(conMgr))  {
            startMyAsyncTask();
        }
        else
            Toast.makeText(getActivity().getApplicationContext(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();

        return view;
    }

    private void addRemovedItemToList() {
    }

    /**
     * The dialog is shown here on the main thread, before the task executes, and
     * MyAsyncTask.onPostExecute dismisses it.
     */
    private void startMyAsyncTask() {
        progressDialog.show();
        MyAsyncTask myAsyncTask = new MyAsyncTask(TransactionReport.this);
        myWeakAsyncRef = new WeakReference<>(myAsyncTask);
        myAsyncTask.execute();
    }

    private boolean isPendingAsyncTask() {
        // True while the latest report task exists and is not FINISHED; AsyncTask sets FINISHED
        // only after onPostExecute returns, so the check passes inside that callback.
        return (myWeakAsyncRef != null && myWeakAsyncRef.get() != null && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED));
    }

    /**
     * Stores the id in RID and starts the dispute task; any exception while starting is dropped.
     */
    private void setDispute(String ID){
        RID = ID;
        try {
            startDisputeAsyncTask();
        }catch (Exception ex){

        }
    }

    private void startDisputeAsyncTask() {
        // The task is executed without parameters and keeps the shared progress dialog up until
        // its onPostExecute hides it.
        progressDialog.show();
        DisputeAsyncTask myDisputeAsyncTask = new DisputeAsyncTask(TransactionReport.this);
        disputeAsynTask = new WeakReference<>(myDisputeAsyncTask);
        myDisputeAsyncTask.execute();
    }

    private boolean isPendingDisputeAsyncTask() {
        return (disputeAsynTask != null && disputeAsynTask.get() != null && !disputeAsynTask.get().getStatus().equals(AsyncTask.Status.FINISHED));
    }

    /**
     * Exceptions thrown while creating or starting the balance task are dropped.
     */
    private void startBalanceAsyncTask() {
        try {
            DashboardAsyncTask objATsk = new DashboardAsyncTask(TransactionReport.this);
            myWeakAsyncRef2 = new WeakReference<>(objATsk);
            objATsk.execute();
        }catch(Exception ex){

        }
    }

    private class DashboardAsyncTask extends AsyncTask<String,String,String> {
        private WeakReference<TransactionReport> lActWeakRef;
        private DashboardAsyncTask(TransactionReport dashboardActivity){
            this.lActWeakRef = new WeakReference<TransactionReport>(dashboardActivity);
        }

        /**
         * If CheckBal throws, Balance keeps its previous value, "" at first, and that value is
         * returned.
         */
        @Override
        protected String doInBackground(String... params) {
            try{
                Balance = chbal.CheckBal(UMobile, Password);
            } catch (Exception e){
            }
            return  Balance;
        }
        @Override
        protected void onPreExecute() {
            // Credentials are trimmed here; if either is empty the Login screen is started and the
            // activity finished, though the task itself is not cancelled.
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE,"").trim();
            Password = mySession.getString(PASSWORD,"").trim();
            if(UMobile.equals("") || Password.equals("")){
                startActivity(new Intent(getActivity().getBaseContext(),Login.class));
                getActivity().finish();
            }
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The text is set only if the fragment is reachable and the latest report task has
                // not finished; any exception here is logged under the tag "Error:".
                if (lActWeakRef.get() != null && isPendingAsyncTask()) {
                    txtBalance.setText(Balance);
                }
            }
            catch (Exception ex){
                Log.v("Error:", String.valueOf(ex.getMessage()));
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled(String result) {
            super.onCancelled(result);
        }
    }

    private class MyAsyncTask extends AsyncTask<String,String,String> {
        private WeakReference<TransactionReport> pActWeakRef;
        private MyAsyncTask(TransactionReport rReportFragActivity){
            this.pActWeakRef = new WeakReference<TransactionReport>(rReportFragActivity);
        }
        @Override
        protected void onPreExecute() {
            // Reads credentials on the main thread before doInBackground sends them.
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE,"");
            Password = mySession.getString(PASSWORD,"");
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread; the list reaches onPostExecute through the objRechRepLst
            // field, and the returned "1" is not read there.
            objRechRepLst = rechargeReportServices.getRechargeReport(UMobile,Password);
            rech_status = "1";
            return rech_status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before the reachability check, so the dialog closes even when the results are
            // not shown.
            progressDialog.dismiss();
            // isAdded means the fragment is still attached, so getActivity below returns the host
            // activity.
            if(pActWeakRef.get() != null && isAdded() && isPendingAsyncTask()){
                // An empty list shows a not-found toast and leaves the view unchanged.
                if(objRechRepLst.size()>0) {
                    try {
                        for(int idx=0;idx < objRechRepLst.size();idx++){
                            // Each record whose STATUS lacks the character 1 rebuilds the recycler
                            // view with the whole list, not just that record; a record whose
                            // STATUS contains 1 shows Record not Found. With three records, none
                            // containing 1, the adapter is created three times and the last one
                            // stays.
                            if (!objRechRepLst.get(idx).getSTATUS().contains("1")) {
                                if (objRechRepLst.get(idx).getSTATUS().toUpperCase().contains("SUCCESS") || !objRechRepLst.get(idx).getSTATUS().toUpperCase().contains("FAILED"))
                                    ;

                                recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
                                recyclerView.setHasFixedSize(true);
                                layoutManager = new LinearLayoutManager(getActivity().getApplication());
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                adapter = new CustomAdapter2(objRechRepLst);
                                recyclerView.setAdapter(adapter);
                            } else {
                                tvreceive_msg.setVisibility(View.VISIBLE);
                                tvreceive_msg.setText("Record not Found");
                            }
                        }
                    }catch(Exception ex) {
                        // Any exception in the loop stops it, and its message is toasted.
                        Toast.makeText(getActivity().getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "Record not found.....", Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled(String result) {
            super.onCancelled(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Static nested class, so it reaches the list only through the static recyclerView field.
     */
    private static class MyOnClickListener implements View.OnClickListener {
        private final Context context;
        private MyOnClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            removeItem(v);
        }

        private void removeItem(View v) {
            // Maps the tapped row view to its position in recyclerView.
            int selectedItemPosition = recyclerView.getChildPosition(v);
            recyclerView.findViewHolderForPosition(selectedItemPosition);
        }
    }

    /**
     * Shares dispute_status and RID with the fragment. Unlike the adapter's task it calls no
     * service: doInBackground returns dispute_status as it stands, initially "".
     */
    private class DisputeAsyncTask extends AsyncTask<String,String,String> {
        private WeakReference<TransactionReport> DActWeakRef;
        private DisputeAsyncTask(TransactionReport rReportFragActivity){
            this.DActWeakRef = new WeakReference<TransactionReport>(rReportFragActivity);
        }
        @Override
        protected void onPreExecute() {
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE,"");
            Password = mySession.getString(PASSWORD,"");
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            return  dispute_status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The shared dialog is hidden, then dispute_status is toasted if the fragment is
            // reachable and the latest dispute task has not finished.
            progressDialog.hide();
            if(DActWeakRef.get() != null && isPendingDisputeAsyncTask()){
                Toast.makeText(getActivity().getApplicationContext(),dispute_status, Toast.LENGTH_LONG).show();
            }
        }

        /**
         * The remaining callbacks only call the base implementation.
         */
        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled(String result) {
            super.onCancelled(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

}
