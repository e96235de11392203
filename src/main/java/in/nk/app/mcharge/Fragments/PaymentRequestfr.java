/*
 * Lets a logged-in user submit a payment request naming a bank account, amount, transaction
 * number, payment mode, bank mobile and remark. onActivityCreated wires the views and fills the
 * bank list from BankDBHelper and the mode list from a string array. It also validates input when
 * the button is pressed. A valid form opens ConfirmDialog, whose yes button checks connectivity
 * and starts MyAsyncTask. MyAsyncTask copies the form and stored credentials into fragment fields
 * on the UI thread, calls PaymentRequestService in the background, and shows the returned status
 * text in a toast and in tv_show_payment_msg.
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
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.nk.app.mcharge.AndroidFunctionsClass.BankDBHelper;
import in.nk.app.mcharge.AndroidFunctionsClass.ConnectionHelper;
import in.nk.app.mcharge.R;
import in.nk.app.mcharge.Services.Services;

import java.lang.ref.WeakReference;
import java.util.List;

public class PaymentRequestfr extends Fragment{


	/**
	 * Preference keys read in MyAsyncTask.onPreExecute to fetch the stored mobile and password.
	 */
	private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
	NavigationView navigationView;
	BankDBHelper bankDBHelper;
	private AppCompatAutoCompleteTextView ddl_bank,ddl_paymentmode;
	private EditText txt_accounno,remark,txt_bank_amt,txt_txnid,txt_mobile;
	private Button btn_payment_req;
	private AlertDialog alertDialog;
	private AlertDialog confirmDialog;
	private TextView tv_show_payment_msg;
	/**
	 * Tracks the most recently started request task without keeping it alive; isPendingAsyncTask
	 * reads it.
	 */
	private WeakReference<PaymentRequestfr.MyAsyncTask> myWeakAsyncRef;

	Services rServices = new Services();
	private ProgressDialog progressDialog;
	Services.PaymentRequestService paymentRequestService = rServices.new PaymentRequestService();
	private SharedPreferences mySession;

	/**
	 * Request values copied from the form and preferences in onPreExecute and read by
	 * doInBackground, so the background thread never touches views.
	 */
	private String UMobile = "", Password = "", AccountNo = "",Amount = "",TransactionID = "",Ishome = "";
	/**
	 * Status text returned by the service, written on the background thread and shown by
	 * onPostExecute.
	 */
	private String paymentStatus;
	String paymentmode;
	private LinearLayout payment_req_panel, fund_transfer_panel;
	private SharedPreferences.Editor editor;
    private String bank_mobile = "",Remark = "";

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.paymentrequest, container, false);
		navigationView = (NavigationView) getActivity().findViewById(R.id.nav_view);
		// Marks the navigation-drawer entry at index 7 as the current screen.
		navigationView.getMenu().getItem(7).setChecked(true);


		return rootView;
	}


	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onActivityCreated(savedInstanceState);

        Ishome = "paymentrequest";
		mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
		editor = mySession.edit();
		// Records in the shared "login_session" preferences that the home screen is not the one
		// showing; apply() writes asynchronously.
		editor.putBoolean("Ishome",false).apply();
		// Views are looked up in the whole activity hierarchy, so these IDs must resolve there;
		// the payment panel is shown and the fund-transfer panel hidden.
		payment_req_panel=(LinearLayout)getActivity().findViewById(R.id.payment_req_panel);
		payment_req_panel.setVisibility(View.VISIBLE);
		fund_transfer_panel=(LinearLayout)getActivity().findViewById(R.id.fund_transfer_panel);
		fund_transfer_panel.setVisibility(View.GONE);
		tv_show_payment_msg=(TextView)getActivity().findViewById(R.id.tv_show_payment_msg);

		txt_accounno=(EditText)getActivity().findViewById(R.id.txt_bank_accountno);
        txt_mobile=(EditText)getActivity().findViewById(R.id.txt_mobile);
        remark=(EditText)getActivity().findViewById(R.id.txt_remark);


		ddl_bank=(AppCompatAutoCompleteTextView)getActivity().findViewById(R.id.ddl_bank);
		ddl_paymentmode=(AppCompatAutoCompleteTextView)getActivity().findViewById(R.id.ddl_paymentmode);
		ddl_bank.setVisibility(View.VISIBLE);
		// Suggestions filter after one typed character, while the touch listener below opens the
		// full list on any touch; returning false lets the normal touch handling such as focus and
		// cursor placement still run.
		ddl_bank.setThreshold(1);
		ddl_bank.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ddl_bank.showDropDown();
				return false;
			}
		});
		ddl_paymentmode.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ddl_paymentmode.showDropDown();
				return false;
			}
		});
		txt_bank_amt=(EditText)getActivity().findViewById(R.id.txt_bank_amt);
		txt_txnid=(EditText)getActivity().findViewById(R.id.txt_txnid);
		btn_payment_req=(Button)getActivity().findViewById(R.id.btn_payment_req);
		// One dialog reused for every validation message; only its title and message change per
		// failure.
		alertDialog = new AlertDialog.Builder(getActivity()).create();

		// Created once and hidden; startMyAsyncTask shows it and onPostExecute hides it again.
		// Because it is cancelable, the user can dismiss it without stopping the request.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Requesting payment...");
		progressDialog.setCancelable(true);
		progressDialog.setIndeterminate(true);
		progressDialog.hide();

		bankDBHelper = new BankDBHelper(getActivity().getApplicationContext());

        // Bank names come from the local database; the chosen name is later the lookup key for its
        // account number.
        List<String> objlstBank = bankDBHelper.getBankName();
        String[] banklistarr  = objlstBank.toArray(new String[objlstBank.size()]);

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_dropdown_item_1line, banklistarr);
        ddl_bank.setAdapter(arrayAdapter);
        ddl_bank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The field text equals the selected item, and it is used to fetch the matching
                // account number into the account field.
                String bank = ddl_bank.getText().toString();
                AccountNo=bankDBHelper.getAccountNo(bank);
                txt_accounno.setText(AccountNo);
            }
        });

        String []paymentlist = getResources().getStringArray(R.array.paymentmode);

        ArrayAdapter<String> arrayAdapter2 = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_dropdown_item_1line, paymentlist);
        ddl_paymentmode.setAdapter(arrayAdapter2);
		ddl_paymentmode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Both fields are reset before each choice so a previous mode's state does not
				// linger: after picking IMPS the mobile field shows, and picking any other mode
				// hides it again. Cash Deposit disables the transaction number, which the button
				// handler then stops requiring.
				txt_mobile.setVisibility(View.GONE);
				txt_txnid.setEnabled(true);
				if(ddl_paymentmode.getText().toString().equals("IMPS")){
					txt_mobile.setVisibility(View.VISIBLE);
				}
				if(ddl_paymentmode.getText().toString().equals("Cash Deposit")){
					txt_txnid.setEnabled(false);
				}
			}
		});


		btn_payment_req.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The amount only has to be non-blank after trimming.
				if(txt_bank_amt.getText() != null && !txt_bank_amt.getText().toString().trim().equals("")) {
					// A transaction number is required unless the mode text is exactly "Cash
					// Deposit"; e.g. mode Cash Deposit with an empty number passes, while any
					// other mode with an empty number shows the transaction alert.
					if((txt_txnid.getText() != null && !txt_txnid.getText().toString().trim().equals("")) || ddl_paymentmode.getText().toString().equals("Cash Deposit") )
					{
						InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						// Hides the soft keyboard so it does not cover the confirmation dialog.
						inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						ConfirmDialog();
					}else {
						alertDialog.setTitle("Validation Failed!");
						alertDialog.setMessage("Enter transaction number");
						alertDialog.show();
						txt_txnid.requestFocus();
					}
				}else {
					alertDialog.setTitle("Validation Failed!");
					alertDialog.setMessage("Enter Valid Amount");
					alertDialog.show();
					txt_bank_amt.requestFocus();
				}


            }
		});


	}

	/**
	 * Builds a fresh confirmation dialog each time, summarising the current field values; the
	 * request is only sent from its yes button.
	 */
	public void ConfirmDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setMessage("BankName : "+ddl_bank.getText().toString()+"Account No : "+txt_accounno.getText().toString()+"  Amount " +txt_bank_amt.getText().toString()+" Transaction Number : " + txt_txnid.getText().toString()+"Payment Mode : " + ddl_paymentmode.getText().toString()+"Bank Mobile :" + txt_mobile.getText().toString().trim()+"Remark : "+remark.getText().toString().trim());
		alertDialogBuilder.setTitle("Confirm Payment Request?");


		alertDialogBuilder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {

				// Network is checked at confirmation time; without a connection only a toast is
				// shown and no task starts.
				if (ConnectionHelper.checkInternetConenction((ConnectivityManager) getActivity().getSystemService(getActivity().getBaseContext().CONNECTIVITY_SERVICE))){
					startMyAsyncTask();
				}
				else{
					Toast.makeText(getActivity(),"Problem! Couldn't connect to Internet",Toast.LENGTH_SHORT).show();
				}

			}
		});

		alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// confirmDialog is assigned below before show(), so it is set by the time this
				// button can be tapped.
				confirmDialog.dismiss();
			}
		});

		confirmDialog = alertDialogBuilder.create();
		confirmDialog.show();
	}


	/**
	 * Shows the progress dialog before execution and keeps only a weak reference to the task; each
	 * confirmation creates a new task instance, since an AsyncTask can execute only once.
	 */
	private void startMyAsyncTask() {
		progressDialog.show();
		PaymentRequestfr.MyAsyncTask myAsyncTask = new PaymentRequestfr.MyAsyncTask(PaymentRequestfr.this);
		myWeakAsyncRef = new WeakReference<PaymentRequestfr.MyAsyncTask>(myAsyncTask);
		myAsyncTask.execute();
	}

	/**
	 * True while the tracked task still exists and has not reached FINISHED; false if no task was
	 * started or it has been collected.
	 */
	private boolean isPendingAsyncTask() {
		if (myWeakAsyncRef != null && myWeakAsyncRef.get() != null && !myWeakAsyncRef.get().getStatus()
				.equals(AsyncTask.Status.FINISHED)) {
			return true;
		}

		return false;
	}

	/**
	 * Non-static inner class, so besides its weak reference it reaches the fragment's fields and
	 * views directly.
	 */
	private class MyAsyncTask extends AsyncTask<String,String,String>{

		private WeakReference<PaymentRequestfr> pActWeakRef;

		private MyAsyncTask(PaymentRequestfr paymentRequest) {
			pActWeakRef = new WeakReference<PaymentRequestfr>(paymentRequest);
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread: reloads credentials from preferences, blank when missing, and
			// snapshots every form field into the fields used by doInBackground.
			mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
			UMobile = mySession.getString(USER_MOBILE, "");
			Password = mySession.getString(PASSWORD, "");
			AccountNo=txt_accounno.getText().toString().trim();
			TransactionID=txt_txnid.getText().toString().trim();
			Amount=txt_bank_amt.getText().toString().trim();
			paymentmode=ddl_paymentmode.getText().toString();
            bank_mobile=txt_mobile.getText().toString().trim();
            Remark=remark.getText().toString().trim();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			// Blocking service call off the UI thread; its returned string is displayed verbatim,
			// so the service's wording is what the user sees.
			paymentStatus = paymentRequestService.PaymentRequest(UMobile,Password,AccountNo,Amount,TransactionID,paymentmode,bank_mobile,Remark);

			return paymentStatus;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);

			// Progress is hidden first so it disappears even when the result is dropped below.
			progressDialog.hide();
			// Read as (weak reference set and cleared) or fragment detached; in either case the
			// result is dropped, since getActivity and the views may no longer be usable.
			if (pActWeakRef != null && pActWeakRef.get() == null || !isAdded()) {
			} else if (!PaymentRequestfr.this.isPendingAsyncTask()) {
			} else {

				// Uses the paymentStatus field, which holds the same value as s.
				Toast.makeText(getActivity(), paymentStatus, Toast.LENGTH_LONG).show();
                tv_show_payment_msg.setText(paymentStatus);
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
