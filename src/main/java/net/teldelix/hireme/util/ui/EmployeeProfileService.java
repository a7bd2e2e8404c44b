/*
 * Builds a vertical profile form at runtime from field metadata held by a view model. setLayout
 * captures the view model's field definitions, value map and field order. It then walks the
 * ordered names, and for each field that is not ignored and has a definition it appends, usually,
 * a bold label, then a data-bound input view chosen by the field's type string, then an optional
 * help text. The bound views share one observable value map, so edits land in the view model
 * without further code here. Text inputs are remembered by field name so that showError can mark
 * them later; other errors appear as toasts, and all of them are collected into one dialog.
 */
package net.teldelix.hireme.util.ui;

import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableMap;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import net.teldelix.hireme.R;
import net.teldelix.hireme.data.JsonField;
import net.teldelix.hireme.databinding.ViewBirthdayPickerClassBinding;
import net.teldelix.hireme.databinding.ViewBooleanPickerBinding;
import net.teldelix.hireme.databinding.ViewCheckboxPickerBinding;
import net.teldelix.hireme.databinding.ViewEditTextCustomFieldBinding;
import net.teldelix.hireme.databinding.ViewEditTextMultiLineCustomFieldBinding;
import net.teldelix.hireme.databinding.ViewGridPickerBinding;
import net.teldelix.hireme.databinding.ViewSingleElementPickerBinding;
import net.teldelix.hireme.employee.EmployeeProfileBaseViewModel;
import net.teldelix.hireme.util.FieldUtil;
import net.teldelix.hireme.util.MyLog;
import net.teldelix.hireme.util.error.ErrorHandler;

public class EmployeeProfileService {
    private static final String TAG = "EmployeeProfileService";

    /**
     * Chooses which editability flag of each field applies: the employee one when true, the
     * employer one otherwise.
     */
    private boolean isEmployee;

    /**
     * When false, no help texts are added below the inputs.
     */
    private boolean showHint;

    /**
     * Keyed by field name; a name with no entry here is skipped even if sortedList lists it.
     */
    private ObservableMap<String, JsonField> fields;
    /**
     * Shared value map handed to each bound view, so edits write straight into it.
     */
    private ObservableMap<String, Object> values;
    private List<String> sortedList;
    private List<String> ignore;
    private LinearLayout linearLayout;

    /**
     * Filled only by the two text generators; a field name added twice keeps the later view.
     */
    private Map<String, EditableTextView> errorViewsMapping = new HashMap<>();

    /**
     * Null until setLayout runs, and showError does nothing while it is null.
     */
    private Context context;

    @Inject
    public EmployeeProfileService() {
    }

    /**
     * Must run before showError. Views are appended after any children the container already has,
     * since nothing is cleared first, and the context is taken from the container.
     */
    public void setLayout(@NonNull LinearLayout linearLayout,
                          @NonNull EmployeeViewModel viewModel,
                          @NonNull List<String> ignore,
                          boolean isEmployee,
                          boolean showHint) {
        this.fields = viewModel.getFields();
        this.values = viewModel.getValues();
        this.sortedList = viewModel.getSortedFields();
        this.ignore = ignore;
        this.isEmployee = isEmployee;
        this.showHint = showHint;
        this.linearLayout = linearLayout;
        this.context = linearLayout.getContext();
        updateContainer();
    }

    private void updateContainer() {
        // Order comes from sortedList, so fields defined in fields but not listed there are never
        // shown.
        for (String fieldName : this.sortedList) {
            if (!this.ignore.contains(fieldName)) {
                JsonField field = this.fields.get(fieldName);
                if (field != null) {
                    boolean isEditable;

                    if (isEmployee) {
                        isEditable = field.isEditable();
                    } else {
                        isEditable = field.isEditableForEmployer();
                    }

                    // Checks run in order and the first match wins: "String", "Date" and "bool"
                    // must match exactly, the others by prefix, so any type starting with "Text"
                    // gets the multiline editor.
                    if (field.getType().equals("String")) {
                        generateEditText(this.linearLayout, fieldName, isEditable);
                    } else if (field.getType().equals("Date")) {
                        generateDatePicker(this.linearLayout, fieldName, isEditable);
                    } else if (field.getType().startsWith("[]:")) {
                        // The number of possible elements decides which list picker layout is
                        // used.
                        generateListPicker(
                                this.linearLayout, fieldName, field.getGetPossibleListElems().size(), isEditable);
                    } else if (field.getType().startsWith("{}:")) {
                        generateSinglePicker(this.linearLayout, fieldName, isEditable);
                    } else if (field.getType().equals("bool")) {
                        generateBooleanPicker(this.linearLayout, fieldName, isEditable);
                    } else if (field.getType().startsWith("[TypedFile]:")) {
                        generateAttachmentsPicker(this.linearLayout, fieldName, isEditable);
                    } else if (field.getType().startsWith("Text")) {
                        generateMultilineText(this.linearLayout, fieldName, isEditable);
                    } else {
                        // Unknown types are logged and produce no view, not even a label.
                        MyLog.e(TAG, "Unknown field type: " + field.getType());
                    }
                }
            }
        }
    }

