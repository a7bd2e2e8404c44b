/*
 * Fragment base with two helpers: a lookup by id that tries the child manager first, and adding or
 * reattaching a fragment by tag.
 */
package net.teldelix.hireme.util.ui;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.support.annotation.Nullable;

public class MyFragment extends Fragment {

    private static final String TAG = "MyFragment";

    @SuppressLint("NewApi")
    @Nullable
    protected <T extends Fragment> T findFragmentById(int id) {
        T fragment = null;
        // getChildFragmentManager exists only from API 17, so older versions and misses fall back
        // to the manager holding this fragment. The cast is unchecked, so a wrong type fails at
        // the caller.
        if (Build.VERSION.SDK_INT >= 17) {
            // nested fragments seems to be there.
            fragment = (T) getChildFragmentManager().findFragmentById(id);
        }
        if (fragment == null) {
            fragment = (T) getFragmentManager().findFragmentById(id);
        }

        return fragment;
    }

    protected <T extends Fragment> T addFragment(int container, T frag, String id) {
        FragmentManager fragmentManager = getFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        T fragment = (T) fragmentManager.findFragmentByTag(id);

        // An existing fragment with this tag is reused and frag is ignored; detaching and then
        // attaching rebuilds its view.
        if (fragment != null) {
            if (!fragment.isDetached()) {
                transaction.detach(fragment);
            }
            transaction.attach(fragment);
        } else {
            fragment = frag;
            transaction.add(container, fragment, id);
        }
        // Allows the commit after state was saved, but the change is lost if the activity is then
        // recreated.
        transaction.commitAllowingStateLoss();

        return fragment;
    }

}
