package in.nk.app.mcharge.AndroidFunctionsClass;

/**
 * Holder for one row of the user list. Every field is kept exactly as the String it is given.
 */
public class UserListHelper {
    String NAME, MOBILENO, BALAMT, COMMRATE, STATUS;

    public UserListHelper(String NAME, String MOBILENO, String BALAMT, String COMMRATE, String STATUS) {
        this.NAME = NAME;
        this.MOBILENO = MOBILENO;
        this.BALAMT = BALAMT;
        this.COMMRATE = COMMRATE;
        this.STATUS = STATUS;
    }

    public String getNAME() {
        return NAME;
    }

    public String getMOBILENO() {
        return MOBILENO;
    }

    public String getBALAMT() {
        return BALAMT;
    }

    public String getCOMMRATE() {
        return COMMRATE;
    }

    public String getSTATUS() {
        return STATUS;
    }
}
