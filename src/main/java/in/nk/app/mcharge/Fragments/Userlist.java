/*
 * Loads the logged-in user's list of users from the server in a background task as soon as the
 * view is created, and shows them in a RecyclerView with a search box. The task reads stored
 * credentials on the main thread and fetches the list off it. The completion step shows the count
 * and builds an adapter only when the first entry's status is "1". Search text reaches the
 * adapter's filter once an adapter exists, and load failures end in toasts.
 */
package in.nk.app.mcharge.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import in.nk.app.mcharge.AndroidFunctionsClass.UserListHelper;
import in.nk.app.mcharge.R;
import in.nk.app.mcharge.Services.Services;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Userlist extends Fragment {

    static View.OnClickListener myOnClickListener;
    RecyclerView mRecyclerView;
    private UserlistAdapter mAdapter;
    private List<UserListHelper> mArrayList;
    /**
     * The most recently started load task; isPendingAsyncTask reads it.
     */
    private  WeakReference<UserlistAsyncTask> myWeakAsyncRef2;
    Services rServices = new Services();
    /**
     * An inner-class instance bound to rServices, so it must be initialized after that field.
     */
    Services.UserlistService UserlistService = rServices.new UserlistService();
    /**
     * Written by doInBackground and read by onPostExecute; it is null after a failed fetch.
     */
    private ArrayList<UserListHelper> objUserList;
    private String UMobile = "", Password = "",rech_status="";
    NavigationView navigationView;
    View view;
    TextView tv_Users;
    private ProgressDialog progressDialog;
    private static String USER_MOBILE = "login_name";
    private static String PASSWORD = "login_password";
    private SharedPreferences mySession;
    private SharedPreferences.Editor editor;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("User List");
        view = inflater.inflate(R.layout.user_list, container, false);
        mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
        editor = mySession.edit();
        // Marks in the login session that the home screen is not the one showing.
        editor.putBoolean("Ishome", false).apply();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        tv_Users = (TextView) view.findViewById(R.id.tv_Users);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Getting User list...");
        progressDialog.setIndeterminate(true);
        progressDialog.hide();
        // The load starts before the search listener is attached; typing before it finishes
        // changes nothing because no adapter exists yet.
        startUserlistAsyncTask();
        SearchView searchView=(SearchView)view.findViewById(R.id.search);
        search(searchView);


        return view;
    }

    /**
     * Shows the progress dialog, then starts and records a new task; any exception while starting
     * is caught and ignored.
     */
    private void startUserlistAsyncTask() {


        try {
            progressDialog.show();
            UserlistAsyncTask objATsk = new UserlistAsyncTask(this);
            myWeakAsyncRef2 = new WeakReference<>(objATsk);
            objATsk.execute();

        } catch (Exception ex) {

        }
    }

    private void search(SearchView searchView) {

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submission to the SearchView's own handling; filtering
                // happens only as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clears the user count text, which describes the unfiltered list.
                tv_Users.setText("");
                // The adapter exists only once a valid list has been loaded
                if (mAdapter != null) {
                    mAdapter.getFilter().filter(newText);
                }
                return true;
            }
        });

    }

    /**
     * True while the latest started task is still referenced and not FINISHED; AsyncTask marks a
     * task FINISHED only after onPostExecute returns, so the running task passes this check from
     * its own onPostExecute.
     */
    private boolean isPendingAsyncTask() {
        return (myWeakAsyncRef2 != null) && (myWeakAsyncRef2.get() != null) && !myWeakAsyncRef2.get().getStatus().equals(AsyncTask.Status.FINISHED);
    }


    private class UserlistAsyncTask extends AsyncTask<String, String, String> {

        private WeakReference<Userlist> lActWeakRef;

        private UserlistAsyncTask(Userlist UserlistActivity) {
            lActWeakRef = new WeakReference<>(UserlistActivity);
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // Runs on the main thread before the fetch; missing credentials become empty strings.
            mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
            UMobile = mySession.getString(USER_MOBILE, "");
            Password = mySession.getString(PASSWORD, "");

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The cast requires the service to return an ArrayList. If the call throws,
                // objUserList is cleared, so no earlier list is shown, and rech_status is not set.
                objUserList = (ArrayList<UserListHelper>) UserlistService.getUserList(UMobile, Password);
                rech_status="1";
            } catch (Exception ex) {
                objUserList = null;
                Log.e("message", String.valueOf(ex.getMessage()));

            }
            // rech_status becomes "1" only after a fetch that does not throw; otherwise it keeps
            // its earlier value.
            return rech_status;
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            try {
                progressDialog.dismiss();
                // Results are applied only while the fragment object is reachable, still added,
                // and the latest task is not marked finished.
                if ((lActWeakRef.get() != null) && isAdded() && isPendingAsyncTask()) {
                    // After a failed load objUserList is null. The resulting exception falls
                    // into the catch below, which shows a reload toast.
                    if(objUserList.size()>0) {
                        // The count is shown for any non-empty list, so three entries show "3
                        // User", even when the status check below keeps the list from being shown.
                        tv_Users.setText(objUserList.size() + " User");
                        // The first entry's status decides for the whole list; the adapter
                        // receives the fetched list itself, which its filter later searches.
                        if (objUserList.get(0).getSTATUS().equals("1")) {
                            mRecyclerView.setHasFixedSize(true);
                            // The layout manager is given the application context.
                            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplication());
                            mRecyclerView.setLayoutManager(layoutManager);
                            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                            mAdapter = new UserlistAdapter(objUserList);
                            mRecyclerView.setAdapter(mAdapter);

                        }

                    }
                    else{
                        Toast.makeText(getActivity(),"Record not found.....",Toast.LENGTH_LONG).show();
                    }
                }
            }
            catch (Exception ex){

                Toast.makeText(getActivity(),ex.getMessage()+"Please reload the page",Toast.LENGTH_LONG).show();
            }


        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled(String str) {
            super.onCancelled(str);
        }
    }

}
