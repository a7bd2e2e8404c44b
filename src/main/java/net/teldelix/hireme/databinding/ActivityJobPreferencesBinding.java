/*
 * Connects the job preferences screen to a JobPreferencesViewModel in both directions. setData
 * registers the model and marks everything dirty. The model's property notifications arrive
 * through onFieldChange and onChangeData, which set one bit per changed property in mDirtyFlags.
 * executeBindings later takes and clears those bits and, for each group of bits, reads the
 * matching model values and pushes them into the pickers, seek bar, labels and section visibility.
 * In the other direction, four inverse listeners, attached during an invalidateAll pass, copy the
 * user's category, company, radius and weekday choices back into the model through its setters.
 */
package net.teldelix.hireme.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.SeekBarBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.parse.ParseGeoPoint;

import java.util.List;

import net.teldelix.hireme.R;
import net.teldelix.hireme.data.Company;
import net.teldelix.hireme.data.NamedLocation;
import net.teldelix.hireme.employee.JobPreferencesViewModel;
import net.teldelix.hireme.util.HelperUtil;
import net.teldelix.hireme.util.ui.CompanyPicker;
import net.teldelix.hireme.util.ui.JobCategoryPicker;
import net.teldelix.hireme.util.ui.OffsetSeekBar;
import net.teldelix.hireme.util.ui.WeekdaySelector;

public class ActivityJobPreferencesBinding extends ViewDataBinding {

