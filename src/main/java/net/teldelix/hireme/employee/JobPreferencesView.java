/*
 * Callbacks the job-preferences view model uses on its screen: progress, location error,
 * permission request and context, added to LceView.
 */
package net.teldelix.hireme.employee;

import android.content.Context;
import android.support.annotation.NonNull;

import net.teldelix.hireme.util.mvvm.LceView;

public interface JobPreferencesView extends LceView {

    void showProgressFragment();

    void showInvalidLocationError();

    void requestLocationPermission();

    @NonNull
    Context getContext();
}
