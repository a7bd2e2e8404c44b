/*
 * Adapter that lists every JobCategory by position. The count comes from JobCategory.size(), each
 * item is the category for that index, and the position doubles as the item id. Layout and icon
 * rendering are left to TextWithIconAdapter.
 */
package net.teldelix.hireme.util.ui;

import android.content.Context;

import net.teldelix.hireme.data.JobCategory;

public class JobCategoriesAdapter extends TextWithIconAdapter {

    @SuppressWarnings("UnusedDeclaration")
    public JobCategoriesAdapter(Context context, int layoutResource) {
        super(context, layoutResource);
    }

    @Override public int getCount() {
        return JobCategory.Companion.size();
    }

    @Override public TextAndIconObject getItem(int position) {
        return JobCategory.Companion.fromInteger(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }
}
