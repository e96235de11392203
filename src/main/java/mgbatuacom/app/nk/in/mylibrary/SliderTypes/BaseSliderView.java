package mgbatuacom.app.nk.in.mylibrary.SliderTypes;

import android.os.Bundle;

/**
 * One slide of the image slider library: its bundle of extras and the click callback that
 * Dashboardbuttonfr implements. Nothing in the app builds a slider.
 */
public class BaseSliderView {
    private Bundle mBundle = new Bundle();

    public Bundle getBundle() {
        return mBundle;
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }
}
