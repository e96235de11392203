/*
 * Supplies the fragments for a tabbed view pager: positions 0 to 4 map to mobile, DTH, landline,
 * electricity and gas fragments, each created fresh on request. The tab count comes from the
 * constructor, not from the switch, so the caller keeps the two in step.
 */
package in.nk.app.mcharge.Fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class PagerAdapter2 extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    /**
     * FragmentStatePagerAdapter may destroy off-screen fragments and call getItem again, so each
     * call returns a new instance.
     */
    public PagerAdapter2(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return new Mobilefr();
            case 1:
                return new Dthfr();
            case 2:
                return new Landlinefr();
            case 3:
                return new Electricityfr();
            case 4:
                return new Gasfr();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
