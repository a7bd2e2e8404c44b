/*
 * Builds a compound view of seven toggle buttons, Monday to Sunday, and exposes the checked days
 * as a list of day numbers from 1 to 7 for two-way data binding. The inverse-binding declaration
 * ties the "activeDays" attribute to getActiveDays. The static binding adapter stores the listener
 * that is notified on each toggle change and after any setActiveDays call that changes a button.
 * Every constructor runs init, so the button array is filled before any getter or setter uses it.
 */
package net.teldelix.hireme.util.ui;

import android.content.Context;
import android.databinding.BindingAdapter;
import android.databinding.InverseBindingListener;
import android.databinding.InverseBindingMethod;
import android.databinding.InverseBindingMethods;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import net.teldelix.hireme.R;
import net.teldelix.hireme.util.MyLog;

/**
 * A simple selector for the days of week
 */
@InverseBindingMethods({
        @InverseBindingMethod(
                attribute = "activeDays",
                type = WeekdaySelector.class
        )
})
public class WeekdaySelector extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    // Index 0 holds Monday and index 6 holds Sunday; the index plus one is the day number used in
    // the lists.
    private final ToggleButton[] weekdaySelectors = new ToggleButton[7];
    private InverseBindingListener listener;

    public WeekdaySelector(Context context) {
        super(context);
        init(null, 0);
    }

    public WeekdaySelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public WeekdaySelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Attaching to this view makes the buttons its children, so the findViewById calls below
        // can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_weekday_selector, this, true);

        weekdaySelectors[0] = (ToggleButton)findViewById(R.id.monday);
        weekdaySelectors[1] = (ToggleButton)findViewById(R.id.tuesday);
        weekdaySelectors[2] = (ToggleButton)findViewById(R.id.wednesday);
        weekdaySelectors[3] = (ToggleButton)findViewById(R.id.thursday);
        weekdaySelectors[4] = (ToggleButton)findViewById(R.id.friday);
        weekdaySelectors[5] = (ToggleButton)findViewById(R.id.saturday);
        weekdaySelectors[6] = (ToggleButton)findViewById(R.id.sunday);

        for (ToggleButton tb : weekdaySelectors) {
            tb.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        notifyListener();
    }

    @NonNull
    public List<Integer> getActiveDays() {
        List<Integer> activeDays = new ArrayList<>();
        for (int i = 0; i < weekdaySelectors.length; i++) {
            if (weekdaySelectors[i].isChecked()) {
                // For example, with Monday and Wednesday checked this returns [1, 3].
                activeDays.add(i + 1);
            }
        }

        return activeDays;
    }

    public void setActiveDays(@Nullable List<Integer> activeDays) {
        MyLog.v("WeekdaySelector", "setActiveDays");

        List<Integer> activeDaysNonNull;
        // A null list is treated as empty, so every day ends up unchecked.
        if (activeDays == null) { activeDaysNonNull = new ArrayList<>(0); }
        else { activeDaysNonNull = activeDays;}

        boolean changed = false;
        for (int day = 0; day < weekdaySelectors.length; day++) {
            boolean checked = activeDaysNonNull.contains(day + 1);

            // Only buttons whose state differs are touched; each setChecked call that changes a
            // button also fires onCheckedChanged, which notifies the listener.
            if (checked != weekdaySelectors[day].isChecked()) {
                changed = true;
                weekdaySelectors[day].setChecked(checked);
            }
        }

        // If the requested days already match, for example [1, 3] set while [1, 3] is shown, no
        // notification is sent.
        if (changed) {
            notifyListener();
        }
    }

    private void notifyListener() {
        // Until the binding adapter has supplied a listener, changes are not reported.
        if (listener != null) {
            listener.onChange();
        }
    }

    /**
     * Listener for data binding.
     * @param view The selector to attach the listener to
     * @param activeDaysChange The listener notified when the active days change
     */
    @BindingAdapter("activeDaysAttrChanged")
    public static void setActiveDaysListener(WeekdaySelector view, InverseBindingListener activeDaysChange) {
        // Replaces any earlier listener, since only one is held.
        view.listener = activeDaysChange;
    }
}
