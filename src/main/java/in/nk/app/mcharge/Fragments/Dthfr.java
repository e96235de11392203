/*
 * Runs the DTH recharge screen. onCreateView inflates the form, reads the saved operator JSON from
 * the "appsettingSession" preferences, keeps the type "3" entries and builds a picker dialog that
 * the operator field opens. The pay button validates the number, operator and amount in that
 * order, asks for confirmation and checks connectivity. It then starts MyAsyncTask, which reads
 * the credentials and form values on the UI thread, calls the recharge service in the background
 * and, when done, clears the form, shows the result and updates the balance. OpAutoID, rech_status
 * and the credential fields are fragment state shared between the picker, the task and its
 * callbacks. A second operator task, a contact-row adapter with name filtering and a result-title
 * helper are also defined here.
 */
package in.nk.app.mcharge.Fragments;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for the pay button. The nested task and adapter classes
 * are non-static, so they read and write its fields directly.
 */
public class Dthfr extends Fragment implements View.OnClickListener{

    //Block() for login
    private String TAG = Login.class.getSimpleName();

    /*
        Objects Declare
    */

    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";

    /*
    * Block() Initialize required Variable
    */
    //1st
    NavigationView navigationView;
    TextView txtBalance;
    /**
     * Values sent to the recharge service. OpAutoID starts as "0" and is replaced when an operator
     * is picked. UMobile, Password, RechargeNo and Amount are filled in onPreExecute. rech_status
     * is written by doInBackground and read by onPostExecute.
     */
    private String UMobile = "",Password  ="",RechargeNo = "",Amount = "",OpAutoID = "0",item = "",rech_status= "";
    private Button btnRecharge;
    private ProgressDialog progressDialog;
    private ProgressDialog pDialog;
    View view = null;

    //2nd

    ListView listView;
    ArrayAdapter<String> arrayAdapter;
    SearchView search;
    public EditText  txtRechargeNo,txtAmount;
    public LinearLayout lay_parent_contact;
    TextView msgmobile_error,msgoperator_error,msgamount_error;
    AlertDialog.Builder RechargeMsg;
    private AlertDialog confirmDialog, alertDialog;
    ImageButton img_btn_cls_contact;
    private ImageButton img_btn_contact;

