/*
 * Shows a user's ledger in a fragment by fetching entries from a web service on a background task
 * and handing them to LedgerCustomAdapter. onCreateView inflates the layout, writes Ishome=false
 * to the login_session preferences, prepares a hidden progress dialog and, when a connection is
 * present, starts the ledger task. The inner AsyncTasks reload the stored mobile number and
 * password into shared fields in onPreExecute, do their work in doInBackground, and touch the UI
 * in onPostExecute only if their weak-reference checks pass. The recycler view and adapter are
 * static, so every instance of the fragment shares them.
 */
package in.nk.app.mcharge.Ledgereport;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import in.nk.app.mcharge.AndroidFunctionsClass.ConnectionHelper;
import in.nk.app.mcharge.AndroidFunctionsClass.LedgerHelper;
import in.nk.app.mcharge.Dashboard;
import in.nk.app.mcharge.Login;
import in.nk.app.mcharge.R;
import in.nk.app.mcharge.Services.Services;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LedgerReport extends Fragment {

    /**
     * Static, so the adapter and recycler view built by the latest ledger result are shared by all
     * fragment instances and reachable from the static click listener.
     */
    private static RecyclerView.Adapter adapter;
    private static RecyclerView recyclerView;
    private static ArrayList<Integer> removedItems;
    private RecyclerView.LayoutManager layoutManager;
    View view;
    private String UMobile = "";
    private String Password = "";
    /**
     * Sent as the date argument of every ledger query; no method here assigns it, so each query
     * uses its initial value.
     */
    private String FromDate = "";
    private SharedPreferences mySession;
    private SharedPreferences.Editor editor;
    TextView tvreceive_msg;
    private  List<LedgerHelper> objLedgerLst;
    Services rServices = new Services();
    /**
     * LederService is an inner class of Services, so it has to be created through an outer
     * instance.
     */
    Services.LederService ledgerServices = rServices.new LederService();

    private ProgressDialog progressDialog;
    private AlertDialog alertDialog;
    private AlertDialog confirmDialog;

    TextView txtBalance;
    private String Balance = "";
    /**
     * Only the most recently started ledger task is reachable here. isPendingAsyncTask compares
     * against it, so a replaced task's result is dropped.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    private WeakReference<DashboardAsyncTask> myWeakAsyncRef2;

    private String rech_status = "";
    private String dispute_status = "";
    private String RID = "";

    private WeakReference<DisputeAsyncTask> disputeAsynTask;

    private Services services = new Services();
    private Services.BalanceCheck chbal = services.new BalanceCheck();

    /**
     * Preference keys under which the login name and password are read from login_session.
     */
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    /**
     * Attached to every ledger row by LedgerCustomAdapter.
     */
    static View.OnClickListener myOnClickListener;
    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        view = inflater.inflate(R.layout.ledger_report, container,false);
        mySession =  getActivity().getSharedPreferences("login_session",Context.MODE_PRIVATE);
        editor = mySession.edit();
        // apply writes asynchronously, so building the view does not wait for the preference
        // write.
        editor.putBoolean("Ishome", false).apply();
        tvreceive_msg = (TextView) view.findViewById(R.id.tvreceive_msg);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Getting Ledger report...");
        progressDialog.setIndeterminate(true);
        // The dialog starts hidden. startDisputeAsyncTask shows it, and the dispute and ledger
        // tasks hide it when they finish.
        progressDialog.hide();
        ConnectivityManager connectionManager = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connection no task starts, so the list stays empty and the user sees only a
        // toast.
        if (ConnectionHelper.checkInternetConenction(connectionManager)) {
            startMyAsyncTask();
        } else {
            Toast.makeText(getActivity().getApplicationContext(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    private void addRemovedItemToList() {
    }

    private void startMyAsyncTask() {
        MyAsyncTask myAsyncTask = new MyAsyncTask(this);
        myWeakAsyncRef = new WeakReference<MyAsyncTask>(myAsyncTask);
        myAsyncTask.execute();
    }

    private boolean isPendingAsyncTask() {
        // AsyncTask marks a task FINISHED only after onPostExecute returns. So inside that
        // callback, this returns true exactly when the running task is still the one stored in
        // myWeakAsyncRef.
        return myWeakAsyncRef != null && myWeakAsyncRef.get() != null && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED);
    }

    /**
     * Records the entry ID in RID and starts the dispute task. Any exception raised while doing so
     * is ignored.
     */
    private void setDispute(String ID)
    {
      try {
          RID = ID;
          startDisputeAsyncTask();
      }catch (Exception e){}
    }

    private void startDisputeAsyncTask() {
        progressDialog.show();
        DisputeAsyncTask myDisputeAsyncTask = new DisputeAsyncTask(this);
        disputeAsynTask = new WeakReference<DisputeAsyncTask>(myDisputeAsyncTask);
        myDisputeAsyncTask.execute();
    }

    private boolean isPendingDisputeAsyncTask() {
        return disputeAsynTask != null && disputeAsynTask.get() != null && !disputeAsynTask.get().getStatus().equals(AsyncTask.Status.FINISHED);
    }

    private void startBalanceAsyncTask()
    {
        // Any exception raised while creating or starting the balance task is ignored.
        try {
            DashboardAsyncTask objATsk = new DashboardAsyncTask(this);
            myWeakAsyncRef2 = new WeakReference<DashboardAsyncTask>(objATsk);
            objATsk.execute();
        }catch (Exception e){}
    }

    private class DisputeAsyncTask extends AsyncTask<String, String, String> {

        private WeakReference<LedgerReport> DActWeakRef;

        private DisputeAsyncTask(LedgerReport rReportFragActivity) {
            this.DActWeakRef = new WeakReference<LedgerReport>(rReportFragActivity);
        }

        @Override
        protected void onPreExecute() {
            // Reloads the credentials so the shared fields hold the current stored values before
            // the background step runs.
            mySession =  getActivity().getSharedPreferences("login_session",Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // No service call is made. The result is the current dispute_status field, which
            // onPostExecute shows as the toast text.
            return dispute_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.hide();
            // The toast appears only if the fragment is still referenced and this is still the
            // latest dispute task.
            if (DActWeakRef.get() != null && isPendingDisputeAsyncTask()) {
                Toast.makeText(getActivity().getApplicationContext(), dispute_status, Toast.LENGTH_LONG).show();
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

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
    private class DashboardAsyncTask extends AsyncTask<String, String, String> {
        private WeakReference<LedgerReport> lActWeakRef;

        private DashboardAsyncTask(LedgerReport dashboardActivity) {
            this.lActWeakRef = new WeakReference<LedgerReport>(dashboardActivity);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Calls the balance service with the credentials read in onPreExecute. On an
                // exception, Balance keeps its previous value and that value is returned.
                Balance = chbal.CheckBal(UMobile,Password);
            }catch (Exception e){}
            return Balance;
        }

        @Override
        protected void onPreExecute() {
            mySession =  getActivity().getSharedPreferences("login_session",Context.MODE_PRIVATE);
            UMobile = mySession.getString("login_name", "").trim();
            Password = mySession.getString("login_password", "").trim();
            // If either credential is empty after trimming, the login screen is opened and the
            // host activity finished. The background step is still scheduled with the empty
            // values.
            if (UMobile.equals("") || Password.equals("")){
                startActivity(new Intent(getActivity().getBaseContext(), Login.class));
                getActivity().finish();
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The guard combines this task's fragment reference with isPendingAsyncTask, which
                // tests the ledger task's reference.
                if (lActWeakRef.get() != null && isPendingAsyncTask()) {
                    txtBalance.setText(Balance);

                    // The balance is also written into the Balance view found through the
                    // application context cast to Dashboard. Any exception in this block is logged
                    // under tag Error: instead of propagating.
                    TextView TVdashboardBalance = (TextView)((Dashboard)getActivity().getApplicationContext()).findViewById(R.id.Balance);
                    TVdashboardBalance.setText(Balance);
                }
            }catch(Exception e){
                Log.v("Error:", String.valueOf(e.getMessage()));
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
    private class MyAsyncTask extends AsyncTask<String, String, String> {

        private WeakReference<LedgerReport> pActWeakRef;

        private MyAsyncTask(LedgerReport rReportFragActivity) {
            this.pActWeakRef = new WeakReference<LedgerReport>(rReportFragActivity);
        }

        @Override
        protected void onPreExecute() {
            // Unlike the balance task, these values are not trimmed, and an empty login does not
            // redirect to Login.
            mySession =  getActivity().getSharedPreferences("login_session",Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");

            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... params) {
          // Runs off the main thread and stores the reply in the shared objLedgerLst field, which
          // onPostExecute reads. rech_status is set to 1 whatever the call returned.
          objLedgerLst=  ledgerServices.getLedger( UMobile, Password,FromDate);
            rech_status = "1";
            return rech_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is hidden before any check, so every path through this callback leaves it
            // closed.
            progressDialog.hide();
            // The list is built only if the fragment is attached, the ledger task is still current,
            // and the result is not null.
            if (pActWeakRef.get() != null && isAdded() && isPendingAsyncTask() && objLedgerLst!=null) {
               // An empty list gets only the Record not found..... toast. A null list fails the
               // outer guard and gets no message at all.
               if(objLedgerLst.size() > 0){
           try {
               for (int i = 0; i < objLedgerLst.size(); i++) {
                   // Each entry whose status lacks the character 1 rebuilds the recycler view
                   // setup and sets a new adapter over the whole list. With statuses DEBIT,
                   // CREDIT, DEBIT, the same full list is attached three times. An entry whose
                   // status contains 1 shows the Record not Found message instead, and both can
                   // happen in one pass.
                   if(!objLedgerLst.get(i).getSTATUS().contains("1") ) {
                       recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
                       recyclerView.setHasFixedSize(true);

                       layoutManager = new LinearLayoutManager(getActivity().getApplication());
                       recyclerView.setLayoutManager(layoutManager);
                       recyclerView.setItemAnimator(new DefaultItemAnimator());
                       adapter = new LedgerCustomAdapter(objLedgerLst);
                       recyclerView.setAdapter(adapter);
                   }else {
                       tvreceive_msg.setVisibility(View.VISIBLE);
                       tvreceive_msg.setText("Record not Found");
                       Toast.makeText(getActivity().getApplicationContext(), "Record not found", Toast.LENGTH_LONG).show();
                   }
               }
           }catch(Exception ex)
           {
               // An exception in the loop, such as a null status, ends the loop and is reported as
               // a toast of its message.
               Toast.makeText(getActivity().getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();

           }
               }else{
                   Toast.makeText(getActivity().getApplicationContext(), "Record not found.....", Toast.LENGTH_LONG).show();
               }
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

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }


    /**
     * Keeps the given context, but the click handling works only through the static recyclerView.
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
            // getChildPosition maps the clicked row view to its position in the static
            // recyclerView, which is assigned only after a ledger result has been shown.
            int selectedItemPosition = recyclerView.getChildPosition(v);
            recyclerView.findViewHolderForPosition(selectedItemPosition);
        }


    }



}
