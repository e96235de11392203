/*
 * Binds a list of DisputeReportHelper records to refund-statement cards in a RecyclerView, and
 * holds a background task that marks a transaction as disputed through Services.MarkDispute.
 * onCreateViewHolder inflates each card and attaches the click listener kept statically in
 * RefundStatement, and onBindViewHolder fills the card's text views from the record at that
 * position and colours it by status. The dispute task reads the saved login credentials into
 * adapter fields on the UI thread, sends them with RID from a worker thread, and shows the reply
 * as a toast. The adapter stores the list object it is given, so later changes to that list show
 * through getItemCount and binding.
 */
package in.nk.app.mcharge.RefundStatement;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import in.nk.app.mcharge.AndroidFunctionsClass.DisputeReportHelper;
import in.nk.app.mcharge.R;
import in.nk.app.mcharge.Services.Services;

import java.lang.ref.WeakReference;
import java.util.List;

public class RefundCustomAdapter2 extends RecyclerView.Adapter<RefundCustomAdapter2.MyViewHolder> {

    /**
     * The same list object passed to the constructor; getItemCount and onBindViewHolder index
     * straight into it, so it must not be null.
     */
    private List<DisputeReportHelper> dataSet;
    int resID;
    String opname;
    TextView txtBalance;
    /**
     * Overwritten by every onCreateViewHolder call, so it holds the most recently inflated card;
     * the dispute task takes its Context from this view, so a dispute needs at least one card to
     * have been created first.
     */
    View view;
    Services rServices=new Services();
    private  String UMobile = "";
    private  String Password = "";
    /**
     * RID is the transaction ID set by setDispute and sent by the dispute task; dispute_status
     * holds the server reply that onPostExecute shows.
     */
    private String rech_status="",dispute_status="",RID="";
    /**
     * Weak, so the adapter does not keep a finished task alive; isPendingDisputeAsyncTask reads
     * it.
     */
    private WeakReference<DisputeAsyncTask> disputeAsynTask;

    /**
     * Keys into the login_session preferences for the stored mobile number and password.
     */
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";

    private SharedPreferences mySession;

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView datetime;
        TextView txnID;
        TextView rechargeno;
        TextView balance;
        TextView refund;
        TextView dispute;
        TextView operatorIcon;
        TextView operator;
        TextView sucess;
        TextView remark;
        TextView tv_dispute;