    /**
     * The layout includes no other layouts, so mapBindings receives null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps view ids to binding indices 16 to 18 for views that have an id but no binding
     * expression, so mapBindings can put them in the array by id.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.absence_calendar_helptext, 16);
        sViewsWithIds.put(R.id.calendar_image_button, 17);
        sViewsWithIds.put(R.id.save_button, 18);
    }

    // views
    public final TextView absenceCalendarHelptext;
    public final ImageButton calendarImageButton;
    public final JobCategoryPicker categoriesGrid;
    public final TextView categoriesGridHelptext;
    public final TextView currentRadius;
    public final RelativeLayout editableAbsentCalendar;
    /**
     * Layout root at index 0; the bindings only clear its tag.
     */
    private final ScrollView mboundView0;
    /**
     * mboundView3 follows showField("weekday"), and mboundView5, 6, 7 and 9 follow
     * showField("location") in executeBindings.
     */
    private final TextView mboundView3;
    private final TextView mboundView5;
    private final FrameLayout mboundView6;
    private final LinearLayout mboundView7;
    private final LinearLayout mboundView9;
    public final CompanyPicker preferredCompanies;
    public final TextView preferredCompaniesHelptext;
    public final TextView radiusMaxLabel;
    public final TextView radiusMinLabel;
    public final OffsetSeekBar radiusSeekBar;
    public final Button saveButton;
    public final WeekdaySelector weekdaySelector;
    // variables
    private JobPreferencesViewModel mData;
    // listeners
    private InverseBindingListener categoriesGridActiveCategoriesListener = new InverseBindingListener() {
        // Runs when the category picker reports a user change: it reads the active categories and
        // hands them to setPreferredCategories. mData is read once into a local, so a concurrent
        // setData cannot swap it between the null test and the call; with no model set, the change
        // is dropped.
        @Override
        public void onChange() {
            // Inverse of data.preferredCategories
            //         is data.setPreferredCategories((List<Integer>) callbackArg_0)
            List<java.lang.Integer> callbackArg_0 = categoriesGrid.getActiveCategories();
            // localize variables for thread safety
            // data
            JobPreferencesViewModel data = mData;
            // data != null
            boolean dataJavaLangObjectNull = false;

            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {
                data.setPreferredCategories(callbackArg_0);
            }
        }
    };
    /**
     * Same pattern for the company picker: getCompanies goes to setPreferredCompanies, and the
     * change is skipped when no model is set.
     */
    private InverseBindingListener preferredCompaniesListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data.preferredCompanies
            //         is data.setPreferredCompanies((List<Company>) callbackArg_0)
            List<Company> callbackArg_0 = preferredCompanies.getCompanies();
            // localize variables for thread safety
            // data
            JobPreferencesViewModel data = mData;
            // data != null
            boolean dataJavaLangObjectNull = false;

            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {
                data.setPreferredCompanies(callbackArg_0);
            }
        }
    };
    /**
     * Copies the seek bar's progress into setRadius. executeBindings registers it through
     * SeekBarBindingAdapter as the progress inverse listener, with the other seek bar callbacks
     * left null.
     */
    private InverseBindingListener radiusSeekBarProgressListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data.radius
            //         is data.setRadius((int) callbackArg_0)
            int callbackArg_0 = radiusSeekBar.getProgress();
            // localize variables for thread safety
            // data
            JobPreferencesViewModel data = mData;
            // data != null
            boolean dataJavaLangObjectNull = false;

            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {
                data.setRadius(callbackArg_0);
            }
        }
    };
    /**
     * Copies the weekday selector's active days into setAvailableWeekdays, skipped when no model
     * is set.
     */
    private InverseBindingListener weekdaySelectorActiveDaysListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data.availableWeekdays
            //         is data.setAvailableWeekdays((List<Integer>) callbackArg_0)
            List<java.lang.Integer> callbackArg_0 = weekdaySelector.getActiveDays();
            // localize variables for thread safety
            // data
            JobPreferencesViewModel data = mData;
            // data != null
            boolean dataJavaLangObjectNull = false;

            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {
                data.setAvailableWeekdays(callbackArg_0);
            }
        }
    };
    // data binding
    private long mDirtyFlags = -1L;

    /**
     * Passes 1 as the count of observed local fields, the model slot later used by
     * updateRegistration(0, ...). mapBindings fills a 19-slot array: indices 0 to 15 are views
     * tagged in the layout, and 16 to 18 come from sViewsWithIds. The bound views have their
     * lookup tags cleared, while the three id-only views keep theirs. The closing invalidateAll
     * replaces the initial all-ones dirty mask with 0x40 and schedules the first pass, which
     * attaches the inverse listeners.
     */
    public ActivityJobPreferencesBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds);
        this.absenceCalendarHelptext = (TextView) bindings[16];
        this.calendarImageButton = (ImageButton) bindings[17];
        this.categoriesGrid = (JobCategoryPicker) bindings[2];
        this.categoriesGrid.setTag(null);
        this.categoriesGridHelptext = (TextView) bindings[1];
        this.categoriesGridHelptext.setTag(null);
        this.currentRadius = (TextView) bindings[8];
        this.currentRadius.setTag(null);
        this.editableAbsentCalendar = (RelativeLayout) bindings[15];
        this.editableAbsentCalendar.setTag(null);
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (FrameLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (LinearLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView9 = (LinearLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.preferredCompanies = (CompanyPicker) bindings[14];
        this.preferredCompanies.setTag(null);
        this.preferredCompaniesHelptext = (TextView) bindings[13];
        this.preferredCompaniesHelptext.setTag(null);
        this.radiusMaxLabel = (TextView) bindings[12];
        this.radiusMaxLabel.setTag(null);
        this.radiusMinLabel = (TextView) bindings[10];
        this.radiusMinLabel.setTag(null);
        this.radiusSeekBar = (OffsetSeekBar) bindings[11];
        this.radiusSeekBar.setTag(null);
        this.saveButton = (Button) bindings[18];
        this.weekdaySelector = (WeekdaySelector) bindings[4];
        this.weekdaySelector.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 9:
                setData((net.teldelix.hireme.employee.JobPreferencesViewModel) variable);
                return true;
            default:
                return false;
        }
    }

    /**
     * Order matters here: updateRegistration(0, Data) first moves the property listener from any
     * previous model to the new one, and then the field is set and flag 0 is marked. Every data
     * mask in executeBindings includes flag 0, so each model value is reread. Passing null
     * unregisters the model and leaves null lists, radius 0 shown as "0 km", and every showField
     * result false.
     */
    public void setData(JobPreferencesViewModel Data) {
        updateRegistration(0, Data);
        this.mData = Data;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    public JobPreferencesViewModel getData() {
        return mData;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeData((net.teldelix.hireme.employee.JobPreferencesViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Turns a property id from the model into its dirty bit, so that executeBindings redoes only
     * the affected views. Id 0 marks flag 0, just like a new model, so everything is reread. An
     * unknown id returns false and causes no rebind. Example: a radius change arrives as 28, sets
     * 0x8, and only the 0x49 blocks run.
     */
    private boolean onChangeData(JobPreferencesViewModel Data, int fieldId) {
        switch (fieldId) {
            // data.location
            case 19: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
            // data
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            // data.availableWeekdays
            case 3: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            // data.preferredCompanies
            case 27: {
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
            // data.preferredCategories
            case 26: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
            // data.radius
            case 28: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // data.preferredCompanies
        List<Company> dataPreferredCompanies = null;
        // data.showField("location")
        boolean dataFieldLocation = false;
        // data.availableWeekdays
        List<java.lang.Integer> dataAvailableWeekdays = null;
        // data.location
        NamedLocation dataLocation = null;
        // data.location.location
        ParseGeoPoint dataLocationLocation = null;
        // visibility for data.showField("location")
        int dataFieldLocationBooleanVisibleGone = 0;
        // data.showField("preferredCompanies")
        boolean dataFieldPreferredCompanies = false;
        // visibility for data.showField("preferredCompanies") && data.showField("location")
        int dataFieldPreferredCompaniesBooleanVisibleGone = 0;
        // data
        JobPreferencesViewModel data = mData;
        // String.valueOf(data.radius) + " km"
        java.lang.String dataRadiusStringValueOfDataRadiusKm = null;
        // data.showField("weekday")
        boolean dataFieldWeekday = false;
        // data.preferredCategories
        List<java.lang.Integer> dataPreferredCategories = null;
        // visibility for data.showField("category")
        int dataFieldCategoryBooleanVisibleGone = 0;
        // data.radius
        int dataRadius = 0;
        // visibility for data.showField("weekday")
        int dataFieldWeekdayBooleanVisibleGone = 0;
        // visibility for data.showField("absentDays")
        int dataFieldAbsentDaysBooleanVisibleGone = 0;
        // data.showField("absentDays")
        boolean dataFieldAbsentDays = false;
        // data.showField("category")
        boolean dataFieldCategory = false;

        // 0x7f covers flags 0 to 6, so any recorded change enters here.
        if ((dirtyFlags & 0x7fL) != 0) {

            // 0x61 means the model was replaced (0x1), preferredCompanies changed (0x20), or a
            // full invalidation happened (0x40).
            if (((dirtyFlags & 0x61L) != 0)) {

                    if (data != null) {
                        // read data.preferredCompanies
                        dataPreferredCompanies = data.getPreferredCompanies();
                    }
            }
            // showField results have no flag of their own, so they are reread only for a new model
            // or a full invalidation.
            if (((dirtyFlags & 0x41L) != 0)) {

                    if (data != null) {
                        // read data.showField("location")
                        dataFieldLocation = data.showField("location");
                        // read data.showField("weekday")
                        dataFieldWeekday = data.showField("weekday");
                        // read data.showField("preferredCompanies")
                        dataFieldPreferredCompanies = data.showField("preferredCompanies");
                        // read data.showField("category")
                        dataFieldCategory = data.showField("category");
                        // read data.showField("absentDays")
                        dataFieldAbsentDays = data.showField("absentDays");
                    }
                    if (((dirtyFlags & 0x41L) != 0)) {
                        if (dataFieldPreferredCompanies) {
                                dirtyFlags |= 0x100L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                        }
                    }

                    // With a null model every show flag stays false, so all these sections get
                    // HelperUtil.visible(false).
                    dataFieldLocationBooleanVisibleGone = HelperUtil.visible(dataFieldLocation);
                    dataFieldWeekdayBooleanVisibleGone = HelperUtil.visible(dataFieldWeekday);
                    dataFieldCategoryBooleanVisibleGone = HelperUtil.visible(dataFieldCategory);
                    dataFieldAbsentDaysBooleanVisibleGone = HelperUtil.visible(dataFieldAbsentDays);
            }
            if (((dirtyFlags & 0x43L) != 0)) {

                    if (data != null) {
                        // read data.preferredCategories
                        dataPreferredCategories = data.getPreferredCategories();
                    }
            }
            if (((dirtyFlags & 0x45L) != 0)) {

                    if (data != null) {
                        // read data.availableWeekdays
                        dataAvailableWeekdays = data.getAvailableWeekdays();
                    }
            }
            if (((dirtyFlags & 0x51L) != 0)) {

                    if (data != null) {
                        // read data.location
                        dataLocation = data.getLocation();
                    }
                    // The nested geo point is taken only when both the model and its location are
                    // non-null; otherwise null reaches the company picker.
                    if ((dataLocation) != (null)) {
                        // read data.location.location
                        dataLocationLocation = dataLocation.getLocation();
                    }
            }
            // Example: radius 25 yields the label "25 km"; with a null model, dataRadius stays 0
            // and the label reads "0 km".
            if (((dirtyFlags & 0x49L) != 0)) {

                    if (data != null) {
                        // read data.radius
                        dataRadius = data.getRadius();
                    }

                    // read String.valueOf(data.radius)
                    java.lang.String dataRadiusStringValueOfDataRadius = java.lang.String.valueOf(dataRadius);
                    // read String.valueOf(data.radius) + " km"
                    dataRadiusStringValueOfDataRadiusKm = "" + dataRadiusStringValueOfDataRadius + " km";
            }
        }

        if ((dirtyFlags & 0x41L) != 0) {

                // preferred companies are only shown together with the location
                boolean dataFieldPreferredCompaniesAndLocation = (dataFieldPreferredCompanies) ? (dataFieldLocation) : (false);
                // The conditional acts as a logical AND: companies true and location false gives
                // false, so the picker and its help text take the hidden visibility.
                dataFieldPreferredCompaniesBooleanVisibleGone = HelperUtil.visible(dataFieldPreferredCompaniesAndLocation);
        }
        if ((dirtyFlags & 0x43L) != 0) {
            // On the first pass the categories are pushed to the picker before the block below
            // attaches its inverse listener.
            this.categoriesGrid.setActiveCategories(dataPreferredCategories);
        }
        // Runs only on a full invalidation, which happens once after construction unless
        // invalidateAll is called again. It attaches the four inverse listeners and fixes the
        // radius range at 5 to 200, with matching "5 km" and "200 km" labels.
        if ((dirtyFlags & 0x40L) != 0) {
            JobCategoryPicker.setActiveDaysListener(this.categoriesGrid, categoriesGridActiveCategoriesListener);
            CompanyPicker.setCompaniesListener(this.preferredCompanies, preferredCompaniesListener);
            TextViewBindingAdapter.setText(this.radiusMaxLabel, "" + String.valueOf(200) + " km");
            TextViewBindingAdapter.setText(this.radiusMinLabel, "" + String.valueOf(5) + " km");
            this.radiusSeekBar.setMin(5);
            this.radiusSeekBar.setMax(200);
            SeekBarBindingAdapter.setOnSeekBarChangeListener(this.radiusSeekBar, (SeekBarBindingAdapter.OnStartTrackingTouch)null, (SeekBarBindingAdapter.OnStopTrackingTouch)null, (SeekBarBindingAdapter.OnProgressChanged)null, radiusSeekBarProgressListener);
            WeekdaySelector.setActiveDaysListener(this.weekdaySelector, weekdaySelectorActiveDaysListener);
        }
        if ((dirtyFlags & 0x41L) != 0) {
            this.categoriesGrid.setVisibility(dataFieldCategoryBooleanVisibleGone);
            this.categoriesGridHelptext.setVisibility(dataFieldCategoryBooleanVisibleGone);
            this.editableAbsentCalendar.setVisibility(dataFieldAbsentDaysBooleanVisibleGone);
            this.mboundView3.setVisibility(dataFieldWeekdayBooleanVisibleGone);
            this.mboundView5.setVisibility(dataFieldLocationBooleanVisibleGone);
            this.mboundView6.setVisibility(dataFieldLocationBooleanVisibleGone);
            this.mboundView7.setVisibility(dataFieldLocationBooleanVisibleGone);
            this.mboundView9.setVisibility(dataFieldLocationBooleanVisibleGone);
            this.preferredCompanies.setVisibility(dataFieldPreferredCompaniesBooleanVisibleGone);
            this.preferredCompaniesHelptext.setVisibility(dataFieldPreferredCompaniesBooleanVisibleGone);
            this.weekdaySelector.setVisibility(dataFieldWeekdayBooleanVisibleGone);
        }
        // The label text and the seek bar progress share flag 3, so they change together; the seek
        // bar receives the raw radius value.
        if ((dirtyFlags & 0x49L) != 0) {
            TextViewBindingAdapter.setText(this.currentRadius, dataRadiusStringValueOfDataRadiusKm);
            SeekBarBindingAdapter.setProgress(this.radiusSeekBar, dataRadius);
        }
        if ((dirtyFlags & 0x51L) != 0) {
            // The company picker gets its geo point before setCompanies below on passes where both
            // masks match.
            this.preferredCompanies.setLocation(dataLocationLocation);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            this.preferredCompanies.setCompanies(dataPreferredCompanies);
        }
        if ((dirtyFlags & 0x45L) != 0) {
            this.weekdaySelector.setActiveDays(dataAvailableWeekdays);
        }
    }

    /**
     * Overloads without a component use DataBindingUtil's default component.
     */
    public static ActivityJobPreferencesBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityJobPreferencesBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        // Delegates to DataBindingUtil.inflate with this layout and casts the resulting binding.
        return (ActivityJobPreferencesBinding) DataBindingUtil.inflate(inflater, R.layout.activity_job_preferences,
                root, attachToRoot, bindingComponent);
    }

    public static ActivityJobPreferencesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityJobPreferencesBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then binds the new root through bind.
        return bind(inflater.inflate(R.layout.activity_job_preferences, null, false), bindingComponent);
    }

    public static ActivityJobPreferencesBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityJobPreferencesBinding bind(View view, DataBindingComponent bindingComponent) {
        // Refuses any view whose tag is not this layout's root tag, throwing RuntimeException with
        // the actual tag; a matching view gets a new binding.
        if (!"layout/activity_job_preferences_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityJobPreferencesBinding(bindingComponent, view);
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): data.preferredCategories
        flag 2 (0x4L): data.availableWeekdays
        flag 3 (0x8L): data.radius
        flag 4 (0x10L): data.location
        flag 5 (0x20L): data.preferredCompanies
        flag 6 (0x40L): null
        flag 7 (0x80L): data.showField("preferredCompanies") ? data.showField("location") : false
        flag 8 (0x100L): data.showField("preferredCompanies") ? data.showField("location") : false
    flag mapping end*/
}
