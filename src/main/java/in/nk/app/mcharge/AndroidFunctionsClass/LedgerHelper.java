package in.nk.app.mcharge.AndroidFunctionsClass;

/**
 * Holder for one ledger row. Every field is kept exactly as the String it is given.
 */
public class LedgerHelper {
    String DESCRIPTION, STATUS, AMOUNT, BALANCEAMOUNT, TDATE;

    public LedgerHelper(String DESCRIPTION, String STATUS, String AMOUNT, String BALANCEAMOUNT, String TDATE) {
        this.DESCRIPTION = DESCRIPTION;
        this.STATUS = STATUS;
        this.AMOUNT = AMOUNT;
        this.BALANCEAMOUNT = BALANCEAMOUNT;
        this.TDATE = TDATE;
    }

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public String getAMOUNT() {
        return AMOUNT;
    }

    public String getBALANCEAMOUNT() {
        return BALANCEAMOUNT;
    }

    public String getTDATE() {
        return TDATE;
    }
}
