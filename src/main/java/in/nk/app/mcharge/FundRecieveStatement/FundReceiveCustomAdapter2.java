/*
 * Binds a list of FundReceiveStatementHelper records to RecyclerView rows inflated from
 * card_view_fundreceive, one row per list element. onCreateViewHolder inflates a row and attaches
 * the click listener held in FundReceiveStatement's static field. MyViewHolder looks up the row's
 * text views once. onBindViewHolder then copies the date, amount, transaction id and sender of the
 * record at the given position into those views.
 */
package in.nk.app.mcharge.FundRecieveStatement;

import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.nk.app.mcharge.AndroidFunctionsClass.FundReceiveStatementHelper;
import in.nk.app.mcharge.R;
import in.nk.app.mcharge.Services.Services;

import java.util.List;

public class FundReceiveCustomAdapter2 extends RecyclerView.Adapter<FundReceiveCustomAdapter2.MyViewHolder> {
    Services rServices = new Services();
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    private SharedPreferences mySession;
    private String UMobile = "";
    private String Password = "";
    private String rech_status = "";
    private String dispute_status = "";
    private String RID = "";

    TextView txtBalance;
    int resID;
    String opname;
    View view;

    /**
     * Kept as the caller's list rather than a copy, so getItemCount and binding read whatever the
     * list holds when they run.
     */
    private List<FundReceiveStatementHelper> dataSet;

    public FundReceiveCustomAdapter2(List<FundReceiveStatementHelper> objRechRepLst) {
        this.dataSet = objRechRepLst;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView datetime, txnID, amount, from, success;

        public MyViewHolder(View itemView) {
            super(itemView);

            this.datetime = (TextView) itemView.findViewById(R.id.datetime);
            this.from = (TextView) itemView.findViewById(R.id.from);
            this.txnID = (TextView) itemView.findViewById(R.id.txnID);
            this.amount = (TextView) itemView.findViewById(R.id.amount);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_view_fundreceive, parent, false);
        // The listener is read from the fragment's static field when each row is inflated, so a
        // row gets whichever listener is stored there at that moment.
        view.setOnClickListener(FundReceiveStatement.myOnClickListener);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int listPosition) {
        TextView datetime = holder.datetime;
        TextView txnID = holder.txnID;
        TextView amount = holder.amount;
        TextView from = holder.from;
        TextView success = holder.success;

        // Each text comes from the record at listPosition, which runs from 0 to getItemCount() -
        // 1.
        datetime.setText(dataSet.get(listPosition).getFDATE());
        amount.setText(dataSet.get(listPosition).getAMOUNT());
        txnID.setText(dataSet.get(listPosition).getTID());
        from.setText(dataSet.get(listPosition).getFROM());
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
