/*
 * Runs a fragment that pays an electricity bill. onCreateView inflates the form and builds an
 * operator picker from the JSON list cached under "operators" in the "appsettingSession"
 * preferences, keeping only entries with optype "5". onClick validates the form and asks for
 * confirmation. A yes answer starts MyAsyncTask: onPreExecute copies the form and stored
 * credentials into fields, doInBackground sends them through RechargeServices.doRecharge, and
 * onPostExecute resets the form and shows the status and balance. OpAutoID is state shared between
 * the picker, which writes it, and the task, which reads it. SelectUserAdapter lists contacts and
 * writes a tapped number into a given EditText.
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

public class Electricityfr extends Fragment implements View.OnClickListener {
    private String TAG = Login.class.getSimpleName();
    Services rServices = new Services();
    Services.RechargeServices rechargeServices = rServices.new RechargeServices();
    /**
     * Keys under which the login name and password are read from the "login_session" preferences
     * in onPreExecute.
     */
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    private String UMobile = "";
    private String Password = "";
    /**
     * These four fields are filled on the UI thread in onPreExecute so that doInBackground can
     * send them without reading views from its worker thread.
     */
    private String RechargeNo = "";
    private String Amount = "";
    /**
     * The operator id sent with the payment stays "0" until the picker sets it, and it keeps the
     * last pick afterwards.
     */
    private String OpAutoID = "0";
    private String item = "";
    private String rech_status = "";
    private ProgressDialog progressDialog;
    private Button btnRecharge;
    private AlertDialog confirmDialog;
    NavigationView navigationView;
    private SharedPreferences mySession, appsettignSession;
    /**
     * Being static, this is shared by every instance of the fragment, and each onCreateView
     * overwrites it.
     */
    public static String OPLIST = "";
    TextView txtBalance;
    private ProgressDialog pDialog;
    View view = null;
    public EditText txtRechargeNo, txtAmount;
    AlertDialog.Builder RechargeMsg;
    TextView msgamount_error, msgmobile_error, msgoperator_error;

    ArrayList<HashMap<String, String>> contactList;
    ListView listView;
    private ImageButton img_btn_contact;
    ImageButton img_btn_cls_contact;
    TelephonyManager telephonyManager;
    SearchView search;



    ArrayList<SelectUser> selectUsers;
    public LinearLayout lay_parent_contact;
    ArrayAdapter<String> arrayAdapter;
    int selectedId;
    Dthfr.SelectUserAdapter adapter;
    List<SelectUser> temp;
    Cursor email;
    JsonParseHelper objJsonParseHelper;
    NumberListDB objNumberListDB;
    JsonParseHelper jph;
    ContentResolver resolver;
    Cursor phones;
    EditText selectOperator;
    private AlertDialog alertDialog;

    String value2;


    Dialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If any setup step throws, the exception is logged under "Mobile" and the view is
        // returned as far as it was built, possibly null.
        try {

            view = inflater.inflate(R.layout.electricity, container, false);
            navigationView = (NavigationView) getActivity().findViewById(R.id.nav_view);
            // Marks the drawer item at index 4, the fifth item, as checked.
            navigationView.getMenu().getItem(4).setChecked(true);
            selectOperator = (EditText) view.findViewById(R.id.txtSelectOperatorElectricity);


            msgamount_error = (TextView) view.findViewById(R.id.tvmsg_amount);
            msgmobile_error = (TextView) view.findViewById(R.id.tvmsg_mobilenumber);
            msgoperator_error = (TextView) view.findViewById(R.id.tvmsg_selectoperator);
            // This TextView belongs to the host activity, so onPostExecute updates the balance the
            // activity shows.
            txtBalance = (TextView) getActivity().findViewById(R.id.Balance);

            btnRecharge = (Button) view.findViewById(R.id.btnPayElectricity);
            txtRechargeNo = (EditText) view.findViewById(R.id.txtCustomerAcountNumberElectricity);
            txtAmount = (EditText) view.findViewById(R.id.txtAmountElectricity);

            btnRecharge.setOnClickListener(this);



            appsettignSession = getActivity().getSharedPreferences("appsettingSession", Context.MODE_PRIVATE);
            OPLIST = appsettignSession.getString("operators", "");


            // Electricity operators (optype 5) for the operator picker
            contactList = new ArrayList<>();
            // The stored value defaults to "", never null, so a missing list reaches the
            // JSONObject constructor, which throws. The catch below then shows a toast, and the
            // picker stays empty.
            if (OPLIST != null) {
                try {
                    JSONObject jsonObject = new JSONObject(OPLIST);
                    JSONArray contacts = jsonObject.getJSONArray("operators");
                    for (int i = 0; i < contacts.length(); i++) {
                        JSONObject c = contacts.getJSONObject(i);
                        if(c.getString("optype").equals("5")) {
                            // A missing key makes getString throw, which leaves the loop, so the
                            // rest of the operators are skipped while earlier matches are kept.
                            contactList.add(GetOPListByType(c.getString("opid"),
                                    c.getString("opname"), c.getString("img"),
                                    "5"));
                        }
                    }
                } catch (final JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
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
            // SimpleAdapter binds a String to an ImageView by parsing it as a resource id, which
            // is why GetOPListByType stores the id as text under "opimg".
            final ListAdapter adapter = new SimpleAdapter(
                    getActivity(), contactList,
                    R.layout.list_item, new String[]{"opid", "opname", "opimg"}, new int[]{R.id.id,
                    R.id.name, R.id.image});
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Select Operator");
            final ListView list = new ListView(getActivity());
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view,
                                        int position, long m_Id) {

                    //Retrieve The details of the item they Click
                    HashMap<String, Object> obj = (HashMap<String, Object>) adapter.getItem(position);
                    // The id is remembered here for doInBackground to send.
                    OpAutoID= (String)obj.get("opid");
                    String opname = (String)obj.get("opname");

                    // The icon name is the operator name without whitespace, lowercased. For
                    // example, "North Grid" becomes "mipmap/northgrid". getIdentifier returns 0
                    // when no such resource exists, and the generic "mipmap/operat" is used
                    // instead.
                    String st = opname.replaceAll("\\s+", "");
                    String uri = "mipmap/" + st.toLowerCase();
                    int resID = getResources().getIdentifier(uri, null, getActivity().getPackageName());
                    if(resID==0)
                    {
                        uri = "mipmap/operat";
                        resID = getResources().getIdentifier(uri, null, getActivity().getPackageName());
                    }
                    // Puts the operator icon at the left edge of the operator field.
                    selectOperator.setCompoundDrawablesWithIntrinsicBounds(resID, 0, 0, 0);
                    selectOperator.setText(opname);
                    dialog.dismiss();
                }
            });
            builder.setView(list);
            // The dialog is built once per view creation and shown again on every tap of the
            // operator field.
            dialog = builder.create();
            selectOperator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.show();
                }
            });




        } catch (Exception e) {
            Log.e("Mobile", String.valueOf(e.getMessage()));

        }

        return view;
    }
    /**
     * Builds one picker row with keys opid, opname and opimg, resolving the icon the same way as
     * the item click. If a step throws, the map is returned with only the keys put before the
     * failure.
     */
    public HashMap<String, String> GetOPListByType(String opid, String opname, String opimage,String optype) {
        HashMap<String, String> contact = new HashMap<>();

        try {
            String st = opname.replaceAll("\\s+", "");
            String uri = "mipmap/" + st.toLowerCase();
            int resID = getResources().getIdentifier(uri, null, getActivity().getPackageName());
            if(resID==0)
            {
                uri = "mipmap/operat";
                resID = getResources().getIdentifier(uri, null, getActivity().getPackageName());
            }
            contact.put("opid",opid);
            contact.put("opname",opname);
            contact.put("opimg",String.valueOf(resID));
        } catch (final Exception e) {

        }
        return contact;
    }
    @Override
    public void onClick(final View view) {
        // These values feed only the confirmation text; onPreExecute reads the fields again when
        // the task starts.
        final String rechargeNo = txtRechargeNo.getText().toString();
        final String amount = txtAmount.getText().toString();
        final String operator = selectOperator.getText().toString();

        // The checks run in order (number, operator, amount), so only the first failure is shown
        // and the other two messages are hidden.
        if (txtRechargeNo.getText().toString().trim().equals("")) {
            msgmobile_error.setText("Please enter valid Electricity number");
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
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(view.getContext());
            alertDialogBuilder.setMessage("Electricity No: " + rechargeNo + " Operator name :" + operator + " and Amount " + amount);
            alertDialogBuilder.setTitle("Are you sure?");
            alertDialogBuilder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Connectivity is checked when the user says yes; offline, a toast appears and
                    // no task starts.
                    if (ConnectionHelper.checkInternetConenction((ConnectivityManager) getActivity().getSystemService(getActivity().getBaseContext().CONNECTIVITY_SERVICE))) {
                        startMyAsyncTask();      //get Recharge status and Current balance
                    } else {
                        Toast.makeText(getActivity(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int arg1) {
                    confirmDialog.dismiss();
                }
            });

            confirmDialog = alertDialogBuilder.create();
            confirmDialog.show();
        }
    }

    /**
     * Async Task for Recharge
     */

    private WeakReference<Electricityfr.MyAsyncTask> myWeakAsyncRef;

    /**
     * Each confirmation starts a new task and replaces the weak reference, so isPendingAsyncTask
     * always refers to the latest task. Any exception while starting is swallowed, and nothing is
     * sent.
     */
    private void startMyAsyncTask() {
        try {
            Electricityfr.MyAsyncTask myAsyncTask = new Electricityfr.MyAsyncTask(Electricityfr.this);
            myWeakAsyncRef = new WeakReference<Electricityfr.MyAsyncTask>(myAsyncTask);
            myAsyncTask.execute();
        } catch (Exception Ex) {

        }
    }

    /**
     * As an inner class, the task reads and writes the fragment's fields and views directly. It
     * also keeps its own weak reference to the fragment for onPostExecute to check.
     */
    private class MyAsyncTask extends AsyncTask<String, String, String> {
        private WeakReference<Electricityfr> pActWeakRef;

        private MyAsyncTask(Electricityfr pFragActivity) {
            this.pActWeakRef = new WeakReference<Electricityfr>(pFragActivity);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so reading the EditTexts and
            // preferences here is what fixes the values that are sent.
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            RechargeNo = txtRechargeNo.getText().toString();
            Amount = txtAmount.getText().toString();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The raw response is stored in rech_status, which onPostExecute reads; the returned
            // value reaches onPostExecute as s with the same text.
            rech_status = rechargeServices.doRecharge(UMobile, Password, RechargeNo, Amount, OpAutoID, "_" + GetPhoneDetails.getIMEINo(telephonyManager));
            return rech_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The result is applied only while the fragment reference is alive and the referenced
            // task is not FINISHED. AsyncTask marks a task FINISHED only after onPostExecute
            // returns, so the latest task passes this check while delivering its result.
            if (pActWeakRef.get() != null && isPendingAsyncTask()) {
                try {
                    // The form is reset to its placeholder state. OpAutoID keeps the last chosen
                    // operator, but the empty operator field makes the next payment pick one.
                    txtRechargeNo.setText("");
                    txtAmount.setText("");
                    selectOperator.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.wifi, 0, 0, 0);
                    selectOperator.setText("");

                    RechargeMsg = new AlertDialog.Builder(getActivity());
                    RechargeMsg.setTitle("Recarge Status");
                    // FunctionHelper.RechargeMsg turns the raw response into the message, and the
                    // same text is computed again for the Snackbar below.
                    RechargeMsg.setMessage(FunctionHelper.RechargeMsg(rech_status));
                    // dialog keeps the operator picker, which the operator field shows again.
                    RechargeMsg.show();
                    Snackbar.make(view, FunctionHelper.RechargeMsg(rech_status), Snackbar.LENGTH_LONG)
                            .show();
                    // FunctionHelper.BalanceInFormat derives the new balance from the same
                    // response, using the rupee string resource.
                    txtBalance.setText(FunctionHelper.BalanceInFormat(rech_status, getResources().getString(R.string.rupee)));
                    txtRechargeNo.requestFocus();
                } catch (Exception Ex) {
                    Log.v("msg1", "" + Ex.getMessage());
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
     * Picks a title by case-insensitive substring tests in a fixed order, so the first match wins.
     * For example, "Recharge failed: ERROR 12" contains both FAILED and ERROR and is titled
     * FAILED. Text with none of the three words is titled PENDING.
     */
    private void setMsgAlertDialog(String value) {
        if (value.toUpperCase().contains("SUCCESS")) {
            alertDialog.setTitle("SUCCESS");
            alertDialog.setMessage(value);
        } else if (value.toUpperCase().contains("FAILED")) {
            alertDialog.setTitle("FAILED");
            alertDialog.setMessage(value);
        } else if (value.toUpperCase().contains("ERROR")) {
            alertDialog.setTitle("ERROR");
            alertDialog.setMessage(value);
        } else {
            alertDialog.setTitle("PENDING");
            alertDialog.setMessage(value);
        }
        alertDialog.show();
    }

    /**
     * Returns false when no task was started, when its reference has been collected, or when it
     * has finished.
     */
    private boolean isPendingAsyncTask() {
        return myWeakAsyncRef != null && myWeakAsyncRef.get() != null &&
                !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED);
    }
    /**
     * Adapter for a contact list. Each row shows a SelectUser's name and phone, and tapping a row
     * hides lay_parent_contact and writes the cleaned number into the EditText passed to the
     * constructor.
     */
    public  class SelectUserAdapter extends BaseAdapter {
        public List<SelectUser> _data;
        Context _c;
        ImageView imageView;
        LinearLayout lay_parent_contact;
        EditText _txtRechargeNo;
        private ArrayList<SelectUser> arraylist;
        LinearLayout laycontact;
        TextView title, phone;

        public SelectUserAdapter(List<SelectUser> selectUsers, Context context, LinearLayout lay_parent_contact, EditText txtRechargeNo) {
            _data = selectUsers;
            _c = context;
            this.lay_parent_contact = lay_parent_contact;
            this._txtRechargeNo = txtRechargeNo;
            // arraylist is a separate copy that filter uses as the full source. _data is the
            // caller's own list, so filter changes that list in place.
            this.arraylist = new ArrayList<SelectUser>();
            this.arraylist.addAll(_data);
        }
        @Override
        public int getCount() {
            return _data.size();
        }

        @Override
        public Object getItem(int i) {
            return _data.get(i);

        }

        @Override
        public long getItemId(int i) {
            return i;

        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // A recycled row is reused, and the views are looked up again on every bind.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) _c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.contact_list, null);
            }

            laycontact = (LinearLayout) convertView.findViewById(R.id.linLaycontact);
            imageView = (ImageView) convertView.findViewById(R.id.pic);
            title = (TextView) convertView.findViewById(R.id.name);
            phone = (TextView) convertView.findViewById(R.id.no);
            final SelectUser e = _data.get(i);
            title.setText(e.getName());
            phone.setText(e.getPhone());
            try {
                if (e.getThumb() != null) {
                    // Context.getDrawable(int) exists from API 21. Below that, a row whose thumb
                    // is set keeps whatever image the view already had.
                    if (Build.VERSION.SDK_INT >= 21) {
                        imageView.setImageDrawable(_c.getDrawable(R.drawable.ic_person));

                    }
                } else {
                    imageView.setImageResource(R.drawable.ic_person);
                }

                BitmapFactory.decodeResource(convertView.getResources(), R.drawable.ic_person);
            } catch (OutOfMemoryError ex) {
                imageView.setImageDrawable(_c.getDrawable(R.drawable.ic_person));
                ex.printStackTrace();
            }
            final String Number = e.getPhone();
            // A new listener is attached on every bind and captures this row's number.
            laycontact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        lay_parent_contact.setVisibility(View.GONE);

                        // Spaces and hyphens are removed first, then GetNumberOnDigit trims the
                        // result. A null number passes through as null.
                        String MobileNo = Number != null ? Number.replace(" ", "").replace("-", "") : Number;
                        MobileNo = GetNumberOnDigit(MobileNo);
                        _txtRechargeNo.setText(MobileNo);
                    } catch (Exception ex) {
                        Toast.makeText(_c, ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });



            final SelectUser pn = _data.get(i);
            convertView.setTag(pn);
            return convertView;

        }

        /**
         * Keeps the last 10 characters when the text is longer, for example "AB1234567890" (12
         * characters) gives substring(2), "1234567890". Text of 10 characters or fewer, and null,
         * are returned unchanged.
         */
        public String GetNumberOnDigit(String Phone) {
            String Recnum = Phone;
            if (Phone != null && Phone.length() > 10) {
                int Totaldigit = Phone.length();
                Recnum = Phone.substring((Totaldigit - 10));
            }
            return Recnum;
        }

        // Filters the contacts by name
        public void filter(String charText) {

            // Matching is a case-insensitive substring test on the name in the default locale.
            // Empty text restores the full copied list.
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
            // Tells the list view to redraw from the refilled _data.
            notifyDataSetChanged();
        }
    }


}
