/*
 * Holds an optional date-time chosen by the user and drives the platform dialogs that choose it.
 * showPickerDialog opens a date dialog fragment seeded from the current value or the present
 * moment. When a date is set, it either stores that date directly or opens a time dialog fragment
 * and stores the combined result. Every store goes through setDateTime, which notifies the
 * registered DateTimeChangedListener only when the value differs. Optional min and max bounds,
 * where -1 means none, are copied onto the date dialog before it is shown. The picker is
 * Parcelable so the chosen instant can survive view state saving.
 */
package net.teldelix.hireme.util.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

import net.teldelix.hireme.util.HelperUtil;

public class DateTimePicker implements Parcelable {
    public static final String TAG = "DateTimePicker";
    /**
     * Null means nothing has been chosen yet; isEmpty and dateTimeChosen are both derived from
     * this field.
     */
    private Calendar dateTime = null;
    private DateTimeChangedListener dateTimeChangedListener;
    /**
     * When true, a chosen date is followed by a time dialog. When false, only the date is stored,
     * at midnight of that day in the default time zone.
     */
    private boolean pickTime = true;
    /**
     * Bounds in epoch milliseconds for the date dialog; -1 leaves that side unbounded.
     */
    private long maxDate = -1;
    private long minDate = -1;

    public DateTimePicker() {
    }

    /**
     * Reads the single long written by writeToParcel; the value -1 is the "nothing chosen"
     * marker. The listener is still null here, so restoring fires no callback.
     */
    protected DateTimePicker(Parcel in) {
        final long millis = in.readLong();
        if (millis != -1) {
            // Calendar.getInstance uses the default time zone and locale, so only the instant
            // itself is carried over.
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(millis);
            setDateTime(c);
        }
    }

