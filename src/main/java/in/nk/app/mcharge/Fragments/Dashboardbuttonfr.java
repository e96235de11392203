/*
 * Builds the dashboard screen: a grid of icons that each replace the content of the dashboardframe
 * container with another fragment through FragmentManagerHelper, plus a scrolling text line that
 * shows the latest update from the server. onCreateView wires the views and click handlers, marks
 * the first navigation item as checked, saves Ishome as true in the login_session preferences and
 * reads the user's login name and role. onActivityCreated then starts two background tasks. The
 * offers task requests image offers. The updates task, started only when a connection is
 * available, fetches updates for the logged-in mobile number and writes the last one into the
 * marquee. The slider and page-change callbacks only show a toast or write a log line.
 */
package in.nk.app.mcharge.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import in.nk.app.mcharge.AndroidFunctionsClass.ConnectionHelper;
import in.nk.app.mcharge.AndroidFunctionsClass.FragmentManagerHelper;
import in.nk.app.mcharge.AndroidFunctionsClass.HTTPFunctions;
import in.nk.app.mcharge.Dashboard;
import in.nk.app.mcharge.FundRecieveStatement.FundReceiveStatement;
import in.nk.app.mcharge.Ledgereport.LedgerReport;
import in.nk.app.mcharge.R;
import in.nk.app.mcharge.RefundStatement.RefundStatement;
import in.nk.app.mcharge.SpecificTransactionreport.SpecificTransactionReport;
import in.nk.app.mcharge.Transactionreport.TransactionReport;

import java.util.ArrayList;
import java.util.HashMap;

import mgbatuacom.app.nk.in.mylibrary.SliderTypes.BaseSliderView;
import mgbatuacom.app.nk.in.mylibrary.Tricks.ViewPagerEx;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers as a slider click listener and a pager page-change listener, so the host slider can
 * report image taps and page changes here.
 */
public class Dashboardbuttonfr extends Fragment implements BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener {


