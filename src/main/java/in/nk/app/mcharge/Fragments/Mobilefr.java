/*
 * Builds the mobile recharge screen: a number field, a prepaid or postpaid choice, an operator
 * picker, an amount field and a contact picker, and submits the recharge on a background task. Two
 * JSON strings read from the "appsettingSession" preferences drive it: the number list maps the
 * first four digits of a number to an operator and circle, and the operator list supplies ids,
 * names and types. Typing a number, picking a contact or picking an operator fills OpAutoID, the
 * operator field and currentURL, the plan page address whose {opname} and {circle} placeholders
 * get filled. SetOpList builds the operator dialog again whenever the plan type changes, and that
 * dialog must exist before the operator field is tapped. The Recharge button validates the form,
 * asks for confirmation, checks connectivity and then runs MyAsyncTask, which sends the request
 * and updates the form and the balance.
 */
package in.nk.app.mcharge.Fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import in.nk.app.mcharge.AndroidFunctionsClass.ConnectionHelper;
import in.nk.app.mcharge.AndroidFunctionsClass.FunctionHelper;
import in.nk.app.mcharge.AndroidFunctionsClass.GetPhoneDetails;
import in.nk.app.mcharge.Login;
import in.nk.app.mcharge.R;
import in.nk.app.mcharge.Services.Services;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for prepaid and postpaid mobile recharge; it is also the click listener of the Recharge
 * button, so onClick here handles only that button.
 */
public class Mobilefr extends Fragment implements View.OnClickListener {
    private AlertDialog alertDialog;
    private AlertDialog confirmDialog;
    /**
     * Static, so the last device id read by a recharge task is shared by every instance of this
     * fragment.
     */
    private static String IMEI;
    View view = null;