        public MyViewHolder(View itemView) {
            super(itemView);

            this.datetime = (TextView) itemView.findViewById(R.id.datetime);
            this.balance = (TextView) itemView.findViewById(R.id.Balance);
            this.refund = (TextView) itemView.findViewById(R.id.Refund);
            this.rechargeno=(TextView) itemView.findViewById(R.id.Recharge_Number);
            this.dispute = (TextView) itemView.findViewById(R.id.Dispute);
            this.txnID = (TextView) itemView.findViewById(R.id.TxnID);
            this.sucess = (TextView) itemView.findViewById(R.id.Status);
            this.operatorIcon = (TextView) itemView.findViewById(R.id.operatorlogo);
            this.tv_dispute = (TextView) itemView.findViewById(R.id.tv_dispute);
            this.remark = (TextView) itemView.findViewById(R.id.Remark);
        }

    }

    public RefundCustomAdapter2(List<DisputeReportHelper> objRechRepLst) {
        this.dataSet = objRechRepLst;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_view_refundstatement, parent, false);

        // Every card gets the one static listener held in RefundStatement, read at the moment the
        // card is created, so a later change to that field does not reach existing cards.
        view.setOnClickListener(RefundStatement.myOnClickListener);

        MyViewHolder myViewHolder = new MyViewHolder(view);

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int listPosition) {
        TextView datetime=holder.datetime;
        TextView txnid=holder.txnID;
        TextView balance=holder.balance;
        TextView refund=holder.refund;
        TextView rechargeno=holder.rechargeno;
        TextView dispute=holder.dispute;
        TextView sucess=holder.sucess;
        TextView remark=holder.remark;
        TextView tv_dispute=holder.tv_dispute;

        //setting & getting values of views
        datetime.setText(dataSet.get(listPosition).getRDATE());
        refund.setText(dataSet.get(listPosition).getREFUNDREQUEST());
        txnid.setText(dataSet.get(listPosition).getTID());
        rechargeno.setText(dataSet.get(listPosition).getRECHARGENO());
        // Both the Refund and Dispute fields show the refund-request value.
        dispute.setText(dataSet.get(listPosition).getREFUNDREQUEST());
        balance.setText(dataSet.get(listPosition).getAMOUNT());
        // getSTATUS is upper-cased here and in the checks below, so it must be non-null, and the
        // comparisons ignore case: "success" and "Success" both match SUCCESS.
        sucess.setText(dataSet.get(listPosition).getSTATUS().toUpperCase());
        remark.setText(dataSet.get(listPosition).getREMARK());

        //setting colors by status
        if(dataSet.get(listPosition).getSTATUS().toUpperCase().equals("SUCCESS")) {
            sucess.setTextColor(Color.rgb(77, 150, 30));
            if(!dataSet.get(listPosition).getREFUNDREQUEST().toUpperCase().equals("DISPUTE")) {
                tv_dispute.setBackgroundColor(Color.rgb(125, 125, 125));
            }
            else{
                tv_dispute.setBackgroundColor(Color.RED);
            }
            tv_dispute.setText(dataSet.get(listPosition).getREFUNDREQUEST().toUpperCase());
            tv_dispute.setVisibility(View.VISIBLE);
        }
        else if (dataSet.get(listPosition).getSTATUS().toUpperCase().equals("FAILED")) {
            sucess.setTextColor(Color.RED);
            tv_dispute.setVisibility(View.GONE);
        }
        else{
            sucess.setTextColor(Color.rgb(62, 79, 163));
            tv_dispute.setVisibility(View.GONE);
        }

        String ID=dataSet.get(listPosition).getTID();

    }

    /**
     * Stores the ID in RID for the task to read, then starts the task; any exception from starting
     * it is swallowed, so nothing is shown if that fails.
     */
    private void setDispute(String ID) {
        RID=ID;
        try {
            startDisputeAsyncTask();
        }
        catch (Exception ex) {

        }

    }

    private void startDisputeAsyncTask(){
        DisputeAsyncTask myDisputeAsyncTask =new DisputeAsyncTask(this);
        disputeAsynTask=new WeakReference<DisputeAsyncTask>(myDisputeAsyncTask);
        myDisputeAsyncTask.execute();

    }

    private boolean isPendingDisputeAsyncTask(){
        // True while the last started task is still referenced and its status is not FINISHED.
        return disputeAsynTask != null && disputeAsynTask.get() != null && !disputeAsynTask.get().getStatus().equals(AsyncTask.Status.FINISHED);
    }

    private class DisputeAsyncTask extends AsyncTask<String,String,String> {

        private WeakReference<RefundCustomAdapter2> DActWeakRef;

        private DisputeAsyncTask(RefundCustomAdapter2 rReportFragActivity){
            this.DActWeakRef=new WeakReference<RefundCustomAdapter2>(rReportFragActivity);

        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the credentials are already in place
            // when the worker thread reads them; missing keys give empty strings.
            mySession = view.getContext().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // MarkDispute is an inner class of Services, so it is created through the adapter's
            // Services instance.
            Services.MarkDispute markDispute=rServices.new MarkDispute();

             // The reply also goes into the shared field, which onPostExecute reads instead of its
             // parameter.
             dispute_status=markDispute.Dispute(UMobile,  Password,RID);

            return dispute_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // AsyncTask sets FINISHED only after onPostExecute returns, so during this call
            // isPendingDisputeAsyncTask is true as long as the weak references still resolve.
            if(DActWeakRef.get() !=null && isPendingDisputeAsyncTask()) {

            Toast.makeText(view.getContext(), dispute_status, Toast.LENGTH_LONG).show();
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

    @Override
    public int getItemCount() {
        // Size of the live list, which bounds the positions onBindViewHolder is asked for.
        return dataSet.size();
    }

}
