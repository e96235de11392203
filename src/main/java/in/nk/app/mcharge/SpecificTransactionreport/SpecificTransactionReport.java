/*
 * Lets the user search the recharge records of one number and lists them in a RecyclerView through
 * SpTransactionCustomAdapter2, while a balance fetch started when the view opens fills a TextView
 * in the host activity. Each network call runs in its own inner AsyncTask: onPreExecute reads the
 * login name and password from the "login_session" preferences into shared fields on the main
 * thread, doInBackground calls a Services object, and onPostExecute touches the UI only while the
 * task recorded in its weak reference is still reachable and unfinished. A single ProgressDialog
 * covers the search and dispute tasks. The static RecyclerView and adapter fields let the static
 * click listener class reach the list built by the last search.
 */
package in.nk.app.mcharge.SpecificTransactionreport;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import in.nk.app.mcharge.AndroidFunctionsClass.ConnectionHelper;
import in.nk.app.mcharge.AndroidFunctionsClass.FunctionHelper;
import in.nk.app.mcharge.AndroidFunctionsClass.RechargeReportHelper;
import in.nk.app.mcharge.Login;
import in.nk.app.mcharge.R;
import in.nk.app.mcharge.Services.Services;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SpecificTransactionReport extends Fragment {

    /**
     * Keys for the login name and password inside the "login_session" preferences.
     */
    private static String USER_MOBILE="login_name";
    private static String PASSWORD="login_password";
    View view;

    private RecyclerView.LayoutManager layoutManager;
    /**
     * Static so the static MyOnClickListener can reach them; they hold the list view and adapter
     * set by the last search that returned rows.
     */
    private static RecyclerView.Adapter adapter;
    private static RecyclerView recyclerView;
    private static ArrayList<Integer> removedItems;

    /**
     * Weak references to the latest search, balance and dispute tasks, read by the matching
     * isPending check in each onPostExecute.
     */
    private WeakReference<SpecificTransactionReport.MyAsyncTask>   myWeakAsyncRef;
    private WeakReference<SpecificTransactionReport.DashboardAsyncTask> myWeakAsyncRef2;
    private WeakReference<SpecificTransactionReport.DisputeAsyncTask> disputeAsynTask;

    static View.OnClickListener myOnClickListener;
    Services rServices=new Services();
    Services services=new Services();
    /**
     * Inner-class instance bound to rServices, used by MyAsyncTask to fetch the report.
     */
    Services.SpecificReportService SpecificReportService =rServices.new SpecificReportService();

    private Services.BalanceCheck chbal=services.new BalanceCheck();

    private String rech_status="";
    private String dispute_status="";
    private String RID="";

    /**
     * Filled in each task's onPreExecute and read by its doInBackground; all tasks overwrite these
     * same fields.
     */
    private String  UMobile="";
    private String  Password="";
    /**
     * Result of the last search, replaced as a whole by MyAsyncTask and handed to the adapter.
     */
    private List<RechargeReportHelper>     objRechRepLst;
    private String  SpecificNumber="";

    private EditText txtSpecific;
    private ImageButton img_btn_specific;
    TextView txtBalance;
    private ProgressDialog progressDialog;
    private AlertDialog alertDialog;
    private AlertDialog confirmDialog;
    /**
     * Last balance text from the service, kept as it is when a later fetch throws.
     */
    private String Balance="";


    private String RoleID;
    private SharedPreferences mySession;
private SharedPreferences.Editor editor;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view =  inflater.inflate(R.layout.specific_transaction_report, container, false);

        mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
        editor = mySession.edit();

        // apply updates the in-memory preferences at once and writes to disk asynchronously.
        editor.putBoolean("Ishome", false).apply();
        // Looked up in the activity's view tree rather than the fragment's; the balance task
        // writes into it.
        txtBalance = (TextView) getActivity().findViewById(R.id.Balance);
        txtSpecific=(EditText)view.findViewById(R.id.txt_search_specific);
        img_btn_specific=(ImageButton)view.findViewById(R.id.img_btn_search_specific);
        img_btn_specific.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only non-blank input starts a search; blank input just returns focus to the
                // field, so no task or dialog starts.
                if(!txtSpecific.getText().toString().trim().equals("")){

                    InputMethodManager inputManager = (InputMethodManager)
                            getActivity().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);

                    // Hides the soft keyboard through the focused view's window token before the
                    // results load.
                    inputManager.hideSoftInputFromWindow(
                            getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                    ConnectivityManager CurrentConnectivityManager=(ConnectivityManager)getActivity().
                            getSystemService(getActivity().getBaseContext().CONNECTIVITY_SERVICE);

                // Connectivity is checked on each tap, so with no connection a short toast appears
                // and no task starts.
                if(ConnectionHelper.checkInternetConenction(CurrentConnectivityManager)) {

                    startMyAsyncTask();
                }else{
                    Toast.makeText(getActivity().getApplicationContext(),"Problem! Couldn't connect to Internet",Toast.LENGTH_SHORT).show();
                }
                }else{
                    txtSpecific.requestFocus();
                }
            }});

        // One dialog is built per view and reused by the tasks, which show it and then close it.
        // It cannot be cancelled, so the user waits until onPostExecute closes it.
        progressDialog=new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Getting Refund report...");
        progressDialog.setIndeterminate(true);
        progressDialog.hide();


        ConnectivityManager CurrentConnectivityManager=(ConnectivityManager)getActivity().getSystemService(getActivity().getBaseContext().CONNECTIVITY_SERVICE);

        // The balance fetch starts as soon as the view is created, without waiting for a search.
        if(ConnectionHelper.checkInternetConenction(CurrentConnectivityManager)){
            startBalanceAsyncTask();
        }else{
            Toast.makeText(getActivity().getApplicationContext(),"Problem! Couldn't connect to Internet",Toast.LENGTH_SHORT).show();
        }



        return view;
    }



    private void startMyAsyncTask() {
        // The dialog is shown before execute so it is visible before onPreExecute runs;
        // MyAsyncTask's onPostExecute dismisses it.
        progressDialog.show();
         MyAsyncTask myAsyncTask = new MyAsyncTask(this);
        myWeakAsyncRef = new WeakReference<>(myAsyncTask);
        myAsyncTask.execute();

    }
    /**
     * True while the balance task is still reachable and its status is PENDING or RUNNING; false
     * before the first start because the reference is null.
     */
    private boolean isPendingAsyncTask2() {
        return ((myWeakAsyncRef2 != null) && (myWeakAsyncRef2.get() != null) && !myWeakAsyncRef2.get().getStatus().equals(AsyncTask.Status.FINISHED));
    }
    private boolean isPendingAsyncTask() {
        return ((myWeakAsyncRef != null) && (myWeakAsyncRef.get() != null) && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED));
    }

    /**
     * RID is set before the task starts because the task reads it from this field; failures while
     * starting are swallowed.
     */
    private void setDispute(String ID){
        this.RID=ID;

        try{
            startDisputeAsyncTask();
        }catch(Exception ex){

        }
    }
    private void startDisputeAsyncTask() {
        // The dispute task reuses the shared dialog, and its onPostExecute hides it.
        progressDialog.show();
        DisputeAsyncTask myDisputeAsyncTask = new DisputeAsyncTask(this);
        disputeAsynTask = new WeakReference<SpecificTransactionReport.DisputeAsyncTask>(myDisputeAsyncTask);
        myDisputeAsyncTask.execute();

    }

    private boolean isPendingDisputeAsyncTask() {
        return ((disputeAsynTask != null) && (disputeAsynTask.get() != null) && !disputeAsynTask.get().getStatus().equals(AsyncTask.Status.FINISHED));
    }

    /**
     * Called once from onCreateView; any exception while building or executing the task is
     * ignored, so the balance text stays as it was.
     */
    private void startBalanceAsyncTask() {

        try{
            DashboardAsyncTask objATsk=new SpecificTransactionReport.DashboardAsyncTask(this);
            myWeakAsyncRef2                   = new WeakReference<>(objATsk);
            objATsk.execute();
        }catch(Exception ex){

        }

    }

    /**
     * Search task: reads the query on the main thread, fetches the list in the background and
     * rebuilds the RecyclerView in onPostExecute.
     */
    private class MyAsyncTask extends AsyncTask<String, String, String> {

        private WeakReference<SpecificTransactionReport> pActWeakRef;

        private MyAsyncTask(SpecificTransactionReport rReportFragActivity) {
            this.pActWeakRef = new WeakReference<SpecificTransactionReport>(rReportFragActivity);
        }

        @Override
        protected void onPreExecute() {

            // Credentials and the trimmed query are read here on the main thread, so
            // doInBackground uses only these fields and never touches views.
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");

            Password = mySession.getString(PASSWORD, "");
            SpecificNumber=txtSpecific.getText().toString().trim();

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // The result replaces the shared list, and rech_status becomes "1" once the call
            // returns, whatever the list holds.
            objRechRepLst=SpecificReportService.getSpecificReport(UMobile,Password,SpecificNumber);
            rech_status="1";
            return rech_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The dialog is dismissed before the check, so it closes even when the result is dropped.
            progressDialog.dismiss();
                // AsyncTask becomes FINISHED only after onPostExecute returns, so inside
                // onPostExecute this check passes while the weak reference still holds the task
                // and the fragment is attached.
                if ((pActWeakRef.get() != null) && isAdded() && isPendingAsyncTask()) {

                    // An empty list skips the loop and ends at the not-found toast in the else
                    // branch.
                    if (objRechRepLst.size() > 0) {
                        try {
                            // An earlier search's rows go before this search's rows are shown.
                            ((RecyclerView) view.findViewById(R.id.my_recycler_view)).setAdapter(null);
                            for (int i = 0; i < objRechRepLst.size(); i++) {

                                // The adapter always gets the whole list, not just the matching
                                // rows. The setup below runs again for each row whose status lacks
                                // "1". A status with "1" marks no record and is reported as not found.
                                if (!objRechRepLst.get(i).getSTATUS().contains("1")) {
                                    if (objRechRepLst.get(i).getSTATUS().toUpperCase().contains("SUCCESS")) {

                                    } else if (objRechRepLst.get(i).getSTATUS().toUpperCase().contains("FAILED")) {

                                    }
                                    //add data to recylerview
                                    recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
                                    recyclerView.setHasFixedSize(true);
                                    layoutManager = new LinearLayoutManager(getActivity().getApplication());
                                    recyclerView.setLayoutManager(layoutManager);
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                    // A fresh adapter over the full list is stored in the static
                                    // field on each pass, so the click listener sees the last one
                                    // built.
                                    adapter = new SpTransactionCustomAdapter2(objRechRepLst);
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    Toast.makeText(getActivity().getApplicationContext(), "Record not found.....", Toast.LENGTH_LONG).show();
                                }

                            }

                        } catch (Exception ex) {
                            // Any exception while building the list is shown as its message in a
                            // long toast, and rows already set stay on screen.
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
        protected void onCancelled(String s) {
            super.onCancelled(s);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Dispute task: loads the credentials on the main thread and shows dispute_status in a toast
     * when it finishes.
     */
    private class DisputeAsyncTask extends AsyncTask<String, String, String> {

        private WeakReference<SpecificTransactionReport> DActWeakRef;

        private DisputeAsyncTask(SpecificTransactionReport rReportFragActivity) {
            this.DActWeakRef = new WeakReference<SpecificTransactionReport>(rReportFragActivity);
        }

        @Override
        protected void onPreExecute() {

            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");

            Password = mySession.getString(PASSWORD, "");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            return dispute_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Hidden before the check, so the dialog closes even when the toast is skipped.
            progressDialog.hide();
            if ((DActWeakRef.get() != null) && isPendingDisputeAsyncTask()) {
                Toast.makeText(getActivity().getApplicationContext(),dispute_status,Toast.LENGTH_LONG).show();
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
     * Balance task: checks for stored credentials, fetches the balance in the background and
     * writes the formatted text into the activity's balance view.
     */
    private class DashboardAsyncTask extends AsyncTask<String, String, String> {

        private WeakReference<SpecificTransactionReport> lWeakRef;

        private DashboardAsyncTask(SpecificTransactionReport dashboardActivity) {
            this.lWeakRef                   = new WeakReference<>(dashboardActivity);
        }

        @Override
        protected void onPreExecute() {

            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "").trim();
            Password = mySession.getString(PASSWORD, "").trim();

            // A blank name or password after trimming sends the user to Login and finishes the
            // host activity.
            if(  UMobile.equals("") || Password.equals("")){
                startActivity(new Intent(getActivity().getBaseContext(), Login.class));
                getActivity().finish();
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // A failing call is swallowed and Balance keeps its earlier value, which is "" on
                // the first run.
                Balance = chbal.CheckBal(UMobile, Password);
            } catch (Exception ex) {

            }
            return Balance;
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            try {
                // Writes only while the balance task is still recorded and unfinished;
                // BalanceInFormat gets the raw text and the rupee string resource.
                if ((lWeakRef.get() !=null ) && isPendingAsyncTask2()) {
                    txtBalance.setText(FunctionHelper.BalanceInFormat(Balance, getResources().getString(R.string.rupee)));
                }
            } catch (Exception ex) {
                // Errors while formatting or writing, such as getResources on a fragment that is
                // no longer attached, are logged at verbose level.
                Log.v("Error:" , String.valueOf(ex.getMessage()));
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled(String str) {
            super.onCancelled(str);
        }
    }

    private void addRemovedItemToList() {

    }

    /**
     * Static class, so it reaches the list only through the static recyclerView field that the
     * last search set.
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

            // getChildPosition gives the adapter position of the clicked row, or NO_POSITION when
            // the view is not a current child.
            int selectedItemPosition = recyclerView.getChildPosition(v);

            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForPosition(selectedItemPosition);

        }

    }

}
