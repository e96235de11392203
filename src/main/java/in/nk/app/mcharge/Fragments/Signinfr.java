/*
 * Runs the sign-in screen. It reads a mobile number and password and sends them, with an app id
 * and the device IMEI, to a login service on a background task. The reply's role, OTP and client
 * name go into the "login_session" preferences, and a second task then downloads bank details into
 * a local database. If the reply carries a non-empty OTP, the screen switches to an OTP layout
 * that checks the typed code against the stored one and allows three wrong tries. Otherwise it
 * opens Dashboard straight away. IsLoggedIn and IsOTP both true makes later launches skip this
 * screen.
 */
package in.nk.app.mcharge.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import in.nk.app.mcharge.AndroidFunctionsClass.BankDBHelper;
import in.nk.app.mcharge.AndroidFunctionsClass.ConnectionHelper;
import in.nk.app.mcharge.AndroidFunctionsClass.GetPhoneDetails;
import in.nk.app.mcharge.AndroidFunctionsClass.JsonParseHelper;
import in.nk.app.mcharge.AndroidFunctionsClass.LoginDBHelper;
import in.nk.app.mcharge.AndroidFunctionsClass.LoginDetail;
import in.nk.app.mcharge.Dashboard;
import in.nk.app.mcharge.R;
import in.nk.app.mcharge.Services.Services;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Signinfr extends Fragment implements View.OnClickListener {
    Button btnLogin, btnOTP, btnCancel, btnchooseApp;
    EditText userName, txtPassword,txtOTP;
    private AlertDialog alertDialog;
    private AlertDialog confirmDialog;
    private ProgressDialog progressDialog;
    CheckBox chb_remeber_me;
    TextView tv_otpmsg;
    LinearLayout lay_login, lay_otp;
    LoginDBHelper loginDBHelper;
    BankDBHelper bankDBHelper;
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    private WeakReference<BankAsyncTask> bankWeakAsyncRef;
    private SharedPreferences mySession;
    /**
     * Static, so it stays set for the whole process once any login succeeds, not just for this
     * fragment instance.
     */
    public static boolean Login_Session = false;
    ProgressBar progressBar;
    private Services services = new Services();
    private Services.LoginService loginService = services.new LoginService();
    private Services.BankDetailService bankDetailService = services.new BankDetailService();
    private String[] loginStatus;
    private String bankStatus;
    TelephonyManager telephonyManager;
    private String UName, Password, APP_ID;
    int attempt = 0;
    private android.content.SharedPreferences.Editor editor;
    /**
     * Static and shared across instances, so an IMEI read by one instance is reused by the next.
     */
    private static String IMEI = "";

    public Signinfr() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.signin, container, false);
        confirmDialog = new AlertDialog.Builder(getActivity()).create();
        btnLogin = (Button) view.findViewById(R.id.btnLogin);
        btnOTP = (Button) view.findViewById(R.id.btnOTP);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        chb_remeber_me = (CheckBox) view.findViewById(R.id.chb_remeber_me);
        lay_otp = (LinearLayout) view.findViewById(R.id.otplay);
        lay_login = (LinearLayout) view.findViewById(R.id.login_layout);
        btnchooseApp = (Button) view.findViewById(R.id.btn_chooseApp);
        userName = (EditText) view.findViewById(R.id.login_id);
        txtPassword = (EditText) view.findViewById(R.id.login_password);
        txtOTP = (EditText) view.findViewById(R.id.txtOTP);
        tv_otpmsg = (TextView) view.findViewById(R.id.tv_otpmsg);

        alertDialog = new AlertDialog.Builder(getActivity()).create();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Validating...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.hide();

        bankDBHelper = new BankDBHelper(getActivity());
        loginDBHelper = new LoginDBHelper(getActivity());
        mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
        editor = mySession.edit();
        // Resets the OTP try counter each time the view is built, so the three-try limit starts
        // over whenever the fragment is recreated.
        editor.putInt("OtpAttempt", 0).apply();
        try {
            // Both flags are set true together only after the OTP passes or when the service sent
            // no OTP, so a completed sign-in goes straight to Dashboard.
            if (mySession.getBoolean("IsLoggedIn", false) && mySession.getBoolean("IsOTP", false)) {
                startActivity(new Intent(getActivity(), Dashboard.class));
                getActivity().finish();
            }
        } catch (Exception e) {
            getActivity().finish();
        }


        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.GONE);
        confirmDialog = new AlertDialog.Builder(getActivity()).create();
        telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);

        // May come back empty; onClick and the choose-app button both check for that, and onClick
        // retries the read.
        IMEI = GetPhoneDetails.getIMEI(telephonyManager);

        // App id, sent to the login service together with the mobile number and IMEI
        APP_ID = "YOUR_APP_ID";


        // hasFocus is not checked, so this runs on both gaining and losing focus. A trimmed entry
        // of exactly ten characters looks up a remembered login and fills the password and
        // checkbox. Any other length leaves the fields untouched.
        userName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    if (userName.getText().toString().trim().length() == 10) {

                        List<LoginDetail> lstLogins = loginDBHelper.getLogins(userName.getText().toString().trim());
                        // A hit means the remember-me checkbox was ticked on an earlier successful
                        // login, because onPostExecute inserts the row only then.
                        if (lstLogins.size() > 0) {
                            userName.setText(lstLogins.get(0).getMobile());
                            txtPassword.setText(lstLogins.get(0).getPasswd());
                            chb_remeber_me.setChecked(true);
                        } else {
                            txtPassword.setText("");
                            chb_remeber_me.setChecked(false);
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
        btnLogin.setOnClickListener(this);
        btnchooseApp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dialog is shown only when an IMEI was read; with an empty IMEI the button
                // does nothing.
                if (!IMEI.trim().equals("")) {
                    alertDialog.setTitle("Choose App?");
                    alertDialog.setMessage(getActivity().getResources().getString(R.string.msg_chooseapp));
                    alertDialog.show();
                }

            }
        });

        btnOTP.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {

                    // The counter reaches 3 after the third wrong entry, whose message reads
                    // "Attempt 3". The next click lands here and hides the OTP button until Cancel
                    // resets the counter.
                    if (mySession.getInt("OtpAttempt", 0) == 3) {
                        tv_otpmsg.setText("Login fail try again");
                        btnOTP.setVisibility(view.GONE);
                    } else {
                        // A blank field short-circuits before parseInt. Otherwise both sides are
                        // compared as integers, so stored "4521" and typed "04521" both parse to
                        // 4521 and match. Non-numeric input, or an empty stored OTP, makes
                        // parseInt throw, which lands in the catch without counting a try.
                        if (txtOTP.getText().toString().trim().equals("") || Integer.parseInt(txtOTP.getText().toString().trim()) != Integer.parseInt(mySession.getString("login_OTP", ""))) {
                            int currentAttempt = mySession.getInt("OtpAttempt", 0);
                            int nextAttempt = currentAttempt + 1;
                            // commit writes synchronously, so the message below reads the new
                            // count back.
                            editor.putInt("OtpAttempt", nextAttempt).commit();

                            editor.putBoolean("IsLoggedIn", false).apply();
                            editor.putBoolean("IsOTP", false).apply();
                            tv_otpmsg.setText("Enter a valid OTP Attempt " + mySession.getInt("OtpAttempt", 0));
                        } else {
                            editor.putBoolean("IsLoggedIn", true).apply();
                            editor.putBoolean("IsOTP", true).apply();
                            startActivity(new Intent(getActivity(), Dashboard.class));
                            getActivity().finish();
                        }


                    }

                } catch (Exception e) {
                    // A parse failure clears both flags, leaving the user signed out.
                    editor.putBoolean("IsLoggedIn", false).apply();
                    editor.putBoolean("IsOTP", false).apply();
                }

            }
        });

        // Returns to the login layout: clears both flags, re-enables the fields, shows the OTP
        // button again and zeroes the try counter.
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    editor.putBoolean("IsLoggedIn", false).apply();
                    editor.putBoolean("IsOTP", false).apply();
                    lay_login.setVisibility(view.VISIBLE);
                    lay_otp.setVisibility(view.GONE);
                    btnOTP.setVisibility(view.VISIBLE);
                    userName.setEnabled(true);
                    txtPassword.setEnabled(true);
                    tv_otpmsg.setText("");
                    editor.putInt("OtpAttempt", 0).apply();
                } catch (Exception e) {

                }

            }
        });
        return view;

    }

    /**
     * The task is held only weakly here; isPendingAsyncTask uses this reference to decide whether
     * the result should still be applied.
     */
    private void startLoginAsyncTask() {
        try {

            progressDialog.show();
            MyAsyncTask objATsk = new MyAsyncTask(this);
            myWeakAsyncRef = new WeakReference<MyAsyncTask>(objATsk);
            objATsk.execute();
        } catch (Exception e) {
        }
    }

    /**
     * Sends the login request off the UI thread. It writes the UName and Password fields in
     * onPreExecute and the loginStatus field in doInBackground, then reads them back in
     * onPostExecute.
     */
    private class MyAsyncTask extends AsyncTask<String, String, String> {
        private WeakReference<Signinfr> lActWeakRef;

        private MyAsyncTask(Signinfr loginAct) {
            this.lActWeakRef = new WeakReference<Signinfr>(loginAct);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            // Fields are joined with U+00A0 non-breaking spaces. Mobile 9876543210 gives APP_ID,
            // NBSP, "9876543210", NBSP, IMEI. These run on the UI thread, so the fields are set
            // before doInBackground reads them.
            UName = APP_ID + "\u00a0" + userName.getText().toString().trim() + "\u00a0" + IMEI;
            Password = txtPassword.getText().toString().trim() + "\u00a0";
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // onPostExecute reads indexes 0 to 4: [0] equal to "1" means success, [1] role, [2]
            // OTP, [3] appended to the stored password, [4] client name. The returned "1" is not
            // used.
            loginStatus = loginService.doLogin(UName, Password);
            return "1";
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            try {
                // AsyncTask marks itself FINISHED only after onPostExecute returns, so the status
                // check passes on the normal path. The result is dropped if the task or fragment
                // reference has been cleared.
                if (this.lActWeakRef.get() != null && isPendingAsyncTask()) {
                    if (loginStatus[0].equals("1")) {
                        editor.putString("login_name", UName).apply();
                        // Stored password is the typed password, a trailing NBSP, then
                        // loginStatus[3]; the bank task reads this value back as its credential.
                        editor.putString("login_password", Password + loginStatus[3]).apply();
                        editor.putString("login_role", loginStatus[1]).apply();
                        editor.putString("login_OTP", loginStatus[2]).apply();
                        editor.putString("Client_name", loginStatus[4]).apply();
                        editor.putBoolean("IsOTP", false).apply();


                        // Remembered logins are what the mobile-number focus listener later fills
                        // in; unticking the box removes the entry for that number.
                        if (chb_remeber_me.isChecked()) {
                            editor.putBoolean("IsRemember", true).apply();
                            loginDBHelper.insertLogin(userName.getText().toString(), txtPassword.getText().toString(), "");
                        } else {
                            editor.putBoolean("IsRemember", false).apply();
                            loginDBHelper.deleteLogin(userName.getText().toString().trim());
                        }
                        // Must run after login_name and login_password are written above, since
                        // BankAsyncTask reads them from preferences in its onPreExecute.
                        startBankAsyncTask();
                        progressDialog.hide();
                        userName.setEnabled(false);
                        txtPassword.setEnabled(false);
                        Login_Session = true;
                        // A non-empty OTP waits for the OTP button. An empty one sets both flags
                        // and opens Dashboard at once.
                        if (!loginStatus[2].equals("")) {
                            lay_otp.setVisibility(View.VISIBLE);
                            lay_login.setVisibility(View.GONE);
                        } else {
                            lay_otp.setVisibility(View.GONE);
                            editor.putBoolean("IsLoggedIn", true).apply();
                            editor.putBoolean("IsOTP", true).apply();
                            startActivity(new Intent(getActivity(), Dashboard.class));
                            getActivity().finish();
                        }

                    } else {
                        Toast.makeText(getActivity(), "Please try again...", Toast.LENGTH_SHORT).show();
                    }
                    super.onPostExecute(result);
                }
            } catch (Exception ex) {
                // Catches failures such as a null or short loginStatus array and shows a generic
                // message.
                Toast.makeText(getActivity(), "Problem with login!Please try again...", Toast.LENGTH_SHORT).show();
                String errorMessage = ex.getMessage();
                Log.v("Error:", String.valueOf(errorMessage));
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

    /**
     * True while the last started login task is still referenced and not yet FINISHED.
     */
    private boolean isPendingAsyncTask() {
        return (myWeakAsyncRef != null
                && myWeakAsyncRef.get() != null
                && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED));
    }

    /**
     * Called only from a successful login. No progress dialog is shown for this download, though
     * onPostExecute still hides it.
     */
    private void startBankAsyncTask() {
        BankAsyncTask objBATsk = null;
        try {
            objBATsk = new BankAsyncTask(this);
            bankWeakAsyncRef = new WeakReference<BankAsyncTask>(objBATsk);
            objBATsk.execute();
        } catch (Exception e) {

        }
    }

    /**
     * Downloads the user's bank list and stores each entry through BankDBHelper; failures are only
     * logged.
     */
    private class BankAsyncTask extends AsyncTask<String, String, String> {
        private WeakReference<Signinfr> bActWeakRef;

        private BankAsyncTask(Signinfr loginAct) {
            this.bActWeakRef = new WeakReference<Signinfr>(loginAct);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // apply updates the in-memory preferences at once, so the values the login task just
            // wrote are visible here. String.trim removes only characters up to U+0020, so the
            // NBSP separators remain.
            UName = mySession.getString("login_name", "").trim();
            Password = mySession.getString("login_password", "").trim();
        }

        @Override
        protected String doInBackground(String... params) {
            // "-1" means no bank data. Anything else is parsed as JSON holding a "banks" array
            // whose objects carry ID, BankName and AccountNo.
            bankStatus = bankDetailService.getBankDetail(UName, Password);
            return bankStatus;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.hide();
            try {
                if (this.bActWeakRef.get() != null && isBankPendingAsyncTask()) {
                    if (!bankStatus.trim().equals("-1")) {

                        JsonParseHelper jsonParseHelper = new JsonParseHelper();
                        JSONArray jsonArray = jsonParseHelper.getParseJsonArray(bankStatus, "banks");
                        // Static counter on BankDBHelper, reset to 0 before each batch of inserts.
                        BankDBHelper.insertCheck = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            bankDBHelper.insertBank(jsonObject.getString("ID"), jsonObject.getString("BankName"), jsonObject.getString("AccountNo"));
                        }
                    }

                    super.onPostExecute(result);
                }
            } catch (Exception ex) {
                String errorMessage = ex.getMessage();
                Log.v("Error:", String.valueOf(errorMessage));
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

    /**
     * Same check as isPendingAsyncTask, applied to the bank task reference.
     */
    private boolean isBankPendingAsyncTask() {
        return (bankWeakAsyncRef != null
                && bankWeakAsyncRef.get() != null
                && !bankWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED));
    }

    /**
     * Login button handler: both fields must be non-blank and an IMEI must be available. If the
     * IMEI still cannot be read, the click does nothing visible.
     */
    @Override
    public void onClick(View view) {
        try {
            if (!userName.getText().toString().trim().equals("") && !txtPassword.getText().toString().trim().equals("")) {
                // Reads the IMEI again only if the earlier read in onCreateView came back empty.
                IMEI = IMEI.equals("") ? GetPhoneDetails.getIMEI(telephonyManager) : IMEI;
                if (!IMEI.trim().equals("")) {
                    if (userName.getText().toString().trim().equals("") || txtPassword.getText().toString().trim().equals("")) {
                        Snackbar snackbar = Snackbar.make(view.findViewById(R.id.login_id).getRootView(), "Incorrect Details", Snackbar.LENGTH_LONG);
                        snackbar.show();
                    } else {
                        // Checks connectivity first, so no task is started while offline.
                        if (ConnectionHelper.checkInternetConenction((ConnectivityManager) getActivity().getSystemService(getActivity().getBaseContext().CONNECTIVITY_SERVICE))) {
                            startLoginAsyncTask();


                        } else {
                            Toast.makeText(getActivity(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            } else {
                Toast.makeText(getActivity(), "Please enter Login and password", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ee) {
            Log.d("Login Exception", String.valueOf(ee.getMessage()));
        }
    }
}
