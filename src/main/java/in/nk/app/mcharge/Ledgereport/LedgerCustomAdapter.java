/*
 * Presents a list of LedgerHelper entries as card rows in a RecyclerView. The holder looks up the
 * five TextViews of a row once. onCreateViewHolder inflates card_view_row_ledger and attaches
 * LedgerReport.myOnClickListener, and onBindViewHolder fills the views from the entry at the bound
 * position.
 */
package in.nk.app.mcharge.Ledgereport;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.nk.app.mcharge.AndroidFunctionsClass.LedgerHelper;
import in.nk.app.mcharge.R;

import java.util.List;

public class LedgerCustomAdapter extends RecyclerView.Adapter<LedgerCustomAdapter.MyViewHolder> {

    /**
     * The constructor keeps the caller's list reference rather than a copy, so its current size
     * drives getItemCount and each bind reads it by position.
     */
    private List<LedgerHelper> dataSet;
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView datetime;
        TextView balance;
        TextView description;
        TextView amount;
        TextView transaction_type;
        /**
         * Resolving the views once per inflated row lets every later bind reuse them without
         * repeating the findViewById lookups.
         */
        public MyViewHolder(View itemView) {
            super(itemView);

            this.datetime = (TextView) itemView.findViewById(R.id.datetime);
            this.balance = (TextView) itemView.findViewById(R.id.Balance);
            this.description = (TextView) itemView.findViewById(R.id.description);
            this.amount = (TextView) itemView.findViewById(R.id.Amount);
            this.transaction_type = (TextView) itemView.findViewById(R.id.TrasactionType);

        }


    }

    public LedgerCustomAdapter(List<LedgerHelper> objLedgerLst) {
        this.dataSet = objLedgerLst;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_view_row_ledger, parent, false);

        // Every row shares the single listener held in LedgerReport's static field.
        view.setOnClickListener(LedgerReport.myOnClickListener);

        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int listPosition) {

        TextView datetime = holder.datetime;
        TextView balance = holder.balance;
        TextView amount = holder.amount;
        TextView description = holder.description;
        TextView transaction_type = holder.transaction_type;

        datetime.setText(dataSet.get(listPosition).getTDATE());
        description.setText(dataSet.get(listPosition).getDESCRIPTION());
        amount.setText(dataSet.get(listPosition).getAMOUNT());
        balance.setText(dataSet.get(listPosition).getBALANCEAMOUNT());

        transaction_type.setText(dataSet.get(listPosition).getSTATUS());
        // The status is upper-cased before comparing, so debit, Debit and DEBIT all get the green
        // shade (RGB 77,150,30), and any casing of CREDIT gets red. A status matching neither word
        // leaves the text colour untouched, so a recycled row keeps the colour it was given for
        // its previous entry.
        if(dataSet.get(listPosition).getSTATUS().toUpperCase().equals("DEBIT")){
            transaction_type.setTextColor(Color.rgb(77,150,30));
        } else if (dataSet.get(listPosition).getSTATUS().toUpperCase().equals("CREDIT")){
            transaction_type.setTextColor(Color.RED);
        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }


}
