package in.nk.app.mcharge.Fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.nk.app.mcharge.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Contact list of Mobilefr's picker. filter() changes the caller's list in place, so the picker's
 * row click, which reads that list by position, gets the row shown.
 */
public class SelectUserAdapter extends BaseAdapter {
    private List<SelectUser> _data;
    private Context _c;
    private ArrayList<SelectUser> arraylist;

    public SelectUserAdapter(List<SelectUser> selectUsers, Context context) {
        _data = selectUsers;
        _c = context;
        arraylist = new ArrayList<>(_data);
    }

    @Override
    public int getCount() {
        return _data.size();
    }

    @Override
    public Object getItem(int location) {
        return _data.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(_c).inflate(R.layout.contact_list, parent, false);
        }
        SelectUser data = _data.get(position);
        ((TextView) v.findViewById(R.id.name)).setText(data.getName());
        ((TextView) v.findViewById(R.id.no)).setText(data.getPhone());
        ((ImageView) v.findViewById(R.id.pic)).setImageResource(R.drawable.ic_person);
        return v;
    }

    /**
     * Keeps the contacts whose name contains the text, ignoring case; an empty text keeps all.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        _data.clear();
        for (SelectUser wp : arraylist) {
            if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                _data.add(wp);
            }
        }
        notifyDataSetChanged();
    }
}
