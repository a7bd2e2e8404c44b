/*
 * Shows a multiple-choice field as a comma-separated line of text and opens a selection dialog
 * when tapped. All selection state lives in MultipleChoicePickerViewModel; this view forwards
 * setChecked, getChecked, setField and showDialog to it, and renders the current state in
 * updateView. The @InverseBindingMethod annotation lets data binding treat "checked" as two-way,
 * reading it through getChecked. The change listener for that binding is installed by
 * setCheckedListener.
 */
package net.teldelix.hireme.util.ui;

import android.content.Context;
import android.databinding.BindingAdapter;
import android.databinding.InverseBindingListener;
import android.databinding.InverseBindingMethod;
import android.databinding.InverseBindingMethods;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import java.util.List;

import net.teldelix.hireme.R;
import net.teldelix.hireme.data.JsonField;
import net.teldelix.hireme.util.FieldUtil;

/**
 * Widget that displays a text view and a dialog on click.
 */
@InverseBindingMethods(
        @InverseBindingMethod(type = GridPicker.class, attribute = "checked"))
public class GridPicker extends EditableDialogTextView implements MultipleChoicePickerViewModel.MultipleChoicePickerView {
    private static final String TAG = GridPicker.class.getSimpleName();

    /**
     * Created with this view as its MultipleChoicePickerView, so the model can call updateView
     * back; it is created before any constructor body runs.
     */
    private MultipleChoicePickerViewModel viewModel = new MultipleChoicePickerViewModel(this);

    public GridPicker(final Context context) {
        this(context, null);
    }

    public GridPicker(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridPicker(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void showDialog() {
        viewModel.showDialog(getContext(), getFragmentManager());
    }

    /**
     * Each checked key is turned into a display string through FieldUtil using the current field
     * name. For keys ["a", "b"] whose resources read "Alpha" and "Beta", the text becomes "Alpha,
     * Beta". An empty or null list leaves the text untouched; updateView covers that case.
     */
    private void updateTextView() {
        List<String> checked = viewModel.getChecked();
        String fieldName = viewModel.getFieldName();
        if (checked == null || checked.isEmpty()) {
            return;
        }
        // generate text containing all options which are checked,
        // separated by commas
        StringBuilder sb = new StringBuilder();
        sb.append(FieldUtil.INSTANCE.getFieldResourceByName(getContext(), checked.get(0), fieldName));
        for (int i = 1; i < checked.size(); i++) {
            sb.append(", ").append(FieldUtil.INSTANCE.getFieldResourceByName(getContext(), checked.get(i), fieldName));
        }
        getTextView().setText(sb.toString());
    }

    public void setChecked(List<String> checked) {
        viewModel.setChecked(checked);
    }

    public List<String> getChecked() {
        return viewModel.getChecked();
    }

    public void setField(@Nullable JsonField jsonField) {
        viewModel.setField(jsonField);
    }

    /**
     * Data binding calls this for the "checkedAttrChanged" event attribute; the listener is stored
     * on the view model, which is what must signal changes so bound values are re-read via
     * getChecked.
     */
    @BindingAdapter("checkedAttrChanged")
    public static void setCheckedListener(GridPicker view, InverseBindingListener activeDaysChange) {
        view.viewModel.listener = activeDaysChange;
    }

    /**
     * Implements the view-model callback: with nothing checked the text shows the "not specified"
     * string instead of keeping a stale selection.
     */
    @Override
    public void updateView() {
        List<String> checked = getChecked();
        if (checked == null || checked.isEmpty()) {
            getTextView().setText(R.string.not_specified);
        } else {
            updateTextView();
        }
    }
}
