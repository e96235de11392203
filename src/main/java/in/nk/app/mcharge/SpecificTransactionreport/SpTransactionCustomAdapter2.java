/*
 * Binds each RechargeReportHelper in a list to a card row that shows its date, operator, operator
 * id, number, amount, transaction id and a color-coded status, with an operator icon looked up by
 * name among the app's mipmap resources. onCreateViewHolder inflates the rows and records the last
 * inflated view in a field, which later code uses only as its Context source. A nested task can
 * send a dispute for a record id: setDispute stores the id, the task reads the login credentials
 * from the "login_session" preferences on the main thread, calls the dispute service in the
 * background and shows the reply in a toast.
 */
package in.nk.app.mcharge.SpecificTransactionreport;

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

import in.nk.app.mcharge.AndroidFunctionsClass.RechargeReportHelper;
import in.nk.app.mcharge.R;
import in.nk.app.mcharge.Services.Services;

import java.lang.ref.WeakReference;
import java.util.List;

public class SpTransactionCustomAdapter2 extends RecyclerView.Adapter<SpTransactionCustomAdapter2.MyViewHolder> {

    /**
     * Assigned straight from the constructor argument, so getItemCount and every bind read the
     * caller's list as it is at that moment; a caller that changes the list must notify the
     * adapter.
     */
    private List<RechargeReportHelper> dataSet;
    /**
     * Preference keys under which the login name and password are stored in "login_session".
     */
    private static String USER_MOBILE="login_name";
    private static String PASSWORD="login_password";
    /**
     * Lets isPendingDisputeAsyncTask see the latest dispute task without keeping that task
     * reachable.
     */
    private WeakReference<DisputeAsyncTask> disputeAsynTask;
    private SharedPreferences mySession;
    String opname;
    int resID;
    TextView txtBalance;
    /**
     * The last row view inflated, used only for its Context by onBindViewHolder and the dispute
     * task, so at least one onCreateViewHolder call must come before either of them.
     */
    View view;
    Services rServices=new Services();
    /**
     * Filled by the dispute task's onPreExecute; RID is the record id its doInBackground sends,
     * and dispute_status holds the service reply that onPostExecute shows.
     */
    private String  UMobile="";
    private String  Password="";
    private String  rech_status="";
    private String  dispute_status="";
    private String RID="";

