/*
 * A pager adapter backed by a fixed array of full-screen fragments, with one page per entry. Page
 * titles and custom tab views both come from the fragment itself, so the tab strip shows each
 * fragment's own title view. Tab selection changes have no effect.
 */
package net.teldelix.hireme.util.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;

/**
 * A simple pager adapter that represents the items given in a fragment array
 */
@SuppressWarnings("ClassHasNoToStringMethod")
public class FullScreenPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {

    private final Context context;
    protected final FullScreenFragment[] items;

    public FullScreenPagerAdapter(Activity context, FullScreenFragment[] items) {
        // Uses the activity's platform fragment manager, which matches the android.app fragments
        // being paged.
        super(context.getFragmentManager());
        this.context = context;
        this.items = items;
    }

    @Override
    public FullScreenFragment getItem(int position) {
        // Returns the same fragment object on every call, and a position outside the array throws
        // ArrayIndexOutOfBoundsException.
        return items[position];
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getContext().getString(getItem(position).getTitleResource());
    }

    @SuppressWarnings("WeakerAccess")
    public Context getContext() {
        return context;
    }

    @Override
    public View getCustomTabView(ViewGroup viewGroup, int position) {
        return getItem(position).getTitleView(viewGroup);
    }

    @Override
    public void tabSelected(View view) {
        // NO-OP
    }

    @Override
    public void tabUnselected(View view) {
        // NO-OP
    }
}
