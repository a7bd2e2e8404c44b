/*
 * Shows the selected experience level as text inside an editable text view and opens a dialog
 * fragment with a slider to change it. The chosen value comes back through a listener into
 * setExperience, which refreshes the label, clears the error for a specified value and notifies
 * the data-binding listener, so experience works as a two-way bindable attribute. The job category
 * shapes both the label and the dialog title, and the dialog builds its content only when both
 * experience and category are set. Both values are saved as ids in a Bundle that wraps the
 * superclass state, and restoring reattaches the callback to a dialog that is still open.
 */
package net.teldelix.hireme.util.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.databinding.BindingAdapter;
import android.databinding.InverseBindingListener;
import android.databinding.InverseBindingMethod;
import android.databinding.InverseBindingMethods;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;

import net.teldelix.hireme.R;
import net.teldelix.hireme.data.Experience;
import net.teldelix.hireme.data.JobCategory;

/**
 * Lets data binding read experience back through getExperience, with change events delivered
 * through the experienceAttrChanged adapter.
 */
@InverseBindingMethods({
        @InverseBindingMethod(attribute = "experience", type = ExperienceDialogPicker.class),
})
public class ExperienceDialogPicker extends EditableDialogTextView {

    // The same tag is used to show the dialog and to find it again after restoration.
    private static final String DIALOG_TAG = "ExperienceDialogPicker.Dialog";
    private static final String KEY_SUPER_SAVE_INSTANCE_STATE = "ExperienceDialogPicker.superSaveInstanceState";
    private static final String KEY_EXPERIENCE = "ExperienceDialogPicker.experience";
    private static final String KEY_FOR_CATEGORY = "ExperienceDialogPicker.forCategory";
    // Set by the binding adapter; it stays null when the view is not bound two-way.
    private InverseBindingListener listener;
    private Experience experience;
    private JobCategory forCategory;

    public ExperienceDialogPicker(Context context) {
        this(context, null);
    }

