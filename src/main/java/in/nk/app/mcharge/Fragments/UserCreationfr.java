/*
 * Collects a new user's name, email, mobile number and PIN, confirms them in a dialog and sends
 * them to the server from a background task, then clears the form and refreshes the host's
 * balance. A button listener validates the fields in order and opens the confirmation dialog,
 * whose Yes button checks connectivity and starts the task. The task copies the stored login
 * credentials and form text into fragment fields on the main thread and passes them to the service
 * call off the main thread. It leaves the reply in uCreationSts for the completion step to
 * display. The views are looked up in onActivityCreated, so onCreateView must have run first.
 */
package in.nk.app.mcharge.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import in.nk.app.mcharge.AndroidFunctionsClass.ConnectionHelper;
import in.nk.app.mcharge.Dashboard;
import in.nk.app.mcharge.R;
import in.nk.app.mcharge.Services.Services;

import java.lang.ref.WeakReference;

public class UserCreationfr extends Fragment {
    NavigationView navigationView;
    View rootView;
    private SharedPreferences mySession;
    private SharedPreferences.Editor editor;
    Services roundpayServices = new Services();
    /**
     * MakeUser is an inner class of Services, so this instance is bound to the object created on
     * the line above; field initializers run in textual order, so these two lines must stay in
     * this order or the outer reference would be null.
     */
    Services.MakeUser makeUser = roundpayServices.new MakeUser();
    private ProgressDialog progressDialog;
    private Button btnMakeUser;
    private AlertDialog alertDialog, confirmDialog;
    TextView txtBalance, tvMsg;
    private EditText txtUserName, txtUserEmail, txtUserMob, txtUserPIN;
    /**
     * Points to the most recently started task; isPendingAsyncTask reads it to decide whether a
     * finished task may update the screen.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    /**
     * Shared between the main thread and the task: onPreExecute fills the credential and form
     * fields, doInBackground reads them and stores the server reply in uCreationSts, and
     * onPostExecute shows that reply.
     */
    private String UMobile = "", Password = "", UserName = "", UserEmail = "", UserMob = "", UserPIN = "", Ishome = "", uCreationSts = "";
    /**
     * Keys under which the login name and password are read from the login_session preferences.
     */
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    private ScrollView scrl_user_creation;
    private LinearLayout fund_transfer_panel, payment_req_panel;
    private ScrollView rechPanel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView because the completion step anchors its Snackbar
        // to it.
        rootView = inflater.inflate(R.layout.paymentrequest, container, false);
        return rootView;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        // Views are found through the activity's hierarchy, not rootView, so they must be present
        // there by now; any exception in this setup is caught and dropped, and a failure before
        // the listener line leaves the button without one.
        try {

            // Locks the screen to portrait while this form is shown.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            super.onActivityCreated(savedInstanceState);
            Ishome = "usercreation";
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            editor = mySession.edit();
            // Records in the shared login session that the home screen is not the one being shown.
            editor.putBoolean("Ishome", false).apply();

            // The layout holds several panels; the payment request and fund transfer panels are
            // hidden and only the user creation panel is made visible.
            payment_req_panel = (LinearLayout) getActivity().findViewById(R.id.payment_req_panel);
            payment_req_panel.setVisibility(View.GONE);

            fund_transfer_panel = (LinearLayout) getActivity().findViewById(R.id.fund_transfer_panel);
            fund_transfer_panel.setVisibility(View.GONE);

            scrl_user_creation = (ScrollView) getActivity().findViewById(R.id.scrl_user_creation);
            scrl_user_creation.setVisibility(View.VISIBLE);

            btnMakeUser = (Button) getActivity().findViewById(R.id.btn_make_user);
            //AlertDialog function            
            alertDialog = new AlertDialog.Builder(getActivity()).create();
            // confirmDialog starts as an empty dialog and is replaced by a fully built one each
            // time ConfirmDialog runs.
            confirmDialog = new AlertDialog.Builder(getActivity()).create();
            progressDialog = new ProgressDialog(getActivity());
            // The progress dialog cannot be dismissed with back; only onPostExecute closes it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("User creation on progress. Please wait...");
            progressDialog.setIndeterminate(true);
            // hide() keeps the dialog off screen until startMyAsyncTask calls show().
            progressDialog.hide();

            txtUserName = (EditText) getActivity().findViewById(R.id.txt_u_name);
            txtUserEmail = (EditText) getActivity().findViewById(R.id.txt_u_email);
            txtUserMob = (EditText) getActivity().findViewById(R.id.txt_u_mobile);
            txtUserPIN = (EditText) getActivity().findViewById(R.id.txt_u_pin);
            tvMsg = (TextView) getActivity().findViewById(R.id.tv_user_creation_msg);

            btnMakeUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clears the previous server reply before a new attempt.
                    tvMsg.setText("");

                    // Close Android Keyboard after click this Button
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // When nothing has focus a null window token is passed.
                    inputManager.hideSoftInputFromWindow((null == getActivity().getCurrentFocus()) ? null : getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);


                    // Checks run in the order name, email, mobile, and only the first failure is
                    // reported, with focus moved to that field. For example, a name of only spaces
                    // trims to empty and shows "Enter Name", while name "ab", email "a@b" and an
                    // empty mobile reach the mobile branch.
                    if (txtUserName.getText() != null && !txtUserName.getText().toString().trim().equals("")) {

                        if (txtUserEmail.getText() != null && !txtUserEmail.getText().toString().trim().equals("")) {

                            // The only format rule for email is that it contains an @, so "abc"
                            // fails and "a@b" passes; the PIN field is not checked and may be
                            // empty.
                            if (txtUserEmail.getText().toString().contains("@")) {

                                if (txtUserMob.getText() != null && !txtUserMob.getText().toString().trim().equals("")) {


                                    // Passing all checks sends nothing yet; sending waits for the
                                    // Yes button in the confirmation dialog.
                                    ConfirmDialog();


                                } else {
                                    txtUserMob.requestFocus();
                                    alertDialog.setTitle("Validation Error!");
                                    alertDialog.setMessage("Enter valid Mobile Number");
                                    alertDialog.show();
                                }
                            } else {
                                txtUserEmail.requestFocus();
                                alertDialog.setTitle("Validation Error!");
                                alertDialog.setMessage("Enter Valid EmailID");
                                alertDialog.show();
                            }
                        } else {
                            txtUserEmail.requestFocus();
                            alertDialog.setTitle("Validation Error!");
                            alertDialog.setMessage("Enter Valid EmailID");
                            alertDialog.show();
                        }
                    } else {
                        txtUserName.requestFocus();
                        alertDialog.setTitle("Validation Error!");
                        alertDialog.setMessage("Enter Name");
                        alertDialog.show();
                    }
                }

            });
        }
        catch(Exception ex){ex.getMessage();}
    }

    /**
     * Builds a new dialog that lists all four entered values and stores it in confirmDialog so the
     * No button can dismiss it.
     */
    public void ConfirmDialog() {


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        // set dialog message
        alertDialogBuilder
                .setMessage("User Name : " + txtUserName.getText() + " EmailID : " +
                        txtUserEmail.getText() +
                        " Mobile Number : " + txtUserMob.getText() + " and PIN Code : " + txtUserPIN.getText() + "")

                .setTitle("Are you sure?");
        alertDialogBuilder.setPositiveButton("yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {

                        // The task starts only when the connection helper reports internet access;
                        // otherwise a toast is shown and the form keeps its text.
                        if (ConnectionHelper.checkInternetConenction((ConnectivityManager) getActivity()
                                .getSystemService(Context.CONNECTIVITY_SERVICE))) {

                            startMyAsyncTask();
                        } else {
                            Toast.makeText(getActivity(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
                        }

                    }
                });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Dismisses through the field, which by the time this button can be
                        // pressed holds the dialog built below.
                        confirmDialog.dismiss();
                    }
                }
        );


        confirmDialog = alertDialogBuilder.create();

        // show alert
        confirmDialog.show();
    }

    /**
     * Shows the blocking progress dialog, then starts a new task and records it as the latest one;
     * each call replaces the previous reference.
     */
    private void startMyAsyncTask() {

        progressDialog.show();

        MyAsyncTask myAsyncTask = new MyAsyncTask(this);
        myWeakAsyncRef = new WeakReference<>(myAsyncTask);
        myAsyncTask.execute();
    }

    /**
     * True while the latest started task is still reachable and its status is not FINISHED; it
     * checks that task, not the caller. AsyncTask marks a task FINISHED only after onPostExecute
     * returns, so a task calling this from its own onPostExecute still sees RUNNING.
     */
    private boolean isPendingAsyncTask() {
        return (myWeakAsyncRef != null) && (myWeakAsyncRef.get() != null) && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED);
    }

    /**
     * As an inner class it reads and writes the fragment's fields and views directly; the weak
     * reference only checks that the fragment object still exists.
     */
    private class MyAsyncTask extends AsyncTask<String, String, String> {

        private WeakReference<UserCreationfr> uCreatWeakRef;

        private MyAsyncTask(UserCreationfr pFragActivity) {
            uCreatWeakRef = new WeakReference<>(pFragActivity);
        }

        @Override
        protected void onPreExecute() {


            // Runs on the main thread before doInBackground, so reading the views is allowed here;
            // missing credentials become empty strings.
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);

            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            UserName = txtUserName.getText().toString();
            UserEmail = txtUserEmail.getText().toString();
            UserMob = txtUserMob.getText().toString();
            UserPIN = txtUserPIN.getText().toString();

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // Runs off the main thread and uses only the values copied in onPreExecute; the reply
            // is both stored in uCreationSts and returned, and onPostExecute shows the stored
            // copy.
            uCreationSts = makeUser.SetUserInfo(UMobile, Password, UserName, UserEmail, UserMob, UserPIN);

            return uCreationSts;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is dismissed before the check below, so it is closed even when the results
            // are not applied.
            progressDialog.dismiss();

            // Results are applied only if the fragment is still attached and this is the latest
            // unfinished task.
            if ((uCreatWeakRef.get() != null) && isAdded() && isPendingAsyncTask()) {

                // The form is reset and focus returns to the name field whatever the reply says,
                // since its text is not inspected here.
                txtUserName.setText("");
                txtUserEmail.setText("");
                txtUserMob.setText("");
                txtUserPIN.setText("");

                txtUserName.requestFocus();

                // The same reply text goes to the inline message and to a long Snackbar; the
                // balance refresh after them needs the host activity to be a Dashboard.
                tvMsg.setText(uCreationSts);
                Snackbar.make(rootView,uCreationSts, Snackbar.LENGTH_LONG).show();
                // Dashboard object call startBalanceAsyncTask method to call Balance check AsynTask method
                ((Dashboard) getActivity()).startBalanceAsyncTask();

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

}