    /**
     * Caches a row's TextViews once per inflated card so binding does not repeat findViewById;
     * operatorIcon is a TextView whose left compound drawable holds the logo.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView datetime;
        TextView operator;
        TextView operatorid;
        TextView rechargeno;
        TextView amount;
        TextView txnID;
        TextView sucess;
        TextView operatorIcon;

        public MyViewHolder(View itemView) {
            super(itemView);

            this.datetime = (TextView) itemView.findViewById(R.id.datetime);
            this.operator = (TextView) itemView.findViewById(R.id.Operator);
            this.operatorid = (TextView) itemView.findViewById(R.id.Operatorid);
            this.rechargeno = (TextView) itemView.findViewById(R.id.Recharge_Number);
            this.amount = (TextView) itemView.findViewById(R.id.Amount);
            this.txnID = (TextView) itemView.findViewById(R.id.TxnID);
            this.sucess = (TextView) itemView.findViewById(R.id.Status);
            this.operatorIcon=(TextView)itemView.findViewById(R.id.operatorlogo);
        }
    }

    public SpTransactionCustomAdapter2(List<RechargeReportHelper> objRechRepLst) {

        this.dataSet = objRechRepLst;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_view_spreport, parent, false);

        // Every row gets the listener that the fragment's static field holds at inflation time; a
        // listener stored there later does not reach rows that are already inflated.
        view.setOnClickListener(SpecificTransactionReport.myOnClickListener);

        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int listPosition) {

        TextView datetime = holder.datetime;
        TextView txnid = holder.txnID;
        TextView operator = holder.operator;
        TextView operatorid=holder.operatorid;
        TextView rechargeno = holder.rechargeno;
        TextView amount = holder.amount;
        TextView sucess = holder.sucess;
        opname = dataSet.get(listPosition).getOPNAME() ;
        // The icon name comes from the operator name with all whitespace removed and then
        // lowercased, so "Net Co" becomes "mipmap/netco"; getIdentifier returns 0 when no such
        // resource exists, and 0 as the left drawable leaves the row without an icon.
        String st=opname.replaceAll("\\s+","");
        String uri = "mipmap/" + st.toLowerCase();
        resID = view.getContext().getResources().getIdentifier(uri, null, view.getContext().getPackageName());
        holder.operatorIcon.setCompoundDrawablesWithIntrinsicBounds(resID,0,0,0);

        datetime.setText(dataSet.get(listPosition).getRDATE());
        operatorid.setText(dataSet.get(listPosition).getOPID());
        txnid.setText(dataSet.get(listPosition).getTID());
        operator.setText(dataSet.get(listPosition).getOPNAME());
        rechargeno.setText(dataSet.get(listPosition).getRECHARGENO());
        amount.setText(dataSet.get(listPosition).getAMOUNT());
        sucess.setText(dataSet.get(listPosition).getSTATUS().toUpperCase());
        // Status is compared in upper case, so "success" and "Success" both turn green; FAILED
        // turns red and any other text gets the blue color.
        if(dataSet.get(listPosition).getSTATUS().toUpperCase().equals("SUCCESS")){
            sucess.setTextColor(Color.rgb(77, 150, 30));
            if(dataSet.get(listPosition).getISDISPUTABLE().toUpperCase().equals("DISPUTE")){
            }
        }else if(dataSet.get(listPosition).getSTATUS().toUpperCase().equals("FAILED")) {
            sucess.setTextColor(Color.RED);
        }else{
            sucess.setTextColor(Color.rgb(62, 79, 163));
        }
        String Rid=dataSet.get(listPosition).getRID();
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * The id goes into RID before the task starts because doInBackground reads the field rather
     * than execute arguments; any exception from starting the task is swallowed.
     */
    private void setDispute(String ID){
        this.RID=ID;

        try{
            startDisputeAsyncTask();
        }catch(Exception ex){

        }
    }
    private void startDisputeAsyncTask() {
        // A new task is built on each call, so AsyncTask's rule that a task executes only once is
        // not hit, and the weak reference is replaced with the new task.
        DisputeAsyncTask myDisputeAsyncTask = new DisputeAsyncTask(this);
        disputeAsynTask = new WeakReference<>(myDisputeAsyncTask);
        myDisputeAsyncTask.execute();

    }

    private boolean isPendingDisputeAsyncTask() {
        // True while the most recent dispute task is still reachable and its status is PENDING or
        // RUNNING; false before any task has started.
        return ((disputeAsynTask != null) && (disputeAsynTask.get() != null) && !disputeAsynTask.get().getStatus().equals(AsyncTask.Status.FINISHED));
    }
    /**
     * Inner class, so it reads and writes the adapter's fields directly; DActWeakRef is consulted
     * only in onPostExecute.
     */
    private class DisputeAsyncTask extends AsyncTask<String, String, String> {

        private WeakReference<SpTransactionCustomAdapter2> DActWeakRef;

        private DisputeAsyncTask(SpTransactionCustomAdapter2 rReportFragActivity) {
            this.DActWeakRef = new WeakReference<>(rReportFragActivity);
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the main thread, so the credentials are in place before
            // doInBackground starts.
            mySession =view.getContext().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");

            Password = mySession.getString(PASSWORD, "");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            Services.MarkDispute markDispute=rServices.new MarkDispute();
            // The network call runs off the main thread, and the reply is kept in dispute_status
            // as well as returned.
            dispute_status = markDispute.Dispute(UMobile,Password,RID);
            return dispute_status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Inside onPostExecute the task is not yet FINISHED, so the toast shows while both
            // weak references still resolve.
            if ((DActWeakRef.get() != null) && isPendingDisputeAsyncTask()) {
                Toast.makeText(view.getContext(),dispute_status,Toast.LENGTH_LONG).show();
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
