/*
 * A compound view that picks a birth date with three spinners for day, month and year and exposes
 * it as a Calendar through two-way data binding on the "date" attribute. init inflates the layout,
 * tints the spinner backgrounds and fills the adapters. The month and year listeners rebuild the
 * day list so its length fits the chosen month, and for February the year too. Every change ends
 * in notifyListener. getDate turns the three positions into a Calendar and setDate does the
 * reverse, while the InverseBindingListener stored by the static binding adapter tells the binding
 * to read getDate again.
 */
package net.teldelix.hireme.util.ui;

import android.content.Context;
import android.databinding.BindingAdapter;
import android.databinding.InverseBindingListener;
import android.databinding.InverseBindingMethod;
import android.databinding.InverseBindingMethods;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import net.teldelix.hireme.R;
import net.teldelix.hireme.util.MyLog;
import net.teldelix.hireme.util.error.ErrorHandler;

/**
 * Declares "date" as a two-way attribute; by data binding conventions its getter is getDate and
 * its change event is "dateAttrChanged", which setBirthdayListener serves.
 */
@InverseBindingMethods({
        @InverseBindingMethod(type = BirthdayPickerView.class, attribute = "date")
})
public class BirthdayPickerView extends RelativeLayout {
    private static final String TAG = "BirthdayPickerView";
    private Spinner daySpinner;
    private Spinner monthSpinner;
    private Spinner yearSpinner;
    // Set only through setBirthdayListener; while it is null, notifyListener does nothing.
    private InverseBindingListener listener;


    public BirthdayPickerView(Context context) {
        super(context);
        init();
    }

