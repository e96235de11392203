/*
 * Checks the Login activity against the standIn server: the password and OTP steps, remember-me,
 * the saved bank list, and the jump to Dashboard for a user already signed in. Each test builds
 * Login with Robolectric, types into its views through Device.type, and reads toasts or the
 * server's user records to decide what to enter. The server's smsOtp field holds the code most
 * recently sent; the OTP test reads it both to pick a wrong code and to enter the right one.
 */
package in.nk.app.mcharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import in.nk.app.mcharge.AndroidFunctionsClass.BankDBHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Sign in, remember me, OTP, bank list, and a signed-in user going straight to Dashboard. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Rule
    public final Device.StandIn standIn = new Device.StandIn();

    private View openLogin() {
        // setup takes the activity through create, start and resume, so the returned view is ready
        // for typing and clicks.
        return Robolectric.buildActivity(Login.class).setup().get().getWindow().getDecorView();
    }

    @Test
    public void signInSavesBanksAndASignedInUserSkipsTheForm() {
        Dashboard dashboard = Device.login("9000000001", "pass123");
        BankDBHelper banks = new BankDBHelper(dashboard);
        // Sign-in stores the bank list in the local database, so the test waits until both banks
        // are there.
        Device.waitUntil("the bank list", 5000, () -> banks.getBanksCount() == 2);
        assertEquals(Arrays.asList("State Bank", "City Bank"), banks.getBankName());
        assertEquals("50099887766", banks.getAccountNo("City Bank"));

        // A second Login built after sign-in starts Dashboard at once instead of showing the form.
        Login again = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals(Dashboard.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otpAllowsAWrongTryThenTheSentNumberAndRememberMeFillsThePassword() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        View root = login.getWindow().getDecorView();
        Device.type(root, R.id.login_id, "9000000003");
        Device.type(root, R.id.login_password, "pass789");
        ((CheckBox) root.findViewById(R.id.chb_remeber_me)).setChecked(true);
        root.findViewById(R.id.btnLogin).performClick();
        Device.waitUntil("the OTP step", 5000, () -> root.findViewById(R.id.otplay).getVisibility() == View.VISIBLE);

        String sent = standIn.server.users.get("9000000003").smsOtp;
        // Whichever of 1000 or 1001 differs from the sent code is typed, so the first try is
        // always wrong.
        Device.type(root, R.id.txtOTP, sent.equals("1000") ? "1001" : "1000");
        root.findViewById(R.id.btnOTP).performClick();
        // One wrong code counts as attempt 1 and keeps the OTP step open.
        assertEquals("Enter a valid OTP Attempt 1", ((TextView) root.findViewById(R.id.tv_otpmsg)).getText().toString());

        root.findViewById(R.id.btnCancel).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.login_layout).getVisibility());
        // A separate Login screen checks remember-me: typing the id and focusing the password
        // field fills the saved password.
        View next = openLogin();
        Device.type(next, R.id.login_id, "9000000003");
        next.findViewById(R.id.login_password).requestFocus();
        assertEquals("pass789", ((TextView) next.findViewById(R.id.login_password)).getText().toString());

        // Pressing login again on the first screen sends a fresh code, which the wait tells apart
        // from the old one.
        root.findViewById(R.id.btnLogin).performClick();
        Device.waitUntil("a new OTP", 5000, () -> !sent.equals(standIn.server.users.get("9000000003").smsOtp)
                && root.findViewById(R.id.otplay).getVisibility() == View.VISIBLE);
        Device.type(root, R.id.txtOTP, standIn.server.users.get("9000000003").smsOtp);
        root.findViewById(R.id.btnOTP).performClick();
        assertEquals(Dashboard.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLoginThatFailsAfterOneThatPassedIsNotTakenForIt() {
        View root = openLogin();
        Device.type(root, R.id.login_id, "9000000003");
        Device.type(root, R.id.login_password, "pass789");
        root.findViewById(R.id.btnLogin).performClick();
        Device.waitUntil("the OTP step", 5000, () -> root.findViewById(R.id.otplay).getVisibility() == View.VISIBLE);
        root.findViewById(R.id.btnCancel).performClick();

        // Stopping the server makes the second login fail; the OTP step must stay hidden rather
        // than reuse the earlier success.
        standIn.server.stop();
        root.findViewById(R.id.btnLogin).performClick();
        Device.waitUntil("the failure", 5000, () -> "Problem with login!Please try again...".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, root.findViewById(R.id.otplay).getVisibility());
    }

    @Test
    public void emptyPasswordOrAWrongOneIsRefused() {
        View root = openLogin();
        root.findViewById(R.id.btn_chooseApp).performClick();
        assertEquals("Choose App?", shadowOf(Device.dialog()).getTitle().toString());
        Device.dialog().dismiss();
        Device.type(root, R.id.login_id, "9000000001");
        // With only the id filled, the app refuses with a toast before any reply is awaited.
        root.findViewById(R.id.btnLogin).performClick();
        assertEquals("Please enter Login and password", ShadowToast.getTextOfLatestToast());

        Device.type(root, R.id.login_password, "wrong");
        root.findViewById(R.id.btnLogin).performClick();
        // The wrong password is refused on the server's reply, and the id field stays enabled for
        // another try.
        Device.waitUntil("the refusal", 5000, () -> "Please try again...".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(root.findViewById(R.id.login_id).isEnabled());
    }
}