    public ExperienceDialogPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExperienceDialogPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starting at NOT_SPECIFIED fills the label before any binding sets a value.
        setExperience(Experience.NOT_SPECIFIED);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The superclass state is nested under its own key so it can be handed back unchanged on
        // restore.
        bundle.putParcelable(KEY_SUPER_SAVE_INSTANCE_STATE, super.onSaveInstanceState());
        // Null values are left out of the bundle, and restore then keeps the view's current value
        // for that key.
        if (experience != null)
            bundle.putInt(KEY_EXPERIENCE, experience.getId());
        if (forCategory != null)
            bundle.putInt(KEY_FOR_CATEGORY, forCategory.getId());
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            if (bundle.containsKey(KEY_EXPERIENCE))
                setExperience(Experience.Companion.fromInteger(bundle.getInt(KEY_EXPERIENCE, 0)));
            if (bundle.containsKey(KEY_FOR_CATEGORY))
                setForCategory(JobCategory.Companion.fromInteger(bundle.getInt(KEY_FOR_CATEGORY, -1)));
            // Unwraps the nested superclass state before passing it on; a Parcelable that is not a
            // Bundle is passed through as it is.
            state = bundle.getParcelable(KEY_SUPER_SAVE_INSTANCE_STATE);
        }
        super.onRestoreInstanceState(state);
        // A dialog that survives recreation keeps its fragment but not its listener, which is a
        // plain field absent from the arguments. The callback is therefore attached again here.
        Fragment frag = getFragmentManager().findFragmentByTag(DIALOG_TAG);
        if (frag != null) {
            ((ExperiencePickerDialogFragment) frag).listener = new ExperiencePickerDialogFinishedListener() {
                @Override
                public void onExperiencePicked(Experience experience) {
                    setExperience(experience);
                }
            };
        }
    }

    @Override
    protected void showDialog() {
        // The dialog receives the current values both as fields and as argument ids.
        ExperiencePickerDialogFragment.newInstance(experience, forCategory, new ExperiencePickerDialogFinishedListener() {
            @Override
            public void onExperiencePicked(Experience experience) {
                setExperience(experience);
            }
        }).show(getFragmentManager(), DIALOG_TAG);
    }

    public void setExperience(@Nullable Experience experience) {
        // Compared by reference, so the binding listener fires only when a different value object
        // is set.
        boolean changed = this.experience != experience;
        this.experience = experience;
        if (experience == null) {
            getTextView().setText(R.string.not_specified);
        } else {
            getTextView().setText(experience.getExperienceLabel(getResources(), forCategory));
            // A specified value clears any error shown on the view, while NOT_SPECIFIED leaves an
            // existing error in place.
            if (experience != Experience.NOT_SPECIFIED)
                setError(null);
        }
        if (changed && listener != null) {
            listener.onChange();
        }
    }

    public Experience getExperience() {
        return experience;
    }

    @BindingAdapter("experienceAttrChanged")
    public static void setGenderListener(ExperienceDialogPicker view, InverseBindingListener listener) {
        view.listener = listener;
    }

    // Re-applies the current experience so its label is rebuilt for the new category. The binding
    // listener is not notified, because the experience reference is unchanged.
    public void setForCategory(JobCategory category) {
        this.forCategory = category;
        setExperience(getExperience());
    }

    // Keeps the callback only in memory, and also writes experience and category to the arguments
    // so they can be rebuilt after recreation.
    public static class ExperiencePickerDialogFragment extends DialogFragment {

        private ExperiencePickerDialogFinishedListener listener = null;
        private Experience experience = Experience.NOT_SPECIFIED;
        private JobCategory forCategory = null;

        public static ExperiencePickerDialogFragment newInstance(@NonNull Experience experience, JobCategory forCategory, ExperiencePickerDialogFinishedListener listener) {
            ExperiencePickerDialogFragment f = new ExperiencePickerDialogFragment();
            f.listener = listener;
            f.experience = experience;
            f.forCategory = forCategory;
            Bundle args = new Bundle();
            if (experience != null)
                args.putInt(KEY_EXPERIENCE, experience.getId());
            if (forCategory != null)
                args.putInt(KEY_FOR_CATEGORY, forCategory.getId());
            f.setArguments(args);
            return f;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Argument values overwrite the fields set by newInstance, so a recreated fragment
            // ends up with the same state.
            Bundle args = getArguments();
            if (args != null) {
                if (args.containsKey(KEY_EXPERIENCE))
                    experience = Experience.Companion.fromInteger(args.getInt(KEY_EXPERIENCE, 0));
                if (args.containsKey(KEY_FOR_CATEGORY))
                    forCategory = JobCategory.Companion.fromInteger(args.getInt(KEY_FOR_CATEGORY, -1));
            }
            final ExperiencePicker experiencePicker;
            final AlertDialog.Builder mDeleteDialog = new AlertDialog.Builder(getActivity());
            AlertDialog dialog;
            // When experience or category is missing, the fragment dismisses itself and returns an
            // empty dialog, since the title needs the category label.
            if (experience != null && forCategory != null) {
                experiencePicker = new ExperiencePicker(getActivity());
                experiencePicker.setExperience(experience);
                // Converts 5 dp to pixels for the current screen density.
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                experiencePicker.setPadding(padding, padding, padding, padding);
                mDeleteDialog.setTitle(getString(R.string.dialog_title_pick_experience, getString(forCategory.getLabelResource())))
                        .setView(experiencePicker)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Reports the slider's value only on OK; cancel closes the dialog
                                // without calling back.
                                if (listener != null) {
                                    listener.onExperiencePicked(experiencePicker.getExperience());
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null);
                dialog = mDeleteDialog.create();
            } else {
                dismiss();
                dialog = mDeleteDialog.create();
            }
            return dialog;
        }
    }

    public interface ExperiencePickerDialogFinishedListener {
        void onExperiencePicked(Experience experience);
    }
}
