package in.nk.app.mcharge.AndroidFunctionsClass;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Opens a fragment in a container of the activity whose FragmentManager it is given.
 */
public class FragmentManagerHelper {
    private FragmentManager fragmentManager;

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Replaces what the container shows and adds the change to the back stack under the tag, so
     * back returns to the screen before.
     */
    public void StartFragment(int containerId, Fragment fragment, String tag) {
        fragmentManager.beginTransaction()
                .replace(containerId, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }
}
