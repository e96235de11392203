/*
 * Data holder for one recharge report row: the ten values are passed once to the constructor and
 * then only read through the getters, each returning its value unchanged.
 */
package in.nk.app.mcharge.AndroidFunctionsClass;

/**
 * Holder for one recharge report row. Every field is kept exactly as the String it is given.
 */
public class RechargeReportHelper {
    String RID, TID, RDATE, RECHARGENO, AMOUNT, BALAMT, OPID, STATUS, OPNAME, ISDISPUTABLE;

    /**
     * All ten parameters are Strings, so the compiler cannot catch a swapped pair; callers must
     * pass them in exactly this order, starting with RID, TID and RDATE and ending with OPNAME and
     * ISDISPUTABLE.
     */
    public RechargeReportHelper(String RID, String TID, String RDATE, String RECHARGENO, String AMOUNT, String BALAMT,
                                String OPID, String STATUS, String OPNAME, String ISDISPUTABLE) {
        this.RID = RID;
        this.TID = TID;
        this.RDATE = RDATE;
        this.RECHARGENO = RECHARGENO;
        this.AMOUNT = AMOUNT;
        this.BALAMT = BALAMT;
        this.OPID = OPID;
        this.STATUS = STATUS;
        this.OPNAME = OPNAME;
        this.ISDISPUTABLE = ISDISPUTABLE;
    }

    public String getRID() {
        return RID;
    }

    public String getTID() {
        return TID;
    }

    public String getRDATE() {
        return RDATE;
    }

    public String getRECHARGENO() {
        return RECHARGENO;
    }

    public String getAMOUNT() {
        return AMOUNT;
    }

    public String getBALAMT() {
        return BALAMT;
    }

    public String getOPID() {
        return OPID;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public String getOPNAME() {
        return OPNAME;
    }

    public String getISDISPUTABLE() {
        return ISDISPUTABLE;
    }
}
