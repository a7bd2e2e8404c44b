/*
 * An EditText that never takes typed input and instead shows a DateTimePicker's value as formatted
 * text, opening the picker dialogs on click while editable. It registers itself as the picker's
 * change listener. Each change clears any error, rewrites the text, forwards the change to an
 * optional outside listener and signals two-way data binding for the dateTime attribute. Most
 * getters and setters delegate to the picker, which is parcelled together with the superclass
 * state so the chosen value survives state restoration.
 */
package net.teldelix.hireme.util.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.databinding.BindingAdapter;
import android.databinding.InverseBindingListener;
import android.databinding.InverseBindingMethod;
import android.databinding.InverseBindingMethods;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.Calendar;

import net.teldelix.hireme.R;
import net.teldelix.hireme.util.DateUtil;
import net.teldelix.hireme.util.HelperUtil;
import net.teldelix.hireme.util.MyLog;

/**
 * Lets data binding read dateTime back through getDateTime, with the dateTimeAttrChanged adapter
 * below supplying the change listener.
 */
@InverseBindingMethods({
        @InverseBindingMethod(type = DateTimePickerView.class, attribute = "dateTime")
})
public class DateTimePickerView extends EditText implements DateTimePicker.DateTimeChangedListener {

    public static final String TAG = "DateTimePicker";
    private static final String KEY_SUPER_SAVE_INSTANCE_STATE = "superSaveInstanceState";
    private static final String KEY_DATE_TIME_PICKER = "millis";

    private DateTimePicker picker;
    private DateTimePicker.DateTimeChangedListener listener;
    private boolean editable = true;

    private InverseBindingListener dateTimeBindingListener;

    public DateTimePickerView(Context context) {
        super(context);
        init(context, null);
    }

    public DateTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DateTimePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        picker = new DateTimePicker();
        picker.setDateTimeChangedListener(this);
        // TYPE_NULL keeps the soft keyboard from opening for typing, and turning off focus in
        // touch mode makes the first tap a click instead of a focus change.
        setInputType(EditorInfo.TYPE_NULL);
        setFocusableInTouchMode(false);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLog.d(TAG, "picker got focus; open dialog");
                if (editable) {
                    // The view's context must be an Activity, because it is cast to obtain the
                    // FragmentManager. When the view is not editable, a click does nothing.
                    picker.showPickerDialog(((Activity) getContext()).getFragmentManager());
                }
            }
        });

        // Reads the first attribute of the DateTimePickerView styleable as pickTime, defaulting to
        // true. Recycling in finally releases the TypedArray even if reading throws.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DateTimePickerView, 0, 0);
        try {
            setPickTime(ta.getBoolean(0, true));
        } finally {
            ta.recycle();
        }

        setChevron();
    }

    // Shows a tinted right chevron only while editable; setEditable calls this again so the icon
    // follows the current state.
    private void setChevron() {
        if (editable) {
            Drawable chevron = ContextCompat.getDrawable(getContext(), R.drawable.ic_chevron_right_black_24dp);
            chevron.setColorFilter(ContextCompat.getColor(getContext(), R.color.button_color), PorterDuff.Mode.SRC_IN);
            setCompoundDrawablesWithIntrinsicBounds(null, null, chevron, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    // Wraps the superclass state and the picker in one Bundle; onRestoreInstanceState unwraps the
    // same two keys.
    @Override
    public Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();

        state.putParcelable(KEY_SUPER_SAVE_INSTANCE_STATE, super.onSaveInstanceState());
        state.putParcelable(KEY_DATE_TIME_PICKER, picker);

        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            picker = bundle.getParcelable(KEY_DATE_TIME_PICKER);
            // The restored picker is a new object carrying only the chosen instant, so this view
            // must register on it again, or later changes would no longer update the text.
            picker.setDateTimeChangedListener(this);
            state = bundle.getParcelable(KEY_SUPER_SAVE_INSTANCE_STATE);
        }
        super.onRestoreInstanceState(state);
    }

    public boolean isEmpty() {
        return getDateTime() == null;
    }

    @Nullable
    public Calendar getDateTime() {
        return picker.getDateTime();
    }

    public void setDateTime(@Nullable Calendar calendar) {
        picker.setDateTime(calendar);
    }

    public boolean dateTimeChosen() {
        return getDateTime() != null;
    }

    public DateTimePicker.DateTimeChangedListener getDateTimeChangedListener() {
        return listener;
    }

    public void setDateTimeChangedListener(DateTimePicker.DateTimeChangedListener dateTimeChangedListener) {
        this.listener = dateTimeChangedListener;
    }

    public boolean getPickTime() {
        return picker.getPickTime();
    }

    public void setPickTime(boolean pickTime) {
        picker.setPickTime(pickTime);
    }

    public long getMaxDate() {
        return picker.getMaxDate();
    }

    public void setMaxDate(long maxDate) {
        picker.setMaxDate(maxDate);
    }

    public long getMinDate() {
        return picker.getMinDate();
    }

    public void setMinDate(long minDate) {
        picker.setMinDate(minDate);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        setChevron();
    }

    public boolean getEditable() {
        return editable;
    }

    // The picker calls this only after dateTime has been stored, so binding code that calls
    // getDateTime from onChange reads the new value. A null value clears the text; otherwise
    // pickTime chooses between date-with-time and date-only formatting.
    @Override
    public void onDateTimeChanged(Calendar oldDateTime, Calendar dateTime) {
        setError(null);
        if (dateTime == null) {
            setText("");
        } else if (picker.getPickTime()) {
            setText(DateUtil.INSTANCE.formatDateWithTime(getContext(), dateTime.getTime()));
        } else {
            setText(DateUtil.INSTANCE.formatDate(dateTime.getTime()));
        }

        if (listener != null) {
            listener.onDateTimeChanged(oldDateTime, dateTime);
        }

        if (!HelperUtil.Companion.equals(oldDateTime, dateTime) && dateTimeBindingListener != null) {
            dateTimeBindingListener.onChange();
        }
    }

    // Data binding calls this with the listener for dateTime changes; the view keeps it and
    // invokes it from onDateTimeChanged.
    @BindingAdapter(value = {"dateTimeAttrChanged"})
    public static void setDateTimeListener(DateTimePickerView view, InverseBindingListener activeDaysChange) {
        view.dateTimeBindingListener = activeDaysChange;
    }
}