    String RoleID = "";
    String Balance = "";
    TextView txtBalance;
    private SharedPreferences mySession;
    TextView marque1;
    /**
     * Both tasks are created fresh in each onCreateView because an AsyncTask instance can be
     * executed only once, and onActivityCreated runs them after the view exists.
     */
    AsyncTaskUpdates objAsyncTaskUpdates;
    AsyncTaskOffer    objAsyncTaskOffer;
    HashMap<String, String> url_maps;
    String UMobile = "";
    String Password = "";
    FragmentManagerHelper fragmentManagerHelper;
    NavigationView navigationView;
    String Ishome = "";
    private SharedPreferences.Editor editor;
    String TITLE = "";
    String IMAGES = "";
    HashMap<String, String> hashImage;
    /**
     * Filled by showImages with one Title/Images map per offer entry; nothing here clears it, so
     * entries from repeated parses accumulate.
     */
    ArrayList<HashMap<String, String>> imageList = new ArrayList<HashMap<String, String>>();
    @Nullable
    FragmentManager fm;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.dashboardbutton, container, false);


        // The navigation view is looked up in the host activity's layout rather than this
        // fragment's, so the fragment must be attached to an activity that contains nav_view, or
        // getMenu fails with a null reference.
        navigationView = (NavigationView) getActivity().findViewById(R.id.nav_view);
        objAsyncTaskUpdates = new AsyncTaskUpdates();
        objAsyncTaskOffer = new AsyncTaskOffer();
        Menu menu = navigationView.getMenu();
        // Checking item 0 marks the first navigation entry as the current selection while this
        // screen is shown.
        menu.getItem(0).setChecked(true);
        fm = getActivity().getSupportFragmentManager();
        fragmentManagerHelper = new FragmentManagerHelper();
        fragmentManagerHelper.setFragmentManager(fm);
        Ishome = "dashboard";
        mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
        editor = mySession.edit();
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background, so readers in the same process see Ishome true immediately.
        editor.putBoolean("Ishome", true).apply();
        ImageView Postpaid =(ImageView) rootView.findViewById(R.id.Postpaid);
        ImageView refund =(ImageView) rootView.findViewById(R.id.refund);
        ImageView fundreceive =(ImageView) rootView.findViewById(R.id.fundreceive);
        ImageView addmoney =(ImageView) rootView.findViewById(R.id.addmoney);
        marque1 = (TextView) rootView.findViewById(R.id.marque_scrolling_text);
        // A TextView with marquee ellipsizing only scrolls while it is selected, so this starts
        // the scrolling text.
        marque1.setSelected(true);
        ImageView transaction =(ImageView) rootView.findViewById(R.id.transaction);
        ImageView balanceCheck =(ImageView) rootView.findViewById(R.id.balanceCheck);
        ImageView ledgereport =(ImageView) rootView.findViewById(R.id.contact);
        ImageView spReport =(ImageView) rootView.findViewById(R.id.spReport);
        TextView view1 = (TextView)rootView. findViewById(R.id.UserLoginName) ;
        ImageView fundtransfer = (ImageView)rootView. findViewById(R.id.ivfundtransfer);
        // The balance label belongs to the activity's layout, not to dashboardbutton, so it lives
        // outside this fragment's view tree.
        txtBalance =  (TextView) getActivity().findViewById(R.id.Balance);
        mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
        UMobile = mySession.getString("login_name", "");
        // The role is trimmed so that the exact comparison with "5" in the fund transfer handler
        // is not thrown off by surrounding spaces.
        RoleID= mySession.getString("login_role", "").trim();
        marque1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // The news screen opens only if ConnectionHelper reports connectivity; otherwise
                 // the user gets a toast and the dashboard stays in place.
                 if (ConnectionHelper.checkInternetConenction
                         ((ConnectivityManager) getActivity().getSystemService(getActivity().getBaseContext().CONNECTIVITY_SERVICE))){
                     fragmentManagerHelper.StartFragment(R.id.dashboardframe,new Latestnewfr(),"Latest News");
                }
                else {

                     Toast.makeText(getActivity(),"Problem! Couldn't connect to Internet",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        fundtransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A role ID of exactly "5" is refused with a toast; every other role, including an
                // empty one, opens the user list.
                if (RoleID.equals("5")){
                    Toast.makeText(getActivity().getBaseContext(), "You are not allowed", Toast.LENGTH_LONG).show();

                }else {

                    fragmentManagerHelper.StartFragment(R.id.dashboardframe,new Userlist(),"User List");
                }

            }
        });
        balanceCheck .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Dashboard) getActivity()).startBalanceAsyncTask();
            }
        });

        addmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentManagerHelper.StartFragment(R.id.dashboardframe,new PaymentRequestfr(),"Payment Request");
            }
        });
        Postpaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores page index 0 under viewpager_position in the shared session before the
                // recharge tabs fragment is started.
                editor.putInt("viewpager_position", 0).apply();
                fragmentManagerHelper.StartFragment(R.id.dashboardframe,new Recharge_tab(),"Recharge tap");
            }
        });
        ledgereport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentManagerHelper.StartFragment(R.id.dashboardframe,new LedgerReport(),"Ledger Report");
            }
        });
        refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentManagerHelper.StartFragment(R.id.dashboardframe,new RefundStatement(),"Refund statement");
            }
        });
        fundreceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentManagerHelper.StartFragment(R.id.dashboardframe,new FundReceiveStatement(),"Fund Receive statement");
            }
        });
        spReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentManagerHelper.StartFragment(R.id.dashboardframe,new SpecificTransactionReport(),"Specific Transaction Report");
            }
        });
        transaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentManagerHelper.StartFragment(R.id.dashboardframe,new TransactionReport(),"Transaction Report");
            }
        });

        return rootView;




    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The offers request runs even without connectivity; a failed request yields an empty
        // string because HitURL swallows the exception.
        objAsyncTaskOffer.execute("");
        // The updates task runs only when connected; offline, the marquee gets fixed welcome text
        // instead of waiting for a request that would fail.
        if (ConnectionHelper.checkInternetConenction((ConnectivityManager) getActivity().getSystemService(getActivity().getBaseContext().CONNECTIVITY_SERVICE))) {
            objAsyncTaskUpdates.execute("");
        }
        else {
            marque1.setText("     Welcome to MGBatua!!!            ");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // String concatenation turns a missing "extra" value into the text null instead of
        // throwing, but getBundle itself must not return null.
        Toast.makeText(getActivity(),slider.getBundle().get("extra") + "",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Log.e("Slider Demo", "Page Changed: " + position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    private class AsyncTaskUpdates extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread, so the toast appears before the network call
            // starts.
            Toast.makeText(getActivity(),
                    "fetching Updates...",Toast.LENGTH_SHORT).show();
        }

        @Override
        protected String doInBackground(String... params) {

            // Runs on a background thread, keeping the blocking HTTP GET off the main thread.
            return HitURL();
        }

        @Override
        protected void onPostExecute(String result) {

            // onPostExecute runs on the UI thread, which is why showNews can set the marquee text
            // directly.
            showNews(result);
        }

        private String HitURL() {
            String URL = getResources().getString(R.string.newsurl);
            // The query is appended straight onto the newsurl resource string; for UMobile
            // 9876543210 the suffix is type=updates&User=9876543210.
            URL += "type=updates&User=" + UMobile;

            String s = "";
            try {
                // Any failure leaves s empty; new JSONObject("") then throws inside showNews,
                // which logs the error and leaves the marquee text unchanged.
                s = HTTPFunctions.GET(URL);
            } catch (Exception e) {

            }


            return s;
        }

        private void showNews(String news) {



            String NEWS = "";


            ArrayList<HashMap<String, String>> newsList = new ArrayList<>();

            try {
                JSONObject jr = new JSONObject(news);

                JSONArray newsArray = jr.getJSONArray("updates");

                // Each pass overwrites NEWS, so after the loop it holds the last entry's Updates
                // text. With three entries, the marquee shows the third.
                for (int i = 0; i < newsArray.length(); i++) {

                    JSONObject n = newsArray.getJSONObject(i);

                    String TITLE = n.getString("Title");
                    NEWS = n.getString("Updates");


                    HashMap<String, String> hashNews = new HashMap<>();

                    hashNews.put("Updates", TITLE);
                    hashNews.put("News", NEWS);

                    newsList.add(hashNews);


                }

                // With an empty updates array, NEWS stays empty and the marquee reads just "Latest
                // Update :".
                marque1.setText("Latest Update :" + NEWS);



            } catch (Exception e) {

                // String.valueOf turns a null exception message into the text null, so the log
                // call always receives a non-null string.
                Log.e("tagnews", String.valueOf(e.getMessage()));
            }

        }
    }
    private class AsyncTaskOffer extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            return HitURL();
        }

        @Override
        protected void onPostExecute(String result) {

        }

        private String HitURL() {
            String URL = getResources().getString(R.string.newsurl);
            // Unlike the updates request, the offers query carries no user parameter, so every
            // user gets the same offer list.
            URL += "type=imgoffers";

            String s = "";
            try {
                s = HTTPFunctions.GET(URL);
            } catch (Exception e) {

            }


            return s;
        }

        /**
         * Parses the "images" array and appends one map per entry to the fragment's imageList,
         * reusing the fragment-level TITLE, IMAGES and hashImage fields as scratch values for each
         * entry.
         */
        private void showImages(String news) {


            try {
                JSONObject jr = new JSONObject(news);

                JSONArray newsArray = jr.getJSONArray("images");

                // A missing Title or Images key makes getString throw, which stops the loop;
                // entries already added stay in imageList.
                for (int i = 0; i < newsArray.length(); i++) {

                    JSONObject n = newsArray.getJSONObject(i);

                    TITLE = n.getString("Title");
                    IMAGES = n.getString("Images");


                    hashImage = new HashMap<>();

                    hashImage.put("Title", TITLE);
                    hashImage.put("Images",IMAGES);

                    imageList.add(hashImage);


                }



            } catch (Exception e) {

                // Errors from a malformed or empty response are logged under the same tag as the
                // updates parser.
                Log.e("tagnews", String.valueOf(e.getMessage()));
            }

        }
    }

}
