/*
 * Static string helpers for pipe-separated server replies and for adding a percentage charge.
 */
package in.nk.app.mcharge.AndroidFunctionsClass;

/*
* Constructor is private because , we dont want to create it object as its function are static
* */
public class FunctionHelper {

    private FunctionHelper() {

    }

    /**
     * Prefixes Format to the text after the first pipe: ("abc|500", "Rs") gives "Rs500"; "abc|"
     * throws, because split drops the trailing empty part.
     */
    public static String BalanceInFormat(String strBal, String Format) {
        String text = "";
        if (strBal.contains("|")) {
            text = strBal.split("\\|")[1];
            text = Format + text;
        } else {
            text = Format + strBal;
        }
        return text;
    }

    /**
     * Keeps the text before the first pipe: "ok|500" gives "ok".
     */
    public static String RechargeMsg(String msg) {
        String text = "";
        if (msg.contains("|")) {
            text = msg.split("\\|")[0];
        } else {
            text = msg;
        }
        return text;
    }

    /**
     * Adds Rate percent to Amount: ("2", "500") gives "510.0"; blanks count as 0, and unparsable
     * or null input returns "0".
     */
    public static String CalculateTransferAmount(String Rate, String Amount) {
        String TotalAmount = "0";
        try {
            Rate = (Rate.equals("")) ? "0" : Rate;
            Amount = (Amount.equals("")) ? "0" : Amount;
            TotalAmount = (Double.parseDouble(Amount) + ((Double.parseDouble(Amount) * Double.parseDouble(Rate)) / 100)) + "";
        } catch (Exception ex) {

        }
        return TotalAmount;
    }
}
