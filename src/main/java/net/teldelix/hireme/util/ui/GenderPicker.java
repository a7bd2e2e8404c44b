/*
 * A two-button gender selector that swaps icons to show whether female or male is chosen, with
 * neutral meaning neither. Tapping a button calls setGender, which stores the value, updates both
 * icons and notifies the data-binding listener when the value changed, so gender works as a
 * two-way bindable attribute. The gender id and the superclass state are saved together in a
 * Bundle and read back on restore.
 */
package net.teldelix.hireme.util.ui;

import android.content.Context;
import android.databinding.BindingAdapter;
import android.databinding.InverseBindingListener;
import android.databinding.InverseBindingMethod;
import android.databinding.InverseBindingMethods;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.teldelix.hireme.R;
import net.teldelix.hireme.data.Gender;

/**
 * A picker for the gender of a user/poster. {@link #getGender()} returns
 * {@link net.teldelix.hireme.data.Gender#NEUTRAL} if no gender is specified
 * and a specific gender if one is selected ({@link Gender#MALE}, {@link Gender#FEMALE}).
 * <p/>
 * Changes are notified using a {@link InverseBindingListener}.
 * <p/>
 * This view saves its state (current gender) meaning that you don't need to save/restore it yourself.
 */
@InverseBindingMethods({
        @InverseBindingMethod(attribute = "gender", type = GenderPicker.class),
})
public class GenderPicker extends LinearLayout {

    // The keys are fully qualified so they do not clash with other entries in the saved state.
    private static final String STATE_KEY_SUPER_INSTANCE_STATE = "net.teldelix.hireme.ui.util.GenderPicker.superInstanceState";
    private static final String STATE_KEY_GENDER = "net.teldelix.hireme.ui.util.GenderPicker.gender";
    private ImageView genderFemale, genderMale;
    // setGender maps null to NEUTRAL, so this field is never null.
    private Gender gender = Gender.NEUTRAL;
    private InverseBindingListener listener;

    public GenderPicker(Context context) {
        super(context);
        init();
    }

    public GenderPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GenderPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    // Called from every constructor; the two image views must exist in the inflated layout before
    // the click listeners can be attached.
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_gender_picker, this, true);
        genderFemale = (ImageView) findViewById(R.id.female_button);
        genderMale = (ImageView) findViewById(R.id.male_button);
        // Tapping a button selects it, and no tap path leads back to NEUTRAL.
        genderFemale.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setGender(Gender.FEMALE);
            }
        });
        genderMale.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setGender(Gender.MALE);
            }
        });
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        Parcelable parcelable = super.onSaveInstanceState();
        bundle.putParcelable(STATE_KEY_SUPER_INSTANCE_STATE, parcelable);
        // Stored as the numeric id and turned back into a Gender with fromInteger on restore.
        bundle.putInt(STATE_KEY_GENDER, getGender().getId());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Gender is restored before the superclass state. A state that is not a Bundle is not
        // passed to the superclass.
        if (state != null && state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Restoring goes through setGender, so the icons are redrawn and the binding listener
            // fires if the value differs.
            setGender(Gender.Companion.fromInteger(bundle.getInt(STATE_KEY_GENDER)));
            Parcelable parcelable = bundle.getParcelable(STATE_KEY_SUPER_INSTANCE_STATE);
            super.onRestoreInstanceState(parcelable);
        }
    }

    private void notifyListener() {
        if (listener != null)
            listener.onChange();
    }

    @Nullable
    public Gender getGender() {
        return gender;
    }

    public void setGender(@Nullable Gender gender) {
        // The change test compares the raw argument, so passing null while NEUTRAL counts as a
        // change and notifies, even though the stored value stays NEUTRAL.
        boolean change = false;
        if (this.gender != gender)
            change = true;
        this.gender = gender == null ? Gender.NEUTRAL : gender;
        // Each case sets both icons, so the previous selection is cleared whichever button was
        // selected before.
        switch (this.gender) {
            case NEUTRAL:
                genderFemale.setImageResource(Gender.FEMALE.getIconResourceUnselected());
                genderMale.setImageResource(Gender.MALE.getIconResourceUnselected());
                break;
            case FEMALE:
                genderMale.setImageResource(Gender.MALE.getIconResourceUnselected());
                genderFemale.setImageResource(Gender.FEMALE.getIconResourceSelected());
                break;
            case MALE:
                genderFemale.setImageResource(Gender.FEMALE.getIconResourceUnselected());
                genderMale.setImageResource(Gender.MALE.getIconResourceSelected());
                break;
            default:
                break;
        }
        if (change)
            notifyListener();
    }

    // Data binding calls this to register the listener that setGender notifies on a change.
    @BindingAdapter("genderAttrChanged")
    public static void setGenderListener(GenderPicker view, InverseBindingListener listener) {
        view.listener = listener;
    }
}
