/*
 * Splash screen that starts the Services_location service and the animations. Only when mobile or
 * Wi-Fi is connected, it saves the device ID in the "appsettingSession" preferences and starts the
 * first fetch six seconds later. Each fetch runs as an appSettingAsyncTask, whose onPostExecute
 * saves changed, non-placeholder responses. It then opens Login if an operator list is stored, or
 * else counts NO_OF_ATTEMPTS down and starts another fetch. With no connection, only a message
 * shows.
 */
package in.nk.app.mcharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.nk.app.mcharge.AndroidFunctionsClass.ConnectionHelper;
import in.nk.app.mcharge.AndroidFunctionsClass.GetPhoneDetails;
import in.nk.app.mcharge.Services.Services;

import java.lang.ref.WeakReference;

public class MainActivity extends Activity {

    /**
     * Static, so the remaining count carries into a later instance of this activity in the same
     * process; only finishme puts it back to 20.
     */
    private static int NO_OF_ATTEMPTS = 20;
    private static String IMEI;
    private static final int REQUEST_PERMISSIONS = 20;
    Button but_exit;
    ImageView image, logo, girl;
    LinearLayout lay;
    TelephonyManager telephonyManager;
    TextView tv_connection;
    private SharedPreferences appsettingSession;
    private SharedPreferences.Editor appsettingEditor;
    private SparseIntArray mErrorString;
    /**
     * OperatorListService and NumberListServices are inner classes of Services, so both are built
     * from this one Services instance.
     */
    private Services services = new Services();
    private Services.OperatorListService OperatorListService = services.new OperatorListService();
    private Services.NumberListServices NumberListServices = services.new NumberListServices();
    /**
     * Refers only to the most recently started task, so isPendingAsyncTask looks at that task
     * alone.
     */
    private WeakReference<appSettingAsyncTask> myWeakAsyncRef;
    private String OperatorStatus, NumberStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mErrorString = new SparseIntArray();
        RequestUserPermission RP = new RequestUserPermission(this);
        RP.verifyStoragePermissions();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        startService(new Intent(getBaseContext(), Services_location.class));
        image = (ImageView) findViewById(R.id.img_logo);
        logo = (ImageView) findViewById(R.id.img_rechargeLogo);
        girl = (ImageView) findViewById(R.id.girl);
        lay = (LinearLayout) findViewById(R.id.lay_rechargeservices);
        tv_connection = (TextView) findViewById(R.id.tv_connection);
        but_exit = (Button) findViewById(R.id.but_exit);
        Animation animFadeIn = AnimationUtils.loadAnimation(this,
                R.anim.fade_in);
        Animation animSlideUp = AnimationUtils.loadAnimation(this,
                R.anim.slide_up);
        Animation animSequential = AnimationUtils.loadAnimation(this,
                R.anim.sequential);
        Animation animwait = AnimationUtils.loadAnimation(this,
                R.anim.wait);
        image.startAnimation(animFadeIn);
        lay.startAnimation(animSlideUp);
        girl.startAnimation(animSequential);
        logo.startAnimation(animwait);
        // Connectivity is checked once, here; if the check fails, no thread or fetch starts and
        // the screen stays on the message.
        if ((ConnectionHelper.checkInternetConenction((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)))) {
            telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            IMEI = GetPhoneDetails.getIMEI(telephonyManager);
            // The preferences and the editor are set only on this branch, and onPostExecute relies
            // on both; fetches start only from this branch or from onPostExecute, so both are set
            // by then.
            appsettingSession = getSharedPreferences("appsettingSession", Context.MODE_PRIVATE);
            appsettingEditor = appsettingSession.edit();
            appsettingEditor.putString("IMEI", IMEI).apply();
            // The six-second sleep delays the first fetch; if the sleep is interrupted, the catch
            // swallows it and no fetch starts.
            Thread background = new Thread() {
                public void run() {
                    try {
                        sleep(6 * 1000);
                        startAppSettingAsyncTask();
                    } catch (Exception e) {
                    }
                }
            };
            background.start();
        } else {
            tv_connection.setText("Couldn't connect to Internet");
            Toast.makeText(this, "Problem! Couldn't connect to Internet", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Any exception from building or executing the task is swallowed, which ends the retry chain
     * with no message.
     */
    private void startAppSettingAsyncTask() {
        try {
            appSettingAsyncTask objATsk = new appSettingAsyncTask(this);
            myWeakAsyncRef = new WeakReference<appSettingAsyncTask>(objATsk);
            objATsk.execute();
        } catch (Exception ex) {

        }
    }

    /**
     * Guards onPostExecute: if the last started task has been garbage-collected or already reports
     * FINISHED, the result is dropped with no retry and no Login.
     */
    private boolean isPendingAsyncTask() {
        return (myWeakAsyncRef != null && myWeakAsyncRef.get() != null && !myWeakAsyncRef.get().getStatus().equals(AsyncTask.Status.FINISHED));
    }

    /**
     * Resets the shared counter before finishing, so the next launch in this process gets a full
     * 20 tries.
     */
    public void finishme(View v) {

        NO_OF_ATTEMPTS = 20;
        finish();
    }

    private class appSettingAsyncTask extends AsyncTask<String, String, String> {
        private WeakReference<MainActivity> SsWeakRef;

        public appSettingAsyncTask(MainActivity splashScreen) {
            this.SsWeakRef = new WeakReference<MainActivity>(splashScreen);
        }

        /**
         * Runs the two fetches one after another off the UI thread and leaves both results in the
         * activity's fields; onPostExecute reads those fields, not its ss argument.
         */
        protected String doInBackground(String... strings) {
            OperatorStatus = OperatorListService.getOperators();
            NumberStatus = NumberListServices.getNumberList();
            return OperatorStatus;
        }

        protected void onPostExecute(String ss) {

            super.onPostExecute(ss);
            try {
                if ((SsWeakRef.get() != null) && isPendingAsyncTask()) {

                    // A response is saved only when it differs from the stored one and is not the
                    // one-entry placeholder with opid "0" and empty fields. A placeholder
                    // therefore never replaces a good list, and on a first run it leaves
                    // "operators" empty, which triggers a retry.
                    if (!appsettingSession.getString("operators", "").equals(OperatorStatus) && !OperatorStatus.equals("{operators:[{\"opid\":\"0\",\"opname\":\"\",\"optype\":\"\",\"img\":\"\"}]}"))
                        appsettingEditor.putString("operators", OperatorStatus).apply();
                    // Same rule for the number list, with its own one-entry placeholder.
                    if (!appsettingSession.getString("numberlist", "").equals(NumberStatus) && !NumberStatus.equals("{NumberList:[{\"Number\":\"0\",\"Operator\":\"\",\"Circle\":\"\"}]}"))
                        appsettingEditor.putString("numberlist", NumberStatus).apply();
                    // Only the saved operator list decides the outcome. A list saved in an earlier
                    // run goes straight to Login even if this fetch failed. Otherwise the counter
                    // goes 20 to 19, the label shows "#19", and the fetch starts again at once. At
                    // 0, or below it when an earlier run ran out and was left with Back, the
                    // time-out text and exit button show and retries stop.
                    if (appsettingSession.getString("operators", "").equals("")) {
                        tv_connection.setText("Connecting to server....#" + --NO_OF_ATTEMPTS);
                        if (NO_OF_ATTEMPTS <= 0) {
                            tv_connection.setText("Connection time out.Try after sometime.");
                            but_exit.setVisibility(View.VISIBLE);
                        } else {
                            startAppSettingAsyncTask();
                        }

                    } else {
                        // finish removes the splash from the back stack, so Back from Login does
                        // not return here.
                        Intent i = new Intent(MainActivity.this, Login.class);
                        startActivity(i);
                        finish();
                    }
                }
            } catch (Exception ex) {
                // Any exception in this block, for example a null OperatorStatus reaching equals,
                // shows this toast and ends the chain: no retry and no Login.
                Toast.makeText(getApplicationContext(), "Problem with login!Please try again...", Toast.LENGTH_SHORT).show();
                String message = ex.getMessage();
                Log.v("Error:", String.valueOf(message));
            }
        }
    }
}
