package mgbatuacom.app.nk.in.mylibrary.Tricks;

/**
 * The image slider library's pager: only the page-change callback that Dashboardbuttonfr
 * implements. Nothing in the app builds a slider.
 */
public class ViewPagerEx {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
