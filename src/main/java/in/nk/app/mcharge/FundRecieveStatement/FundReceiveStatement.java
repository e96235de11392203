/*
 * Shows the logged-in user's fund-receive statement in a RecyclerView. onCreateView inflates the
 * layout and sets Ishome to false in the login_session preferences. If a network connection is
 * found, it shows a progress dialog and starts MyAsyncTask; otherwise it shows an error toast.
 * MyAsyncTask reads the stored login name and password, fetches the report off the main thread,
 * then on the main thread either installs a FundReceiveCustomAdapter2 over the list or shows a
 * "Record not Found" message. The balance tasks share the fragment's UMobile, Password and Balance
 * fields, and they update txtBalance only while the statement task is unfinished.
 */
package in.nk.app.mcharge.FundRecieveStatement;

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
import in.nk.app.mcharge.AndroidFunctionsClass.FundReceiveStatementHelper;
import in.nk.app.mcharge.Login;
import in.nk.app.mcharge.R;
import in.nk.app.mcharge.Services.Services;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FundReceiveStatement extends Fragment {
    /**
     * Static, so the last RecyclerView and adapter set up are shared by every instance of this
     * fragment.
     */
    private static RecyclerView recyclerView;
    private static RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private static ArrayList<Integer> removedItems;
    private AlertDialog confirmDialog;
    /**
     * Held weakly, so storing the task here does not keep it alive; a cleared reference counts as
     * no pending task.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    private WeakReference<DashboardAsyncTask> myWeakAsyncRef2;

    Services rServices = new Services();
    /**
     * An inner-class instance, so it has to be created through an enclosing Services object.
     */
    Services.FundReceiveStatementService FundReceiveStatementService = rServices.new FundReceiveStatementService();
    private List<FundReceiveStatementHelper> objFundRList ;
    /**
     * Preference keys under which the login name and password are stored in login_session.
     */
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    private SharedPreferences mySession;
    private SharedPreferences.Editor editor;

    private String rech_status = "";
    private String dispute_status = "";
    private String RID = "";
    private Services services = new Services();
    private Services.BalanceCheck chbal = services.new BalanceCheck();
    AlertDialog.Builder alertDialogBuilder;
    private ProgressDialog progressDialog;
    private String UMobile = "";
    private String Password = "";
    private String Balance = "";

    private AlertDialog alertDialog;

    /**
     * Static so FundReceiveCustomAdapter2 can attach it to each row without holding a reference to
     * this fragment.
     */
    static View.OnClickListener myOnClickListener;
    TextView txtBalance;
    TextView tvreceive_msg;
    View view;

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fund_receive_statement, container, false);
        mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
        editor = mySession.edit();
        // The flag is cleared each time this view is created; apply() writes it asynchronously.
        editor.putBoolean("Ishome", false).apply();
        tvreceive_msg=(TextView)view.findViewById(R.id.tvreceive_msg);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Getting Fund Receive Statement...");
        progressDialog.setIndeterminate(true);
        // Created hidden and shown only by startMyAsyncTask, so the dialog appears only when a
        // fetch actually starts.
        progressDialog.hide();

        // Without a connection no task is started, and the progress dialog stays hidden.
        boolean net = ConnectionHelper.checkInternetConenction((ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE));
        if (net) {
            startMyAsyncTask();

        } else
            Toast.makeText(getActivity().getApplicationContext(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();

        return view;
    }
    private void startMyAsyncTask() {

        progressDialog.show();

        MyAsyncTask objATsk = new MyAsyncTask(this);
        // Kept only weakly; isPendingAsyncTask uses this reference to decide whether results and
        // balance updates still apply.
        myWeakAsyncRef = new WeakReference<MyAsyncTask>(objATsk);
        objATsk.execute();
    }

    private boolean isPendingAsyncTask() {
        // True only while the reference still resolves and the task has not reached FINISHED.
        // AsyncTask sets FINISHED after onPostExecute returns, so the check still passes inside
        // the task's own onPostExecute.
        return (myWeakAsyncRef != null && myWeakAsyncRef.get() != null && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED));
    }

    private void startBalanceAsyncTask() {
        // Any exception from creating or starting the task is dropped, leaving the balance as it
        // was.
        try {
            DashboardAsyncTask objATsk = new DashboardAsyncTask(this);
            myWeakAsyncRef2 = new WeakReference<DashboardAsyncTask>(objATsk);
            objATsk.execute();
        } catch (Exception e) {
        }
    }

    private class DashboardAsyncTask extends AsyncTask<String,String,String>
    {
        private WeakReference<FundReceiveStatement> lActWeakRef;
        private DashboardAsyncTask(FundReceiveStatement dashboardActivity)
        {
            this.lActWeakRef=new WeakReference<FundReceiveStatement>(dashboardActivity);
        }
        @Override
        protected String doInBackground(String... params) {

            // Runs off the main thread with the credentials read in onPreExecute, and stores the
            // result in the shared Balance field as well as returning it.
            Balance = chbal.CheckBal(UMobile, Password);

            return Balance;
        }


        @Override
        protected void onPreExecute() {
            // Reads and trims the stored credentials on the main thread before doInBackground
            // needs them. If either one is empty, it opens the Login activity and finishes the
            // host activity.
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "").trim();
            Password = mySession.getString(PASSWORD, "").trim();

            if (UMobile.equals("") || Password.equals("")) {
                startActivity(new Intent(getActivity().getBaseContext(), Login.class));
                getActivity().finish();
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {

                // Shows the balance only if this fragment is still referenced and the statement
                // task is still pending; any exception is logged rather than thrown.
                if (this.lActWeakRef.get() != null && isPendingAsyncTask()) {
                    txtBalance.setText(Balance);
                }
            }
            catch (Exception e){
                Log.v("Error:", String.valueOf(e.getMessage()));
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

    private class MyAsyncTask extends AsyncTask<String, String, String> {
        private WeakReference<FundReceiveStatement> pActWeakRef;

        /**
         * Shadows the fragment's field of the same name; the nested startBalanceAsyncTask stores
         * its own DashboardAsyncTask here.
         */
        private WeakReference<DashboardAsyncTask> myWeakAsyncRef2;
        private MyAsyncTask(FundReceiveStatement rReportFragActivity) {
            this.pActWeakRef = new WeakReference<FundReceiveStatement>(rReportFragActivity);
        }

        @Override
        protected void onPreExecute() {
            // Unlike in the balance tasks, these credentials are used without trimming.
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {


                // Writes the shared objFundRList from the background thread. rech_status becomes
                // "1" whenever the call returns, and onPostExecute does not use that value.
                objFundRList = FundReceiveStatementService.getFundRecieveReport(UMobile, Password);
                rech_status = "1";

            return rech_status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before any check, so the dialog closes even when the results are dropped.
            progressDialog.dismiss();

            // Results are applied only if the fragment is still referenced, attached to an
            // activity, and the task stored in myWeakAsyncRef is unfinished; otherwise they are
            // dropped.
            if (pActWeakRef.get() != null && isAdded() && isPendingAsyncTask()) {

                // An empty list skips the loop and shows the not-found message directly.
                if (objFundRList.size() > 0) {
                    try {
                        // Each element is checked on its own. One whose FROM is not "-1" rebuilds
                        // the RecyclerView over the whole list, and one whose FROM is "-1" shows
                        // the not-found message. For example, FROM values "A", "B", "-1" set the
                        // adapter twice, each time over all three records, and then also show the
                        // message.
                        for (int i=0; i<objFundRList.size();i++) {
                            if(!objFundRList.get(i).getFROM().equals("-1"))
                            {
                                recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
                                recyclerView.setHasFixedSize(true);

                                layoutManager = new LinearLayoutManager(getActivity().getApplication());
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());

                                adapter = new FundReceiveCustomAdapter2(objFundRList);
                                recyclerView.setAdapter(adapter);
                            }
                            else{
                                tvreceive_msg.setVisibility(View.VISIBLE);
                                tvreceive_msg.setText("Record not Found");
                                Toast.makeText(getActivity().getApplicationContext(),"Record not found",Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception ex) {
                        // Any exception raised while building the list reaches the user only as a
                        // toast with its message.
                        Toast.makeText(getActivity().getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    tvreceive_msg.setVisibility(View.VISIBLE);
                    tvreceive_msg.setText("Record not Found");
                    Toast.makeText(getActivity().getApplicationContext(), "Record not found.....", Toast.LENGTH_LONG).show();
                }
            }
        }
        /**
         * Works like the fragment's version, but the task it starts holds a weak reference to this
         * statement task instead of the fragment.
         */
        private void startBalanceAsyncTask() {
            try {
                DashboardAsyncTask objATsk = new DashboardAsyncTask(this);
                myWeakAsyncRef2 = new WeakReference<DashboardAsyncTask>(objATsk);
                objATsk.execute();
            } catch (Exception e) {
            }
        }

        private class DashboardAsyncTask extends AsyncTask<String,String,String>
        {
            private WeakReference<MyAsyncTask> lActWeakRef;
            private DashboardAsyncTask(MyAsyncTask dashboardActivity)
            {
                this.lActWeakRef=new WeakReference<MyAsyncTask>(dashboardActivity);
            }
            @Override
            protected String doInBackground(String... params) {

                // Any exception from the balance call is swallowed, so Balance keeps its previous
                // value, initially the empty string.
                try {
                    Balance = chbal.CheckBal(UMobile, Password);
                }
                catch (Exception e){}

                return Balance;
            }


            @Override
            protected void onPreExecute() {
                // Uses the same trimmed-credential check and Login redirect as the fragment-level
                // balance task.
                mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
                UMobile = mySession.getString(USER_MOBILE, "").trim();
                Password = mySession.getString(PASSWORD, "").trim();

                if (UMobile.equals("") || Password.equals("")) {
                    startActivity(new Intent(getActivity().getBaseContext(), Login.class));
                    getActivity().finish();
                }
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {

                    // isPendingAsyncTask here is the fragment's method, so the balance is shown
                    // only while the statement task stored in myWeakAsyncRef is unfinished.
                    if (this.lActWeakRef.get() != null && isPendingAsyncTask()) {
                        txtBalance.setText(Balance);
                    }
                }
                catch (Exception e){
                    Log.v("Error:", String.valueOf(e.getMessage()));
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
}
