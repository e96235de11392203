package in.nk.app.mcharge;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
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

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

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

    /** Types into a field as a user does: focus, text, focus leaves. */
    public static void type(View root, int id, String text) {
        EditText field = root.findViewById(id);
        field.requestFocus();
        field.setText(text);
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
