/*
 * Holds an employee's job preferences for a data-bound screen, loads them from the Employee record
 * and offer-match configuration, then checks and saves them back. setView must be called before
 * load or save, because the callbacks report through the view. load fetches the offer match
 * fields, then the employee, then the preferred companies, and sets loadingComplete only at the
 * very end; save refuses to run until then. If no location is stored, the device location is used,
 * but only once both a lookup is needed and permission has been granted, in either order. Parcel
 * BEAN serialization goes through the getters and setters and skips the @Transient members.
 */
package net.teldelix.hireme.employee;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import bolts.Continuation;
import bolts.Task;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import net.teldelix.hireme.R;
import net.teldelix.hireme.data.Company;
import net.teldelix.hireme.data.Employee;
import net.teldelix.hireme.data.NamedLocation;
import net.teldelix.hireme.services.AndroidService;
import net.teldelix.hireme.services.FlavorService;
import net.teldelix.hireme.util.HelperUtil;
import net.teldelix.hireme.util.ListUtil;
import net.teldelix.hireme.util.LocationUtil;
import net.teldelix.hireme.util.error.CleverGetCallback;
import net.teldelix.hireme.util.error.CleverSaveCallback;
import net.teldelix.hireme.util.error.DiErrorHandler;
import net.teldelix.hireme.util.ui.LocationPickerFragment;

import org.parceler.Parcel;
import org.parceler.Transient;

@Parcel(Parcel.Serialization.BEAN)
public class JobPreferencesViewModel extends BaseObservable implements LocationPickerFragment.LocationProvider{
    private static final String TAG = "JobPreferencesViewModel";
    private List<Integer> preferredCategories;
    private NamedLocation location;
    private List<Company> preferredCompanies;
    private List<String> offerMatchFields;
    private List<Integer> availableWeekdays;
    private List<Date> absentDays;
    private int radius;
    /**
     * Becomes true only after a full successful load, and gates both save and profileChanged.
     */
    private boolean loadingComplete = false;
    /**
     * Set when the stored location is missing, so a later permission grant starts a device lookup.
     */
    private boolean updateLocation = false;
    /**
     * Set by locationPermissionGranted; requestLocation does nothing while it is false.
     */
    private boolean permissionGranted = false;
    @Transient
    private JobPreferencesView view;
    /**
     * May be null; the methods that use it catch the resulting NullPointerException and report a
     * load or save error.
     */
    @Transient
    @Nullable
    Employee employee;
    @Transient
    private DiErrorHandler errorHandler;
    @Transient
    private FlavorService flavorService;
    @Transient
    private AndroidService androidService;
    @Transient
    private LocationUtil locationUtil;

    /**
     * Used when the model is rebuilt from a parcel; the services stay null afterwards.
     */
    public JobPreferencesViewModel() { }

    @Inject
    public JobPreferencesViewModel(@Nullable Employee employee, @NonNull DiErrorHandler errorHandler,
                                   @NonNull FlavorService flavorService, @NonNull AndroidService androidService,
                                   @NonNull LocationUtil locationUtil) {
        this.employee = employee;
        this.errorHandler = errorHandler;
        this.flavorService = flavorService;
        this.androidService = androidService;
        this.locationUtil = locationUtil;
    }

