/*
 * SeekBar whose range starts at a custom minimum kept in offset. The parent stores max and
 * progress shifted down by the offset, and the getters and setters here add it back. The offset
 * and progress are saved and restored with the view state.
 */
package net.teldelix.hireme.util.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class OffsetSeekBar extends SeekBar {

    private static final String KEY_MIN = "net.teldelix.hireme.util.ui.OffestSeekBar.min";
    private static final String KEY_SUPER_INSTANCE_STATE = "net.teldelix.hireme.util.ui.OffestSeekBar.superInstanceState";
    private static final String CURRENT_VALUE = "net.teldelix.hireme.util.ui.OffestSeekBar.current_value";

    /**
     * For example, with offset 10, setMax(50) stores 40 in the parent, and setProgress(25) stores
     * 15 while getProgress returns 25.
     */
    private int offset = 0;  // Dirty Hack

    public OffsetSeekBar(Context context) {
        super(context);
    }

    public OffsetSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OffsetSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setMin(int min) {
        this.offset = min;  // offset this also for maximum and progress
        setMax(getMax()); // Force refresh from super.setMax
    }

    @Override
    public int getMin() {
        return offset;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_MIN, getMin());
        bundle.putInt(CURRENT_VALUE, getProgress());
        bundle.putParcelable(KEY_SUPER_INSTANCE_STATE, super.onSaveInstanceState());
        return bundle;
    }

    /**
     * The parent state is restored first, then the minimum, then the progress, so setProgress
     * subtracts the restored offset rather than the old one. A state that is not a Bundle goes to
     * the parent unchanged.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state != null && state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable(KEY_SUPER_INSTANCE_STATE));
            setMin(bundle.getInt(KEY_MIN));
            setProgress(bundle.getInt(CURRENT_VALUE));
        } else {
            super.onRestoreInstanceState(state);
        }
    }


    @Override
    public synchronized int getMax() {
        return super.getMax() + offset;
    }

    @Override
    public synchronized void setMax(int max) {
        super.setMax(max - getMin());
    }

    @Override
    public synchronized int getProgress() {
        return super.getProgress() + offset;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress - offset);
    }

}
