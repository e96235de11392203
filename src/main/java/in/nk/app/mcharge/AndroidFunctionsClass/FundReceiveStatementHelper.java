/*
 * Holds one fund receive statement row as four unchecked String values (FDATE, TID, FROM, AMOUNT),
 * which the constructor fills through the setters and callers read through the getters.
 */
package in.nk.app.mcharge.AndroidFunctionsClass;

public class FundReceiveStatementHelper {
    /**
     * Package-private, so same-package code can bypass the accessors.
     */
    String FDATE,TID,FROM,AMOUNT;

    public FundReceiveStatementHelper(String FDATE,String TID,String FROM,String AMOUNT){
        this.setFDATE(FDATE);
        this.setTID(TID);
        this.setFROM(FROM);
        this.setAMOUNT(AMOUNT);
    }

    public String getFDATE() {
        return FDATE;
    }

    public void setFDATE(String FDATE) {
        this.FDATE = FDATE;
    }

    public String getTID() {
        return TID;
    }

    public void setTID(String TID) {
        this.TID = TID;
    }

    public String getFROM() {
        return FROM;
    }

    public void setFROM(String FROM) {
        this.FROM = FROM;
    }

    public String getAMOUNT() {
        return AMOUNT;
    }

    public void setAMOUNT(String AMOUNT) {
        this.AMOUNT = AMOUNT;
    }
}
