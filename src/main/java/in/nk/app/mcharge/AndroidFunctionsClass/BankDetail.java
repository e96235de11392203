package in.nk.app.mcharge.AndroidFunctionsClass;

/**
 * Holder for one bank row read from BankDBHelper's table.
 */
public class BankDetail {
    int ID;
    String BankName, AccountNo;

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setBankName(String BankName) {
        this.BankName = BankName;
    }

    public void setAccountNo(String AccountNo) {
        this.AccountNo = AccountNo;
    }
}
