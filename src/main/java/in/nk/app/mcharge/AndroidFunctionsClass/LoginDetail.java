/*
 * Data holder for one remembered login: the mobile, password and device id are set one by one, and
 * only the mobile and password can be read back.
 */
package in.nk.app.mcharge.AndroidFunctionsClass;

/**
 * Holder for one remembered login read from LoginDBHelper's table.
 */
public class LoginDetail {
    String Mobile, Passwd, Imei;

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public String getPasswd() {
        return Passwd;
    }

    public void setPasswd(String Passwd) {
        this.Passwd = Passwd;
    }

    public void setImei(String Imei) {
        this.Imei = Imei;
    }
}