    /**
     * RechargeServices is an inner class of Services, so it needs an outer instance; that is why
     * rServices.new is used on the next line.
     */
    Services rServices = new Services();
    Services.RechargeServices rechargeServices = rServices.new RechargeServices();
    private SharedPreferences mySession;
    /*
    * Create the Async task for call web services functions on Background thread
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;

    //3rd
    ContentResolver resolver;
    ArrayList<SelectUser> selectUsers;
    /**
     * One map per operator row. onCreateView fills it with keys opid, opname and opimg, and
     * GetContacts appends maps keyed id, name and image to the same list.
     */
    ArrayList<HashMap<String, String>> contactList;
    /**
     * The current operator picker. The item-click handlers dismiss it through this field, so the
     * picker created most recently is the one they close.
     */
    Dialog dialog;
    SelectUserAdapter adapter;
    Cursor phones, email;
    JsonParseHelper jph;
    JsonParseHelper objJsonParseHelper;
    NumberListDB objNumberListDB;
    private SharedPreferences appsettignSession;
    /**
     * Static, so the operator JSON loaded last is shared by every instance. It is reloaded from
     * preferences on each onCreateView.
     */
    public static String OPLIST = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // All setup sits in one try. An exception anywhere is only logged and the partly built
        // view is still returned, so any listeners after the failing step stay unset.
        try {
            view = inflater.inflate(R.layout.dth, container, false);
            selectOperator = (EditText) view.findViewById(R.id.txtSelectoperator);
            /** For nav menu **/
            navigationView = (NavigationView) getActivity().findViewById(R.id.nav_view);
            // Marks the third navigation menu item as the current screen.
            navigationView.getMenu().getItem(2).setChecked(true);

            msgamount_error = (TextView) view.findViewById(R.id.tvmsg_amount);
            msgmobile_error = (TextView) view.findViewById(R.id.tvmsg_mobilenumber);
            msgoperator_error = (TextView) view.findViewById(R.id.tvmsg_selectoperator);
            // The balance label belongs to the activity layout, not to this fragment, so it is
            // looked up through getActivity().
            txtBalance = (TextView) getActivity().findViewById(R.id.Balance);

            btnRecharge = (Button) view.findViewById(R.id.btnPayNowDth);
            txtRechargeNo = (EditText) view.findViewById(R.id.txtSelectYourDthNumber);
            txtAmount = (EditText) view.findViewById(R.id.txtAmountDth);

            btnRecharge.setOnClickListener(this);
            appsettignSession = getActivity().getSharedPreferences("appsettingSession", Context.MODE_PRIVATE);
            // getString returns "" when no operators are saved. new JSONObject("") then throws a
            // JSONException, which is caught below, so the picker list stays empty and a toast
            // reports the parse error.
            OPLIST = appsettignSession.getString("operators", "");

            contactList = new ArrayList<HashMap<String, String>>();

            if (OPLIST != null) {
                try {
                    JSONObject jsonObj = new JSONObject(OPLIST);
                    // Getting JSON Array node
                    JSONArray contacts = jsonObj.getJSONArray("operators");
                    // looping through all operators
                    for (int i = 0; i < contacts.length(); i++) {
                        JSONObject c = contacts.getJSONObject(i);
                        // Keep only DTH operators (type 3)
                        if (c.getString("optype").equals("3")) {
                            // Each DTH entry becomes a map keyed opid, opname and opimg. opimg
                            // holds a drawable id derived from the operator name.
                            contactList.add(GetOPListByType(
                                    c.getString("opid"),
                                    c.getString("opname"),
                                    c.getString("img"),
                                    "4"));
                        }
                    }
                } catch (final JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    // This code already runs on the UI thread, so runOnUiThread executes the toast
                    // immediately.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity().getApplicationContext(),
                                    "Json parsing error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    });

                }
            }

            // Binds each map's opid, opname and opimg values to the id, name and image views of
            // list_item. For the ImageView, SimpleAdapter parses the opimg string as a resource
            // id.
            final ListAdapter adapter = new SimpleAdapter(
                    getActivity(),
                    contactList,
                    R.layout.list_item,
                    new String[]{"opid", "opname", "opimg"},
                    new int[]{R.id.id, R.id.name, R.id.image});
                // The picker is built once per view creation and reused by every tap on the
                // operator field.
                AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                builder1.setTitle("Select Operator");

                ListView list = new ListView(getActivity());
                list.setAdapter(adapter);

            //Load Image
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    @SuppressWarnings("unchecked")
                    HashMap<String, Object> obj = (HashMap<String, Object>) adapter.getItem(position);
                    // The id stored here is the operator id that doInBackground sends to the
                    // recharge service.
                    OpAutoID = (String) obj.get("opid");
                    String opname = (String) obj.get("opname");

                    // Example: "My Op" becomes "MyOp", then the lookup name "mipmap/myop".
                    String st = opname.replaceAll("\\s+", "");
                    String uri = "mipmap/" + st.toLowerCase();

                    // The type is part of the name, so the type argument is null. getIdentifier
                    // returns 0 when no mipmap matches, and a left drawable of 0 shows no icon.
                    int resID = getResources().getIdentifier(uri, null, getActivity().getPackageName());
                    selectOperator.setCompoundDrawablesWithIntrinsicBounds(resID, 0, 0, 0);
                    selectOperator.setText(opname);
                    // Dismiss dialog
                    dialog.dismiss();
                }
            });
                builder1.setView(list);
                // The item listener above reads dialog only when a row is tapped, and by then this
                // assignment has already run.
                dialog = builder1.create();

                selectOperator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.show();
                }
            });

        }catch(Exception ex)
        {
            Log.e("Mobile", String.valueOf(ex.getMessage()));
        }
        return view;
    }
    /*
     Add Operator contact to list and create HashMap using Data in pass parameter
    */
    public HashMap<String, String> GetOPListByType(String opid,String opname,String opimage,String optype) {
        // Builds one operator row. opid and opname are stored as given. opimg is the string form
        // of the mipmap id found the same way as in the picker, and it is "0" when no such
        // resource exists. If the lookup throws, the exception is swallowed and the map is
        // returned empty.
        HashMap<String, String> contact = new HashMap<>();
        try{
            String st = opname.replaceAll("\\s+", "");
            String uri = "mipmap/" + st.toLowerCase();
            int resID = getResources().getIdentifier(uri, null, getActivity().getPackageName());
            contact.put("opid",opid);
            contact.put("opname",opname);
            contact.put("opimg", String.valueOf(resID));

        }
        catch (Exception Ex)
        {

        }
    return contact;
    }
    @Override
    public void onClick(final View view) {
        // These values are captured only for the confirmation text. The task reads the fields
        // again in onPreExecute, so any edits made while the dialog is open are what get sent.
        final String rechargeNo = txtRechargeNo.getText().toString();
        final String amount = txtAmount.getText().toString();
        final String operator = selectOperator.getText().toString();

        // Only the first failing check shows its message, and the other two messages are hidden.
        // Input that is only whitespace counts as empty.
        if(txtRechargeNo.getText().toString().trim().equals("")) {
            msgmobile_error.setText("Please enter valid DTH number");
            msgmobile_error.setVisibility(View.VISIBLE);
            msgoperator_error.setVisibility(View.GONE);
            msgamount_error.setVisibility(View.GONE);
        }
        else if(selectOperator.getText().toString().trim().equals("")) {
            msgoperator_error.setText("Please select operator");
            msgoperator_error.setVisibility(View.VISIBLE);
            msgmobile_error.setVisibility(View.GONE);
            msgamount_error.setVisibility(View.GONE);
        }
        else if(txtAmount.getText().toString().trim().equals("")) {
            msgamount_error.setText("Please enter valid amount");
            msgamount_error.setVisibility(View.VISIBLE);
            msgmobile_error.setVisibility(View.GONE);
            msgoperator_error.setVisibility(View.GONE);
        }
        else {
            msgoperator_error.setVisibility(View.GONE);
            msgmobile_error.setVisibility(View.GONE);
            msgamount_error.setVisibility(View.GONE);
            // Asking use to recheck number with confirm dialog before continue payment operation
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(view.getContext());
            alertDialogBuilder.setMessage("DTH No: " + rechargeNo + " Operator name :" + operator + " and Amount " + amount);
            alertDialogBuilder.setTitle("Are you sure?");
            alertDialogBuilder.setPositiveButton("yes",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int whichButton) {

                            // Connectivity is checked only after the user confirms. Without a
                            // connection no task is started and a toast is shown instead.
                            if (ConnectionHelper.checkInternetConenction((ConnectivityManager) getActivity().getSystemService(getActivity().getBaseContext().CONNECTIVITY_SERVICE))) {
                                startMyAsyncTask();
                            } else {
                                Toast.makeText(getActivity(), "Problem!" + " Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
            alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // confirmDialog refers to the dialog created by this same click, because the
                    // assignment below runs before the dialog is shown.
                    confirmDialog.dismiss();
                }
            });
            confirmDialog = alertDialogBuilder.create();
            confirmDialog.show();
        }
    }

    /* Block of Async task for creating web service
     */

    private void startMyAsyncTask(){
        try{
            // An AsyncTask instance can execute only once, so each confirmed recharge creates a
            // new one. The weak reference lets isPendingAsyncTask inspect the task without keeping
            // it alive.
            MyAsyncTask myAsyncTask = new MyAsyncTask(Dthfr.this);
            myWeakAsyncRef = new WeakReference<MyAsyncTask>(myAsyncTask);

            // The task is started with no parameters, and doInBackground ignores params. Any
            // exception from creating or starting the task is caught and ignored.
            myAsyncTask.execute();

        }catch (Exception ex){

        }
    }

    /**
     * Holds a weak reference to the fragment that is only checked for null in onPostExecute. All
     * other fragment state is reached through the enclosing instance.
     */
    private class MyAsyncTask extends AsyncTask<String, String, String>{
        private WeakReference<Dthfr> pActWeakRef;
        ProgressDialog pd;
        private MyAsyncTask(Dthfr pFragActivity){
            pActWeakRef = new WeakReference<Dthfr>(pFragActivity);
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread. It uses UMobile, Password, RechargeNo and Amount set in
            // onPreExecute and OpAutoID from the picker, and the last argument is the device id
            // prefixed with "_". The raw response goes into rech_status for onPostExecute.
            rech_status = rechargeServices.doRecharge(UMobile,Password,RechargeNo,Amount,OpAutoID,"_"+ GetPhoneDetails.getIMEINo(telephonyManager));

            return rech_status;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread before doInBackground, so reading the views and
            // preferences here fills the fields that the background call sends.
            pd = new ProgressDialog(getActivity());
            pd.show();
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE,"");
            Password = mySession.getString(PASSWORD,"");
            RechargeNo = txtRechargeNo.getText().toString();
            Amount = txtAmount.getText().toString();

            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected void onPostExecute(String s) {
            // pd is dismissed first, so the progress dialog closes even when the guard below skips
            // the UI update.
            super.onPostExecute(s);
            pd.dismiss();
            // AsyncTask marks a task FINISHED only after onPostExecute returns, so
            // isPendingAsyncTask is still true here for the task started most recently. The first
            // check skips the update if the fragment reference has been cleared.
            if(pActWeakRef.get() != null && isPendingAsyncTask()){
                try {
                    double bal = 0.00;

                    //Update UI bellow...
                    txtRechargeNo.setText("");
                    txtAmount.setText("");
                    // After a recharge the operator field is emptied, so it shows its placeholder
                    // hint and icon again and the next recharge must pick an operator.
                    selectOperator.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.wifi, 0, 0, 0);
                    selectOperator.setText("");
                    RechargeMsg = new AlertDialog.Builder(getActivity());
                    RechargeMsg.setTitle("DTH Recarge Status");
                    // The same text from FunctionHelper.RechargeMsg feeds both this dialog and the
                    // snackbar below.
                    RechargeMsg.setMessage(FunctionHelper.RechargeMsg(rech_status));
                    // dialog keeps the operator picker, which the operator field shows again.
                    RechargeMsg.show();

                    // The snackbar is anchored to the fragment's root view that onCreateView
                    // inflated.
                    Snackbar.make(view,FunctionHelper.RechargeMsg(rech_status), Snackbar.LENGTH_LONG).show();

                    try {
                        // Example: "SUCCESS|250.50" becomes "SUCCESS,250.50", splits into
                        // ["SUCCESS", "250.50"] and gives bal 250.5. A response without "|", or
                        // with a second part that does not parse, leaves bal at 0.
                        if (rech_status.contains("|"))
                            bal = Double.parseDouble(rech_status.replace("|", ",").split(",")[1]);
                    } catch (Exception ex) {
                    }
                    // The label changes only when a nonzero balance was parsed, so a reported
                    // balance of exactly 0 also leaves the old value shown.
                    if (bal != 0.00) {
                        txtBalance.setText(FunctionHelper.BalanceInFormat(rech_status, getResources().getString(R.string.rupee)));
                    }

                    // Returns focus to the number field for the next recharge.
                    txtRechargeNo.requestFocus();
                }
                catch (Exception Ex)
                {
                    // Any failure while updating the screen is only logged, so the remaining steps
                    // of the update are skipped.
                    Log.v("msg1","" + Ex.getMessage() );
                }
            }
        }
    }

    /**
     * Async task class that builds the DTH operator list from a bundled JSON string
     * and shows it in a selection dialog
     * */
    private class GetContacts extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // The progress dialog cannot be cancelled, so it blocks the screen until onPostExecute
            // dismisses it.
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Operator records sit under "root", each with ID, OperatorName, Img, Length and Type
            // fields. Only ID, OperatorName and Type feed the list built below.
            String jsonStr = "{\"root\":[{\"ID\":\"93\",\"OperatorName\":\"Aircel\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"2\"},{\"ID\":\"83\",\"OperatorName\":\"AircelPostpaid\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"1\"},{\"ID\":\"94\",\"OperatorName\":\"Airtel\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"2\"},{\"ID\":\"107\",\"OperatorName\":\"Airtel DTH\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"3\"},{\"ID\":\"81\",\"OperatorName\":\"AirtelPostpaid\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"1\"},{\"ID\":\"95\",\"OperatorName\":\"Bsnl\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"2\"},{\"ID\":\"96\",\"OperatorName\":\"Bsnl Special\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"2\"},{\"ID\":\"84\",\"OperatorName\":\"BsnlPostpaid\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"1\"},{\"ID\":\"108\",\"OperatorName\":\"Dish Tv\",\"Img\":\"\",\"Length\":\"11\",\"Type\":\"3\"},{\"ID\":\"97\",\"OperatorName\":\"Idea\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"2\"},{\"ID\":\"82\",\"OperatorName\":\"IdeaPostpaid\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"1\"},{\"ID\":\"117\",\"OperatorName\":\"MTNL Speacial\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"2\"},{\"ID\":\"116\",\"OperatorName\":\"MTNL TalkTime\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"2\"},{\"ID\":\"98\",\"OperatorName\":\"MTS\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"2\"},{\"ID\":\"115\",\"OperatorName\":\"Reliance\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"2\"},{\"ID\":\"112\",\"OperatorName\":\"Relince Big Tv\",\"Img\":\"\",\"Length\":\"12\",\"Type\":\"3\"},{\"ID\":\"109\",\"OperatorName\":\"Sun Direct\",\"Img\":\"\",\"Length\":\"11\",\"Type\":\"3\"},{\"ID\":\"100\",\"OperatorName\":\"Tata Docomo\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"2\"},{\"ID\":\"101\",\"OperatorName\":\"Tata Docomo Speacial\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"2\"},{\"ID\":\"110\",\"OperatorName\":\"Tata Sky\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"3\"},{\"ID\":\"85\",\"OperatorName\":\"TataDocomoPostpaid\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"1\"},{\"ID\":\"102\",\"OperatorName\":\"Uninor\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"2\"},{\"ID\":\"103\",\"OperatorName\":\"Uninor Speacial\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"2\"},{\"ID\":\"104\",\"OperatorName\":\"Videocon\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"2\"},{\"ID\":\"111\",\"OperatorName\":\"Videocon D2H\",\"Img\":\"\",\"Length\":\"0\",\"Type\":\"3\"},{\"ID\":\"105\",\"OperatorName\":\"Videocon Speacial\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"2\"},{\"ID\":\"106\",\"OperatorName\":\"Vodafone\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"2\"},{\"ID\":\"86\",\"OperatorName\":\"VodafonePostpaid\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"1\"}]}";

            // The whole string is logged at error level on every run.
            Log.e(TAG, "Response from url: " + jsonStr);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONArray contacts = jsonObj.getJSONArray("root");

                    // looping through all operators
                    for (int i = 0; i < contacts.length(); i++) {
                        JSONObject c = contacts.getJSONObject(i);

                        // Keep only DTH operators (Type 3)
                        if(c.getString("Type").equals("3")) {

                            // These maps use the keys id, name and image, which differ from the
                            // opid, opname and opimg keys of onCreateView's adapter, although both
                            // kinds are appended to the same contactList.
                            String id = c.getString("ID");
                            String name = c.getString("OperatorName");
                            c.getString("Img");

                            // tmp hash map for single contact
                            HashMap<String, String> contact = new HashMap<>();

                            //Load Image
                            String st = name.replaceAll("\\s+", "");
                            String uri = "mipmap/" + st.toLowerCase();
                            int resID = getResources().getIdentifier(uri, null, getActivity().getPackageName());

                            // adding each child node to HashMap key => value
                            contact.put("id", id);
                            contact.put("name", name);
                            contact.put("image", String.valueOf(resID));
                            // adding contact to contact list
                            contactList.add(contact);
                        }
                    }
                } catch (final JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    // doInBackground runs on a worker thread, so the toast has to be posted to the
                    // UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity().getApplicationContext(),
                                    "Json parsing error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    });

                }
            } else {
                Log.e(TAG, "Couldn't get json from server.");
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity().getApplicationContext(),
                                "Couldn't get json from server. Check LogCat for possible errors!",
                                Toast.LENGTH_LONG).show();
                    }
                });

            }



            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after parsing, so the dialog and adapter can be created here.
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();
            /**
             * Updating parsed JSON data into ListView
             * */

            ListAdapter adapter = new SimpleAdapter(
                    getActivity(), contactList,
                    R.layout.list_item, new String[]{"id", "name","image"}, new int[]{R.id.id,
                    R.id.name,R.id.image});

            // Builds a fresh picker keyed id, name and image and shows it at once. It also
            // replaces the dialog field, so the operator field's listener opens this picker
            // afterwards.
            AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
            builder1.setTitle("Select Operator");

            final ListView list = new ListView(getActivity());
            list.setAdapter(adapter);

            //Load Image
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                @SuppressWarnings("unchecked")
                HashMap<String, Object> obj = (HashMap<String, Object>) list.getItemAtPosition(position);
                final String opid = (String) obj.get("id");
                final String opname = (String) obj.get("name");

                String st = opname.replaceAll("\\s+", "");
                String uri = "mipmap/" + st.toLowerCase();
                int resID = getActivity().getResources().getIdentifier(uri, null, getActivity().getPackageName());
                selectOperator.setCompoundDrawablesWithIntrinsicBounds(resID, 0, 0, 0);
                Toast.makeText(getActivity(), opid,Toast.LENGTH_LONG).show();
                // The leading space is ignored by the trimmed validation in onClick, but it does
                // appear in the confirmation text.
                selectOperator.setText(" " + opname);
                // Dismiss dialog
                dialog.dismiss();
                }
            });
            builder1.setView(list);
            dialog = builder1.create();
            dialog.show();

        }

    }
    //Adapter for the contact list
    public class SelectUserAdapter extends BaseAdapter {

        /**
         * _data is the list passed in, not a copy, so filter changes the caller's list. arraylist
         * is a snapshot of the full list taken at construction and is the source for every filter
         * call.
         */
        public List<SelectUser> _data;

        Context _c;
        EditText _txtRechargeNo;
        LinearLayout _lay_parent_contact;
        private ArrayList<SelectUser> arraylist;
        public SelectUserAdapter(List<SelectUser> selectUsers, Context context, LinearLayout lay_parent_contact, EditText txtRechargeNo)
        {
            _data = selectUsers;
            _c = context;
            this._lay_parent_contact = lay_parent_contact;
            _txtRechargeNo = txtRechargeNo;
            arraylist = new ArrayList<>();
            this.arraylist.addAll(_data);

        }

        @Override
        public int getCount() {
            return _data.size();
        }

        @Override
        public Object getItem(int location) {
            return _data.get(location);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * These row-view fields are reassigned on each getView call, so they always point at the
         * views of the row built most recently.
         */
        LinearLayout laycontact;
        TextView title;
        TextView phone;
        ImageView imageView;
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;
            // A recycled row is reused as is; only a missing convertView causes contact_list to be
            // inflated.
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) _c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.contact_list, null);
            }

            laycontact = (LinearLayout) v.findViewById(R.id.linLaycontact);
            title = (TextView) v.findViewById(R.id.name);
            phone = (TextView) v.findViewById(R.id.no);
            imageView = (ImageView) v.findViewById(R.id.pic);
            final SelectUser data = _data.get(position);

            title.setText(data.getName());
            phone.setText(data.getPhone());
            try
            {
                // With a thumb, the placeholder is set through getDrawable only on API 21 and
                // later. Without a thumb, setImageResource sets the same placeholder on any
                // version.
                if(data.getThumb()!=null){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        imageView.setImageDrawable(_c.getDrawable(R.drawable.ic_person));
                    }}
                else {
                    imageView.setImageResource(R.drawable.ic_person);
                }
                BitmapFactory.decodeResource(v.getResources(),R.drawable.ic_person);
            }
            catch (OutOfMemoryError ex){
                // If loading the image runs out of memory, it is retried with the same placeholder
                // through getDrawable.
                imageView.setImageDrawable(_c.getDrawable(R.drawable.ic_person));
                ex.printStackTrace();
            }
            final String Number = data.getPhone();
            laycontact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        _lay_parent_contact.setVisibility(View.GONE);
                        // Example: "+1 234-567-8901" becomes "+12345678901" once spaces and dashes
                        // are removed, then GetNumberOnDigit keeps the last ten characters,
                        // "2345678901". The tap also hides the parent contact layout.
                        _txtRechargeNo.setText(GetNumberOnDigit(Number != null? Number.replace(" ", "").replace("-",""):Number));
                    } catch (Exception ex) {
                            // Failures while filling the number field are shown to the user as a
                            // toast.
                            Toast.makeText(_c, ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });

            // The row's tag holds its SelectUser item, so a recycled view carries the item it last
            // displayed.
            v.setTag(data);
            return v;
        }

        // Keeps only the last 10 digits of a longer number
        public String GetNumberOnDigit(String Phone)
        {
            String str;
            // A null number is returned as null, and a number of ten characters or fewer is
            // returned unchanged.
            if(Phone != null && Phone.length()>10){
                str = Phone.substring(Phone.length()-10);
            }
            else
                str = Phone;
            return str;
        }

        public void filter(String charText) {
            // Both the query and the names are lowercased with the default locale, so the match is
            // a case-insensitive substring test. An empty query restores the full snapshot, and
            // notifyDataSetChanged redraws the list.
            charText = charText.toLowerCase(Locale.getDefault());
            _data.clear();
            if (charText.length() == 0) {
                _data.addAll(arraylist);
            } else {
                for (SelectUser wp : arraylist) {

                    if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        _data.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    //3rd
    private boolean isPendingAsyncTask() {
        // Returns false when no task has been started or the task has been garbage collected.
        // Otherwise it returns true while the task's status is PENDING or RUNNING.
        if(myWeakAsyncRef != null && myWeakAsyncRef.get() != null){
            return !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED);
        }else{
            return false;
        }
    }
    /**
     * Assigned in onCreateView. Its text is what validation and the confirmation message use, and
     * the pickers and onPostExecute set or clear it.
     */
    EditText selectOperator;
    int selectedId;
    TelephonyManager telephonyManager;
    List<SelectUser> temp;
    String value2;

    private void setMsgAlertDialog(String res) {
        // The checks are case-insensitive and run in order, so "failed with error" gets the FAILED
        // title. A response containing none of the three words is titled PENDING, and the full
        // response is always the message.
        if(res.toUpperCase().contains("SUCCESS")) {
            alertDialog.setTitle("SUCCESS");
            alertDialog.setMessage(res);
        }
        else if(res.toUpperCase().contains("FAILED")) {
            alertDialog.setTitle("FAILED");
            alertDialog.setMessage(res);
        }
        else if(res.toUpperCase().contains("ERROR")) {
            alertDialog.setTitle("ERROR");
            alertDialog.setMessage(res);
        }
        else {
            alertDialog.setTitle("PENDING");
            alertDialog.setMessage(res);
        } alertDialog.show();
    }

}
