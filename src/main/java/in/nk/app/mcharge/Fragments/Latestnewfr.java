/*
 * Shows a list of news updates fetched over HTTP. onCreateView inflates the list, stores "Ishome"
 * as false in the login preferences and creates the task; onActivityCreated then executes it. The
 * task performs a GET in the background, then parses the "updates" array into title and text rows
 * on the UI thread. Errors during the fetch or parse leave the list empty.
 */
package in.nk.app.mcharge.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import in.nk.app.mcharge.AndroidFunctionsClass.HTTPFunctions;
import in.nk.app.mcharge.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Latestnewfr extends Fragment
{
    View view;
    ListView list;
    String IMEI;
    private SharedPreferences mySession;
    private SharedPreferences.Editor editor;
    AsyncTaskNews objAsyncTaskNews;
   TelephonyManager telephonyManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        view=inflater.inflate(R.layout.latestnews,container,false);

        list=(ListView)view.findViewById(R.id.lv_news);

        mySession = getActivity().getSharedPreferences("login_session", Context.MODE_PRIVATE);
        editor = mySession.edit();
        // apply writes the flag asynchronously; readers of "Ishome" in the same process see false
        // at once.
        editor.putBoolean("Ishome", false).apply();

         telephonyManager=(TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);

        // An AsyncTask can execute only once, so a new task is created each time the view is
        // created, and onActivityCreated runs it.
        objAsyncTaskNews=new AsyncTaskNews();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        objAsyncTaskNews.execute("");
    }

    private class AsyncTaskNews extends AsyncTask<String,String,String>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Toast.makeText(getActivity(),"fetching news...",Toast.LENGTH_LONG).show();
        }

        @Override
        protected String doInBackground(String... parms) {

            String msg = HitURL();

            return msg;
        }

        private String HitURL() {
            // The query is appended with no separator, so the newsurl string resource has to
            // supply the trailing '?' or '&'.
            String URL = getResources().getString(R.string.newsurl)+ "type=updates";
            String response="";
            // Any network failure yields "", which then fails to parse in showNews and is only
            // logged.
            try { response = HTTPFunctions.GET(URL); }
            catch(Exception ex) { }
            return response;
        }

        @Override
        protected void onPostExecute(String news) {

          showNews(news);

        }

        private void showNews(String news)
        {
            ArrayList<HashMap<String,String>>  newsList;
            newsList=new ArrayList<>();

            try
            {
                JSONObject jsonObject=new JSONObject(news);
                JSONArray newsArray=jsonObject.getJSONArray("updates");

                for(int i=0;i<newsArray.length();i++)
                {
                    JSONObject n=newsArray.getJSONObject(i);
                    String TITLE=n.getString("Title");
                    // The server's "Updates" field is stored under the key "News", the key the
                    // adapter binds to tv_news.
                    String NEWS=n.getString("Updates");

                    HashMap<String,String> hashNews=new HashMap<>();
                    hashNews.put("Title",TITLE);
                    hashNews.put("News",NEWS);

                    newsList.add(hashNews);
                }

                // Adapter is set only after the whole array parses; a bad entry leaves the list
                // without any rows.
                ListAdapter newsadapter=new SimpleAdapter(getActivity(),newsList,R.layout.listviewnews,new String[]{"Title","News"},new int[]{R.id.tv_title,R.id.tv_news});
                list.setAdapter(newsadapter);
            }
            catch(Exception ex)
            {
                Log.e("tagnews", String.valueOf(ex.getMessage()));
            }
        }
    }

}
