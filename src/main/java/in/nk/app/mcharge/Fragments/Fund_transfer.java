/*
 * Fragment screen that sends a fund transfer to the receiver stored in the "login_session"
 * preferences and shows the result. onCreateView fills the form from the session and recomputes
 * the transfer amount whenever the rate or amount changes. It then checks the inputs in a fixed
 * order before opening ConfirmDialog. Confirming while a network is available starts MyAsyncTask.
 * onPreExecute copies the form into the shared string fields, doInBackground hands them to
 * FundTransferNew, and onPostExecute shows the response text and may update the activity's balance
 * view.
 */
package in.nk.app.mcharge.Fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import in.nk.app.mcharge.AndroidFunctionsClass.ConnectionHelper;
import in.nk.app.mcharge.AndroidFunctionsClass.FragmentManagerHelper;
import in.nk.app.mcharge.AndroidFunctionsClass.FunctionHelper;
import in.nk.app.mcharge.R;
import in.nk.app.mcharge.Services.Services;

import java.lang.ref.WeakReference;

public class Fund_transfer extends Fragment {
    String TAG_FRAGMENT = "Fund_transfer";
    Services rServices = new Services();
    /**
     * Field initializers run in textual order, so rServices already exists when this inner service
     * instance is created from it.
     */
    Services.FundTransferNewService fundTransferService = rServices.new FundTransferNewService();
    /**
     * Preference keys read in onPreExecute to get the logged-in user's mobile and password.
     */
    String USER_MOBILE = "login_name";
    String PASSWORD = "login_password";

