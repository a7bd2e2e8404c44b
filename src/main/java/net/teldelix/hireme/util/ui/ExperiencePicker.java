/*
 * A vertical layout holding a label and a seek bar for picking an experience level, with the label
 * following the bar as it moves.
 */
package net.teldelix.hireme.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import net.teldelix.hireme.R;
import net.teldelix.hireme.data.Experience;

public class ExperiencePicker extends LinearLayout {

    private final TextView text;
    private final SeekBar seekBar;

    public ExperiencePicker(Context context) {
        this(context, null);
    }

    public ExperiencePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExperiencePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_experience_picker, this, true);
        setOrientation(LinearLayout.VERTICAL);

        text = (TextView) findViewById(R.id.experience_text);
        seekBar = (SeekBar) findViewById(R.id.experience_bar);
        // Bar positions 0 to size minus 2 map to ids 1 to size minus 1, so one of the size()
        // values has no position. For example, with a size of 5 the bar runs from 0 to 3 and
        // covers ids 1 to 4.
        seekBar.setMax(Experience.Companion.size() - 2);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Reads the value from the bar itself, so both user drags and programmatic
                // setProgress calls update the label.
                text.setText(getExperience().getLabelResource());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        setExperience(Experience.NOT_SPECIFIED);
    }

    public void setExperience(Experience experience) {
        // NOT_SPECIFIED maps to position 0, so reading back afterwards returns fromInteger(1)
        // rather than NOT_SPECIFIED. An id of 3 maps to position 2.
        seekBar.setProgress(experience == Experience.NOT_SPECIFIED ? 0 : experience.getId() - 1);
        // The label is set explicitly because setProgress triggers onProgressChanged only when the
        // position actually changes.
        text.setText(getExperience().getLabelResource());
    }

    public Experience getExperience() {
        return Experience.Companion.fromInteger(seekBar.getProgress() + 1);
    }
}
