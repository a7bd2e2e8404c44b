/*
 * Builds an ApplicationPreviewViewModel in two steps. It passes a FieldProvider to the
 * constructor, then lets the members injector fill the remaining fields.
 */
package net.teldelix.hireme.employee;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import net.teldelix.hireme.util.ui.FieldProvider;

public final class ApplicationPreviewViewModel_Factory implements Factory<ApplicationPreviewViewModel> {
  private final MembersInjector<ApplicationPreviewViewModel> applicationPreviewViewModelMembersInjector;
  private final Provider<FieldProvider> fieldProvider;

  public ApplicationPreviewViewModel_Factory(MembersInjector<ApplicationPreviewViewModel> applicationPreviewViewModelMembersInjector, Provider<FieldProvider> fieldProvider) {
    assert applicationPreviewViewModelMembersInjector != null;
    this.applicationPreviewViewModelMembersInjector = applicationPreviewViewModelMembersInjector;
    assert fieldProvider != null;
    this.fieldProvider = fieldProvider;
  }

  @Override
  public ApplicationPreviewViewModel get() {
    // The constructor runs before injection, so fields set by the members injector are not yet
    // available inside it. Each get call builds a new view model.
    return MembersInjectors.injectMembers(
    applicationPreviewViewModelMembersInjector, new ApplicationPreviewViewModel(fieldProvider.get()));
  }

  /**
   * Static entry point that just wraps its arguments in a new factory.
   */
  public static Factory<ApplicationPreviewViewModel> create(MembersInjector<ApplicationPreviewViewModel> applicationPreviewViewModelMembersInjector, Provider<FieldProvider> fieldProvider) {
    return new ApplicationPreviewViewModel_Factory(applicationPreviewViewModelMembersInjector, fieldProvider);
  }
}