    public static final Creator<DateTimePicker> CREATOR = new Creator<DateTimePicker>() {
        @Override
        public DateTimePicker createFromParcel(Parcel in) {
            return new DateTimePicker(in);
        }

        @Override
        public DateTimePicker[] newArray(int size) {
            return new DateTimePicker[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes a single long: the chosen instant in epoch milliseconds, or -1 when nothing is
     * chosen. pickTime, the bounds and the listener are not written, so a picker rebuilt through
     * CREATOR has their default values.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Calendar c = getDateTime();
        if (c != null) {
            parcel.writeLong(c.getTimeInMillis());
        } else {
            parcel.writeLong(-1);
        }
    }

    /**
     * The FragmentManager must be able to commit a dialog at this moment. The seed value is
     * captured once in dateTime and reused for the time dialog's hour and minute, so after a new
     * date is picked the time dialog still starts at the previous value's time, or at the current
     * time when nothing was chosen.
     */
    public void showPickerDialog(final FragmentManager fm) {
        final Calendar dateTime = getDateTime() == null ? Calendar.getInstance() : getDateTime();

        // Calendar.MONTH and DatePickerDialog both count months from 0, so the value passes
        // through unchanged. monthOfYear 0, as returned in onDateSet, is January and is handed to
        // GregorianCalendar the same way.
        DatePickerDialogFragment newFragment = DatePickerDialogFragment.newInstance(dateTime.get(Calendar.YEAR),
                dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DATE), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, final int year, final int monthOfYear, final int dayOfMonth) {
                        // Acts only while the date picker is displayed. A date-set callback that
                        // arrives when it is not shown stores nothing and opens no time dialog.
                        if (datePicker.isShown()) {
                            if (getPickTime()) {
                                TimePickerDialogFragment.newInstance(dateTime.get(Calendar.HOUR_OF_DAY), dateTime.get(Calendar.MINUTE), new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker timePicker, final int hourOfDay, final int minute) {
                                        // Seconds and milliseconds of the result are zero, in the
                                        // default time zone; for example, picking 14:05 on day 3
                                        // of month index 6 stores 14:05:00.000 on that day.
                                        setDateTime(new GregorianCalendar(year, monthOfYear, dayOfMonth, hourOfDay, minute));
                                    }
                                }).show(fm, "DateTimePicker.TimePickerDialog");
                            } else {
                                setDateTime(new GregorianCalendar(year, monthOfYear, dayOfMonth));
                            }
                        }
                    }
                });
        // The bounds are copied before show() so they are already present when onCreateDialog
        // builds the DatePickerDialog, which skips any bound equal to -1.
        newFragment.setMinDate(minDate);
        newFragment.setMaxDate(maxDate);
        newFragment.show(fm, "DateTimePicker.DatePickerDialog");
    }

    public boolean isEmpty() {
        return getDateTime() == null;
    }

    @Nullable
    public Calendar getDateTime() {
        return dateTime;
    }

    /**
     * Stores first and then notifies, so a listener that calls getDateTime sees the new value.
     * Notification is skipped when no listener is set or when HelperUtil's equals reports the old
     * and new values as equal, so setting the same value twice notifies at most once.
     */
    public void setDateTime(@Nullable Calendar calendar) {
        Calendar oldDateTime = dateTime;
        this.dateTime = calendar;

        DateTimeChangedListener listener = getDateTimeChangedListener();
        if (listener != null && !HelperUtil.Companion.equals(oldDateTime, calendar)) {
            listener.onDateTimeChanged(oldDateTime, calendar);
        }
    }

    public boolean dateTimeChosen() {
        return getDateTime() != null;
    }

    public DateTimeChangedListener getDateTimeChangedListener() {
        return dateTimeChangedListener;
    }

    public void setDateTimeChangedListener(DateTimeChangedListener dateTimeChangedListener) {
        this.dateTimeChangedListener = dateTimeChangedListener;
    }

    public boolean getPickTime() {
        return pickTime;
    }

    public void setPickTime(boolean pickTime) {
        this.pickTime = pickTime;
    }

    public long getMaxDate() {
        return maxDate;
    }

    public void setMaxDate(long maxDate) {
        this.maxDate = maxDate;
    }

    public long getMinDate() {
        return minDate;
    }

    public void setMinDate(long minDate) {
        this.minDate = minDate;
    }

    /**
     * Receives the previous and the new value. Either may be null, for example when a value is
     * first chosen or when it is cleared with setDateTime(null).
     */
    public interface DateTimeChangedListener {
        void onDateTimeChanged(Calendar oldDateTime, Calendar dateTime);
    }

    /**
     * A date dialog fragment whose initial year, month and day travel in its arguments Bundle. The
     * listener and the bounds are plain fields that the caller sets before show().
     */
    public static class DatePickerDialogFragment extends DialogFragment {
        public static final String ARG_KEY_DAY = "day";
        public static final String ARG_KEY_MONTH = "month";
        public static final String ARG_KEY_YEAR = "year";

        private DatePickerDialog.OnDateSetListener listener = null;

        private long maxDate = -1;
        private long minDate = -1;

        public static DatePickerDialogFragment newInstance(int year, int month, int day, DatePickerDialog.OnDateSetListener dateSetListener) {
            DatePickerDialogFragment fragment = new DatePickerDialogFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_KEY_YEAR, year);
            args.putInt(ARG_KEY_MONTH, month);
            args.putInt(ARG_KEY_DAY, day);
            fragment.setArguments(args);
            fragment.setOnDateSetListener(dateSetListener);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            int year = args.getInt(ARG_KEY_YEAR);
            int month = args.getInt(ARG_KEY_MONTH);
            int day = args.getInt(ARG_KEY_DAY);

            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    getActivity(), getOnDateSetListener(), year, month, day);
            // setMaxDate and setMinDate take epoch milliseconds; a field still at -1 leaves that
            // bound unset on the platform picker.
            if (maxDate != -1) {
                datePickerDialog.getDatePicker().setMaxDate(maxDate);
            }
            if (minDate != -1) {
                datePickerDialog.getDatePicker().setMinDate(minDate);
            }

            return datePickerDialog;
        }

        public DatePickerDialog.OnDateSetListener getOnDateSetListener() {
            return listener;
        }

        public void setOnDateSetListener(DatePickerDialog.OnDateSetListener listener) {
            this.listener = listener;
        }

        public void setMaxDate(long maxDate) {
            this.maxDate = maxDate;
        }

        public void setMinDate(long minDate) {
            this.minDate = minDate;
        }
    }

    /**
     * A time dialog fragment that keeps hour and minute in its arguments and the listener in a
     * field. It always opens in 24-hour mode, because true is passed to TimePickerDialog.
     */
    public static class TimePickerDialogFragment extends DialogFragment {
        public static final String ARG_KEY_HOUR = "hour";
        public static final String ARG_KEY_MINUTE = "minute";

        private TimePickerDialog.OnTimeSetListener listener = null;

        public static TimePickerDialogFragment newInstance(int hour, int minute, TimePickerDialog.OnTimeSetListener dateSetListener) {
            TimePickerDialogFragment fragment = new TimePickerDialogFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_KEY_HOUR, hour);
            args.putInt(ARG_KEY_MINUTE, minute);
            fragment.setArguments(args);
            fragment.setOnTimeSetListener(dateSetListener);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Bundle args = getArguments();
            int hour = args.getInt(ARG_KEY_HOUR);
            int minute = args.getInt(ARG_KEY_MINUTE);

            return new TimePickerDialog(
                    getActivity(), getOnTimeSetListener(), hour, minute, true);
        }

        public TimePickerDialog.OnTimeSetListener getOnTimeSetListener() {
            return listener;
        }

        public void setOnTimeSetListener(TimePickerDialog.OnTimeSetListener listener) {
            this.listener = listener;
        }
    }
}
