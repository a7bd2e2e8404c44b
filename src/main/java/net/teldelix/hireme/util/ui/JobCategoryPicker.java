/*
 * Shows every job category as an icon in a grid and lets the user switch each one on or off by
 * tapping it. Each category is wrapped in an item that carries its own active flag, and the grid's
 * adapter keeps these items in an array parallel to its positions. Data binding reads and writes
 * the selection as a list of integers through getActiveCategories and setActiveCategories. Taps
 * and outside updates both end in notifyListener, which tells the binding the selection changed.
 */
package net.teldelix.hireme.util.ui;

import android.content.Context;
import android.databinding.BindingAdapter;
import android.databinding.InverseBindingListener;
import android.databinding.InverseBindingMethod;
import android.databinding.InverseBindingMethods;
import android.graphics.PorterDuff;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

import net.teldelix.hireme.R;
import net.teldelix.hireme.data.JobCategory;

/**
 * Declares activeCategories as two-way bindable, so data binding reads it back through
 * getActiveCategories and listens through the activeCategoriesAttrChanged adapter below.
 */
@InverseBindingMethods(value = {
        @InverseBindingMethod(attribute = "activeCategories", type = JobCategoryPicker.class),
})
public class JobCategoryPicker extends GridView {

    // Set by the binding adapter; stays null when no two-way binding is attached, and then changes
    // are not reported.
    @Nullable
    private InverseBindingListener listener;

    public JobCategoryPicker(Context context) {
        super(context);
        init(null, 0);
    }

    public JobCategoryPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public JobCategoryPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    // Installs the adapter in every constructor, so getActiveCategories and setActiveCategories
    // find a CategoriesGridAdapter unless another adapter is set later.
    private void init(AttributeSet attrs, int defStyle) {
        final CategoriesGridAdapter categoriesAdapter = new CategoriesGridAdapter(getContext());
        setAdapter(categoriesAdapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final JobCategoryItem clickedItem = categoriesAdapter.getItem(position);
                // The tap changes the item in place; the adapter is then told to redraw so the
                // icon tint follows the new state before the binding is told.
                clickedItem.flipActive();
                categoriesAdapter.notifyDataSetChanged();
                notifyListener();
            }
        });
    }

    // Does nothing if the adapter has been replaced by another kind.
    public void setActiveCategories(@Nullable List<Integer> list) {
        final ListAdapter rawAdapter = getAdapter();
        if (rawAdapter != null && rawAdapter instanceof CategoriesGridAdapter) {
            final CategoriesGridAdapter adapter = (CategoriesGridAdapter) rawAdapter;
            // Null counts as an empty selection, which turns every category off.
            if (list == null) {
                list = new ArrayList<>(0);
            }
            // The listener is told only when at least one item actually changed state.
            if (adapter.updateDataFromIntList(list)) {
                notifyListener();
            }
        }
    }

    // Returns null only when the adapter is not a CategoriesGridAdapter; otherwise a new list,
    // empty if nothing is active.
    @Nullable
    public List<Integer> getActiveCategories() {
        final ListAdapter rawAdapter = getAdapter();
        if (rawAdapter != null && rawAdapter instanceof CategoriesGridAdapter) {
            final CategoriesGridAdapter adapter = (CategoriesGridAdapter) rawAdapter;
            return adapter.getPreferredCategories();
        }
        return null;
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onChange();
        }
    }

    @BindingAdapter("activeCategoriesAttrChanged")
    public static void setActiveDaysListener(JobCategoryPicker view, InverseBindingListener activeCategoriesListener) {
        view.listener = activeCategoriesListener;
    }

    // Pairs one category with the on/off state the grid shows for it; icon and label come straight
    // from the category.
    private static final class JobCategoryItem implements TextWithIconAdapter.TextAndIconObject {
        private final
        @NonNull
        JobCategory category;
        private boolean active = false;

        private JobCategoryItem(@NonNull JobCategory category) {
            this.category = category;
        }

        private boolean isActive() {
            return active;
        }

        private void setActive(boolean active) {
            this.active = active;
        }

        public void flipActive() {
            active = !active;
        }

        @DrawableRes
        @Override
        public int getIconResource() {
            return category.getIconResource();
        }

        @StringRes
        @Override
        public int getLabelResource() {
            return category.getLabelResource();
        }

        public JobCategory getCategory() {
            return category;
        }
    }

    private static class CategoriesGridAdapter extends JobCategoriesAdapter {
        /**
         * Field initializers run after the superclass constructor, so getCount already reflects
         * the loaded categories when the array is sized.
         */
        private final JobCategoryItem[] items = new JobCategoryItem[getCount()];

        private CategoriesGridAdapter(Context context) {
            super(context, R.layout.list_item_job_category);

            for (int i = 0; i < getCount(); ++i) {
                // Each position wraps the category the parent adapter holds there, so items[i] and
                // position i always match.
                items[i] = new JobCategoryItem((JobCategory) super.getItem(i));
            }
        }

        @Override
        protected void fillInterface(View rootView, ViewHolder holder, TextAndIconObject item) {
            super.fillInterface(rootView, holder, item);

            // Active icons keep their own colours; inactive ones are painted in a single colour
            // with SRC_IN, which keeps only the icon's shape.
            if (((JobCategoryItem) item).isActive()) {
                holder.getIcon().setColorFilter(null);
            } else {
                holder.getIcon().setColorFilter(ContextCompat.getColor(getContext(), R.color.job_category_inactive), PorterDuff.Mode.SRC_IN);
            }
        }

        /**
         * Transcribes settings from a list of integers to the actual state in this class
         *
         * @param preferredCategories list of jobs categories the user prefers
         * @return true if the underlying data changed
         */
        private boolean updateDataFromIntList(@NonNull List<Integer> preferredCategories) {
            boolean changed = false;
            for (int i = 0; i < items.length; ++i) {
                // Matches the integer value of position i; with three items and the list [0, 2],
                // items 0 and 2 become active and item 1 inactive.
                final boolean active = preferredCategories.contains(i);
                if (active != items[i].isActive()) {
                    changed = true;
                    items[i].setActive(active);
                }
            }

            // Redraws even when nothing changed; only the return value reports whether any item
            // flipped.
            notifyDataSetChanged();
            return changed;
        }

        /**
         * Collects the user settings from this class and returns a list of the category ints they reference
         *
         * @return list of jobs categories the user prefers
         */
        public ArrayList<Integer> getPreferredCategories() {
            final ArrayList<Integer> preferredCategories = new ArrayList<>();
            for (int i = 0; i < getCount(); ++i) {
                final JobCategoryItem item = getItem(i);
                if (item.isActive()) {
                    // Collects the category ids of active items, in grid order.
                    preferredCategories.add(item.getCategory().getId());
                }
            }
            return preferredCategories;
        }

        @NonNull
        @Override
        public JobCategoryItem getItem(int position) {
            // Returns the wrapped item rather than the raw category, which fillInterface and the
            // click handler both cast to or rely on.
            return items[position];
        }
    }
}