    /**
     * Each path ends in view.loadingFinished, with null on success or the error on failure.
     */
    public void load() {
        flavorService.getOfferMatchFields().continueWith(new Continuation<List<String>, Void>() {
            @Override
            public Void then(final Task<List<String>> task) throws Exception {
                // The results are handled inside a Runnable passed to androidService.onUiThread,
                // since they touch the view.
                androidService.onUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the match fields fail to load, the employee is never fetched and
                        // loadingComplete stays false.
                        if (task.isFaulted()) {
                            errorHandler.logException(task.getError(), view.showError(R.string.error_employee_data_fetch));
                            view.loadingFinished(task.getError());
                        } else {
                            // The match fields are set first, so the showField check below already
                            // sees them.
                            setOfferMatchFields(task.getResult());
                            try {
                                // A null employee throws here, and the catch below turns it into a
                                // load error.
                                employee.fetchIfNeededInBackground(new CleverGetCallback<Employee>(view, R.string.error_employee_data_fetch) {
                                    @Override
                                    public void doneNoError(final Employee employee) {
                                        employee.fetchPreferredCompaniesIfNeededInBackground(new FindCallback<Company>() {
                                            @Override
                                            public void done(final List<Company> prefCompanies, final ParseException parseException) {
                                                // On failure nothing is copied and loadingComplete
                                                // stays false, so a later save is rejected.
                                                if (parseException != null) {
                                                    errorHandler.logException(parseException, "could not fetch preferred companies");
                                                } else {
                                                    setPreferredCategories(employee.getPreferredCategories());
                                                    setAvailableWeekdays(employee.getAvailability());
                                                    setRadius(employee.getRadius());
                                                    setAbsentDays(employee.getAbsentDays());
                                                    // Permission is asked for only when location is one
                                                    // of the offer match fields.
                                                    if (JobPreferencesViewModel.this.showField("location")) {
                                                        view.requestLocationPermission();
                                                    }
                                                    //only request location from device if no location is set
                                                    NamedLocation loc = employee.getNamedLocation();
                                                    if (loc != null) {
                                                        setLocation(loc);
                                                    } else {
                                                        // Marks a lookup as pending; requestLocation runs it
                                                        // at once if permission is already granted,
                                                        // otherwise locationPermissionGranted runs it later.
                                                        updateLocation = true;
                                                        requestLocation();
                                                    }
                                                    setPreferredCompanies(prefCompanies);
                                                    loadingComplete = true;
                                                }
                                                // Runs on both branches; parseException is null on
                                                // success.
                                                view.loadingFinished(parseException);
                                            }
                                        });

                                    }

                                    @Override
                                    public void doneWithError(final Exception e) {
                                        super.doneWithError(e);
                                        view.loadingFinished(e);
                                    }
                                });
                            } catch (final NullPointerException npe) {
                                errorHandler.logException(npe, view.showError(R.string.error_employee_data_fetch));
                                view.loadingFinished(npe);
                            }
                        }
                    }
                });
                return null;
            }
        });

    }

    public void setView(@NonNull JobPreferencesView act) {
        view = act;
    }

    /**
     * Checks run in order, and the first failure shows its message and returns false. A location
     * is required only when "location" is a match field; categories are required unless the flavor
     * is enterprise; at least one weekday is always required.
     */
    private boolean dataValid() {
        if (offerMatchFields != null && offerMatchFields.contains("location") && getLocation() == null) {
            view.showInvalidLocationError();
            return false;
        }
        if (!flavorService.isEnterprise() && getPreferredCategories().isEmpty()) {
            view.showError(R.string.choose_at_least_one_category);
            return false;
        }
        List<Integer> availableWeekdays = getAvailableWeekdays();
        if (availableWeekdays == null || availableWeekdays.isEmpty()) {
            view.showError(R.string.choose_a_weekday);
            return false;
        }
        return true;
    }

    /**
     * Has three outcomes: a load that is not complete or data that is invalid gives saveFinished
     * with an exception; unchanged data gives saveFinished(null) with no write; changed data is
     * copied to the employee and saved in the background.
     */
    public void save() {
        if (view == null) {
            return; //nothing to do
        }
        if (!loadingComplete || !dataValid()) {
            view.saveFinished(new Exception());
        } else if (profileChanged()) {
            try {
                view.showProgressFragment();
                employee.setPreferredCategories(getPreferredCategories());
                employee.setAvailability(getAvailableWeekdays());
                employee.setRadius(getRadius());
                NamedLocation namedLocation = getLocation();
                // A null location is not copied, so the stored one is kept.
                if (namedLocation != null) {
                    employee.setNamedLocation(namedLocation);
                }
                employee.setPreferredCompanies(getPreferredCompanies());
                employee.setAbsentDays(getAbsentDays());
                employee.saveInBackground(new CleverSaveCallback(view, R.string.error_employee_data_save) {
                    @Override
                    public void doneNoError() {
                        onEmployeeSaved(null);
                    }

                    @Override
                    public void doneWithError(@NonNull Exception e) {
                        super.doneWithError(e);
                        onEmployeeSaved(e);
                    }
                });
            } catch(final NullPointerException npe) {
                errorHandler.logException(npe, view.showError(R.string.error_employee_data_save));
                view.saveFinished(npe);
            }
        } else {
            view.saveFinished(null);
        }
   }

    /**
     * With a non-null exception only saveFinished is called with it; showing the error is left
     * to the save callback.
     */
    protected void onEmployeeSaved(@Nullable final Exception exc) {
        if (exc == null) {
            try {
                // The save has already succeeded, so a failure here is only logged and
                // saveFinished still reports success from the finally block.
                employee.updateJobDataInBackground();
            } catch (final NullPointerException npe) {
                errorHandler.logException(npe);
            } finally {
                view.saveFinished(null);
            }
        } else {
            view.saveFinished(exc);
        }
   }

    /**
     * Returns false before loading completes or when the comparison throws. Lists are compared
     * with ListUtil.equalLists, other values with HelperUtil.equals; for example, a radius of 10
     * against a stored 15 gives true. Offer match fields are not compared.
     */
    public boolean profileChanged() {
        boolean changed = false;
        if (loadingComplete) {
            try {
                changed = !ListUtil.INSTANCE.equalLists(getPreferredCategories(), employee.getPreferredCategories()) ||
                        !HelperUtil.Companion.equals(getPreferredCompanies(), employee.getPreferredCompanies()) ||
                        !ListUtil.INSTANCE.equalLists(getAvailableWeekdays(), employee.getAvailability()) ||
                        !HelperUtil.Companion.equals(getLocation(), employee.getNamedLocation()) ||
                        getRadius() != employee.getRadius() ||
                        !ListUtil.INSTANCE.equalLists(getAbsentDays(), employee.getAbsentDays());
            } catch (final NullPointerException npe) {
                errorHandler.logException(npe, view.showError(R.string.error_employee_data_save));
            }
        }
        return changed;
    }

    /**
     * If load has already found no stored location, the pending device lookup starts now.
     */
    public void locationPermissionGranted() {
        permissionGranted = true;
        if (updateLocation) {
            requestLocation();
        }
    }

    /**
     * Clearing updateLocation before the lookup means one pending request triggers only one
     * lookup; a null result keeps the current location.
     */
    private void requestLocation() {
        if (permissionGranted) {
            updateLocation = false;
            locationUtil.getLocationFromDevice(new LocationUtil.LocationCallback() {
                @Override
                public void done(final @Nullable NamedLocation namedLocation) {
                    if (namedLocation != null) {
                        setLocation(namedLocation);
                    }
                }
            });
        }
    }

    @Bindable
    public List<Integer> getPreferredCategories() {
        return preferredCategories;
    }
    public void setPreferredCategories(List<Integer> categories) {
        preferredCategories = categories;
        // Every setter stores its value and then calls notifyPropertyChanged with that property's
        // binding id, so bound views refresh.
        notifyPropertyChanged(26);
    }

    @Bindable
    public List<Integer> getAvailableWeekdays() {
        return availableWeekdays;
    }
    public void setAvailableWeekdays(List<Integer> weekdays) {
        availableWeekdays = weekdays;
        notifyPropertyChanged(3);
    }

    @Bindable
    public List<Date> getAbsentDays() {
        return  absentDays;
    }
    public void setAbsentDays(List<Date> absentDays) {
        this.absentDays = absentDays;
        notifyPropertyChanged(1);
    }

    @Bindable
    public int getRadius() {
        return radius;
    }
    public void setRadius(int radius) {
        this.radius = radius;
        notifyPropertyChanged(28);
    }

    @Override
    @Bindable
    public NamedLocation getLocation() {
        return location;
    }
    @Override
    public void setLocation(NamedLocation location) {
        this.location = location;
        notifyPropertyChanged(19);
    }

    @Bindable
    public List<Company> getPreferredCompanies() {
        return preferredCompanies;
    }
    /**
     * Keeps preferred companies out of the BEAN parcel, which matches the wrapper never writing
     * them.
     */
    @Transient
    public void setPreferredCompanies(List<Company> companies) {
        preferredCompanies = companies;
        notifyPropertyChanged(27);
    }

    /**
     * The fields used for offer matching
     * @return a list of fieldnames
     */
    @Bindable
    public List<String> getOfferMatchFields() {
        return offerMatchFields;
    }
    public void setOfferMatchFields(List<String> offerMatchFields) {
        this.offerMatchFields = offerMatchFields;
        notifyPropertyChanged(25);
    }
    /**
     * Returns false until the offer match fields have been loaded.
     */
    public boolean showField(String fieldname) {
        return offerMatchFields != null && offerMatchFields.contains(fieldname);
    }
}
