/*
 * Shows a list of options, each row a text view with an icon that marks whether the option is
 * checked, and hands the editing dialog to a MultipleChoicePickerViewModel through the parent's
 * showDialog hook. Choice state lives in that view model, which receives this view, and updateView
 * rebuilds the rows from the model's full option list and checked list. The checked list is
 * exposed for two-way data binding under the attribute "checked", and the change listener is
 * handed to the view model.
 */
package net.teldelix.hireme.util.ui;

import android.content.Context;
import android.databinding.BindingAdapter;
import android.databinding.InverseBindingListener;
import android.databinding.InverseBindingMethod;
import android.databinding.InverseBindingMethods;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.teldelix.hireme.R;
import net.teldelix.hireme.data.JsonField;
import net.teldelix.hireme.util.FieldUtil;

@InverseBindingMethods(value = {@InverseBindingMethod(type=CheckBoxPicker.class,attribute = CheckBoxPicker.ATTRIBUTE_CHECK)})
public class CheckBoxPicker extends EditableDialogView implements MultipleChoicePickerViewModel.MultipleChoicePickerView{

  private static final String TAG = CheckBoxPicker.class.getSimpleName();

  static final String ATTRIBUTE_CHECK = "checked";
  private LinearLayout linearlayout;
  private MultipleChoicePickerViewModel viewModel;
  private boolean editable = true;

  public CheckBoxPicker(Context context) {
    this(context, null);
  }

  public CheckBoxPicker(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CheckBoxPicker(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  // The other two constructors chain into the three-argument one, so every instance gets its view
  // model and row container before the first updateView.
  private void init() {

    viewModel = new MultipleChoicePickerViewModel(this);

    linearlayout = new LinearLayout(getContext());
    linearlayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    linearlayout.setOrientation(LinearLayout.VERTICAL);
    addView(linearlayout);

    // Pushes the default editable value into the parent, then draws rows from whatever the new
    // view model holds.
    setEditable(editable);
    updateView();
  }

  @Override
  public void setEditable(boolean editable){
    this.editable = editable;
    super.setEditable(editable);
  }

  @Override
  protected void showDialog() {

    viewModel.showDialog(getContext(), getFragmentManager());
  }

  // Despite the name, this builds a new row rather than changing one: the text size comes from a
  // pixel dimension, and the left icon is the checked icon when checked is true and the cancel
  // icon otherwise.
  private TextView updateDrawable(String name, boolean checked) {

    TextView tv = new TextView(getContext());
    tv.setText(name);
    tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.profile_text_size));
    tv.setCompoundDrawablePadding(10);

    int i = checked ? R.drawable.checked_label_icon : R.drawable.cancel_label_icon;

    tv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), i),  null, null, null);
    return tv;
  }

  @Override
  public void updateView() {
    // Rows are removed before rebuilding, so repeated calls never duplicate them, and a null
    // option list leaves the container empty. Each label is resolved through FieldUtil from the
    // item and the model's field name.
    linearlayout.removeAllViews();

    List<String> all = viewModel.getAll();
    if (all != null) {
      for (String item : all) {
        linearlayout.addView(updateDrawable(FieldUtil.INSTANCE.getFieldResourceByName(getContext(), item, viewModel.getFieldName()),
            viewModel.getChecked().contains(item)));
      }
    }
  }

  public void setChecked(List<String> checked){
    viewModel.setChecked(checked);
  }

  public List<String> getChecked(){
    return viewModel.getChecked();
  }

  public void setField(@Nullable JsonField jsonField) {
    viewModel.setField(jsonField);
  }

  // Data binding finds this adapter by the attribute name plus AttrChanged, and the listener is
  // kept on the view model rather than on the view.
  @BindingAdapter("checkedAttrChanged")
  public static void setCheckedListener(CheckBoxPicker view, InverseBindingListener activeDaysChange) {
    view.viewModel.listener = activeDaysChange;
  }
}
