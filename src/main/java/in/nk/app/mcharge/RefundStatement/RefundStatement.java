/*
 * A fragment that shows the user's refund statement. When its view is created it checks for a
 * network connection, loads the dispute report through Services.MarkDisputeReport on a background
 * task, and hands the list to RefundCustomAdapter2 in a RecyclerView. Each background task reads
 * the stored login mobile and password into fields in onPreExecute on the UI thread, uses them in
 * doInBackground, and updates the UI in onPostExecute. Weak references to the last started tasks
 * feed the pending checks. A balance task and a dispute task follow the same pattern, and a static
 * click listener finds the tapped row through the static RecyclerView.
 */
package in.nk.app.mcharge.RefundStatement;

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
import in.nk.app.mcharge.AndroidFunctionsClass.DisputeReportHelper;
import in.nk.app.mcharge.Login;
import in.nk.app.mcharge.R;
import in.nk.app.mcharge.Services.Services;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RefundStatement extends Fragment {

    Services rServices=new Services();
    /**
     * MarkDisputeReport is an inner class of Services, so it is built from this fragment's own
     * Services instance when the field is initialised.
     */
    Services.MarkDisputeReport disputeReportService=rServices.new MarkDisputeReport();
    View view;
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    private ProgressDialog progressDialog;
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    private WeakReference<DisputeAsyncTask> disputeAsynTask;
    private WeakReference<DashboardAsyncTask> myWeakAsyncRef2;
    private SharedPreferences mySession;
    private SharedPreferences.Editor editor;
    private AlertDialog alertDialog,confirmDialog;
    private List<DisputeReportHelper> objDisputeRepLst;
    /**
     * rech_status becomes "1" once the report loads, dispute_status is the text the dispute task
     * shows, and RID is the ID passed to setDispute.
     */
    private String rech_status="",dispute_status="",RID="";
    private Services services=new Services();
    private Services.BalanceCheck chbal=services.new BalanceCheck();
    TextView txtBalance,tvreceive_msg;
    private  String UMobile = "";
    private  String Password = "";
    private  String Balance="";

    /**
     * Static, so it is shared by every instance of this fragment. The static MyOnClickListener can
     * reach the list only through this field, which the report task sets.
     */
    private static RecyclerView recyclerView;
    private static RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private static ArrayList<Integer> removedItems;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.refund_statement, container, false);

        mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
        editor = mySession.edit();
        // Saves Ishome as false in the session preferences each time this screen is built.
        editor.putBoolean("Ishome", false).apply();

        tvreceive_msg=(TextView) view.findViewById(R.id.tvreceive_msg);

        progressDialog =new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Getting Refund report...");
        progressDialog.setIndeterminate(true);
        // Created hidden and non-cancelable. Starting a report or dispute task shows it, and each
        // of those tasks closes it when it completes.
        progressDialog.hide();

        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The report is requested only when a connection is available; otherwise a toast is shown
        // and the list stays empty.
        if (ConnectionHelper.checkInternetConenction(connectivityManager)) {
            startMyAsyncTask();
        } else {
            Toast.makeText(getActivity().getApplicationContext(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
        }

        return view;
    }

    private void addRemovedItemToList(){

    }

    private void startMyAsyncTask(){
        // The dialog is shown before the task starts so it covers the whole request. The weak
        // reference lets isPendingAsyncTask check this task without keeping it alive.
        progressDialog.show();
        MyAsyncTask myAsyncTask =new MyAsyncTask(this);
        myWeakAsyncRef=new WeakReference<MyAsyncTask>(myAsyncTask);
        myAsyncTask.execute();

    }

    private boolean isPendingAsyncTask(){
        // True while the last report task is referenced and not FINISHED. AsyncTask sets FINISHED
        // only after onPostExecute returns, so the check still passes inside that callback.
        return myWeakAsyncRef != null && myWeakAsyncRef.get() != null && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED);
    }

    /**
     * Stores the transaction ID, then starts the dispute task; an exception while starting it is
     * swallowed.
     */
    private void setDispute(String ID) {
        RID=ID;
        try {
            startDisputeAsyncTask();
        }
        catch (Exception ex) {

        }

    }

    private void startDisputeAsyncTask(){
        progressDialog.show();
        DisputeAsyncTask myDisputeAsyncTask =new DisputeAsyncTask(this);
        disputeAsynTask=new WeakReference<DisputeAsyncTask>(myDisputeAsyncTask);
        myDisputeAsyncTask.execute();

    }

    private boolean isPendingDisputeAsyncTask(){
        return disputeAsynTask != null && disputeAsynTask.get() != null && !disputeAsynTask.get().getStatus().equals(AsyncTask.Status.FINISHED);
    }

    private class DisputeAsyncTask extends AsyncTask<String,String,String> {

        private WeakReference<RefundStatement> DActWeakRef;

        private DisputeAsyncTask(RefundStatement rReportFragActivity){
            this.DActWeakRef=new WeakReference<RefundStatement>(rReportFragActivity);

        }

        @Override
        protected void onPreExecute() {
            // getActivity must be non-null here, so the task has to start while the fragment is
            // attached.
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
            // Hides the dialog whether or not the toast below appears.
            progressDialog.hide();
            // The toast is shown only while the fragment is still referenced and this task is the
            // one last started.
            if(DActWeakRef.get() !=null && isPendingDisputeAsyncTask()) {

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

    private class MyAsyncTask extends AsyncTask<String,String,String> {

        private WeakReference<RefundStatement> pActWeakRef;

        private MyAsyncTask(RefundStatement rReportFragActivity){
            this.pActWeakRef=new WeakReference<RefundStatement>(rReportFragActivity);

        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread while the fragment is attached; the fields it fills are read
            // later by doInBackground on a worker thread.
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // If getDisputeReport throws, the list keeps its previous value (null on the first
                // load), rech_status is left unchanged, and the exception is dropped.
                objDisputeRepLst=disputeReportService.getDisputeReport(UMobile,Password);
                rech_status="1";
            }
            catch (Exception ex) {

            }

            return rech_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed first, so the dialog closes even when the checks below skip the rest.
            progressDialog.dismiss();

            // This if has no braces, so it guards the whole if/else after it: once the fragment is
            // detached or the weak reference is cleared, neither the list nor a toast is shown.
            if(pActWeakRef.get() !=null && isAdded() && isPendingAsyncTask())

            // the list stays null when fetching the report failed
            if(objDisputeRepLst != null && objDisputeRepLst.size()>0)
            {
                try {
                    // Each row whose status lacks "1" rebuilds the layout manager and adapter over
                    // the whole list, and each row whose status contains "1" shows the "Record not
                    // Found" text. For statuses "Success", "1" and "Failed", the adapter is set
                    // twice and the message is shown once, next to the list.
                    for(int i=0;i<objDisputeRepLst.size();i++) {

                        if (!objDisputeRepLst.get(i).getSTATUS().contains("1")) {

                            if(objDisputeRepLst.get(i).getSTATUS().toUpperCase().contains("SUCCESS")) {

                            }
                            else if(objDisputeRepLst.get(i).getSTATUS().toUpperCase().contains("FAILED")){

                            }

                            recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
                            recyclerView.setHasFixedSize(true);
                            // The layout manager is built on the application context, not the
                            // activity.
                            layoutManager = new LinearLayoutManager(getActivity().getApplication());
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            // The adapter keeps objDisputeRepLst itself, so the cards show this
                            // list.
                            adapter = new RefundCustomAdapter2(objDisputeRepLst);
                            recyclerView.setAdapter(adapter);

                        } else {
                            tvreceive_msg.setVisibility(View.VISIBLE);
                            tvreceive_msg.setText("Record not Found");
                        }
                    }
                }
                catch (Exception ex){
                    // Any runtime error while building the list is shown as a toast with the
                    // exception's message.
                    Toast.makeText(getActivity().getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
            else {
                // Reached when the list is null or empty.
                Toast.makeText(getActivity().getApplicationContext(), "Record not found.....", Toast.LENGTH_LONG).show();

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
     * Static, and read by RefundCustomAdapter2 for every card it creates; each card gets whatever
     * value it holds at that moment.
     */
    static View.OnClickListener myOnClickListener;

    /**
     * A static nested class, so it reaches the list only through the static recyclerView field.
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
            // getChildPosition maps the tapped card to its adapter position, so recyclerView must
            // already have been set by a completed report load.
            int selectedItemPosition = recyclerView.getChildPosition(v);
            recyclerView.findViewHolderForPosition(selectedItemPosition);
        }
    }

    /**
     * Starts the balance task; exceptions from creating or executing it are swallowed.
     */
    private void startBalanceAsyncTask(){
        try {
            DashboardAsyncTask objATsk =new DashboardAsyncTask(this);
            myWeakAsyncRef2 =new WeakReference<DashboardAsyncTask>(objATsk);
            objATsk.execute();

        }catch (Exception ex){

        }

    }

    private class DashboardAsyncTask extends AsyncTask<String,String,String> {

        private WeakReference<RefundStatement> lActWeakRef;

        private DashboardAsyncTask(RefundStatement dashboardActivity){
            this.lActWeakRef=new WeakReference<RefundStatement>(dashboardActivity);

        }

        @Override
        protected String doInBackground(String... params) {


            try {

                // If CheckBal throws, Balance keeps its previous value, empty at first, and that
                // value is returned.
                Balance=chbal.CheckBal(UMobile,  Password);
            }
            catch (Exception ex) {

            }

            return Balance;
        }

        @Override
        protected void onPreExecute() {
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            // Unlike the other tasks, this one trims the credentials, so a stored value made only
            // of spaces counts as missing below.
            UMobile = mySession.getString(USER_MOBILE, "").trim();
            Password= mySession.getString(PASSWORD, "").trim();

            // without stored credentials, send the user back to login
            if(UMobile.equals("") || Password.equals("")){
                startActivity(new Intent(getActivity().getBaseContext(), Login.class));
                getActivity().finish();
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String balanceLeft) {
            super.onPostExecute(balanceLeft);
            try{
                // The guard checks the report task's reference, not this task's own, so the
                // balance is written only while a report task is held and not FINISHED.
                if(lActWeakRef.get() !=null && isPendingAsyncTask()) {
                    txtBalance.setText(Balance);
                }
            }catch (Exception ex){
                // String.valueOf turns a null message into the text "null", so Log.v always gets a
                // string.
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