    /**
     * The request fields below are written by onPreExecute on the UI thread and read by
     * doInBackground. transfer_status keeps the last response and starts as "".
     */
    String UMobile = "";
    String Password = "";
    String ReceiverMobile = "";
    String Amount = "";
    String transfer_status = "";
    String Rate = "";
    String Remark = "";
    String Pinpass = "";
    Button btn_back;
    Button btn_transfer;
    EditText et_Amount;
    EditText et_rate;
    FragmentManager fm;
    FragmentManagerHelper fragmentManagerHelper;
    View view;
    AlertDialog.Builder RechargeMsg;
    TextView tv_username,tv_mobilenumber,tv_tranferAmount;
    TextView txtBalance,tv_Balance;
    private ProgressDialog progressDialog;
    /**
     * Holds only the newest task, so isPendingAsyncTask can check it without keeping it alive.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    private SharedPreferences mySession;
    private SharedPreferences.Editor editor;
    private android.support.v7.app.AlertDialog alertDialog,confirmDialog;
    EditText et_remark,et_enterPIN;
    Dialog dialog;
    TextView tv_show_transfer_msg;
    private RadioButton rdoPrepaid,rdoUtility;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fund_transfer, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Fund Transfer");
        mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
        editor= mySession.edit();
        // These flags go into the same "login_session" file that is then reopened through the
        // view's context; the reads below use that second instance.
        editor.putBoolean("Ishome", false).apply();
        editor.putBoolean("FundTransfer", true).apply();
        mySession = view.getContext().getSharedPreferences("login_session", Context.MODE_PRIVATE);

        // Balance view of the hosting activity
        txtBalance  = (TextView)getActivity().findViewById(R.id.Balance);

        et_rate = (EditText) view.findViewById(R.id.et_rate);
        et_Amount = (EditText) view.findViewById(R.id.et_Amount);
        et_remark = (EditText) view.findViewById(R.id.et_remark);
        et_enterPIN = (EditText) view.findViewById(R.id.et_enterPIN);
        tv_show_transfer_msg = (TextView) view.findViewById(R.id.tv_show_transfer_msg);
        tv_username = (TextView) view.findViewById(R.id.tv_username);
        tv_mobilenumber = (TextView) view.findViewById(R.id.tv_mobilenumber);
        tv_tranferAmount = (TextView) view.findViewById(R.id.tv_tranferAmount);
        tv_Balance = (TextView) view.findViewById(R.id.tv_Balance);

        btn_back = (Button) view.findViewById(R.id.btn_back);
        btn_transfer = (Button) view.findViewById(R.id.btn_transfer);

        rdoPrepaid = (RadioButton) view.findViewById(R.id.rdoPrepaid);
        rdoUtility = (RadioButton) view.findViewById(R.id.rdoUtility);

        // Each default is the key name itself, so a missing entry shows as literal text such as
        // "RATE". These setText calls run before the watchers are attached, so tv_tranferAmount
        // stays empty until the user edits the rate or the amount.
        et_rate.setText(mySession.getString("RATE", "RATE"));
        tv_username.setText(mySession.getString("NAME", "NAME"));
        tv_mobilenumber.setText(mySession.getString("MOBILENO", "MOBILENO"));
        tv_Balance.setText(mySession.getString("BALANCE", "BALANCE"));

        // One dialog is reused for every validation failure; each failure overwrites its title and
        // message before showing it.
        alertDialog=new android.support.v7.app.AlertDialog.Builder(getActivity()).create();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Transferring Fund...");
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(true);
        // Created hidden and shown only by startMyAsyncTask.
        progressDialog.hide();

        et_rate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Combines the new rate text with the current amount. A thrown exception is
                    // ignored, which leaves the previous computed amount on screen.
                    tv_tranferAmount.setText(FunctionHelper.CalculateTransferAmount(String.valueOf(s), et_Amount.getText().toString()));
                }catch (Exception e){

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_Amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Mirror of the rate watcher: the new amount text is combined with the current
                    // rate.
                    tv_tranferAmount.setText(FunctionHelper.CalculateTransferAmount(et_rate.getText().toString(), String.valueOf(s)));
                }catch (Exception e){

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Commits Dashboardbuttonfr into dashboardframe, then passes the same manager to
                // FragmentManagerHelper to start Userlist in that container with the tag "User
                // List".
                fm = getFragmentManager();
                fm.beginTransaction().replace(R.id.dashboardframe, new Dashboardbuttonfr()).commit();
                fragmentManagerHelper = new FragmentManagerHelper();
                fragmentManagerHelper.setFragmentManager(fm);
                fragmentManagerHelper.StartFragment(R.id.dashboardframe, new Userlist(), "User List");

            }

        });

        btn_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (et_rate.getText().toString().trim().equals("")) {
                    // Writing "0.00" fires the rate watcher, so the transfer amount is recomputed
                    // with a zero rate before the checks below.
                    et_rate.setText("0.00");
                }
                // The checks run in order and the first failure returns. The amount check uses the
                // computed tv_tranferAmount rather than et_Amount. A remark longer than 250
                // characters after trimming fails, and so does a trimmed PIN such as "123" that is
                // shorter than 4 characters.
                if (tv_mobilenumber.getText() == null || tv_mobilenumber.getText().toString().trim().equals("")) {

                    alertDialog.setTitle("Validation Failed!");
                    alertDialog.setMessage("Enter Receiver Mobile Number");
                    alertDialog.show();
                    tv_mobilenumber.requestFocus();
                    return;

                } else if (tv_tranferAmount.getText() == null || tv_tranferAmount.getText().toString().trim().equals("")) {

                    alertDialog.setTitle("Validation Failed!");
                    alertDialog.setMessage("Enter valid amount to transfer");
                    alertDialog.show();
                    tv_tranferAmount.requestFocus();
                    return;



                } else if (et_remark.getText().toString().trim().length() > 250) {

                    alertDialog.setTitle("Validation Failed!");
                    alertDialog.setMessage("Enter only 250 character");
                    alertDialog.show();
                    et_remark.requestFocus();
                    return;

                } else if (et_enterPIN.getText().toString().trim().length() < 4) {

                    alertDialog.setTitle("Validation Failed!");
                    alertDialog.setMessage("Enter valid PIN");
                    alertDialog.show();
                    et_enterPIN.requestFocus();
                    return;

                } else {
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Closes the soft keyboard so it does not cover the confirmation dialog.
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    ConfirmDialog();

                }


            }
        });
        return view;
    }



    /**
     * A new dialog is built on every call, and its message shows the receiver and the computed
     * amount. It is kept in confirmDialog so the "No" handler can dismiss it.
     */
    public void ConfirmDialog() {
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage("Receiver : " + tv_mobilenumber.getText().toString() + " and Amount " +tv_tranferAmount.getText().toString());

        alertDialogBuilder.setTitle("Confirm Fund Transfer?");
        alertDialogBuilder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Connectivity is checked only once the user confirms. Without a connection a
                // toast is shown and no task starts.
                if (ConnectionHelper.checkInternetConenction(((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)))) {
                    startMyAsyncTask();
                } else {
                    Toast.makeText(getActivity(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                confirmDialog.dismiss();
            }
        });

        confirmDialog = alertDialogBuilder.create();

        confirmDialog.show();


    }

