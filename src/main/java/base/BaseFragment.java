/*
 * Gives the editor screens' fragments a way to reach the activity that hosts them.
 */
package base;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * Fragment base of the editor screens.
 */
public class BaseFragment extends Fragment {
    /**
     * The activity this fragment is attached to, or null before it is attached.
     */
    public Activity getHostActivity() {
        return getActivity();
    }
}
