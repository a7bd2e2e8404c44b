/*
 * Binds the employee profile layout to an EmployeeProfileViewModel. It keeps a GenderPicker in
 * two-way sync with the "gender" entry of the model's observable values map, and shows or hides
 * the picker by whether the model has that field. Setting a view model, a reported map change, or
 * a full invalidation sets bits in a dirty mask and requests a rebind. executeBindings then takes
 * and clears the mask under a lock and updates only the parts those bits cover. The picker's
 * listener writes the chosen gender back into the map; instances come from the static inflate and
 * bind factories.
 */
package net.teldelix.hireme.databinding;

import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.teldelix.hireme.R;

public class ActivityEmployeeProfileBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array. Slots 0 (scroll view) and 1 (gender picker)
     * are not listed here; they are located by their tags, which the constructor then clears.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.edit_text_container, 2);
        sViewsWithIds.put(R.id.save_button, 3);
    }
    // views
    public final android.widget.LinearLayout editTextContainer;
    public final net.teldelix.hireme.util.ui.GenderPicker genderPicker;
    public final android.widget.Button saveButton;
    public final android.widget.ScrollView scrollView;
    // variables
    private net.teldelix.hireme.employee.EmployeeProfileViewModel mViewModel;
    /**
     * Called when the picker's gender changes. It copies the gender into the model's map under
     * "gender", and does nothing while no view model is set.
     */
    private android.databinding.InverseBindingListener genderPickerGenderAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.values.get("gender")
            //         is genderPicker.getGender()
            // getViewModel :: net.teldelix.hireme.employee.EmployeeProfileViewModel
            net.teldelix.hireme.employee.EmployeeProfileViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.values
            android.databinding.ObservableMap<java.lang.String, java.lang.Object> viewModelValues = null;
            // genderPicker.getGender()
            net.teldelix.hireme.data.Gender genderPickerGender = genderPicker.getGender();

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelValues = viewModel.getValues();



                setTo(viewModelValues, "gender", ((net.teldelix.hireme.data.Gender) genderPickerGender));
            }
        }
    };
    // values
    private long mDirtyFlags = -1;

    public ActivityEmployeeProfileBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observables this binding tracks: the values map, registered as
        // local field 0.
        super(bindingComponent, root, 1);
        // 4 is the number of views the layout binds, slots 0 to 3.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.editTextContainer = (android.widget.LinearLayout) bindings[2];
        this.genderPicker = (net.teldelix.hireme.util.ui.GenderPicker) bindings[1];
        this.genderPicker.setTag(null);
        this.saveButton = (android.widget.Button) bindings[3];
        this.scrollView = (android.widget.ScrollView) bindings[0];
        this.scrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x4 alone is enough, because every mask tested in executeBindings
                // (0x7, 0x6, 0x4) contains that bit.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 34 identifies the viewModel variable here and in notifyPropertyChanged; any other id is
        // rejected by returning false.
        switch (variableId) {
            // viewModel
            case 34 :
                setViewModel((net.teldelix.hireme.employee.EmployeeProfileViewModel) variable);
                break;
            default:
                variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(net.teldelix.hireme.employee.EmployeeProfileViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            // ORs in the bit, so a map change that is still pending is kept rather than
            // overwritten.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }
    public net.teldelix.hireme.employee.EmployeeProfileViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the values map registered by updateRegistration in
                // executeBindings.
                return onChangeViewModelValues((android.databinding.ObservableMap<java.lang.String, java.lang.Object>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelValues(android.databinding.ObservableMap<java.lang.String, java.lang.Object> ViewModelValues, int fieldId) {
        switch (fieldId) {
            // any change of the map
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing the mask under the lock means changes that arrive during
            // binding set fresh bits for a later pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // viewModel.values
        android.databinding.ObservableMap<java.lang.String, java.lang.Object> viewModelValues = null;
        // viewModel.values.get("gender")
        java.lang.Object viewModelValuesGenderJavaLangObject = null;
        // viewModel.values.get("gender")
        net.teldelix.hireme.data.Gender viewModelValuesGender = null;
        // HelperUtil.visible(viewModel.hasField("gender"))
        int utilVisibleViewModelHasFieldGender = 0;
        // viewModel.hasField("gender")
        boolean viewModelHasFieldGender = false;
        // viewModel
        net.teldelix.hireme.employee.EmployeeProfileViewModel viewModel = mViewModel;

        // The map must be re-read on a map change, a new model, or a full rebind.
        if ((dirtyFlags & 0x7L) != 0) {
            if (viewModel != null) {
                // read viewModel.values
                viewModelValues = viewModel.getValues();
            }
        // Runs whenever this block does, so the listener follows the current map; a null map (no
        // model) drops the old registration.
        updateRegistration(0, viewModelValues);


            if (viewModelValues != null) {
                // read viewModel.values.get("gender")
                viewModelValuesGenderJavaLangObject = viewModelValues.get("gender");
            }

            // A missing entry leaves the gender null, and null is passed to setGender. A value
            // that is not a Gender fails the cast.
            if (viewModelValuesGenderJavaLangObject != null) {
                viewModelValuesGender = (net.teldelix.hireme.data.Gender) viewModelValuesGenderJavaLangObject;
            }


            // Visibility depends only on the model, not the map contents, so a map-only change is
            // skipped: for dirtyFlags 0x1, 0x1 & 0x6 is 0.
            if ((dirtyFlags & 0x6L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.hasField("gender")
                            viewModelHasFieldGender = viewModel.hasField("gender");
                        }
                    // read HelperUtil.visible(viewModel.hasField("gender"))
                    utilVisibleViewModelHasFieldGender = net.teldelix.hireme.util.HelperUtil.visible(viewModelHasFieldGender);
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            this.genderPicker.setGender(viewModelValuesGender);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // The inverse listener is attached only on a full rebind, which the constructor's
            // invalidateAll guarantees at least once.
            net.teldelix.hireme.util.ui.GenderPicker.setGenderListener(this.genderPicker, genderPickerGenderAttrChanged);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.genderPicker.setVisibility(utilVisibleViewModelHasFieldGender);
        }
    }
    public static ActivityEmployeeProfileBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityEmployeeProfileBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and creates this binding for its root.
        return android.databinding.DataBindingUtil.<ActivityEmployeeProfileBinding>inflate(inflater, R.layout.activity_employee_profile, root, attachToRoot, bindingComponent);
    }
    public static ActivityEmployeeProfileBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityEmployeeProfileBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, then relies on bind to check the root tag.
        return bind(inflater.inflate(R.layout.activity_employee_profile, null, false), bindingComponent);
    }
    public static ActivityEmployeeProfileBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityEmployeeProfileBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects a view whose tag differs from this layout's root tag, so a binding is never
        // built over another layout.
        if (!"layout/activity_employee_profile_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityEmployeeProfileBinding(bindingComponent, view);
    }
}
