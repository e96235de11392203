package in.nk.app.mcharge.Fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Tab order is fixed: mobile, DTH, landline, electricity, gas.
 */
public class PagerAdapter2 extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public PagerAdapter2(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        // The state adapter may call this again to recreate a tab it destroyed, so each call
        // returns a new fragment.
        switch (position) {
            case 0:
                Mobilefr tab1 = new Mobilefr();

                return tab1;
            case 1:
                Dthfr tab2 = new Dthfr();
                return tab2;
            case 2:
                Landlinefr tab3 = new Landlinefr();

                return tab3;
            case 3:
                Electricityfr tab4 = new Electricityfr();

                return tab4;
            case 4:
                Gasfr tab5 = new Gasfr();

                return tab5;
            default:
                // Positions past 4 have no fragment, so NumOfTabs must not be more than 5.
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
