/*
 * Runs the landline bill-payment screen. onCreateView reads cached operator JSON from the
 * "appsettingSession" preferences, keeps entries whose optype is "4", and builds a picker dialog;
 * picking an entry stores its opid in OpAutoID and shows its name and icon in the operator field.
 * Tapping pay validates the form, asks for confirmation and checks connectivity before it starts
 * MyAsyncTask. The task copies credentials and form values into fields, sends the request off the
 * UI thread, then clears the form, shows the returned status and updates the balance text.
 * onCreateView must run first, because it wires every view and the picker used later.
 */
package in.nk.app.mcharge.Fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import in.nk.app.mcharge.AndroidFunctionsClass.ConnectionHelper;
import in.nk.app.mcharge.AndroidFunctionsClass.FunctionHelper;
import in.nk.app.mcharge.AndroidFunctionsClass.GetPhoneDetails;
import in.nk.app.mcharge.AndroidFunctionsClass.JsonParseHelper;
import in.nk.app.mcharge.AndroidFunctionsClass.NumberListDB;
import in.nk.app.mcharge.Login;
import in.nk.app.mcharge.R;
import in.nk.app.mcharge.Services.Services;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Landlinefr extends Fragment  implements View.OnClickListener {

    private String TAG = Login.class.getSimpleName();

    NavigationView navigationView;

    private SharedPreferences appsettignSession;
    /**
     * Operator picker built once in onCreateView; tapping the operator field shows it and picking
     * a row dismisses it.
     */
    Dialog dialog;
    public EditText selectOperator, txtRechargeNo, txtAmount,std;
    TextView msgmobile_error, msgamount_error, msgoperator_error, txtBalance;
    public LinearLayout lay_parent_contact;
    ImageButton img_btn_cls_contact;
    AlertDialog.Builder alertDialogBuilder5;
    private ProgressDialog progressDialog;
    private AlertDialog confirmDialog, alertDialog;
    Dthfr.SelectUserAdapter adapter;
    JsonParseHelper jph;
    JsonParseHelper objJsonParseHelper;
    NumberListDB objNumberListDB;
    Cursor email;
    ContentResolver resolver;
    List<SelectUser> temp;
    ArrayList<SelectUser> selectUsers;
    SearchView search;
    TelephonyManager telephonyManager;
    Cursor phones;
    ListView listView;
    ArrayAdapter<String> arrayAdapter;
    private ImageButton img_btn_contact;
    private Button btnRecharge;
    private ProgressDialog pDialog;
    ArrayList<HashMap<String, String>> contactList;

    /**
     * Raw operator JSON read from preferences; static, so every instance of this fragment shares
     * the last value read.
     */
    public static String OPLIST = "";

    private SharedPreferences mySession;

    AlertDialog.Builder Browse_plan;
    Dialog web;

    /**
     * Weak reference to the most recently started task, read by isPendingAsyncTask to decide
     * whether the result should still update the form.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;

    Services rServices = new Services();
    /**
     * RechargeServices is an inner class of Services, so it can only be created through the outer
     * instance rServices.
     */
    Services.RechargeServices rechargeServices = rServices.new RechargeServices();

    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";

    /**
     * OpAutoID stays "0" until an operator is picked. UMobile, Password, RechargeNo, Amount and
     * Std are filled in onPreExecute and read in doInBackground. rech_status is written in the
     * background and read again in onPostExecute.
     */
    private String UMobile = "", Password = "", RechargeNo = "", Amount = "", OpAutoID = "0", item = "",Std="",rech_status="";

    View view = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {

        view = inflater.inflate(R.layout.landline, container, false);

        navigationView=(NavigationView)getActivity().findViewById(R.id.nav_view);
        // Marks the fourth drawer item (index 3) as checked so the drawer matches this screen.
        navigationView.getMenu().getItem(3).setChecked(true);

            selectOperator = (EditText) view.findViewById(R.id.txtSelectoperator);

            msgamount_error = (TextView) view.findViewById(R.id.tvmsg_amount);
            msgmobile_error = (TextView) view.findViewById(R.id.tvmsg_mobilenumber);
            msgoperator_error = (TextView) view.findViewById(R.id.tvmsg_selectoperator);
             // The balance view belongs to the activity layout, not this fragment's view, so
             // updating it changes the shared header.
             txtBalance = (TextView) getActivity().findViewById(R.id.Balance);

            btnRecharge = (Button) view.findViewById(R.id.btnPayLandline);
            std = (EditText) view.findViewById(R.id.txtSTD);
            txtRechargeNo = (EditText) view.findViewById(R.id.txtLandline);
            txtAmount = (EditText) view.findViewById(R.id.txtAmountLandline);

            btnRecharge.setOnClickListener(this);

            appsettignSession = getActivity().getSharedPreferences("appsettingSession", Context.MODE_PRIVATE);
            // When no operators were saved the default "" is not valid JSON, so the parse below
            // throws, the picker stays empty and a toast reports the error.
            OPLIST = appsettignSession.getString("operators", "");

            contactList = new ArrayList<>();

            if (OPLIST != null) {
                try {

                    JSONObject jsonObj = new JSONObject(OPLIST);
                    JSONArray contacts = jsonObj.getJSONArray("operators");

                    for (int i = 0; i < contacts.length(); i++) {
                        JSONObject c = contacts.getJSONObject(i);


                        String OPTYPE = c.getString("optype");

                        // only landline operators
                        if (OPTYPE.equals("4")) {
                            // getString throws when a key is missing, and because the whole loop
                            // sits inside one try, the first malformed entry stops the loop;
                            // entries added before it remain.
                            String OPID = c.getString("opid");
                            String OPNAME = c.getString("opname");
                            String OPIMG = c.getString("img");
                            String OPTYPEID = "4";

                            HashMap<String, String> part = new HashMap<>();
                            // The empty map created above is discarded and replaced by the map
                            // that GetOPListByType returns.
                            part = GetOPListByType(OPID, OPNAME, OPIMG, OPTYPEID);
                            contactList.add(part);
                        }
                    }
                } catch (final JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity().getApplicationContext(),
                                    "Json parsing error: " + e.getMessage(),
                                    Toast.LENGTH_LONG)
                                    .show();
                        }
                    });
                }
            }

            // Binds the opid, opname and opimg keys to the row's id, name and image views; opimg
            // holds a numeric resource id as text, which SimpleAdapter loads as an image resource.
            final ListAdapter adapter = new SimpleAdapter(
                    getActivity(), contactList,
                    R.layout.list_item, new String[]{"opid", "opname", "opimg"}, new int[]{R.id.id,
                    R.id.name, R.id.image});




            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Select Operator");

            ListView list = new ListView(getActivity());
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id)
                {
                    // Rows are the maps from contactList. Storing opid here is what tells the
                    // later request which operator to use.
                    HashMap<String, Object> obj = (HashMap<String, Object>) adapter.getItem(position);
                    OpAutoID= (String) obj.get("opid");
                    String opname= (String) obj.get("opname");

                    // Icon name is the operator name with whitespace removed and lower-cased, for
                    // example "My Operator" becomes "mipmap/myoperator". getIdentifier returns 0
                    // when no such resource exists, so the generic "operat" icon is used instead.
                    String st = opname.replaceAll("\\s+","");
                    String uri = "mipmap/" + st.toLowerCase();
                    int resID = getResources().getIdentifier(uri, null, getActivity().getPackageName());

                    if (resID==0){
                        uri = "mipmap/operat";
                        resID = getResources().getIdentifier(uri, null, getActivity().getPackageName());
                    }

                    selectOperator.setCompoundDrawablesWithIntrinsicBounds(resID, 0, 0, 0);
                    selectOperator .setText(opname);
                    dialog.dismiss();
                }
            });
            builder.setView(list);
            dialog = builder.create();

            selectOperator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.show();
                }
            });


        } catch (Exception e) {
            // Any failure while wiring views is only logged, and the inflated view is still
            // returned, possibly without listeners attached.
            Log.e("Mobile", String.valueOf(e.getMessage()));
        }


        return view;
    }

    /**
     * Builds one picker row as a map with opid, opname and opimg keys, using the same name-based
     * icon lookup as the click handler. If the lookup throws, the exception is swallowed and the
     * map may be empty or partial.
     */
    public HashMap<String , String> GetOPListByType(String opid, String opname, String opimage, String optype) {

        HashMap<String, String> contact = new HashMap<>();
        try {
            // operator icon is looked up by name, falling back to the generic one
            String st = opname.replaceAll("\\s+","");
                 String uri = "mipmap/" + st.toLowerCase();
             int resID = getResources().getIdentifier(uri, null, getActivity().getPackageName());
            if (resID==0){
                uri = "mipmap/operat";
                 resID = getResources().getIdentifier(uri, null, getActivity().getPackageName());
            }

            contact.put("opid", opid);
            contact.put("opname", opname);
            // Stored as a string because the SimpleAdapter rows are String-to-String maps.
            contact.put("opimg", String.valueOf(resID));
        } catch (Exception e){
        }
        return contact;
    }

    /**
     * Validation runs in a fixed order: STD and landline numbers, then operator, then amount. The
     * first failing check shows only its own message and hides the other two. Checks only test for
     * non-blank trimmed text, so "  " fails but any other text passes.
     */
    @Override
    public void onClick(View view) {

        {

            // Untrimmed values are captured here only for the confirmation text; the task later
            // re-reads the fields itself.
            final String rechargeNo = txtRechargeNo.getText().toString();
            final String amount = txtAmount.getText().toString();
            final String operator = selectOperator.getText().toString();
            final String stdCode = std.getText().toString();


            if (txtRechargeNo.getText().toString().trim().equals("") || std.getText().toString().trim().equals("")) {
                msgmobile_error.setText("Please enter valid STD Number and Landline Number ");
                msgmobile_error.setVisibility(View.VISIBLE);
                msgoperator_error.setVisibility(View.GONE);
                msgamount_error.setVisibility(View.GONE);

            } else if (selectOperator.getText().toString().trim().equals("")) {
                msgoperator_error.setText("Please select operator");
                msgoperator_error.setVisibility(View.VISIBLE);
                msgmobile_error.setVisibility(View.GONE);
                msgamount_error.setVisibility(View.GONE);


            } else if (txtAmount.getText().toString().trim().equals("")) {
                msgamount_error.setText("Please enter valid amount");
                msgamount_error.setVisibility(View.VISIBLE);
                msgmobile_error.setVisibility(View.GONE);
                msgoperator_error.setVisibility(View.GONE);

            } else {

                msgoperator_error.setVisibility(View.GONE);
                msgmobile_error.setVisibility(View.GONE);
                msgamount_error.setVisibility(View.GONE);
                //confirm dailog
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(view.getContext());

                // For example, STD 011, number 2345678, operator A and amount 100 give " Std No.
                // :011 Landline: 2345678 Operator name : A Amount 100".
                alertDialogBuilder.setMessage(" Std No. :"+stdCode+ " Landline: " + rechargeNo + " Operator name : " + operator + " Amount " + amount);
                alertDialogBuilder.setTitle("Are you sure?");

                alertDialogBuilder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {


                        // Without a connection only a toast is shown, and no task is started.
                        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(getActivity().getBaseContext().CONNECTIVITY_SERVICE);
                        if (ConnectionHelper.checkInternetConenction(connectivityManager)) {

                            startMyAsyncTask();

                        } else {
                            Toast.makeText(getActivity(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        confirmDialog.dismiss();

                    }
                });
                confirmDialog = alertDialogBuilder.create();
                confirmDialog.show();

            }


        }

    }


    /**
     * Creates a new task for each confirmed payment and points the weak reference at it, so only
     * the latest task counts as pending. An exception from execute is swallowed.
     */
    private void startMyAsyncTask() {
        try {

            MyAsyncTask myAsyncTask = new MyAsyncTask(this);
            myWeakAsyncRef = new WeakReference<MyAsyncTask>(myAsyncTask);
            myAsyncTask.execute();

        } catch (Exception e) {

        }
    }

    /**
     * Chooses the dialog title by case-insensitive substring, checked in order SUCCESS, FAILED,
     * ERROR, otherwise PENDING; for example, "Failed: error 12" gets FAILED because that check
     * comes first.
     */
    private void setMsgAlertDialog(final String str) {

        if (str.toUpperCase().contains("SUCCESS")) {
            alertDialogBuilder5 = new AlertDialog.Builder(view.getContext());
            alertDialogBuilder5.setTitle("SUCCESS");
            alertDialogBuilder5.setMessage(str);

        } else if (str.toUpperCase().contains("FAILED")) {
            alertDialogBuilder5 = new AlertDialog.Builder(view.getContext());
            alertDialogBuilder5.setTitle("FAILED");
            alertDialogBuilder5.setMessage(str);

        } else if (str.toUpperCase().contains("ERROR")) {
            alertDialogBuilder5 = new AlertDialog.Builder(view.getContext());
            alertDialogBuilder5.setTitle("ERROR");
            alertDialogBuilder5.setMessage(str);

        } else {
            alertDialogBuilder5 = new AlertDialog.Builder(view.getContext());
            alertDialogBuilder5.setTitle("PENDING");
            alertDialogBuilder5.setMessage(str);

        }


        alertDialog.show();
    }

    /**
     * Non-static inner class, so it reads and writes the fragment's fields directly; the weak
     * reference to the fragment serves only as a guard in onPostExecute.
     */
    private class MyAsyncTask extends AsyncTask<String, String, String> {

        private WeakReference<Landlinefr> pActWeakRef;
        ProgressDialog pd;

        private MyAsyncTask(Landlinefr pFragActivity) {
            pActWeakRef = new WeakReference<Landlinefr>(pFragActivity);
        }

        @Override
        protected void onPreExecute() {

            // Runs on the UI thread and copies credentials and field text into fragment fields, so
            // doInBackground never touches views.
            pd = new ProgressDialog(getActivity());
            pd.show();
            // Mode 0 is Context.MODE_PRIVATE; missing credentials come back as empty strings.
            mySession=getActivity().getSharedPreferences("login_session",0);
            UMobile=mySession.getString(USER_MOBILE,"");
            Password=mySession.getString(PASSWORD,"");
            RechargeNo = txtRechargeNo.getText().toString();
            Amount = txtAmount.getText().toString();
            Std = std.getText().toString();

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // The STD code and the device id are sent as "STD_deviceid" in the last argument.
            rech_status=rechargeServices.doRecharge(UMobile,Password,RechargeNo,Amount,OpAutoID,Std+"_"+ GetPhoneDetails.getIMEINo(telephonyManager) );

            // The status is kept in rech_status as well as returned, and onPostExecute reads the
            // field.
            return rech_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The progress dialog closes whatever the outcome, before any of the guards below.
            pd.dismiss();

            if (pActWeakRef != null) {
                if (pActWeakRef.get() != null) {
                    // AsyncTask sets FINISHED only after onPostExecute returns, so this passes
                    // while the weak reference still reaches this task and no garbage collection
                    // has cleared it.
                    if (isPendingAsyncTask()) {

                        try {


                            txtRechargeNo.setText("");
                            txtAmount.setText("");
                            // Resets the operator field to the wifi icon and empty text; the STD
                            // field is left as entered.
                            selectOperator.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.wifi, 0, 0, 0);
                            selectOperator.setText("");



                            Browse_plan = new AlertDialog.Builder(getActivity());
                            Browse_plan.setTitle("Recarge Status");
                            Browse_plan.setMessage(FunctionHelper.RechargeMsg(rech_status));

                            web = Browse_plan.create();
                            Browse_plan.show();

                            Snackbar.make(view,FunctionHelper.RechargeMsg(rech_status), Snackbar.LENGTH_LONG).show();

                            // the status carries the new balance after a '|'
                            double bal = 0.00;
                            try {
                                if (rech_status.contains("|")) {
                                    // Example: "SUCCESS|245.50" becomes "SUCCESS,245.50", and
                                    // index 1 parses to 245.50. With no '|' or unparsable text,
                                    // bal stays 0.
                                    bal = Double.parseDouble(rech_status.replace("|", ",").split(",")[1]);

                                }
                            } catch (Exception e) { }

                            // Balance text changes only for a nonzero parsed value, so a parsed
                            // balance of exactly zero also leaves it as it was.
                            if(bal!=0.0) {
                                txtBalance.setText(FunctionHelper.BalanceInFormat(rech_status,getResources().getString(R.string.rupee)));
                            }

                            txtRechargeNo.requestFocus();

                        } catch (Exception Ex) {
                            // Any failure while updating the UI is logged at verbose level,
                            // leaving the form partly updated.
                            Log.v("msg1", "" + Ex.getMessage());
                        }
                    }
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
     * True only when a task was started, is still reachable through the weak reference, and has
     * not reached FINISHED.
     */
    private boolean isPendingAsyncTask() {
        boolean b = false;

        if (myWeakAsyncRef != null) {
            if (myWeakAsyncRef.get() != null) {
                if (!myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED)) {
                    b = true;
                }
            }
        }

        return b;
    }

}