    private void generateAttachmentsPicker(@NonNull LinearLayout container,
                                           @NonNull String fieldName,
                                           boolean isEditable) {
        String hint = FieldUtil.INSTANCE.getStringResourceByName(context, "field_" + fieldName);
        addFieldName(container, hint);

        // Inflated with attachToRoot false so the container's params are resolved, then added
        // explicitly once.
        View view = LayoutInflater.from(context).inflate(R.layout.view_attachments_picker_framed, container, false);
        container.addView(view);

        // Requires the container's context to be an Activity and the framed layout to host a
        // fragment with id attachments; the lookup returns whichever fragment is registered under
        // that id.
        AttachmentsPickerFragment attachmentsPickerFragment =
                ((AttachmentsPickerFragment) ((Activity) context)
                        .getFragmentManager().findFragmentById(R.id.attachments));
        attachmentsPickerFragment.setData(values, fields, fieldName, isEditable);

        addHint(container, fieldName, isEditable);
    }

    /**
     * Unlike the other generators, adds no separate label; the field title is passed into the
     * binding as its text instead.
     */
    private void generateBooleanPicker(@NonNull LinearLayout container,
                                        @NonNull String fieldName,
                                        boolean isEditable) {
        String hint = FieldUtil.INSTANCE.getStringResourceByName(context, "field_" + fieldName);

        // Inflated with no parent, so the root's own layout_width and layout_height are not turned
        // into params and addView applies the container's defaults.
        ViewBooleanPickerBinding elementPicker = DataBindingUtil.inflate(
                LayoutInflater.from(context),
                R.layout.view_boolean_picker,
                null,
                false);
        elementPicker.setData(values);
        elementPicker.setFieldName(fieldName);
        elementPicker.setIsEditable(isEditable);
        elementPicker.setText(hint);

        container.addView(elementPicker.getRoot());

        addHint(container, fieldName, isEditable);
    }

    private void generateSinglePicker(@NonNull LinearLayout container,
                                      @NonNull String fieldName,
                                      boolean isEditable) {
        String hint = FieldUtil.INSTANCE.getStringResourceByName(context, "field_" + fieldName);
        addFieldName(container, hint);

        ViewSingleElementPickerBinding elementPicker = DataBindingUtil.inflate(
                LayoutInflater.from(context),
                R.layout.view_single_element_picker,
                null,
                false);
        elementPicker.setData(values);
        elementPicker.setFields(fields);
        elementPicker.setFieldName(fieldName);
        elementPicker.setIsEditable(isEditable);

        container.addView(elementPicker.getRoot());

        addHint(container, fieldName, isEditable);
    }

    private void generateListPicker(@NonNull LinearLayout container,
                                    @NonNull String fieldName,
                                    int count,
                                    boolean isEditable) {
        String hint = FieldUtil.INSTANCE.getStringResourceByName(context, "field_" + fieldName);
        addFieldName(container, hint);

        // Five or fewer choices use the checkbox layout and more use the grid: 5 gives checkboxes,
        // 6 gives the grid.
        if (count <= 5) {
            ViewCheckboxPickerBinding elementPicker = DataBindingUtil.inflate(
                    LayoutInflater.from(context),
                    R.layout.view_checkbox_picker,
                    null,
                    false);
            elementPicker.setData(values);
            elementPicker.setFields(fields);
            elementPicker.setFieldName(fieldName);
            elementPicker.setIsEditable(isEditable);

            container.addView(elementPicker.getRoot());
        } else {
            ViewGridPickerBinding elementPicker = DataBindingUtil.inflate(
                    LayoutInflater.from(context),
                    R.layout.view_grid_picker,
                    null,
                    false);
            elementPicker.setData(values);
            elementPicker.setFields(fields);
            elementPicker.setFieldName(fieldName);
            elementPicker.setIsEditable(isEditable);

            container.addView(elementPicker.getRoot());
        }

        addHint(container, fieldName, isEditable);
    }

    private void generateDatePicker(@NonNull LinearLayout container,
                                    @NonNull String fieldName,
                                    boolean isEditable) {
        String hint = FieldUtil.INSTANCE.getStringResourceByName(context, "field_" + fieldName);
        addFieldName(container, hint);

        // Every Date field uses this birthday picker layout.
        ViewBirthdayPickerClassBinding birthdayPickerView = DataBindingUtil.inflate(
                LayoutInflater.from(context),
                R.layout.view_birthday_picker_class,
                null,
                false);
        birthdayPickerView.setData(values);
        birthdayPickerView.setFieldName(fieldName);
        birthdayPickerView.setIsEditable(isEditable);

        container.addView(birthdayPickerView.getRoot());

        addHint(container, fieldName, isEditable);
    }

