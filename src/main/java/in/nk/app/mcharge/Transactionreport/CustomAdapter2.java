/*
 * Binds a list of recharge report records to card rows in a RecyclerView and lets the user dispute
 * a successful recharge from its row. onBindViewHolder fills each row from the record at that
 * position, colours the status, and shows a dispute label only for SUCCESS rows. Tapping a label
 * that reads DISPUTE checks connectivity and hands the row's RID to setDispute, which starts a
 * DisputeAsyncTask. That task reads the stored login from the login_session preferences, calls the
 * MarkDispute service off the main thread and toasts the reply.
 */
package in.nk.app.mcharge.Transactionreport;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import in.nk.app.mcharge.AndroidFunctionsClass.ConnectionHelper;
import in.nk.app.mcharge.AndroidFunctionsClass.RechargeReportHelper;
import in.nk.app.mcharge.R;
import in.nk.app.mcharge.Services.Services;

import java.lang.ref.WeakReference;
import java.util.List;

public class CustomAdapter2 extends RecyclerView.Adapter<CustomAdapter2.MyViewHolder> {
    Services rServices = new Services();
    /**
     * Keys of the login name and password in the login_session preferences; DisputeAsyncTask reads
     * both with an empty-string default.
     */
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    private SharedPreferences mySession;
    private String UMobile =  "";
    private String Password = "";
    private String rech_status = "";
    private  String dispute_status = "";
    private String RID = "";
    private List<RechargeReportHelper> dataSet;
    /**
     * Points at the most recently started dispute task so isPendingDisputeAsyncTask can check its
     * status.
     */
    private WeakReference<DisputeAsyncTask> disputeAsynTask;
    String opname;
    int resID;
    /**
     * Holds the row view inflated last; it is read only to reach a Context, in onBindViewHolder
     * and in both dispute task callbacks.
     */
    View view;
    TextView txtBalance;

    public CustomAdapter2(List<RechargeReportHelper> objRechRepLst) {
        this.dataSet = objRechRepLst;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_row, parent, false);
        // Every row gets the same listener object, the static one on TransactionReport, so all
        // rows share its handling of taps.
        view.setOnClickListener(TransactionReport.myOnClickListener);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

        // Operator icon is looked up as a mipmap named after the operator, without spaces and in lower case
        opname = dataSet.get(listPosition).getOPNAME();
        // For an operator named "Big Net" the spaces are dropped and the name lowered, giving
        // "mipmap/bignet"; getIdentifier returns 0 when no such resource exists, and 0 leaves the
        // icon view without a left drawable.
        String st = opname.replaceAll("\\s+","");
        String uri = "mipmap/" + st.toLowerCase();
        resID = view.getContext().getResources().getIdentifier(uri, null,view.getContext().getPackageName());
        holder.operatorIcon.setCompoundDrawablesWithIntrinsicBounds(resID,0,0,0);

        TextView datetime = holder.datetime;
        TextView txnid = holder.txnID;
        TextView balance = holder.balance;
        TextView operator = holder.operator;
        TextView operatorid = holder.operatorid;
        TextView rechargeno = holder.rechargeno;
        TextView amount = holder.amount;
        TextView sucess = holder.sucess;
        TextView tv_dispute = holder.tv_dispute;

        datetime.setText(dataSet.get(listPosition).getRDATE());
        operatorid.setText(dataSet.get(listPosition).getOPID());
        txnid.setText(dataSet.get(listPosition).getTID());
        operator.setText(dataSet.get(listPosition).getOPNAME());
        rechargeno.setText(dataSet.get(listPosition).getRECHARGENO());
        amount.setText(dataSet.get(listPosition).getAMOUNT());
        balance.setText(dataSet.get(listPosition).getBALAMT());
        sucess.setText(dataSet.get(listPosition).getSTATUS().toUpperCase());

        // Status is compared after upper-casing, so "success" matches too. SUCCESS gets green text
        // and the dispute label, FAILED gets red text, and any other status gets blue text; those
        // last two hide the label.
        if(dataSet.get(listPosition).getSTATUS().toUpperCase().equals("SUCCESS")) {
            sucess.setTextColor(Color.rgb(77, 150, 30));
            // Only the ISDISPUTABLE value DISPUTE is drawn on red and reacts to taps; any other
            // value is shown as it is on grey.
            if(!dataSet.get(listPosition).getISDISPUTABLE().toUpperCase().equals("DISPUTE"))
                tv_dispute.setBackgroundColor(Color.rgb(125,125,125));
            else
                tv_dispute.setBackgroundColor(Color.RED);
            tv_dispute.setText(dataSet.get(listPosition).getISDISPUTABLE().toUpperCase());
            // Needed because a recycled holder may still have the label GONE from a non-SUCCESS
            // row it showed before.
            tv_dispute.setVisibility(View.VISIBLE);
        }
        else {
            if(dataSet.get(listPosition).getSTATUS().toUpperCase().equals("FAILED")) {
                sucess.setTextColor(Color.RED);
                tv_dispute.setVisibility(View.GONE);
            }
            else{
                sucess.setTextColor(Color.rgb(62,79,163));
                tv_dispute.setVisibility(View.GONE);
            }
        }

