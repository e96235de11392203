/*
 * Holds one dispute report row as seven String values; none is checked, parsed or copied, so nulls
 * and empty strings pass through unchanged. The constructor fills each field through its setter,
 * so logic added to a setter also runs at construction.
 */
package in.nk.app.mcharge.AndroidFunctionsClass;

public class DisputeReportHelper {
    /**
     * Package-private, so other classes in this package can read or change these fields directly,
     * bypassing the getters and setters.
     */
    String  RDATE,TID,RECHARGENO,AMOUNT,REFUNDREQUEST,REMARK,STATUS;

    /**
     * Arguments are taken in declared order; all seven are Strings, so two swapped arguments still
     * compile.
     */
    public DisputeReportHelper(String RDATE,String TID,String RECHARGENO,String AMOUNT,String REFUNDREQUEST,String REMARK,String STATUS){
        this.setRDATE(RDATE);
        this.setTID(TID);
        this.setRECHARGENO(RECHARGENO);
        this.setAMOUNT(AMOUNT);
        this.setREFUNDREQUEST(REFUNDREQUEST);
        this.setREMARK(REMARK);
        this.setSTATUS(STATUS);
    }

    public String getRECHARGENO() {
        return RECHARGENO;
    }

    public void setRECHARGENO(String RECHARGENO) {
        this.RECHARGENO = RECHARGENO;
    }

    public String getAMOUNT() {
        return AMOUNT;
    }

    public void setAMOUNT(String AMOUNT) {
        this.AMOUNT = AMOUNT;
    }

    public String getREFUNDREQUEST() {
        return REFUNDREQUEST;
    }

    public void setREFUNDREQUEST(String REFUNDREQUEST) {
        this.REFUNDREQUEST = REFUNDREQUEST;
    }

    public String getREMARK() {
        return REMARK;
    }

    public void setREMARK(String REMARK) {
        this.REMARK = REMARK;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getRDATE() {
        return RDATE;
    }

    public void setRDATE(String RDATE) {
        this.RDATE = RDATE;
    }

    public String getTID() {
        return TID;
    }

    public void setTID(String TID) {
        this.TID = TID;
    }
}