    private void generateEditText(@NonNull LinearLayout container,
                                  @NonNull String fieldName,
                                  boolean isEditable) {
        String hint = FieldUtil.INSTANCE.getStringResourceByName(context, "field_" + fieldName);
        addFieldName(container, hint);

        ViewEditTextCustomFieldBinding editText = DataBindingUtil.inflate(
                LayoutInflater.from(context),
                R.layout.view_edit_text_custom_field,
                null,
                false);
        editText.setFieldName(fieldName);
        editText.setData(values);
        editText.setIsEditable(isEditable);
        // Placeholder shown while the value is empty.
        editText.editTextField.setHint(R.string.not_specified);

        // Input type depends on the field name, not its type, so only fields named phone or email
        // get these keyboards.
        if (fieldName.equals("phone")) {
            editText.editTextField.setInputType(InputType.TYPE_CLASS_PHONE);
        } else if (fieldName.equals("email")) {
            editText.editTextField.setInputType(
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }

        // Registers the inner EditableTextView so showError can put an error on it.
        this.errorViewsMapping.put(fieldName, editText.editTextField);

        container.addView(editText.getRoot());

        addHint(container, fieldName, isEditable);
    }

    private void generateMultilineText(@NonNull LinearLayout container,
                                       @NonNull String fieldName,
                                       boolean isEditable) {
        String hint = FieldUtil.INSTANCE.getStringResourceByName(context, "field_" + fieldName);
        addFieldName(container, hint);

        ViewEditTextMultiLineCustomFieldBinding editText = DataBindingUtil.inflate(
                LayoutInflater.from(context),
                R.layout.view_edit_text_multi_line_custom_field,
                null,
                false);
        editText.setFieldName(fieldName);
        editText.setData(values);
        editText.setIsEditable(isEditable);
        // Same placeholder, name-based input types and error registration as generateEditText, but
        // with the multiline layout.
        editText.editTextField.setHint(R.string.not_specified);

        if (fieldName.equals("phone")) {
            editText.editTextField.setInputType(InputType.TYPE_CLASS_PHONE);
        } else if (fieldName.equals("email")) {
            editText.editTextField.setInputType(
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }

        this.errorViewsMapping.put(fieldName, editText.editTextField);

        container.addView(editText.getRoot());

        addHint(container, fieldName, isEditable);
    }

    /**
     * The label text comes from the string resource named field_ plus the field name.
     */
    private void addFieldName(@NonNull LinearLayout container, @NonNull String hint) {
        TextView tv = new TextView(context);
        tv.setText(hint);
        tv.setTypeface(null, Typeface.BOLD);
        tv.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        container.addView(tv);
    }

    private void addHint(@NonNull LinearLayout container, @NonNull String fieldName, boolean isEditable) {
        // Help text appears only for editable fields, and only when hints are enabled.
        if (this.showHint && isEditable) {
            // Optional resource: for a field named phone it looks up field_phone_hint, and a
            // missing one adds nothing.
            String text = FieldUtil.INSTANCE.getStringResourceByNameOrNull(context, "field_" + fieldName + "_hint");
            if (text != null) {
                TextView tv = new TextView(context);
                tv.setText(text);
                tv.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                tv.setTextSize(12);
                tv.setTextColor(ContextCompat.getColor(context, R.color.helptext));
                tv.setGravity(Gravity.CENTER);
                // Padding goes on the left, right and bottom only, in pixels from the dimension
                // resource.
                int padding = (int) context.getResources().getDimension(R.dimen.dialog_fragment_text_padding);
                tv.setPadding(padding, 0, padding, padding);

                container.addView(tv);
            }
        }
    }

    /**
     * Requires an earlier setLayout to provide the context; otherwise nothing happens.
     */
    public void showError(@Nullable Activity activity,
                          @NonNull EmployeeProfileBaseViewModel.ProfileValidException e) {
        Map<String, Integer> causes = e.getCauses();
        if (this.context != null) {
            InvalidInputDialog invalidDialog = InvalidInputDialog.newInstance(
                    R.string.title_employee_profile_incomplete);
            for (String fieldName : causes.keySet()) {
                // Each cause maps a field name to a string resource id for its message.
                String errorStr = context.getString(causes.get(fieldName));
                invalidDialog.addInvalidInputError(errorStr);

                // Fields with a registered text view show the message inline; all others, such as
                // pickers, get a long toast, one per field.
                if (this.errorViewsMapping.containsKey(fieldName)) {
                    EditableTextView textView = this.errorViewsMapping.get(fieldName);
                    if (textView != null) {
                        textView.setError(errorStr);
                    }
                } else {
                    Toast.makeText(this.context, errorStr, Toast.LENGTH_LONG).show();
                }
            }
            // The dialog is shown only when an activity is given; the inline errors and toasts
            // above still happen without one.
            if (activity != null) {
                try {
                    invalidDialog.show(activity.getFragmentManager(),
                            "EmployeeProfileService.InvalidInputDialog");
                } catch (IllegalStateException exc) {
                    // FragmentManager throws IllegalStateException when a dialog is shown after
                    // the activity saved its state, so the exception is logged instead of
                    // crashing.
                    ErrorHandler.logException(exc);
                }
            }
        }
    }

}