    // Log tag
    private String TAG = Login.class.getSimpleName();
    private SharedPreferences mySession,appsettignSession;
    /**
     * Weak handle on the latest recharge task, checked by isPendingAsyncTask; it does not keep a
     * finished task alive.
     */
    private WeakReference<MyAsyncTask> myWeakAsyncRef;
    // User Details reference
    private static String
            USER_MOBILE="login_name",
            PASSWORD="login_password";
    /**
     * Static JSON text of the operator list, loaded from preferences in onCreateView; it must hold
     * an "operators" array whose entries have opid, opname, optype and img.
     */
    public static String OPLIST = "";
    /**
     * Static JSON text of the number list; it must hold a "numberlist" array whose entries have
     * Number (a four-digit prefix), Operator and Circle.
     */
    public static String NUMBERLIST = "";
    Services rServices=  new Services();
    /**
     * RechargeServices is an inner class of Services, so it needs an outer instance to be created;
     * doRecharge is called on it from the background task.
     */
    Services.RechargeServices rechargeServices =  rServices.new RechargeServices();
    /**
     * The first four strings are copied from the session and the form in onPreExecute, so the
     * background thread never reads views. OpAutoID starts at "0" until an operator is resolved or
     * picked.
     */
    private String
            UMobile="",
            Password="",
            RechargeNo="",
            Amount="",
            OpAutoID="0",
            item="",
            operatorname="",
            operatorcircle="",
            rech_status="";
    TextView tvBrowseMobilePlan,msgamount_error,msgmobile_error,msgoperator_error,txtBalance;
    public EditText txtRechargeNo;
    public EditText txtAmount;
    EditText selectOperator;
    AlertDialog.Builder Browse_plan;
    TelephonyManager telephonyManager;
    Cursor phones, email;
    ArrayList<HashMap<String, String>> contactList;
    ArrayList<SelectUser> selectUsers;
    Dialog dialog,dialog2,web;
    private Button btnRecharge;
    private ImageButton img_btn_contact;
    /**
     * currentURL is reset from the planurl string resource before each lookup, so its placeholders
     * are present again before replace runs. Without the reset, a second lookup would find nothing
     * left to replace.
     */
    private String currentURL="",selectedopname;
    NavigationView navigationView;
    RadioGroup radiogroup;
    RadioButton radioButton;
    /**
     * selectedId and value2 hold the checked radio button and its label; value2 ("Prepaid" or
     * "Postpaid") selects the operator type and decides whether number lookup runs.
     */
    int selectedId;
    String value2;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try
        {
            view = inflater.inflate(R.layout.mobile, container, false);
            // The balance text view belongs to the host activity, not to this layout, so it is
            // looked up through getActivity().
            txtBalance=(TextView) getActivity().findViewById(R.id.Balance);
            currentURL = getActivity().getResources().getString(R.string.planurl);
            navigationView =(NavigationView) getActivity().findViewById(R.id.nav_view);
            // Marks the second navigation drawer item as the current screen.
            navigationView.getMenu().getItem(1).setChecked(true);

            selectOperator=(EditText)view.findViewById(R.id.txtSelectoperator);
            radiogroup=(RadioGroup)view.findViewById(R.id.radio);
            final SearchView view1 = (SearchView)view.findViewById(R.id.searchView);
            btnRecharge=(Button) view.findViewById(R.id.btnContinueRecharge);
            txtRechargeNo=(EditText) view.findViewById(R.id.txtMobile);
            tvBrowseMobilePlan = (TextView) view.findViewById(R.id.tvBrowseMobilePlan);
            txtAmount=(EditText)view.findViewById(R.id.txtAmountMobile);
            img_btn_contact=(ImageButton)view.findViewById(R.id.img_btn_contact);
            msgamount_error = (TextView) view.findViewById(R.id.tvmsg_amount);
            msgmobile_error = (TextView) view.findViewById(R.id.tvmsg_mobilenumber);
            msgoperator_error =(TextView) view.findViewById(R.id.tvmsg_selectoperator);
            btnRecharge.setOnClickListener(this);

            // The editor is declared final so the contact picker callback can save the resolved
            // plan URL through it.
            appsettignSession = getActivity().getSharedPreferences("appsettingSession", Context.MODE_PRIVATE);
            final SharedPreferences.Editor plansessioneditor = appsettignSession.edit();
            OPLIST = appsettignSession.getString("operators", "");
            NUMBERLIST = appsettignSession.getString("numberlist", "");

            // value2 must be set before SetOpList runs below, because SetOpList filters operators
            // by it; this assumes the layout has a radio button checked by default.
            selectedId = radiogroup.getCheckedRadioButtonId();
            radioButton = (RadioButton)view.findViewById(selectedId);
            value2 = String.valueOf(radioButton.getText());
            // Opens the plan page in a JavaScript-enabled WebView inside a dialog, using whatever
            // currentURL the last lookup or operator choice left behind.
            tvBrowseMobilePlan.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Browse_plan = new AlertDialog.Builder(getActivity());
                    WebView WebView1 = new WebView(view.getContext());
                    WebView1.getSettings().setJavaScriptEnabled(true);
                    WebView1.loadUrl(currentURL);
                    Browse_plan.setTitle("Browse Plan");
                    Browse_plan.setView(WebView1);
                    web = Browse_plan.create();
                    Browse_plan.show();
                }
            });
            {
                // When the number field gains or loses focus, the operator is guessed from the
                // number prefix, but only for Prepaid and only once four or more characters are
                // typed.
                txtRechargeNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public void onFocusChange(View v, boolean hasFocus) {
                        try {
                            currentURL = getActivity().getResources().getString(R.string.planurl);
                            if(txtRechargeNo.getText().toString().length() >=4 && value2.equals("Prepaid"))
                            {
                                String number=null;
                                if(txtRechargeNo.getText()!=null)
                                {
                                    // Only the first four characters are compared; for example
                                    // "9876543210" gives "9876", which is matched against each
                                    // entry's Number.
                                    number=txtRechargeNo.getText().toString().trim().substring(0,4);
                                }
                                else
                                {
                                    number=txtRechargeNo.getText().toString();
                                }
                                if (NUMBERLIST != null) {
                                    JSONObject jsonObj2 = new JSONObject(NUMBERLIST);
                                    JSONArray numberlist = jsonObj2.getJSONArray("numberlist");
                                    // Every matching entry is processed, so if several entries
                                    // share a prefix, the last one wins for the operator, circle
                                    // and URL.
                                    for (int i = 0; i < numberlist.length(); i++) {
                                        JSONObject n = numberlist.getJSONObject(i);
                                        String enterednumber=n.getString("Number");
                                        if(number.equals(enterednumber))
                                        {
                                            operatorname = n.getString("Operator");
                                            operatorcircle = n.getString("Circle");
                                            // Fills the plan URL placeholders with the operator
                                            // and circle of the matched prefix.
                                            currentURL = currentURL.replace("{opname}", operatorname);
                                            currentURL = currentURL.replace("{circle}", operatorcircle);
                                            // The icon name is the operator name without
                                            // whitespace, in lower case; for example "Idea
                                            // Cellular" gives "mipmap/ideacellular". When no such
                                            // resource exists, getIdentifier returns 0 and the
                                            // generic "mipmap/operat" icon is used.
                                            String st = operatorname.replaceAll("\\s+", "").toUpperCase();
                                            String uri = "mipmap/" + st.toLowerCase();
                                            int resID = getResources().getIdentifier(uri, null, getActivity().getPackageName());
                                            if (resID == 0) {
                                                uri = "mipmap/operat";
                                                resID = getResources().getIdentifier(uri, null, getActivity().getPackageName());
                                            }
                                            selectOperator.setCompoundDrawablesWithIntrinsicBounds(resID, 0, 0, 0);
                                            if (OPLIST != null) {
                                                try {
                                                    JSONObject jsonObj3 = new JSONObject(OPLIST);
                                                    JSONArray operatorlist = jsonObj3.getJSONArray("operators");
                                                    for (int j = 0; j < operatorlist.length(); j++) {
                                                        JSONObject o = operatorlist.getJSONObject(j);
                                                        // Names are compared after removing spaces and
                                                        // upper-casing both sides, so "Idea Cellular" in the
                                                        // operator list matches "IDEACELLULAR" built from
                                                        // the number list.
                                                        selectedopname=o.getString("opname").replace(" ","").toUpperCase();
                                                        if (selectedopname.equals(st)) {
                                                            // Stores the operator id that will be sent with the
                                                            // recharge.
                                                            OpAutoID = o.getString("opid");
                                                            selectOperator.setText(o.getString("opname"));
                                                        }
                                                    }
                                                }
                                                catch (Exception ex) {}
                                            }

                                        }
                                    }
                                }
                            }
                        }
                        catch(Exception ex)
                        {

                        }
                    }

                });
            }


            selectUsers = new ArrayList<>();

            // Reads every phone entry from the device contacts, sorted by display name; each phone
            // number becomes its own SelectUser, so a contact with two numbers appears twice.
            phones = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_PRIMARY + " ASC");

            while (phones.moveToNext()) {
                phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                SelectUser selectUser = new SelectUser();
                selectUser.setName(name);
                selectUser.setPhone(phoneNumber);
                selectUsers.add(selectUser);
            }

            // The cursor is closed once the list is copied, because the dialog below works only
            // from selectUsers.
            phones.close();

            // One adapter is created here and reused each time the contact dialog opens, with a
            // search box that filters it.
            final SelectUserAdapter adapter = new SelectUserAdapter(selectUsers,view.getContext());


            img_btn_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
                    builder2.setTitle("Select Contact");

                    // The contact dialog is built again on every tap: a search box above a list,
                    // stacked in a vertical layout.
                    ListView list1 = new ListView(getActivity());
                    SearchView search = new SearchView(getActivity());
                    LinearLayout layout = new LinearLayout(getActivity());
                    layout.setOrientation(LinearLayout.VERTICAL);
                    list1.setAdapter(adapter);
                    layout.addView(search);
                    layout.addView(list1);
                    builder2.setView(layout);
                    dialog2 = builder2.create();
                    dialog2.show();


                    list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Resets the plan URL template before it is filled from the chosen
                            // contact's number.
                            currentURL = getActivity().getResources().getString(R.string.planurl);
                            String phoneNo = selectUsers.get(position).getPhone();
                            // Strips spaces and dashes and keeps the last ten characters, which
                            // drops a country prefix; for example "+91 98765-43210" becomes
                            // "+919876543210" (13 characters) and then "9876543210".
                            phoneNo = phoneNo.replace(" ", "");
                            phoneNo = phoneNo.replace("-", "");
                            String last10 = phoneNo.length() > 10 ? phoneNo.substring(phoneNo.length() - 10) : phoneNo;
                            txtRechargeNo.setText(last10);
                            if (NUMBERLIST != null) {
                                try {
                                    JSONObject jsonObj2 = new JSONObject(NUMBERLIST);
                                    JSONArray numberlist = jsonObj2.getJSONArray("numberlist");
                                    for (int i = 0; i < numberlist.length(); i++) {
                                        JSONObject n = numberlist.getJSONObject(i);
                                        String number=null;
                                        if(txtRechargeNo.getText()!=null)
                                        {
                                            // Same four-character prefix lookup as in the focus
                                            // listener, but it runs for any plan type, and it
                                            // reads the prefix again for each entry of the list.
                                            number=txtRechargeNo.getText().toString().trim().substring(0,4);
                                        }
                                        else
                                        {
                                            number=txtRechargeNo.getText().toString();
                                        }
                                        if(number.equals(n.getString("Number")))
                                        {
                                            operatorname = n.getString("Operator");
                                            operatorcircle = n.getString("Circle");
                                            currentURL = currentURL.replace("{opname}", operatorname);
                                            currentURL = currentURL.replace("{circle}", operatorcircle);
                                            // Unlike the focus listener, this path also saves the
                                            // filled plan URL to preferences under
                                            // "Currentplanurl".
                                            plansessioneditor.putString("Currentplanurl", currentURL).apply();
                                            // Here the operator name is only stripped of
                                            // whitespace, not upper-cased, before the icon name is
                                            // built in lower case.
                                            String st = operatorname.replaceAll("\\s+", "");
                                            String uri = "mipmap/" + st.toLowerCase();
                                            int resID = getResources().getIdentifier(uri, null, getActivity().getPackageName());
                                            if (resID == 0) {
                                                uri = "mipmap/operat";
                                                resID = getResources().getIdentifier(uri, null, getActivity().getPackageName());
                                            }
                                            selectOperator.setCompoundDrawablesWithIntrinsicBounds(resID, 0, 0, 0);
                                            if (OPLIST != null) {
                                                try {
                                                    JSONObject jsonObj3 = new JSONObject(OPLIST);
                                                    JSONArray operatorlist = jsonObj3.getJSONArray("operators");
                                                    for (int j = 0; j < operatorlist.length(); j++) {
                                                        JSONObject o = operatorlist.getJSONObject(j);
                                                        selectedopname=o.getString("opname");
                                                        // This match compares the full names without case
                                                        // but keeps their spaces, which differs from the
                                                        // stripped comparison in the focus listener.
                                                        if (selectedopname.toUpperCase().equals(operatorname.toUpperCase())) {
                                                            OpAutoID = o.getString("opid");
                                                            selectOperator.setText(selectedopname);
                                                        }
                                                    }
                                                }
                                                catch (Exception ex) {}
                                            }

                                        }
                                    }
                                }
                                catch (Exception ex){}
                            }
                            // The dialog closes after a contact is chosen, even when no prefix
                            // matched.
                            dialog2.dismiss();
                        }
                    });

                    search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                        @Override
                        public boolean onQueryTextSubmit(String query) {
                            return false;
                        }

                        @Override
                        public boolean onQueryTextChange(String newText) {
                            // Each keystroke filters the shared contact adapter; returning false
                            // leaves the search view's default handling in place.
                            adapter.filter(newText);
                            return false;
                        }
                    });
                }
            });

            // Switching between Prepaid and Postpaid shows the contact button for Prepaid only,
            // and builds the operator dialog again so it lists only operators of the new type.
            radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    selectedId = radiogroup.getCheckedRadioButtonId();
                    radioButton = (RadioButton)view.findViewById(selectedId);
                    value2 = String.valueOf(radioButton.getText());
                    if(value2.equals("Prepaid"))
                    {
                        img_btn_contact.setVisibility(view.VISIBLE);

                    }
                    else
                    {
                        img_btn_contact.setVisibility(view.GONE);
                    }
                    SetOpList();
                }

            });

            // The operator dialog must exist before the click listener below can show it;
            // SetOpList creates it.
            SetOpList();
            selectOperator.setOnClickListener(new View.OnClickListener () {
                @Override
                public void onClick(View view) {
                    dialog.show();
                }
            });
        }
        catch(Exception ex)
        {
            // Any failure during setup is logged and the view built so far is still returned.
            Log.e("Mobile", String.valueOf(ex.getMessage()));
        }

        return view;
    }

    /**
     * Builds the "Select Operator" dialog from OPLIST, filtered by value2, and stores it in the
     * dialog field without showing it. Prepaid keeps operators with optype "2" and Postpaid keeps
     * those with optype "1"; for any other label the list stays empty.
     */
    public void SetOpList()
    {
        // A new list on each call, so operators from the previous plan type do not remain.
        contactList = new ArrayList<>();

        final ListAdapter adapter1;

        if (OPLIST != null) {
            try
            {
                JSONObject jsonObj1 = new JSONObject(OPLIST);
                JSONArray contacts = jsonObj1.getJSONArray("operators");
                for (int i = 0; i < contacts.length(); i++)
                {
                    JSONObject c = contacts.getJSONObject(i);
                    if(value2.equals("Prepaid"))
                    {
                        String optypes = c.getString("optype");
                        if (optypes.equals("2")) {
                            contactList.add(GetOPListByType(c.getString("opid"), c.getString("opname"), c.getString("img"), "2"));
                        }
                    }
                    else if(value2.equals("Postpaid"))
                    {
                        String optypes = c.getString("optype");
                        if (optypes.equals("1")) {
                            contactList.add(GetOPListByType(c.getString("opid"), c.getString("opname"), c.getString("img"), "1"));
                        }
                    }
                }
            }
            catch (final JSONException e)
            {
                Log.e(TAG, "Json parsing error: " + e.getMessage());
                // The toast is posted through runOnUiThread, so reporting a parse error does not
                // depend on which thread called SetOpList.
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
        // Maps each row's opid, opname and opimg entries onto the list_item views; opimg holds a
        // resource id as a string, which SimpleAdapter shows as an image.
        adapter1 = new SimpleAdapter(getActivity(), contactList, R.layout.list_item, new String[]{"opid", "opname", "opimg"}, new int[]{R.id.id, R.id.name, R.id.image});
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Select Operator");
        ListView list = new ListView(getActivity());
        list.setAdapter(adapter1);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                currentURL = getActivity().getResources().getString(R.string.planurl);
                // The selected row is the map built by GetOPListByType, so opid and opname are
                // read back from it.
                HashMap<String, Object> obj = (HashMap<String, Object>) adapter1.getItem(position);
                OpAutoID = (String) obj.get("opid");
                String opname = (String) obj.get("opname");
                // Chooses the operator icon with the same whitespace-stripped, lower-case name and
                // the same "mipmap/operat" fallback as the other paths.
                String st = opname.replaceAll("\\s+", "");
                String uri = "mipmap/" + st.toLowerCase();
                int resID = getResources().getIdentifier(uri, null, getActivity().getPackageName());
                if(resID==0) {
                    uri = "mipmap/operat";
                    resID = getResources().getIdentifier(uri, null, getActivity().getPackageName());
                }
                selectOperator.setCompoundDrawablesWithIntrinsicBounds(resID, 0, 0, 0);
                selectOperator.setText(opname);

                // Finds the circle for the chosen operator by scanning the number list for an
                // entry whose Operator equals the upper-cased chosen name. This match is exact, so
                // stored names must already be upper case and spaced the same way.
                try {
                    if (NUMBERLIST != null) {
                        JSONObject jsonObj4 = new JSONObject(NUMBERLIST);
                        JSONArray numberlist = jsonObj4.getJSONArray("numberlist");
                        for (int k = 0; k < numberlist.length(); k++) {
                            JSONObject i = numberlist.getJSONObject(k);
                            String selectedoperator= i.getString("Operator");
                            if(selectedoperator.equals(opname.toUpperCase()))
                            {
                                String circlename= i.getString("Circle");
                                // Replacing runs once per matching entry, but only the first match
                                // changes the URL, because the placeholders are gone after the
                                // first replacement.
                                currentURL = currentURL.replace("{opname}", selectedoperator);
                                currentURL = currentURL.replace("{circle}", circlename);
                            }
                        }
                    }
                }
                catch (Exception ex){}

                // Dismissing the stored dialog closes it.
                dialog.dismiss();

            }
        });
        builder.setView(list);
        dialog = builder.create();
    }

    /**
     * Builds one operator row for the adapter: opid, opname and the icon resource id as text. The
     * optype argument is not stored. If the lookup throws, the map returned may be empty or partly
     * filled.
     */
    public HashMap<String, String> GetOPListByType(String opid, String opname, String opimage, String optype)
    {
        HashMap<String, String> contact = new HashMap<>();
        try
        {
            String st = opname.replaceAll("\\s+", "");
            String uri = "mipmap/" + st.toLowerCase();
            int resID = getResources().getIdentifier(uri, null, getActivity().getPackageName());
            if(resID==0) {
                uri = "mipmap/operat";
                resID = getResources().getIdentifier(uri, null, getActivity().getPackageName());
            }
            contact.put("opid", opid);
            contact.put("opname", opname);
            // The resource id is stored as a string because the adapter's map holds only strings.
            contact.put("opimg", String.valueOf(resID));

        }
        catch (Exception ex)
        {

        }
        return contact;
    }


    /**
     * Validates the form in a fixed order (number, then operator, then amount) and shows only the
     * first error found, hiding the other two messages. The amount is checked only for being
     * blank.
     */
    @Override
    public void onClick(View view) {

        if(txtRechargeNo.getText().toString().trim().equals("")){
            msgmobile_error.setText("Please enter valid mobile number");
            msgmobile_error.setVisibility(View.VISIBLE);
            msgoperator_error.setVisibility(View.GONE);
            msgamount_error.setVisibility(View.GONE);
        }
        else if(selectOperator.getText().toString().trim().equals("")){
            msgoperator_error.setText("Please select operator");
            msgoperator_error.setVisibility(View.VISIBLE);
            msgmobile_error.setVisibility(View.GONE);
            msgamount_error.setVisibility(View.GONE);
        }

        else if(txtAmount.getText().toString().trim().equals("")){
            msgamount_error.setText("Please enter valid amount");
            msgamount_error.setVisibility(View.VISIBLE);
            msgmobile_error.setVisibility(View.GONE);
            msgoperator_error.setVisibility(View.GONE);
        }
        else
        {
            msgoperator_error.setVisibility(View.GONE);
            msgmobile_error.setVisibility(View.GONE);
            msgamount_error.setVisibility(View.GONE);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(view.getContext());
            // The confirmation text repeats the trimmed number, operator and amount so they can be
            // checked before the request is sent.
            alertDialogBuilder.setMessage("Recharge No: " + txtRechargeNo.getText().toString().trim() + " Operator name :" + selectOperator.getText().toString().trim() + " and Amount " + txtAmount.getText().toString().trim());
            alertDialogBuilder.setTitle("Are you sure?");
            alertDialogBuilder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // The connection is checked only after the user says yes, so the state checked
                    // is the one at the moment of sending.
                    if (ConnectionHelper.checkInternetConenction((ConnectivityManager) getActivity().getSystemService(getActivity().getBaseContext().CONNECTIVITY_SERVICE))) {
                        startMyAsyncTask();
                    } else {
                        Toast.makeText(getActivity(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Dismisses through the confirmDialog field, which holds the dialog created
                    // just below.
                    confirmDialog.dismiss();
                }
            });
            confirmDialog = alertDialogBuilder.create();
            confirmDialog.show();
        }
    }

    /**
     * Creates and starts a new recharge task and keeps a weak reference to it for
     * isPendingAsyncTask; an exception thrown while starting is ignored.
     */
    private void startMyAsyncTask()
    {
        try
        {

            MyAsyncTask myAsyncTask = new MyAsyncTask(Mobilefr.this);

            myWeakAsyncRef = new WeakReference<MyAsyncTask>(myAsyncTask);
            myAsyncTask.execute();
        }
        catch (Exception ex)
        {

        }
    }
    private void setMsgAlertDialog(String msg){

        if(msg.toUpperCase().contains("SUCCESS")){
            alertDialog.setTitle("SUCCESS");
            alertDialog.setMessage(msg);
        }
        else if(msg.toUpperCase().contains("FAILED")){
            alertDialog.setTitle("FAILED");
            alertDialog.setMessage(msg);
        }
        else if(msg.toUpperCase().contains("ERROR")){
            alertDialog.setTitle("ERROR");
            alertDialog.setMessage(msg);
        }
        else{
            alertDialog.setTitle("PENDING");
            alertDialog.setMessage(msg);
        }
        alertDialog.show();
    }

    private boolean isPendingAsyncTask()
    {
        // True while the last started task is still held in memory and its status is not FINISHED;
        // onPostExecute uses this to decide whether to update the screen.
        return myWeakAsyncRef != null && myWeakAsyncRef.get() != null && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED);
    }




    // Runs the recharge request in the background with a progress dialog
    private class MyAsyncTask extends AsyncTask<String,String, String>
    {

        // Progress Dialog
        ProgressDialog pd;
        /**
         * A weak reference to the parent fragment, so a running task does not keep the fragment
         * alive.
         */
        private WeakReference<Mobilefr> pActWeakRef;

        // Reference pointer of parent fragment.
        private MyAsyncTask(Mobilefr pFragActivity)
        {
            this.pActWeakRef = new WeakReference<Mobilefr>(pFragActivity);
        }

        // Show progress dialog before the recharge request
        @Override
        protected void onPreExecute() {
            // The progress dialog is shown on the UI thread before the request, and onPostExecute
            // dismisses it.
            pd = new ProgressDialog(getActivity());
            pd.show();

            // get Session values
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            // get values
            UMobile = mySession.getString(USER_MOBILE,"");
            // Credentials come from the "login_session" preferences; the recharge number and
            // amount are copied from the form here, because doInBackground runs off the UI thread.
            Password = mySession.getString(PASSWORD,"");
            RechargeNo = txtRechargeNo.getText().toString();
            Amount = txtAmount.getText().toString();

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Reads the device id in the background and sends it with an underscore prefix as the
            // last argument of doRecharge.
            telephonyManager = (TelephonyManager) getActivity().getSystemService( Context.TELEPHONY_SERVICE);
            // get IMEI
            IMEI = GetPhoneDetails.getIMEI(telephonyManager);
            // The server reply is kept both in rech_status and as the task result; onPostExecute
            // reads rech_status.
            rech_status = rechargeServices.doRecharge(UMobile,Password,RechargeNo,Amount,OpAutoID,"_"+IMEI);
            return rech_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The progress dialog is closed before any other check, so it goes away even when the
            // screen is not updated.
            pd.dismiss();


            // The screen is updated only when the fragment is still referenced and this task is
            // the latest one still held.
            if (pActWeakRef.get() != null && isPendingAsyncTask()==true) {
                try
                {
                    // Clears the form after a request, whatever the result, and restores the
                    // default wifi icon on the operator field.
                    txtRechargeNo.setText("");
                    txtAmount.setText("");
                    selectOperator.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.wifi, 0, 0, 0);
                    selectOperator.setText("");

                    final String status = rech_status;
                    Browse_plan = new AlertDialog.Builder(getActivity());
                    Browse_plan.setTitle("Recarge Status");
                    // FunctionHelper.RechargeMsg turns the raw reply into the text shown both in
                    // the status dialog and in the snackbar.
                    Browse_plan.setMessage(FunctionHelper.RechargeMsg(rech_status));
                    web = Browse_plan.create();
                    Browse_plan.show();
                    Snackbar.make(view, FunctionHelper.RechargeMsg(rech_status), Snackbar.LENGTH_LONG).show();
                    // update Balance
                    double BalanceAmount = 0;
                    // Reads a balance from a reply containing "|": the bars become commas and the
                    // second field is parsed; for example "Success|250.5" gives 250.5. A reply
                    // with no second number leaves the balance at 0.
                    try {
                        if(rech_status.contains("|"))
                        {
                            String balamt = status.replace("|", ",");
                            String[] bal = balamt.split(",");
                            BalanceAmount=Double.parseDouble(bal[1]);
                        }

                    } catch (Exception e) {
                        BalanceAmount = 0;
                    }
                    // The header balance changes only when a non-zero balance was parsed; the
                    // shown text comes from FunctionHelper.BalanceInFormat with the rupee sign.
                    if (BalanceAmount!=0) {
                        txtBalance.setText(FunctionHelper.BalanceInFormat(rech_status, getResources().getString(R.string.rupee)));
                    }
                    // Focus goes back to the number field, ready for the next recharge.
                    txtRechargeNo.requestFocus();
                }
                catch(Exception Ex)
                {
                    Log.v("msg1",""+Ex.getMessage());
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
}
