package in.nk.app.mcharge;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The host's side of a run under Robolectric: the device's own data (phone-state permission, a
 * device id, contacts) given through Robolectric's shadows, and the steps a user takes.
 */
public class Device {
    public static final String DEVICE_ID = "358240051111110";

    /** Contacts of the device: name and number. */
    public static final String[][] CONTACTS = {{"Kiran Kumar", "+91 98765-43210"}, {"Lata Shah", "091234 56789"}};

    public static void prepare() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(DEVICE_ID);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    /** Runs the main looper until the condition holds; background tasks run on their own threads. */
    public static void waitUntil(String what, long timeoutMillis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the screen finish its own background work for a moment. */
    public static void settle() {
        long end = System.currentTimeMillis() + 700;
        waitUntil("nothing", 2000, () -> System.currentTimeMillis() > end);
    }

    /** Waits for the activity to start another one, and starts that one. */
    public static <T extends Activity> T follow(Activity from, Class<T> next, long timeoutMillis) {
        Intent[] started = new Intent[1];
        waitUntil(next.getSimpleName() + " to start", timeoutMillis, () -> {
            started[0] = shadowOf(from).getNextStartedActivity();
            return started[0] != null;
        });
        if (!started[0].getComponent().getClassName().equals(next.getName())) {
            throw new AssertionError("started " + started[0].getComponent() + ", not " + next.getName());
        }
        ActivityController<T> controller = Robolectric.buildActivity(next, started[0]).setup();
        return controller.get();
    }

    /** Types into a field as a user does: it takes the focus (which Robolectric's activity reports), then the text. */
    public static void type(View root, int id, String text) {
        EditText field = root.findViewById(id);
        field.requestFocus();
        Context context = field.getContext();
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        shadowOf((Activity) context).setCurrentFocus(field);
        field.setText(text);
    }

    /** Launches the app as Android does, lets the splash screen hand over, and signs in. */
    public static Dashboard start(String mobile, String password) {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        follow(splash, Login.class, 15000);
        return login(mobile, password);
    }

    /** Signs in through Login and returns the Dashboard that opens. */
    public static Dashboard login(String mobile, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        View root = login.getWindow().getDecorView();
        type(root, R.id.login_id, mobile);
        type(root, R.id.login_password, password);
        root.findViewById(R.id.btnLogin).performClick();
        return follow(login, Dashboard.class, 10000);
    }

    /** The dialog shown last. */
    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the alert shown last, which the user then closes. */
    public static String message() {
        String message = ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
        dialog().dismiss();
        return message;
    }

    /** Presses "yes" on the confirmation shown last. */
    public static void confirm() {
        Dialog shown = dialog();
        Button yes = shown instanceof android.app.AlertDialog ? ((android.app.AlertDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.support.v7.app.AlertDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE);
        yes.performClick();
    }

    /** The first view of the type in the tree. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the operator of that name in the operator picker shown last. */
    public static void pick(String operator) {
        ListView list = find(dialog().getWindow().getDecorView(), ListView.class);
        int i = offered().indexOf(operator);
        if (i < 0) {
            throw new AssertionError(operator + " is not offered");
        }
        list.performItemClick(null, i, i);
    }

    /** The operator names offered by the operator picker shown last. */
    public static List<Object> offered() {
        ListView list = find(dialog().getWindow().getDecorView(), ListView.class);
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((Map<?, ?>) list.getItemAtPosition(i)).get("opname"));
        }
        return names;
    }

    /** The fragment of that class the activity holds, itself or inside another fragment. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (type.isInstance(all.get(i))) {
                return type.cast(all.get(i));
            }
            if (all.get(i).isAdded()) {
                all.addAll(all.get(i).getChildFragmentManager().getFragments());
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Holds the background work of the tasks started from now on, as a slow network does. */
    public static List<Runnable> hold() {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    /** Lets the held work run on its own thread, then the screen take the results. */
    public static void release(List<Runnable> held) {
        ShadowPausedAsyncTask.overrideExecutor(null);
        for (Runnable work : held) {
            Thread thread = new Thread(work);
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        settle();
    }

    /** Starts the server stand-in and prepares the device before each test; stops the stand-in after. */
    public static class StandIn extends ExternalResource {
        public StubServer server;

        @Override
        protected void before() throws Throwable {
            server = StubServer.start();
            prepare();
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (int i = 0; i < CONTACTS.length; i++) {
                cursor.addRow(new Object[]{i + 1, CONTACTS[i][0], CONTACTS[i][1]});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