    private void startMyAsyncTask() {
        // The progress dialog is shown before execute, and onPostExecute hides it again.
        progressDialog.show();
        MyAsyncTask myAsyncTask = new MyAsyncTask(Fund_transfer.this);
        myWeakAsyncRef = new WeakReference<MyAsyncTask>(myAsyncTask);
        myAsyncTask.execute();//It is used to start background statement
    }

    /**
     * Returns true only while the newest task is still referenced and its status is not FINISHED.
     */
    private boolean isPendingAsyncTask() {
        if (myWeakAsyncRef == null || myWeakAsyncRef.get() == null || myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED))
        {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Non-static, so it reads and writes the fragment's fields directly. pActWeakRef is used only
     * to check that the fragment has not been collected before the UI is touched.
     */
    private class MyAsyncTask extends AsyncTask<String, String, String> {

        private WeakReference<Fund_transfer> pActWeakRef;

        private MyAsyncTask(Fund_transfer fundTransferFragActivity) {
            this.pActWeakRef = new WeakReference<Fund_transfer>(fundTransferFragActivity);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread, so it is the place where view contents are read. The receiver
            // gets a suffix from the radio choice: "12345" becomes "12345_P" when prepaid is
            // checked and "12345_U" otherwise.
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            ReceiverMobile = tv_mobilenumber.getText().toString().trim()+((rdoPrepaid.isChecked()? "_P" :"_U"));
            Amount = et_Amount.getText().toString().trim();
            Rate = et_rate.getText().toString().trim();
            Remark = et_remark.getText().toString().trim();
            Pinpass = et_enterPIN.getText().toString().trim();
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... params) {
            try {
                // If the call throws, transfer_status keeps its previous value ("" on the first
                // attempt), and that value is returned.
                transfer_status = fundTransferService.FundTransferNew(UMobile, Password, Pinpass, ReceiverMobile, Amount, Rate, Remark);
            } catch (Exception e) {

            }
            return transfer_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Hidden before the guard, so the spinner also goes away when the fragment is
            // detached.
            progressDialog.hide();
            // While onPostExecute runs, the task's status is not yet FINISHED, so this passes
            // unless a weak reference has been cleared or the user has left the screen.
            if (pActWeakRef.get() != null && isAdded() && isPendingAsyncTask()) {
                // The same text built by FunctionHelper.RechargeMsg is shown in the Snackbar and
                // in tv_show_transfer_msg.
                Snackbar.make(view,FunctionHelper.RechargeMsg(transfer_status),Snackbar.LENGTH_LONG).show();
                double bal = 0.0;
                try
                {
                    // The balance is taken from the second "|"-separated part. For "OK|150.50",
                    // bal becomes 150.50 and the activity's balance view is updated. With no "|"
                    // or an unparsable part, bal stays 0.0 and the view is left alone, and the
                    // same happens when the reported balance is exactly zero.
                    if(transfer_status.contains("|"))
                        bal = Double.parseDouble(transfer_status.split("\\|")[1]);
                }
                catch (Exception e){}
                if(bal != 0.0)
                    txtBalance.setText(FunctionHelper.BalanceInFormat(transfer_status,getResources().getString(R.string.rupee)));
                tv_show_transfer_msg.setText(FunctionHelper.RechargeMsg(transfer_status));
            }
        }

        /**
         * Pass-through overrides: no progress is ever published, and cancellation adds no
         * behaviour.
         */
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
}
