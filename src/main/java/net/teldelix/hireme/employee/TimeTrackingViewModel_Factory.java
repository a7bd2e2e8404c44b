/*
 * Builds a TimeTrackingViewModel on each get call. It constructs the view model with the
 * no-argument constructor and then runs the supplied members injector over it, so every returned
 * view model already has its injected fields set. The static create method is a shortcut for the
 * constructor.
 */
package net.teldelix.hireme.employee;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class TimeTrackingViewModel_Factory implements Factory<TimeTrackingViewModel> {
  private final MembersInjector<TimeTrackingViewModel> timeTrackingViewModelMembersInjector;

  public TimeTrackingViewModel_Factory(
      MembersInjector<TimeTrackingViewModel> timeTrackingViewModelMembersInjector) {
    assert timeTrackingViewModelMembersInjector != null;
    this.timeTrackingViewModelMembersInjector = timeTrackingViewModelMembersInjector;
  }

  @Override
  public TimeTrackingViewModel get() {
    // MembersInjectors.injectMembers injects the fresh instance and returns that same instance, so
    // get never hands out a half-filled view model.
    return MembersInjectors.injectMembers(
        timeTrackingViewModelMembersInjector, new TimeTrackingViewModel());
  }

  public static Factory<TimeTrackingViewModel> create(
      MembersInjector<TimeTrackingViewModel> timeTrackingViewModelMembersInjector) {
    return new TimeTrackingViewModel_Factory(timeTrackingViewModelMembersInjector);
  }
}