    public BirthdayPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BirthdayPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    // Every constructor runs this, so the child spinners exist before any setter such as setDate
    // or setEditable is called.
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_birthday_picker, this, true);
        daySpinner = (Spinner)findViewById(R.id.day_spinner);
        monthSpinner = (Spinner)findViewById(R.id.month_spinner);
        yearSpinner = (Spinner)findViewById(R.id.year_spinner);

        // tint the spinner backgrounds with the button color
        Drawable.ConstantState constantState = daySpinner.getBackground().getConstantState();
        // Each spinner gets its own drawable from the day spinner's constant state, so the three
        // views never share one Drawable instance; if the background has no constant state, no
        // tint is applied at all.
        Drawable d = null;
        if (constantState != null)
            d = constantState.newDrawable();
        if (d != null) {
            d.setColorFilter(getResources().getColor(R.color.button_color), PorterDuff.Mode.SRC_ATOP);
            // setBackground exists only from API 16 (Jelly Bean); older devices fall back to the
            // deprecated setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                daySpinner.setBackground(d);
            else
                //noinspection deprecation
                daySpinner.setBackgroundDrawable(d);
            d = constantState.newDrawable();
            d.setColorFilter(getResources().getColor(R.color.button_color), PorterDuff.Mode.SRC_ATOP);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                monthSpinner.setBackground(d);
            else
                //noinspection deprecation
                monthSpinner.setBackgroundDrawable(d);
            d = constantState.newDrawable();
            d.setColorFilter(getResources().getColor(R.color.button_color), PorterDuff.Mode.SRC_ATOP);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                yearSpinner.setBackground(d);
            else
                //noinspection deprecation
                yearSpinner.setBackgroundDrawable(d);
        }

        initSpinners();
    }

    // Day positions 0 to 30 stand for days 1 to 31, month positions are 0-based months and year
    // positions count from 1900; getDate and setDate rely on these three offsets.
    private void initSpinners() {
        // Starts with 31 days; the month listener replaces the list once a month is selected.
        ArrayAdapter<String> adapter = getStringArrayAdapter(31);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        daySpinner.setAdapter(adapter);
        daySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                notifyListener();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Years run from 1900 up to 14 years before the current one, so position p is year 1900 +
        // p.
        ArrayAdapter<String> yearAdapter = getYearStringArrayAdapter();
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSpinner.setAdapter(yearAdapter);
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateDaySpinnerFromYear(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        yearSpinner.setSelection(80); // default to year 1980

        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(getContext(), R.array.months_array, android.R.layout.simple_spinner_item);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthSpinner.setAdapter(adapter1);
        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateDaySpinnerFromMonth(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    // Only February's length depends on the year, so the day list is rebuilt only while month
    // position 1 is selected; for any other month the listener is just notified.
    private void updateDaySpinnerFromYear(int position) {
        if (monthSpinner.getSelectedItemPosition() == 1) {
            int days = 28;
            // Position counts from 1900, so year position + 1900 is checked by the Gregorian
            // leap year rule, e.g. position 84 for 1984.
            if (new GregorianCalendar().isLeapYear(position + 1900))
                days = 29;

            // Swapping the adapter resets the day selection, so the old position is put back when
            // it still fits; day 29 (position 28) survives a switch to a 29-day February but not
            // to a 28-day one.
            int storeSelection = daySpinner.getSelectedItemPosition();
            ArrayAdapter<String> adapter = getStringArrayAdapter(days);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            daySpinner.setAdapter(adapter);
            if (storeSelection < days)
                daySpinner.setSelection(storeSelection);
        }
        notifyListener();
    }

    // Positions 0, 2, 4, 6, 7, 9 and 11 keep 31 days, position 1 gets 28 or 29 from the year
    // spinner, and every other position gets 30. Year position 100 is 2000, a leap year, so
    // February gets 29; position 0 is 1900, divisible by 100 but not by 400, so it gets 28.
    private void updateDaySpinnerFromMonth(int position) {
        int days = 31;
        if (position != 0 && position != 2 && position != 4 && position != 6 && position != 7 && position != 9 && position != 11) {
            if (position == 1) {
                if (new GregorianCalendar().isLeapYear(yearSpinner.getSelectedItemPosition() + 1900))
                    days = 29;
                else
                    days = 28;
            }
            else
                days = 30;
        }

        int storeSelection = daySpinner.getSelectedItemPosition();
        ArrayAdapter<String> adapter = getStringArrayAdapter(days);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        daySpinner.setAdapter(adapter);
        if (storeSelection < days)
            daySpinner.setSelection(storeSelection);
        notifyListener();
    }

    @NonNull
    private ArrayAdapter<String> getStringArrayAdapter(int maxDays) {
        List<String> days = new ArrayList<>();
        for (int i = 1; i <= maxDays; i++)
            days.add(i + ".");

        return new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, days);
    }

    @NonNull
    private ArrayAdapter<String> getYearStringArrayAdapter() {
        List<String> years = new ArrayList<>();
        // With current year Y the last entry is Y - 14, giving Y - 1913 entries; the upper bound
        // follows the device clock.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int maxYear =  currentYear - 14;
        for (int i = 1900; i <= maxYear; i++)
            years.add(i+"");

        return new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, years);
    }

    @NonNull
    public Calendar getDate() {
        // Each position is shifted back to a calendar number: day plus 1, month plus 1 for the
        // 1-based MM field, and year plus 1900.
        int day = daySpinner.getSelectedItemPosition() + 1;
        int month = monthSpinner.getSelectedItemPosition() + 1;
        int year = yearSpinner.getSelectedItemPosition() + 1900;

        // The string has no zero padding, so day position 4 and month position 1 give "5.2."
        // before the year; SimpleDateFormat still parses the one-digit fields against "dd.MM".
        String dtStart = day + "." + month + "." + year;
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);
        // If parsing fails, the exception is only logged and the returned Calendar keeps the
        // current time instead of the picked date.
        Calendar startCal = Calendar.getInstance();
        try {
            Date date = format.parse(dtStart);
            startCal.setTime(date);
        } catch (Exception e) {
            ErrorHandler.logException(e);
        }

        MyLog.d(TAG, dtStart);
        return startCal;
    }

    // A null calendar changes nothing. Each field is applied only when it differs and lies within
    // the current spinner range, so a year before 1900 or past the list's end is ignored. The year
    // is set before the month so that updateDaySpinnerFromMonth sees the new year for February,
    // and the day comes last so it is checked against the rebuilt day list.
    public void setDate(@Nullable Calendar c) {
        boolean changed = false;
        if (c != null) {
            int year = c.get(Calendar.YEAR) - 1900;
            if (year != yearSpinner.getSelectedItemPosition() && year >= 0 && year < yearSpinner.getCount()) {
                yearSpinner.setSelection(year);
                changed = true;
            }

            // Calendar.MONTH is 0-based and matches the month positions directly; the day adapter
            // is rebuilt here at once rather than waiting for the spinner's selection callback.
            int month = c.get(Calendar.MONTH);
            if (month != monthSpinner.getSelectedItemPosition() && month >= 0 && month < monthSpinner.getCount()) {
                monthSpinner.setSelection(month);
                changed = true;
                updateDaySpinnerFromMonth(month);
            }

            // DAY_OF_MONTH is 1-based, so it is lowered by one to become a position.
            int day = c.get(Calendar.DAY_OF_MONTH) - 1;
            if (day != daySpinner.getSelectedItemPosition() && day >= 0 && day < daySpinner.getCount()) {
                daySpinner.setSelection(day);
                changed = true;
            }
        }

        // The binding is told once more if any field moved.
        if (changed)
            notifyListener();
    }


    // Turns all three spinners on or off together.
    public void setEditable(boolean editable) {
        daySpinner.setEnabled(editable);
        monthSpinner.setEnabled(editable);
        yearSpinner.setEnabled(editable);
    }

    // Called after spinner changes; onChange makes the binding read getDate back into its model.
    private void notifyListener() {
        if (listener != null)
            listener.onChange();
    }

    // Binding adapter for "dateAttrChanged"; it replaces any earlier listener.
    @BindingAdapter("dateAttrChanged")
    public static void setBirthdayListener(BirthdayPickerView birthdayPicker, final InverseBindingListener birthdayChange) {
        birthdayPicker.listener = birthdayChange;
    }

}
