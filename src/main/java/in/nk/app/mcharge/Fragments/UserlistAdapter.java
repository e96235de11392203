/*
 * Binds user entries to card views in a RecyclerView and filters them by name or mobile number.
 * mArrayList holds the full list and mFilteredList the part being shown; both start as the same
 * list, and getItemCount and binding read only mFilteredList. Tapping a card saves that user's
 * name, rate, mobile number and balance into the login_session preferences. It then replaces the
 * dashboard frame with a Fund_transfer fragment, which back can undo.
 */
package in.nk.app.mcharge.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.nk.app.mcharge.AndroidFunctionsClass.FragmentManagerHelper;
import in.nk.app.mcharge.AndroidFunctionsClass.UserListHelper;
import in.nk.app.mcharge.Dashboard;
import in.nk.app.mcharge.R;

import java.util.ArrayList;

public class UserlistAdapter extends RecyclerView.Adapter<UserlistAdapter.ViewHolder> implements Filterable {
    private ArrayList<UserListHelper> mArrayList;
    private ArrayList<UserListHelper> mFilteredList;
    /**
     * Holds the last view inflated in onCreateViewHolder; the click handler casts its context to
     * Dashboard, so the list must be shown inside that activity.
     */
    View view;
    private SharedPreferences mySession;
    private SharedPreferences.Editor editor;
    FragmentManager fm;
    FragmentManagerHelper fragmentManagerHelper;
    
    public UserlistAdapter(ArrayList<UserListHelper> arrayList) {

        // The caller's list object is kept, not copied, so the full list and the initially shown
        // list are the same instance.
        mArrayList = arrayList;
        mFilteredList = arrayList;

    }

    @Override
    public UserlistAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_view, viewGroup, false);

        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(UserlistAdapter.ViewHolder viewHolder, final int i) {


        viewHolder.tv_username.setText(mFilteredList.get(i).getNAME());
        viewHolder.tv_mobilenumber.setText(mFilteredList.get(i).getMOBILENO());
        viewHolder.tv_rate.setText(mFilteredList.get(i).getCOMMRATE());
        viewHolder.tv_Balance.setText(mFilteredList.get(i).getBALAMT());
        viewHolder.lay_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mySession = view.getContext().getSharedPreferences("login_session", Context.MODE_PRIVATE);
                editor = mySession.edit();
                // The four values are stored under these keys in login_session before the fragment
                // change, each with its own apply.
                editor.putString("NAME", mFilteredList.get(i).getNAME()).apply();
                editor.putString("RATE",mFilteredList.get(i).getCOMMRATE()).apply();
                editor.putString("MOBILENO",mFilteredList.get(i).getMOBILENO()).apply();
                editor.putString("BALANCE",mFilteredList.get(i).getBALAMT()).apply();
                fm = ((Dashboard)view.getContext()).getSupportFragmentManager();
                fragmentManagerHelper=new FragmentManagerHelper();
                // The helper receives the same fragment manager that performs the replacement
                // below.
                fragmentManagerHelper.setFragmentManager(fm);
                // addToBackStack lets back return from the transfer screen to this list.
                fm.beginTransaction()
                        .replace(R.id.dashboardframe, new Fund_transfer()).addToBackStack(null)
                        .commit();

            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the shown list, so after a filter the RecyclerView shrinks to the matches.
        return mFilteredList.size();
    }

    public  class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_username, tv_mobilenumber, tv_Balance, tv_rate,tv_Users;
        Button but_User;
        LinearLayout lay_item;
        /**
         * Initialized from itemView during construction, after super(view) has set it.
         */
        Context context=itemView.getContext();

        public ViewHolder(View view)
        {
            super(view);

            tv_username = (TextView) view.findViewById(R.id.tv_username);
            tv_mobilenumber = (TextView) view.findViewById(R.id.tv_mobilenumber);
            tv_Balance = (TextView) view.findViewById(R.id.tv_Balance);
            tv_rate = (TextView) view.findViewById(R.id.tv_rate);
            but_User=(Button)view.findViewById(R.id.but_User);
            lay_item = (LinearLayout) view.findViewById(R.id.lay_item);

        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String charString = charSequence.toString();
                // Runs on a worker thread, so the result goes only to publishResults; the list
                // that binding reads changes on the main thread.
                ArrayList<UserListHelper> result;

                // An empty query restores the full list object; otherwise an entry matches when
                // its name or mobile number contains the query, ignoring case, so "98" matches
                // mobile "9812345678" and "ra" matches a name containing "RA".
                if (charString.isEmpty()) {

                    result = mArrayList;
                } else {

                    ArrayList<UserListHelper> filteredList = new ArrayList<>();

                    for (UserListHelper androidVersion : mArrayList) {

                        if (androidVersion.getNAME().toLowerCase().contains(charString.toLowerCase())||androidVersion.getMOBILENO().toLowerCase().contains(charString.toLowerCase())) {

                            filteredList.add(androidVersion);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the shown list on the main thread and redraws every card, since the
                // change is not itemized.
                mFilteredList = (ArrayList<UserListHelper>) filterResults.values;
                notifyDataSetChanged();

            }
        };
    }



}
