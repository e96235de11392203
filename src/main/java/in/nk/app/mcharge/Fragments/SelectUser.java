package in.nk.app.mcharge.Fragments;

import android.graphics.Bitmap;

/**
 * One phone contact offered by the recharge screens' contact pickers.
 */
public class SelectUser {
    String name, phone;
    Bitmap thumb;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Bitmap getThumb() {
        return thumb;
    }
}
