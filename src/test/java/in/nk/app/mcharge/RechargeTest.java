/*
 * Drives the app's five recharge and bill tabs in Robolectric. Each test signs in through
 * Device.start, waits for the starting balance of 5000.00, opens the tab layout, fills one form
 * and confirms it, then reads what the standIn rule's server recorded. tab selects a tab and waits
 * for its fragment's view. confirmAndCheck is called right after a pay button is clicked: it waits
 * for the balance to drop and checks the newest recorded recharge. payAgainWithoutOperator then
 * checks that the paid form has dropped its operator. The tests share two pieces of state with
 * these helpers: the server's recharge list and the Dashboard's balance view.
 */
package in.nk.app.mcharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.ListView;

import in.nk.app.mcharge.Fragments.Dthfr;
import in.nk.app.mcharge.Fragments.Electricityfr;
import in.nk.app.mcharge.Fragments.Gasfr;
import in.nk.app.mcharge.Fragments.Landlinefr;
import in.nk.app.mcharge.Fragments.Mobilefr;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.StubServer;

/** The recharge tabs, from the Dashboard's recharge tile, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own rule and server,
     * and the recharges list starts fresh.
     */
    @Rule
    public final Device.StandIn standIn = new Device.StandIn();
    private Dashboard dashboard;
    /**
     * Kept from setUp so the helpers can poll the Dashboard's balance text after each payment.
     */
    private TextView balance;

    @Before
    public void setUp() {
        // Every expected balance later in this class is 5000.00 minus a single payment, so this
        // starting figure must be in place before any tab opens.
        dashboard = Device.start("9000000001", "pass123");
        balance = dashboard.findViewById(R.id.Balance);
        Device.waitUntil("the balance", 5000, () -> balance.getText().toString().equals("\u20B9 5000.00"));
        // The tile with id Postpaid is the one that opens the recharge tabs; the wait below covers
        // the tab layout being added after the click.
        dashboard.findViewById(R.id.Postpaid).performClick();
        Device.waitUntil("the recharge tabs", 5000, () -> dashboard.findViewById(R.id.tab_layout_recharge) != null);
    }

    /**
     * Selecting a tab does not show its fragment at once, so this polls until Device.fragment
     * finds a fragment of the given type with a view. The position must match the type: the tests
     * use 0 for mobile, 1 DTH, 2 landline, 3 electricity and 4 gas.
     */
    private <T extends Fragment> View tab(int position, Class<T> type) {
        ((TabLayout) dashboard.findViewById(R.id.tab_layout_recharge)).getTabAt(position).select();
        Device.waitUntil(type.getSimpleName(), 5000, () -> {
            try {
                return Device.fragment(dashboard, type).getView() != null;
            } catch (AssertionError notYet) {
                // Device.fragment reports an absent fragment with an AssertionError, which here
                // means not ready yet, so polling goes on until the 5000 ms limit.
                return false;
            }
        });
        // Looked up again because the lambda above can only return a boolean.
        return Device.fragment(dashboard, type).getView();
    }

    /** Confirms, waits for the stand-in's reply, and checks what it recorded and the balance. */
    private StubServer.Recharge confirmAndCheck(String number, String opid, String balanceAfter) {
        Device.confirm();
        // The text must match the rupee sign, a space and the figure exactly; for example, 5000.00
        // minus 199 must read 4801.00. Waiting on the balance also gives the reply time to arrive
        // before the recorded list is read.
        Device.waitUntil("the new balance", 5000, () -> balance.getText().toString().equals("\u20B9 " + balanceAfter));
        // The newest entry is taken, so in a test with several payments it checks the one just
        // confirmed.
        StubServer.Recharge r = standIn.server.recharges.get(standIn.server.recharges.size() - 1);
        assertEquals(number, r.number);
        assertEquals(opid, r.opid);
        assertEquals("SUCCESS", r.status);
        return r;
    }

    /** Pays again on the form a payment has reset, without picking an operator: the form asks for one. */
    private void payAgainWithoutOperator(View form, int number, int amount, int pay) {
        // Every field but the operator is filled, so only the missing operator can stop this
        // payment and show the message.
        Device.type(form, number, "01234567899");
        Device.type(form, amount, "100");
        form.findViewById(pay).performClick();
        TextView message = form.findViewById(R.id.tvmsg_selectoperator);
        assertEquals("Please select operator", message.getText().toString());
        assertEquals(View.VISIBLE, message.getVisibility());
    }

    @Test
    public void prepaidFindsTheOperatorFromTheNumberAndRecharges() {
        View mobile = tab(0, Mobilefr.class);
        Device.type(mobile, R.id.txtMobile, "9876543210");
        Device.type(mobile, R.id.txtAmountMobile, "199");
        // Only the number and amount were typed; the operator label is filled from the number
        // alone.
        assertEquals("Airtel", ((TextView) mobile.findViewById(R.id.txtSelectoperator)).getText().toString());

        mobile.findViewById(R.id.tvBrowseMobilePlan).performClick();
        WebView plans = Device.find(Device.dialog().getWindow().getDecorView(), WebView.class);
        // The plans page address must carry the operator code and circle looked up for the number.
        assertEquals("http://localhost:18080/plans?operator=AIRTEL&circle=Delhi", shadowOf(plans).getLastLoadedUrl());
        Device.dialog().dismiss();

        mobile.findViewById(R.id.btnContinueRecharge).performClick();
        // 5000.00 minus 199 leaves 4801.00, and the operator found from the number is recorded
        // under id 11.
        confirmAndCheck("9876543210", "11", "4801.00");
        // With one payment in this test, the first entry is the one just checked; the delta of 0
        // makes the amount match exactly.
        assertEquals(199.0, standIn.server.recharges.get(0).amount, 0);
    }

    @Test
    public void contactPickerSearchesAndFillsTheLastTenDigits() {
        View mobile = tab(0, Mobilefr.class);
        mobile.findViewById(R.id.img_btn_contact).performClick();
        View picker = Device.dialog().getWindow().getDecorView();
        // The query narrows the contacts to one match, which the count check proves before the
        // tap.
        Device.find(picker, SearchView.class).setQuery("lata", false);
        ListView contacts = Device.find(picker, ListView.class);
        assertEquals(1, contacts.getCount());
        // Tapping position 0 fills the number field with ten digits and sets the operator found
        // for it, with nothing typed.
        contacts.performItemClick(null, 0, 0);
        assertEquals("9123456789", ((TextView) mobile.findViewById(R.id.txtMobile)).getText().toString());
        assertEquals("Jio", ((TextView) mobile.findViewById(R.id.txtSelectoperator)).getText().toString());
    }

    @Test
    public void postpaidOffersPostpaidOperators() {
        View mobile = tab(0, Mobilefr.class);
        ((RadioButton) mobile.findViewById(R.id.rdoMobilePostpaid)).setChecked(true);
        mobile.findViewById(R.id.txtSelectoperator).performClick();
        // Once the postpaid button is checked, only the two postpaid operators are offered.
        assertEquals(Arrays.asList("Airtel Postpaid", "Vodafone Postpaid"), Device.offered());
        Device.pick("Vodafone Postpaid");
        Device.type(mobile, R.id.txtMobile, "9988776655");
        Device.type(mobile, R.id.txtAmountMobile, "350");
        mobile.findViewById(R.id.btnContinueRecharge).performClick();
        // 5000.00 minus 350 gives 4650.00, and the picked postpaid operator is recorded under id
        // 22.
        confirmAndCheck("9988776655", "22", "4650.00");
    }

    @Test
    public void dthRechargesAndKeepsItsOperatorPicker() {
        View dth = tab(1, Dthfr.class);
        // Pressing pay on the empty form shows the number message and sends nothing, which the
        // empty list below confirms.
        dth.findViewById(R.id.btnPayNowDth).performClick();
        assertEquals("Please enter valid DTH number", ((TextView) dth.findViewById(R.id.tvmsg_mobilenumber)).getText().toString());
        assertTrue(standIn.server.recharges.isEmpty());

        dth.findViewById(R.id.txtSelectoperator).performClick();
        assertEquals(Arrays.asList("Tata Sky", "Dish TV"), Device.offered());
        Device.pick("Dish TV");
        Device.type(dth, R.id.txtSelectYourDthNumber, "01234567890");
        Device.type(dth, R.id.txtAmountDth, "300");
        dth.findViewById(R.id.btnPayNowDth).performClick();
        // 5000.00 minus 300 gives 4700.00 with operator id 32; the form is then reset, so paying
        // again asks for an operator.
        confirmAndCheck("01234567890", "32", "4700.00");
        payAgainWithoutOperator(dth, R.id.txtSelectYourDthNumber, R.id.txtAmountDth, R.id.btnPayNowDth);

        // After the reset, the picker must still open with the same two operators.
        dth.findViewById(R.id.txtSelectoperator).performClick();
        assertEquals(Arrays.asList("Tata Sky", "Dish TV"), Device.offered());
    }

    @Test
    public void landlineSendsTheStdCode() {
        View landline = tab(2, Landlinefr.class);
        // The STD code has its own field, and the recorded number holds only the eight-digit
        // landline part.
        Device.type(landline, R.id.txtSTD, "011");
        Device.type(landline, R.id.txtLandline, "23456789");
        landline.findViewById(R.id.txtSelectoperator).performClick();
        Device.pick("BSNL Landline");
        Device.type(landline, R.id.txtAmountLandline, "450");
        landline.findViewById(R.id.btnPayLandline).performClick();
        // 5000.00 minus 450 gives 4550.00 with operator id 41.
        StubServer.Recharge r = confirmAndCheck("23456789", "41", "4550.00");
        // The recorded std value must begin with the code and an underscore; passing r.std as the
        // message makes a failure show the stored value.
        assertTrue(r.std, r.std.startsWith("011_"));
        payAgainWithoutOperator(landline, R.id.txtLandline, R.id.txtAmountLandline, R.id.btnPayLandline);
    }

    @Test
    public void electricityPaysAndClearsTheAmountMessage() {
        View electricity = tab(3, Electricityfr.class);
        electricity.findViewById(R.id.txtSelectOperatorElectricity).performClick();
        Device.pick("Tata Power");
        Device.type(electricity, R.id.txtCustomerAcountNumberElectricity, "EL778899");
        // With an operator and an account but no amount, pay shows the amount message instead of
        // going on.
        electricity.findViewById(R.id.btnPayElectricity).performClick();
        TextView amountError = electricity.findViewById(R.id.tvmsg_amount);
        assertEquals("Please enter valid amount", amountError.getText().toString());

        Device.type(electricity, R.id.txtAmountElectricity, "1200");
        electricity.findViewById(R.id.btnPayElectricity).performClick();
        // A valid second try hides the earlier amount message rather than leaving it on screen.
        assertEquals(View.GONE, amountError.getVisibility());
        // 5000.00 minus 1200 gives 3800.00, and the account string is sent as the number with
        // operator id 51.
        confirmAndCheck("EL778899", "51", "3800.00");
        payAgainWithoutOperator(electricity, R.id.txtCustomerAcountNumberElectricity, R.id.txtAmountElectricity, R.id.btnPayElectricity);
    }

    @Test
    public void gasTabPaysAGasBill() {
        View gas = tab(4, Gasfr.class);
        gas.findViewById(R.id.txtSelectoperatorGas).performClick();
        Device.pick("Mahanagar Gas");
        Device.type(gas, R.id.txtCustomerAcountNumberGas, "GAS4455");
        Device.type(gas, R.id.txtAmountGas, "640");
        gas.findViewById(R.id.btnPayGas).performClick();
        // 5000.00 minus 640 gives 4360.00 with operator id 52.
        confirmAndCheck("GAS4455", "52", "4360.00");

        // The gas form has no operator check: a payment without one must not go to the earlier operator.
        Device.type(gas, R.id.txtCustomerAcountNumberGas, "GAS4456");
        Device.type(gas, R.id.txtAmountGas, "100");
        // Pay goes ahead without an operator, so Device.confirm below has a confirmation to
        // accept.
        gas.findViewById(R.id.btnPayGas).performClick();
        Device.confirm();
        TextView number = gas.findViewById(R.id.txtCustomerAcountNumberGas);
        // The cleared account field marks that the reply has come back, so the count below is read
        // after it.
        Device.waitUntil("the reply", 5000, () -> number.getText().length() == 0);
        // The list still has one entry, so the second payment was not recorded under the operator
        // picked earlier.
        assertEquals(1, standIn.server.recharges.size());
    }
}
