/*
 * Lets the user pay a gas bill: the view lists operators of type "5" parsed from a JSON string
 * cached in shared preferences, and tapping the operator field opens a picker that stores the
 * chosen operator id. Pressing pay opens a confirmation dialog. On yes with a live connection, an
 * AsyncTask reads the saved login and the form fields on the UI thread, calls the recharge service
 * in the background, then clears the form and shows the returned status and balance. OpAutoID is
 * state shared across these steps: the picker writes it, the task sends it, and it is set back to
 * "0" after each response. A nested adapter for a searchable contact list can fill the account
 * field from a tapped number.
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
 * The fragment is its own click listener for the pay button, so onClick below always starts the
 * confirmation flow.
 */
public class Gasfr extends Fragment implements View.OnClickListener {
    private String TAG = Login.class.getSimpleName();
    private static String USER_MOBILE="login_name";
    private static String PASSWORD="login_password";
    /**
     * Static, so the last operators JSON read by any instance stays visible through the class.
     */
    public static String OPLIST="";
    ArrayList<HashMap<String, String>> contactList;
    ListView listView;
    Dialog dialog;
    public LinearLayout lay_parent_contact;
    ImageButton img_btn_cls_contact;
    private Button btnRecharge;
    private ImageButton img_btn_contact;
    JsonParseHelper objJsonParseHelper;
    NumberListDB objNumberListDB;
    Services rServices = new Services();
    Services.RechargeServices rechargeServices=rServices.new RechargeServices();
    private String UMobile="";
    private String Password="";
    public EditText txtRechargeNo;
    public EditText txtAmount;
    private String RechargeNo="";
    private String Amount="";
    /**
     * Operator id sent with each payment; it stays "0" until an operator is picked in the dialog.
     */
    private String OpAutoID="0";
    private String item="";
    /**
     * Written by doInBackground and read again in onPostExecute to show the reply.
     */
    private String rech_status="";
    private ProgressDialog progressDialog;
    /**
     * Held weakly so that checking the task's status does not keep the task object reachable.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    private SharedPreferences mySession;
    private AlertDialog confirmDialog;
    Dthfr.SelectUserAdapter adapter;
    private ProgressDialog pDialog;
    ArrayAdapter<String> arrayAdapter;
    private SharedPreferences appsettignSession;
    private AlertDialog alertDialog;
    ArrayList<SelectUser> selectUsers;
    ContentResolver resolver;
    Cursor phones,email;
    EditText selectOperator;
    View view = null;
    JsonParseHelper jph;
    TextView txtBalance;
    SearchView search;
    List<SelectUser> temp;
    TelephonyManager telephonyManager;
    int selectedId ;
    String value2;
    public Gasfr() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        try{
            view =inflater.inflate(R.layout.gas, container, false);
            selectOperator=(EditText)view.findViewById(R.id.txtSelectoperatorGas);
            // The balance view lives in the host activity's layout, not in this fragment's, so it
            // is looked up through getActivity().
            txtBalance=(TextView)getActivity().findViewById(R.id.Balance);
            btnRecharge=(Button)view.findViewById(R.id.btnPayGas);
            txtRechargeNo=(EditText)view.findViewById(R.id.txtCustomerAcountNumberGas);
            txtAmount=(EditText)view.findViewById(R.id.txtAmountGas);
            btnRecharge.setOnClickListener(this);
            appsettignSession=getActivity().getSharedPreferences("appsettingSession", Context.MODE_PRIVATE);
            // The default is an empty string, which JSONObject rejects, so with no cached list the
            // catch below shows a toast and the picker stays empty.
            OPLIST=appsettignSession.getString("operators", "");
            contactList = new ArrayList<>();
            if (OPLIST != null) {
                try {
                    JSONObject jsonObj=new JSONObject(OPLIST);
                    // Getting JSON Array node
                    JSONArray contacts = jsonObj.getJSONArray("operators");

                    // looping through all operators, keeping only type "5"
                    for (int i = 0; i < contacts.length(); i++) {
                        JSONObject c = contacts.getJSONObject(i);

                        String optype = c.getString("optype");
                        if (optype.equals("5"))
                        {
                            String opid = c.getString("opid");
                            String opname = c.getString("opname");
                            String opimage = c.getString("img");
                            HashMap<String, String> listitem =GetOPListByType(opid,opname,opimage,"5");
                            contactList.add(listitem);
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
            // Binds the opid, opname and opimg map entries to the row's id, name and image views;
            // opimg holds a drawable resource id as a string, which SimpleAdapter sets as the
            // image.
            final ListAdapter adapter = new SimpleAdapter(getActivity(), contactList,
                    R.layout.list_item, new String[]{"opid", "opname",
                    "opimg"}, new int[]{R.id.id, R.id.name,
                    R.id.image});
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Select Operator");

            // The dialog's content is a plain ListView with the operator rows, so a tap selects an
            // operator directly with no confirm button.
            final ListView list = new ListView(getActivity());
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // SimpleAdapter returns the same HashMap that GetOPListByType built, so the
                    // keys read here match the ones put there.
                    HashMap<String, Object> obj = (HashMap<String, Object>) adapter.getItem(position);
                    OpAutoID=(String)obj.get("opid");
                    String opname=(String)obj.get("opname");
                    // The icon is found from the name with whitespace removed and lower-cased, the
                    // same rule GetOPListByType uses, e.g. "Abc Gas" looks up "mipmap/abcgas".
                    String st1 = opname.replaceAll("\\s+","");
                    String uri = "mipmap/" + st1.toLowerCase();
                    int resID = getResources().getIdentifier(uri, null, getActivity().getPackageName());
                    // getIdentifier returns 0 when no resource has that name, so the generic
                    // "operat" icon is used instead.
                    if (resID==0)
                    {
                        uri = "mipmap/operat";
                        resID = getResources().getIdentifier(uri, null, getActivity().getPackageName());
                    }
                    selectOperator.setCompoundDrawablesWithIntrinsicBounds(resID, 0, 0, 0);
                    selectOperator.setText(opname);
                    dialog.dismiss();
                }
            });

            builder.setView(list);
            // Built once per view creation and reused by every tap on the operator field.
            dialog = builder.create();

            selectOperator.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view) {
                    dialog.show();
                }
            });

        }
        catch(Exception e1)
        {
            // Any failure while wiring views is only logged; the view is still returned, possibly
            // only partly set up or null.
            Log.e("Mobile", String.valueOf(e1.getMessage()));
        }
        return view;
    }

    /**
     * Builds one picker row holding the operator id, the name and an icon resource id found by
     * name, falling back to "mipmap/operat" when no match exists. The optype argument is not put
     * in the map. Any exception is swallowed, so a row may come back missing some keys.
     */
    public HashMap<String, String> GetOPListByType(String opid,String opname,String opimage,String optype)
    {
        HashMap<String, String> contact = new HashMap<>();
        try
        {
            String st1 = opname.replaceAll("\\s+","");
            String uri = "mipmap/" + st1.toLowerCase();
            int resID = getResources().getIdentifier(uri, null, getActivity().getPackageName());
            if (resID==0)
            {
                uri = "mipmap/operat";
                resID = getResources().getIdentifier(uri, null, getActivity().getPackageName());
            }
            contact.put("opid", opid);
            contact.put("opname", opname);
            contact.put("opimg",String.valueOf(resID));
        }
        catch(Exception ex)
        {

        }
        return contact;
    }
    @Override
    public void onClick(View view) {
        // These values only fill the confirmation text; the task reads the fields again in
        // onPreExecute.
        final String rechargeNo=txtRechargeNo.getText().toString();
        final String amount=txtAmount.getText().toString();
        final String operator=selectOperator.getText().toString();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(view.getContext());
        alertDialogBuilder.setMessage("DTH No: "+rechargeNo +" Operator name :" + operator +" and Amount "+ amount);
        alertDialogBuilder.setTitle("Are you sure?");
        alertDialogBuilder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Connectivity is checked only after the user confirms, just before the task
                // starts, so a payment is never started while offline.
                if(ConnectionHelper.checkInternetConenction((ConnectivityManager) getActivity().getSystemService(
                        getActivity().getBaseContext().CONNECTIVITY_SERVICE))){
                    startMyAsyncTask();
                }
                else{
                    Toast.makeText(getActivity(), "Problem! Couldn't connect to Internet",Toast.LENGTH_SHORT).show();
                }
            }
        });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses through the field, which holds the dialog created below.
                confirmDialog.dismiss();
            }
        });
        confirmDialog = alertDialogBuilder.create();
        confirmDialog.show();
    }

    /**
     * Row adapter for a contact list with name search. It keeps its own copy of the starting rows
     * in arraylist, so filter can rebuild _data, the caller's list, which is cleared and refilled
     * in place.
     */
    public class SelectUserAdapter extends BaseAdapter {
        Context _c;
        TextView title, phone;
        ImageView imageView;
        LinearLayout laycontact;
        public List<SelectUser> _data;
        LinearLayout _lay_parent_contact;
        EditText _txtRechargeNo;
        private ArrayList<SelectUser> arraylist;
        public SelectUserAdapter(List<SelectUser> selectUsers, Context context, LinearLayout lay_parent_contact, EditText txtRechargeNo) {
            _data=selectUsers;
            _c=context;
            _lay_parent_contact=lay_parent_contact;
            _txtRechargeNo=txtRechargeNo;
            this.arraylist = new ArrayList<>();
            this.arraylist.addAll(_data);
        }
        @Override
        public int getCount() {
            return _data.size();
        }

        @Override
        public Object getItem(int position) {
            return _data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if(view == null){
                LayoutInflater inflater = (LayoutInflater) _c
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.contact_list, null);
            }
            // Views are looked up again on every call, recycled rows included; the title, phone
            // and image fields only hold the most recent row's views.
            laycontact =(LinearLayout)view.findViewById(R.id.linLaycontact);
            title=(TextView)view.findViewById(R.id.name);
            phone=(TextView)view.findViewById(R.id.no);
            imageView=(ImageView)view.findViewById(R.id.pic);

            final SelectUser pos=_data.get(i);
            title.setText(pos.getName());
            phone.setText(pos.getPhone());
            try {
                // Whatever the thumb, the row shows ic_person, except that a non-null thumb below
                // Lollipop leaves whatever image the recycled view had.
                if (pos.getThumb() != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        imageView.setImageDrawable(_c.getDrawable(R.drawable.ic_person));
                    }
                } else {
                    imageView.setImageResource(R.drawable.ic_person);
                }
                BitmapFactory.decodeResource(view.getResources(),
                        R.drawable.ic_person);
            } catch (OutOfMemoryError e) {
                imageView.setImageDrawable(_c.getDrawable(R.drawable.ic_person));
                e.printStackTrace();
            }
            final String Number=pos.getPhone();
            laycontact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        _lay_parent_contact.setVisibility(View.GONE);
                        // Spaces and dashes are removed before trimming, so a formatted number
                        // keeps only its digits and any plus sign.
                        _txtRechargeNo.setText(GetNumberOnDigit(Number != null ? Number.replace(" ", "").replace("-", "") : Number));
                    }
                    catch (Exception ex)
                    {
                        Toast.makeText(_c,ex.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
            });
            view.setTag(pos);
            return view;
        }
        /**
         * Keeps the last ten characters of longer input, e.g. "001234567890" becomes "1234567890";
         * null or ten-or-fewer characters pass through unchanged.
         */
        public String GetNumberOnDigit(String Phone){
            return (Phone != null && Phone.length()>10) ? Phone.substring(Phone.length() - 10):Phone;
        }
        /**
         * Case-insensitive substring match on the name against the saved copy; an empty query
         * restores every original row. notifyDataSetChanged redraws the list afterward.
         */
        public void filter(String charText) {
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


    /**
     * Any exception while starting is swallowed, so a failed start shows nothing to the user.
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
     * Checks run in order SUCCESS, FAILED, ERROR, so a reply containing both "FAILED" and "ERROR"
     * is titled FAILED; a reply with none of them is shown as PENDING.
     */
    private void setMsgAlertDialog(String msg) {
        if(msg.toUpperCase().contains("SUCCESS")) {
            alertDialog.setTitle("SUCCESS");
            alertDialog.setMessage(msg);
        }
        else if(msg.toUpperCase().contains("FAILED")) {
            alertDialog.setTitle("FAILED");
            alertDialog.setMessage(msg);
        }
        else if(msg.toUpperCase().contains("ERROR")) {
            alertDialog.setTitle("ERROR");
            alertDialog.setMessage(msg);
        }
        else {
            alertDialog.setTitle("PENDING");
            alertDialog.setMessage(msg);
        }
        alertDialog.show();
    }
    /**
     * Counts a task as pending unless there is none, it has been collected, or its status is
     * FINISHED. AsyncTask sets FINISHED only after onPostExecute returns, so the call inside
     * onPostExecute still sees a running task.
     */
    private boolean isPendingAsyncTask() {
        if ((myWeakAsyncRef == null) || (myWeakAsyncRef.get() == null) ||
                (myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED))) return false;
        return true;
    }
    /**
     * Holds the fragment weakly so onPostExecute can skip UI work once the fragment is gone.
     */
    private class MyAsyncTask extends AsyncTask<String, String, String> {
        private WeakReference<Gasfr> pActWeakRef;
        private MyAsyncTask(Gasfr pFragActivity) {
            pActWeakRef = new WeakReference<Gasfr>(pFragActivity);
        }
        @Override
        protected void onPreExecute() {
            // Credentials and form values are copied into fields on the UI thread before
            // doInBackground, so the background step reads no views or preferences.
            mySession = getActivity().getSharedPreferences("login_session",Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE,"");
            Password=mySession.getString(PASSWORD,"");
            RechargeNo=txtRechargeNo.getText().toString();
            Amount=txtAmount.getText().toString();
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {

            // The device id is prefixed with "_" and sent as the last argument alongside the
            // login, account number, amount and operator id.
            rech_status=rechargeServices.doRecharge(UMobile,Password,RechargeNo,Amount,OpAutoID,
                    "_" + GetPhoneDetails.getIMEINo(telephonyManager));
            return rech_status;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Skips all UI updates when the fragment reference has been cleared.
            if (pActWeakRef.get() != null && (isPendingAsyncTask())){
                try {
                    txtRechargeNo.setText("");
                    txtAmount.setText("");
                    // Puts the operator field back to its empty state with the wifi placeholder
                    // icon.
                    selectOperator.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.wifi,0,0,0);
                    selectOperator.setText("");
                    // The operator goes with the form, so the next payment needs one picked again.
                    OpAutoID = "0";
                    // rech_status holds the same string as result at this point.
                    Snackbar.make(view, rech_status, Snackbar.LENGTH_LONG).show();
                    // The balance is taken from the service reply and formatted with the rupee
                    // string.
                    txtBalance.setText(FunctionHelper.BalanceInFormat(rech_status,getResources().getString(R.string.rupee)));
                    txtRechargeNo.requestFocus();
                } catch (Exception e) {
                    Log.v("msg1", "" + e.getMessage());
                }
            }
        }

        /**
         * These overrides only call super; the task publishes no progress and does nothing extra
         * when cancelled.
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