        final String TXID = dataSet.get(listPosition).getRID();

        // A fresh listener is set on every bind, so a recycled holder always acts on the record it
        // now shows, using the TXID captured above.
        tv_dispute.setOnClickListener (new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                // Reads the label's text at tap time, so a grey label holding another value
                // ignores the tap.
                if(tv_dispute.getText().toString().toUpperCase().equals("DISPUTE")) {
                    ConnectivityManager conMgr = (ConnectivityManager) view.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (ConnectionHelper.checkInternetConenction(conMgr))
                        setDispute(TXID);
                    else
                        Toast.makeText(view.getContext(), "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * The task is started with RID as its parameter, so each tap disputes its own row. Any
     * exception thrown while starting is dropped here.
     */
    private void setDispute(String ID){
        RID = ID;
        try {
            startDisputeAsyncTask();
        }catch (Exception ex){

        }
    }

    /**
     * Each call creates and executes a new task and overwrites disputeAsynTask, so the reference
     * always names the latest one.
     */
    private void startDisputeAsyncTask() {
        DisputeAsyncTask myDisputeAsyncTask = new DisputeAsyncTask(CustomAdapter2.this);
        disputeAsynTask = new WeakReference<>(myDisputeAsyncTask);
        myDisputeAsyncTask.execute(RID);
    }

    private boolean isPendingDisputeAsyncTask() {
        // True while the latest task exists and is not FINISHED. AsyncTask sets FINISHED only
        // after onPostExecute returns, so the check passes inside that task's own onPostExecute.
        return (disputeAsynTask != null && disputeAsynTask.get() != null && !disputeAsynTask.get().getStatus().equals(AsyncTask.Status.FINISHED));
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Looks up every row view once per inflated card so binding does not search the layout again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView datetime;
        TextView txnID;
        TextView balance;
        TextView operator;
        TextView operatorid;
        TextView rechargeno;
        TextView amount;
        TextView sucess;
        /**
         * Declared as TextView; the operator icon is set as its left compound drawable in
         * onBindViewHolder.
         */
        TextView operatorIcon;
        TextView tv_dispute;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.datetime = (TextView)itemView.findViewById(R.id.datetime);
            this.balance = (TextView) itemView.findViewById(R.id.Balance);
            this.operator = (TextView) itemView.findViewById(R.id.Operator);
            this.operatorid = (TextView) itemView.findViewById(R.id.Operatorid);
            this.rechargeno = (TextView) itemView.findViewById(R.id.Recharge_Number);
            this.amount = (TextView) itemView.findViewById(R.id.Amount);
            this.txnID = (TextView) itemView.findViewById(R.id.TxnID);
            this.sucess= (TextView) itemView.findViewById(R.id.Status);
            this.operatorIcon = (TextView) itemView.findViewById(R.id.operatorlogo);
            this.tv_dispute = (TextView) itemView.findViewById(R.id.tv_dispute);
        }
    }

    /**
     * Runs one MarkDispute request for the id passed to execute; onPreExecute and onPostExecute
     * run on the main thread, doInBackground on a worker thread.
     */
    private class DisputeAsyncTask extends AsyncTask<String,String,String> {
        private WeakReference<CustomAdapter2> DActWeakRef;
        private DisputeAsyncTask(CustomAdapter2 rReportFragActivity){
            this.DActWeakRef = new WeakReference<CustomAdapter2>(rReportFragActivity);
        }
        @Override
        protected void onPreExecute() {
            // Credentials are read here, before the background step, into the adapter fields
            // UMobile and Password that doInBackground sends.
            mySession = view.getContext().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE,"");
            Password = mySession.getString(PASSWORD,"");
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            // MarkDispute is an inner class of Services, so it is created through the rServices
            // instance.
            Services.MarkDispute markDispute = rServices.new MarkDispute();
            // Each task disputes the id it was started with, even if another tap has changed RID
            // since. The reply is also stored in dispute_status.
            dispute_status = markDispute.Dispute(UMobile, Password, params[0]);
            return  dispute_status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The reply is toasted only if the adapter is still reachable and the most recently
            // started dispute task has not finished.
            if(DActWeakRef.get() != null && isPendingDisputeAsyncTask()){
                Toast.makeText(view.getContext(),result, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled(String result) {
            super.onCancelled(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

}
