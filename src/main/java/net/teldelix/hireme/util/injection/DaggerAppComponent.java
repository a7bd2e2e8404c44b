/*
 * Builds and wires the app's object graph in three nested levels: an application-wide root,
 * per-user components from newUserComponent, and employer or employee components created from a
 * user component. Each level fills its provider and injector fields once, in an initialize method
 * run by its constructor, and inner levels read outer fields directly because they are inner
 * classes. Providers wrapped in DoubleCheck hand out one shared instance for the life of their
 * owning component; the others are not cached here. Callers go through Builder.build first, then
 * request user components, then role components, whose inject methods forward targets to prepared
 * injectors.
 */
package net.teldelix.hireme.util.injection;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.teldelix.hireme.AdjustHandler;
import net.teldelix.hireme.LaunchActivity;
import net.teldelix.hireme.LaunchActivityViewModel;
import net.teldelix.hireme.LaunchActivityViewModel_Factory;
import net.teldelix.hireme.LaunchActivity_MembersInjector;
import net.teldelix.hireme.data.Employee;
import net.teldelix.hireme.data.Employer;
import net.teldelix.hireme.data.User;
import net.teldelix.hireme.employee.ApplicationPreviewActivity;
import net.teldelix.hireme.employee.ApplicationPreviewActivity_MembersInjector;
import net.teldelix.hireme.employee.ApplicationPreviewViewModel;
import net.teldelix.hireme.employee.ApplicationPreviewViewModel_Factory;
import net.teldelix.hireme.employee.ApplicationPreviewViewModel_MembersInjector;
import net.teldelix.hireme.employee.ApplicationsFragment;
import net.teldelix.hireme.employee.ApplicationsFragment_MembersInjector;
import net.teldelix.hireme.employee.EmployeeMainActivity;
import net.teldelix.hireme.employee.EmployeeMainActivity_MembersInjector;
import net.teldelix.hireme.employee.EmployeeProfileActivity;
import net.teldelix.hireme.employee.EmployeeProfileActivity_MembersInjector;
import net.teldelix.hireme.employee.EmployeeProfileViewModel;
import net.teldelix.hireme.employee.EmployeeProfileViewModel_Factory;
import net.teldelix.hireme.employee.EmployeeProfileViewModel_MembersInjector;
import net.teldelix.hireme.employee.EmployeeRatingFragment;
import net.teldelix.hireme.employee.EmployeeRatingFragment_MembersInjector;
import net.teldelix.hireme.employee.JobOfferDetailActivity;
import net.teldelix.hireme.employee.JobOfferDetailActivity_MembersInjector;
import net.teldelix.hireme.employee.JobOffersFragmentViewModel;
import net.teldelix.hireme.employee.JobOffersFragmentViewModel_Factory;
import net.teldelix.hireme.employee.JobPreferencesActivity;
import net.teldelix.hireme.employee.JobPreferencesActivity_MembersInjector;
import net.teldelix.hireme.employee.JobPreferencesViewModel;
import net.teldelix.hireme.employee.JobPreferencesViewModel_Factory;
import net.teldelix.hireme.employee.LicensesActivity;
import net.teldelix.hireme.employee.LicensesActivity_MembersInjector;
import net.teldelix.hireme.employee.LicensesViewModel;
import net.teldelix.hireme.employee.LicensesViewModel_Factory;
import net.teldelix.hireme.employee.TimeTrackingActivity;
import net.teldelix.hireme.employee.TimeTrackingActivity_MembersInjector;
import net.teldelix.hireme.employee.TimeTrackingViewModel;
import net.teldelix.hireme.employee.TimeTrackingViewModel_Factory;
import net.teldelix.hireme.employee.TimeTrackingViewModel_MembersInjector;
import net.teldelix.hireme.employer.ApplicantDetailActivity;
import net.teldelix.hireme.employer.ApplicantDetailActivity_MembersInjector;
import net.teldelix.hireme.employer.ApplicantDetailViewModel;
import net.teldelix.hireme.employer.ApplicantDetailViewModel_Factory;
import net.teldelix.hireme.employer.CompanyProfileActivity;
import net.teldelix.hireme.employer.CompanyProfileActivity_MembersInjector;
import net.teldelix.hireme.employer.EmployerMainActivity;
import net.teldelix.hireme.employer.EmployerMainActivity_MembersInjector;
import net.teldelix.hireme.employer.EmployerProfileActivity;
import net.teldelix.hireme.employer.EmployerProfileActivity_MembersInjector;
import net.teldelix.hireme.employer.FavoritesFragment;
import net.teldelix.hireme.employer.FavoritesFragment_MembersInjector;
import net.teldelix.hireme.employer.JobOffersFragment;
import net.teldelix.hireme.employer.JobOffersFragment_MembersInjector;
import net.teldelix.hireme.employer.JobOverviewActivity;
import net.teldelix.hireme.employer.JobOverviewActivity_MembersInjector;
import net.teldelix.hireme.employer.OfferJobActivity;
import net.teldelix.hireme.employer.OfferJobActivity_MembersInjector;
import net.teldelix.hireme.employer.SendMessageActivity;
import net.teldelix.hireme.employer.SendMessageActivity_MembersInjector;
import net.teldelix.hireme.services.AccountModulesService;
import net.teldelix.hireme.services.AccountModulesService_Factory;
import net.teldelix.hireme.services.AndroidService;
import net.teldelix.hireme.services.AndroidService_Factory;
import net.teldelix.hireme.services.ApiService;
import net.teldelix.hireme.services.ApiService_Factory;
import net.teldelix.hireme.services.AuthenticationService;
import net.teldelix.hireme.services.AuthenticationService_Factory;
import net.teldelix.hireme.services.FlavorService;
import net.teldelix.hireme.services.FlavorService_Factory;
import net.teldelix.hireme.services.LiveChatService;
import net.teldelix.hireme.services.LiveChatService_Factory;
import net.teldelix.hireme.util.DiLog;
import net.teldelix.hireme.util.DiLog_Factory;
import net.teldelix.hireme.util.LiveQueryUtil;
import net.teldelix.hireme.util.LocationUtil;
import net.teldelix.hireme.util.LocationUtil_Factory;
import net.teldelix.hireme.util.PhoneUtil;
import net.teldelix.hireme.util.PhoneUtil_Factory;
import net.teldelix.hireme.util.error.DiErrorHandler;
import net.teldelix.hireme.util.error.DiErrorHandler_Factory;
import net.teldelix.hireme.util.ui.ApplicantDetailFragment;
import net.teldelix.hireme.util.ui.ApplicantDetailFragment_MembersInjector;
import net.teldelix.hireme.util.ui.ChatActivity;
import net.teldelix.hireme.util.ui.ChatActivity_MembersInjector;
import net.teldelix.hireme.util.ui.ChatInfoActivity;
import net.teldelix.hireme.util.ui.ChatInfoActivity_MembersInjector;
import net.teldelix.hireme.util.ui.ChatInfoViewModel;
import net.teldelix.hireme.util.ui.ChatInfoViewModel_Factory;
import net.teldelix.hireme.util.ui.ChatViewModel;
import net.teldelix.hireme.util.ui.ChatViewModel_Factory;
import net.teldelix.hireme.util.ui.ChatsFragment;
import net.teldelix.hireme.util.ui.ChatsFragment_MembersInjector;
import net.teldelix.hireme.util.ui.ChatsViewModel;
import net.teldelix.hireme.util.ui.ChatsViewModel_Factory;
import net.teldelix.hireme.util.ui.EmployeeProfileService_Factory;
import net.teldelix.hireme.util.ui.FieldProvider_Factory;
import net.teldelix.hireme.util.ui.JobOfferDetailFragment;
import net.teldelix.hireme.util.ui.JobOfferDetailFragment_MembersInjector;
import net.teldelix.hireme.util.ui.MainMenuHandler;
import net.teldelix.hireme.util.ui.MainMenuHandler_Factory;
import net.teldelix.hireme.util.ui.ReceiveContentActivity;
import net.teldelix.hireme.util.ui.ReceiveContentActivity_MembersInjector;
import net.teldelix.hireme.util.ui.SettingsBaseActivity;
import net.teldelix.hireme.util.ui.SettingsBaseActivity_MembersInjector;
import net.teldelix.hireme.util.ui.SettingsBaseActivity_SettingsFragment_MembersInjector;

/**
 * Root of the graph, reachable only through Builder because the constructor is private. Its
 * provider fields are assigned once in initialize and never reassigned afterwards, and
 * UserComponentImpl reads them directly, so every user, employer and employee component created
 * from one root shares the same memoized root-level instances.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Yields this component itself; it is the only input to ComponentController's factory, which
   * lets the controller reach the component that owns it.
   */
  private Provider<AppComponent> appComponentProvider;
  private Provider<ComponentController> componentControllerProvider;
  /**
   * Memoized so that every user, employer and employee component created from this root shares one
   * AuthenticationService.
   */
  private Provider<AuthenticationService> authenticationServiceProvider;
  /**
   * Built from the LiveQueryModule passed to the builder; build refuses to run without that
   * module, so this factory is never handed a missing one.
   */
  private Provider<LiveQueryUtil> provideLiveQueryUtilProvider;
  private Provider<DiLog> diLogProvider;
  private Provider<DiErrorHandler> diErrorHandlerProvider;
  /**
   * Application Context from AndroidModule; the chat info, applicant detail, phone, location and
   * application preview wiring further down all draw from this single memoized provider.
   */
  private Provider<Context> provideApplicationContextProvider;
  private Provider<MainMenuHandler> mainMenuHandlerProvider;
  private Provider<AndroidService> androidServiceProvider;
  /**
   * AdjustHandler from AdjustModule; only the employee-side injectors for JobOfferDetailActivity
   * and ApplicationPreviewViewModel consume it.
   */
  private Provider<AdjustHandler> provideAdjustHandlerProvider;

  /**
   * Builder.build has already checked all three modules before calling this. The assert fires only
   * when the JVM runs with assertions enabled; otherwise a null builder fails with a
   * NullPointerException once initialize reads its first module.
   */
  private DaggerAppComponent(DaggerAppComponent.Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * Entry point for building a root component; the returned builder starts with all three modules
   * unset.
   */
  public static DaggerAppComponent.Builder builder() {
    return new DaggerAppComponent.Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final DaggerAppComponent.Builder builder) {

    // Must come first: the next statement passes this provider into ComponentController's factory,
    // and if the field were still unassigned the factory would receive null instead.
    this.appComponentProvider = InstanceFactory.create((AppComponent) this);

    // DoubleCheck memoizes: the first get() builds the ComponentController and every later get()
    // returns that same object, so there is one controller per root component.
    this.componentControllerProvider =
        DoubleCheck.provider(
            ComponentController_Factory.create(appComponentProvider));

    this.authenticationServiceProvider =
        DoubleCheck.provider(AuthenticationService_Factory.create());

    // Reads builder.liveQueryModule, which build has confirmed is non-null; the memoized
    // LiveQueryUtil is shared by the menu handler and by every LiveChatService built below.
    this.provideLiveQueryUtilProvider =
        DoubleCheck.provider(
            LiveQueryModule_ProvideLiveQueryUtilFactory.create(builder.liveQueryModule));

    // DiLog takes no dependencies; memoized so all three component levels share one logger.
    this.diLogProvider = DoubleCheck.provider(DiLog_Factory.create());

    // Likewise one DiErrorHandler for the whole graph, since nearly every injector and view model
    // below captures this provider.
    this.diErrorHandlerProvider = DoubleCheck.provider(DiErrorHandler_Factory.create());

    this.provideApplicationContextProvider =
        DoubleCheck.provider(
            AndroidModule_ProvideApplicationContextFactory.create(builder.androidModule));

    // Assigned after provideLiveQueryUtilProvider because the factory captures that provider;
    // swapping these two statements would pass null into it.
    this.mainMenuHandlerProvider =
        DoubleCheck.provider(
            MainMenuHandler_Factory.create(provideLiveQueryUtilProvider));

    // One shared AndroidService; only the employee-side view models and injectors consume it.
    this.androidServiceProvider = DoubleCheck.provider(AndroidService_Factory.create());

    // Reads builder.adjustModule, which build has already confirmed is non-null.
    this.provideAdjustHandlerProvider =
        DoubleCheck.provider(AdjustModule_ProvideAdjustHandlerFactory.create(builder.adjustModule));
  }

  /**
   * Returns the memoized controller, so repeated calls give the same object.
   */
  @Override
  public ComponentController getComponentController() {
    return componentControllerProvider.get();
  }

  /**
   * Each call creates a fresh UserComponentImpl with its own memoized ApiService, LiveChatService
   * and FlavorService, while root-level singletons stay shared; a null module makes the
   * constructor throw before any wiring is built.
   */
  @Override
  public UserComponent newUserComponent(UserModule userModule) {
    return new UserComponentImpl(userModule);
  }

  /**
   * Per-user scope. As an inner class it reaches the root's providers directly; instances it
   * memoizes live as long as this object, so two user components built from the same root never
   * share an ApiService or LiveChatService.
   */
  private final class UserComponentImpl implements UserComponent {
    private final UserModule userModule;

    private Provider<ApiService> apiServiceProvider;

    private Provider<LiveChatService> liveChatServiceProvider;

    private Provider<ChatViewModel> chatViewModelProvider;

    private MembersInjector<ChatActivity> chatActivityMembersInjector;

    private Provider<ChatsViewModel> chatsViewModelProvider;

    private MembersInjector<ChatsFragment> chatsFragmentMembersInjector;

    private MembersInjector<ApplicantDetailFragment> applicantDetailFragmentMembersInjector;

    /**
     * Delegates each get() to the UserModule passed in; it is not wrapped in DoubleCheck, so
     * nothing here caches the returned User.
     */
    private Provider<User> provideCurrentUserProvider;

    private MembersInjector<ReceiveContentActivity> receiveContentActivityMembersInjector;

    private Provider<ChatInfoViewModel> chatInfoViewModelProvider;

    private MembersInjector<ChatInfoActivity> chatInfoActivityMembersInjector;

    /**
     * Declared before flavorServiceProvider but assigned after it in initialize, because its
     * factory captures that provider.
     */
    private Provider<LaunchActivityViewModel> launchActivityViewModelProvider;

    private Provider<FlavorService> flavorServiceProvider;

    private MembersInjector<LaunchActivity> launchActivityMembersInjector;

    private MembersInjector<SettingsBaseActivity.SettingsFragment> settingsFragmentMembersInjector;

    private MembersInjector<JobOfferDetailFragment> jobOfferDetailFragmentMembersInjector;

    private MembersInjector<SettingsBaseActivity> settingsBaseActivityMembersInjector;

    /**
     * Preconditions.checkNotNull throws a NullPointerException for a null module, so no provider
     * is created for an invalid component.
     */
    private UserComponentImpl(UserModule userModuleParam) {
      this.userModule = Preconditions.checkNotNull(userModuleParam);
      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {

      // Must precede liveChatServiceProvider, whose factory captures it; memoized per user
      // component rather than per root.
      this.apiServiceProvider = DoubleCheck.provider(ApiService_Factory.create());

      // Mixes scopes: authentication, live query, logging and error handling come from the root,
      // ApiService from this user component. The result is memoized, so chat screens, job
      // overview, applicant detail, favorites and job offer detail under one user share one
      // LiveChatService.
      this.liveChatServiceProvider =
          DoubleCheck.provider(
              LiveChatService_Factory.create(
                  authenticationServiceProvider,
                  provideLiveQueryUtilProvider,
                  apiServiceProvider,
                  diLogProvider,
                  diErrorHandlerProvider));

      // Not memoized, so each ChatActivity injection can receive its own ChatViewModel. The no-op
      // injector means nothing is filled into the view model after construction; its inputs here
      // are only the four providers listed.
      this.chatViewModelProvider =
          ChatViewModel_Factory.create(
              MembersInjectors.<ChatViewModel>noOp(),
              liveChatServiceProvider,
              authenticationServiceProvider,
              diErrorHandlerProvider,
              diLogProvider);

      // Captures the unmemoized view-model provider above, so the view model handed to an activity
      // comes from that provider at injection time.
      this.chatActivityMembersInjector =
          ChatActivity_MembersInjector.create(
              chatViewModelProvider, diErrorHandlerProvider, diLogProvider);

      // Same pattern as the chat view model: no-op member injection and no caching, with the
      // shared LiveChatService as main input.
      this.chatsViewModelProvider =
          ChatsViewModel_Factory.create(
              MembersInjectors.<ChatsViewModel>noOp(),
              liveChatServiceProvider,
              diErrorHandlerProvider,
              authenticationServiceProvider);

      // Fragment gets a chats view model from the uncached provider above plus the shared logger.
      this.chatsFragmentMembersInjector =
          ChatsFragment_MembersInjector.create(chatsViewModelProvider, diLogProvider);

      // EmployeeProfileService_Factory is created inline rather than stored in a field; nothing
      // here caches what it returns.
      this.applicantDetailFragmentMembersInjector =
          ApplicantDetailFragment_MembersInjector.create(
              EmployeeProfileService_Factory.create());

      this.provideCurrentUserProvider =
          UserModule_ProvideCurrentUserFactory.create(userModule);

      // Captures the current-user provider, so the injected User is fetched from UserModule when
      // injection happens, not when this component is built.
      this.receiveContentActivityMembersInjector =
          ReceiveContentActivity_MembersInjector.create(provideCurrentUserProvider);

      // The only user-level view model that also takes the application Context; it must be
      // assigned before chatInfoActivityMembersInjector, which captures it.
      this.chatInfoViewModelProvider =
          ChatInfoViewModel_Factory.create(
              MembersInjectors.<ChatInfoViewModel>noOp(),
              liveChatServiceProvider,
              authenticationServiceProvider,
              diErrorHandlerProvider,
              diLogProvider,
              provideApplicationContextProvider);

      this.chatInfoActivityMembersInjector =
          ChatInfoActivity_MembersInjector.create(
              chatInfoViewModelProvider,
              diLogProvider,
              diErrorHandlerProvider,
              authenticationServiceProvider,
              mainMenuHandlerProvider);

      // Memoized per user component; must be assigned before the launch, settings and
      // job-offer-detail wiring below, and before any employer or employee component, all of which
      // capture it.
      this.flavorServiceProvider = DoubleCheck.provider(FlavorService_Factory.create());

      this.launchActivityViewModelProvider =
          LaunchActivityViewModel_Factory.create(
              diErrorHandlerProvider,
              diLogProvider,
              apiServiceProvider,
              flavorServiceProvider,
              authenticationServiceProvider);

      // Assigned after launchActivityViewModelProvider, whose provider object it captures.
      this.launchActivityMembersInjector =
          LaunchActivity_MembersInjector.create(
              diErrorHandlerProvider, diLogProvider, launchActivityViewModelProvider);

      // Injector for the nested SettingsFragment class; it shares FlavorService and
      // AuthenticationService with the rest of this user's screens.
      this.settingsFragmentMembersInjector =
          SettingsBaseActivity_SettingsFragment_MembersInjector.create(
              flavorServiceProvider,
              authenticationServiceProvider,
              diErrorHandlerProvider,
              diLogProvider);

      this.jobOfferDetailFragmentMembersInjector =
          JobOfferDetailFragment_MembersInjector.create(
              flavorServiceProvider, diErrorHandlerProvider);

      // Only needs the root's menu handler.
      this.settingsBaseActivityMembersInjector =
          SettingsBaseActivity_MembersInjector.create(mainMenuHandlerProvider);
    }

    /**
     * Each inject method forwards its target to the injector built in initialize; a second call on
     * the same object asks the providers again, and memoized providers return the same instances
     * as before.
     */
    @Override
    public void inject(ChatActivity chatActivity) {
      chatActivityMembersInjector.injectMembers(chatActivity);
    }

    @Override
    public void inject(ChatsFragment chatsFragment) {
      chatsFragmentMembersInjector.injectMembers(chatsFragment);
    }

    @Override
    public void inject(ApplicantDetailFragment applicantDetailFragment) {
      applicantDetailFragmentMembersInjector.injectMembers(applicantDetailFragment);
    }

    @Override
    public void inject(ReceiveContentActivity receiveContentActivity) {
      receiveContentActivityMembersInjector.injectMembers(receiveContentActivity);
    }

    @Override
    public void inject(ChatInfoActivity chatInfoActivity) {
      chatInfoActivityMembersInjector.injectMembers(chatInfoActivity);
    }

    @Override
    public void inject(LaunchActivity launchActivity) {
      launchActivityMembersInjector.injectMembers(launchActivity);
    }

    @Override
    public void inject(SettingsBaseActivity.SettingsFragment settingsFragment) {
      settingsFragmentMembersInjector.injectMembers(settingsFragment);
    }

    @Override
    public void inject(JobOfferDetailFragment jobOfferDetailFragment) {
      jobOfferDetailFragmentMembersInjector.injectMembers(jobOfferDetailFragment);
    }

    @Override
    public void inject(SettingsBaseActivity settingsBaseActivity) {
      settingsBaseActivityMembersInjector.injectMembers(settingsBaseActivity);
    }

    /**
     * Each call builds a new employee component bound to this user component; nothing inside it is
     * wrapped in DoubleCheck, so any sharing comes from the user and root providers it reuses.
     */
    @Override
    public EmployeeComponent newEmployeeComponent(EmployeeModule employeeModule) {
      return new EmployeeComponentImpl(employeeModule);
    }

    /**
     * Takes no module because the employer component constructs its own EmployerModule; each call
     * yields a new component with its own memoized AccountModulesService.
     */
    @Override
    public EmployerComponent newEmployerComponent() {
      return new EmployerComponentImpl();
    }

    /**
     * Employer-side scope nested inside a user component, reusing that user's ApiService,
     * LiveChatService and FlavorService plus root-level providers.
     */
    private final class EmployerComponentImpl implements EmployerComponent {
      /**
       * Created with the no-argument constructor for each component; the current-employer provider
       * reads from this instance.
       */
      private final EmployerModule employerModule = new EmployerModule();

      private Provider<Employer> provideCurrentEmployerProvider;

      private Provider<AccountModulesService> accountModulesServiceProvider;

      private Provider<ApplicantDetailViewModel> applicantDetailViewModelProvider;

      private MembersInjector<ApplicantDetailActivity> applicantDetailActivityMembersInjector;

      private MembersInjector<JobOverviewActivity> jobOverviewActivityMembersInjector;

      private MembersInjector<FavoritesFragment> favoritesFragmentMembersInjector;

      private MembersInjector<EmployerProfileActivity> employerProfileActivityMembersInjector;

      private MembersInjector<JobOffersFragment> jobOffersFragmentMembersInjector;

      private MembersInjector<CompanyProfileActivity> companyProfileActivityMembersInjector;

      private MembersInjector<EmployerMainActivity> employerMainActivityMembersInjector;

      private MembersInjector<OfferJobActivity> offerJobActivityMembersInjector;

      private EmployerComponentImpl() {
        initialize();
      }

      @SuppressWarnings("unchecked")
      private void initialize() {

        // Assigned first although declared later; it only captures user- and root-level providers,
        // which already exist because this component can only be created from a fully constructed
        // UserComponentImpl.
        this.jobOverviewActivityMembersInjector =
            JobOverviewActivity_MembersInjector.create(
                liveChatServiceProvider, mainMenuHandlerProvider);

        // Not memoized: each get() asks employerModule again.
        this.provideCurrentEmployerProvider =
            EmployerModule_ProvideCurrentEmployerFactory.create(employerModule);

        // Memoized per employer component, so AccountModulesService is constructed at most once
        // for each component and shared by every applicant detail view model built here.
        this.accountModulesServiceProvider =
            DoubleCheck.provider(
                AccountModulesService_Factory.create(provideCurrentEmployerProvider));

        // Must follow accountModulesServiceProvider, which it captures; the view model itself is
        // not memoized, so each applicant detail injection can get a new one.
        this.applicantDetailViewModelProvider =
            ApplicantDetailViewModel_Factory.create(
                accountModulesServiceProvider,
                provideApplicationContextProvider,
                diErrorHandlerProvider,
                apiServiceProvider,
                flavorServiceProvider);

        // Captures the view-model provider above, so it has to be assigned after it.
        this.applicantDetailActivityMembersInjector =
            ApplicantDetailActivity_MembersInjector.create(
                liveChatServiceProvider,
                applicantDetailViewModelProvider,
                diErrorHandlerProvider,
                mainMenuHandlerProvider);

        // Favorites fragment uses the user's shared LiveChatService and ApiService directly,
        // without a view model.
        this.favoritesFragmentMembersInjector =
            FavoritesFragment_MembersInjector.create(
                liveChatServiceProvider, apiServiceProvider, diErrorHandlerProvider);

        this.employerProfileActivityMembersInjector =
            EmployerProfileActivity_MembersInjector.create(diLogProvider, diErrorHandlerProvider);

        this.jobOffersFragmentMembersInjector =
            JobOffersFragment_MembersInjector.create(flavorServiceProvider, diErrorHandlerProvider);

        // The company profile, employer main and offer job screens below need only the root's menu
        // handler.
        this.companyProfileActivityMembersInjector =
            CompanyProfileActivity_MembersInjector.create(mainMenuHandlerProvider);

        this.employerMainActivityMembersInjector =
            EmployerMainActivity_MembersInjector.create(mainMenuHandlerProvider);

        this.offerJobActivityMembersInjector =
            OfferJobActivity_MembersInjector.create(mainMenuHandlerProvider);
      }

      @Override
      public void inject(JobOverviewActivity jobOverviewActivity) {
        jobOverviewActivityMembersInjector.injectMembers(jobOverviewActivity);
      }

      @Override
      public void inject(ApplicantDetailActivity applicantDetailActivity) {
        applicantDetailActivityMembersInjector.injectMembers(applicantDetailActivity);
      }

      @Override
      public void inject(FavoritesFragment favoritesFragment) {
        favoritesFragmentMembersInjector.injectMembers(favoritesFragment);
      }

      @Override
      public void inject(EmployerProfileActivity employerProfileActivity) {
        employerProfileActivityMembersInjector.injectMembers(employerProfileActivity);
      }

      @Override
      public void inject(JobOffersFragment jobOffersFragment) {
        jobOffersFragmentMembersInjector.injectMembers(jobOffersFragment);
      }

      @Override
      public void inject(CompanyProfileActivity companyProfileActivity) {
        companyProfileActivityMembersInjector.injectMembers(companyProfileActivity);
      }

      @Override
      public void inject(EmployerMainActivity employerMainActivity) {
        employerMainActivityMembersInjector.injectMembers(employerMainActivity);
      }

      @Override
      public void inject(OfferJobActivity offerJobActivity) {
        offerJobActivityMembersInjector.injectMembers(offerJobActivity);
      }

      /**
       * Unlike the other targets, no injector is stored in a field: each call creates one around
       * the menu-handler provider, uses it once and discards it.
       */
      @Override
      public void inject(SendMessageActivity sendMessageActivity) {
        SendMessageActivity_MembersInjector.create(mainMenuHandlerProvider)
            .injectMembers(sendMessageActivity);
      }
    }

    /**
     * Employee-side scope nested inside a user component. None of its providers is memoized, so
     * per-injection objects such as PhoneUtil, LocationUtil and the view models can be new on each
     * request, while services come from the user and root levels.
     */
    private final class EmployeeComponentImpl implements EmployeeComponent {
      private final EmployeeModule employeeModule;

      private Provider<PhoneUtil> phoneUtilProvider;

      private MembersInjector<EmployeeProfileViewModel> employeeProfileViewModelMembersInjector;

      /**
       * Takes nine providers; used both by applicationPreviewViewModelProvider and by
       * inject(ApplicationPreviewViewModel), so view models created either way receive the same
       * fields.
       */
      private MembersInjector<ApplicationPreviewViewModel>
          applicationPreviewViewModelMembersInjector;

      private Provider<TimeTrackingViewModel> timeTrackingViewModelProvider;

      private MembersInjector<TimeTrackingViewModel> timeTrackingViewModelMembersInjector;

      private Provider<EmployeeProfileViewModel> employeeProfileViewModelProvider;

      private MembersInjector<EmployeeProfileActivity> employeeProfileActivityMembersInjector;

      private Provider<Employee> provideCurrentEmployeeProvider;

      private Provider<LocationUtil> locationUtilProvider;

      private Provider<JobPreferencesViewModel> jobPreferencesViewModelProvider;

      private MembersInjector<JobPreferencesActivity> jobPreferencesActivityMembersInjector;

      private Provider<LicensesViewModel> licensesViewModelProvider;

      private MembersInjector<LicensesActivity> licensesActivityMembersInjector;

      private MembersInjector<JobOfferDetailActivity> jobOfferDetailActivityMembersInjector;

      private Provider<ApplicationPreviewViewModel> applicationPreviewViewModelProvider;

      private MembersInjector<ApplicationPreviewActivity> applicationPreviewActivityMembersInjector;

      private MembersInjector<EmployeeMainActivity> employeeMainActivityMembersInjector;

      private MembersInjector<TimeTrackingActivity> timeTrackingActivityMembersInjector;

      private MembersInjector<ApplicationsFragment> applicationsFragmentMembersInjector;

      private Provider<JobOffersFragmentViewModel> jobOffersFragmentViewModelProvider;

      /**
       * Fully qualified because the employer-side JobOffersFragment is imported under the simple
       * name.
       */
      private MembersInjector<net.teldelix.hireme.employee.JobOffersFragment>
          jobOffersFragmentMembersInjector;

      private MembersInjector<EmployeeRatingFragment> employeeRatingFragmentMembersInjector;

      private EmployeeComponentImpl(EmployeeModule employeeModuleParam) {
        // checkNotNull throws a NullPointerException for a null module before any provider in this
        // component is built.
        this.employeeModule = Preconditions.checkNotNull(employeeModuleParam);
        initialize();
      }

      @SuppressWarnings("unchecked")
      private void initialize() {

        // Unscoped, so each request may construct a new PhoneUtil from the shared Context and
        // logger; must precede the two view-model injectors that capture it.
        this.phoneUtilProvider =
            PhoneUtil_Factory.create(provideApplicationContextProvider, diLogProvider);

        // Field injector for EmployeeProfileViewModel, shared by the provider below and by
        // inject(EmployeeProfileViewModel).
        this.employeeProfileViewModelMembersInjector =
            EmployeeProfileViewModel_MembersInjector.create(
                phoneUtilProvider,
                apiServiceProvider,
                androidServiceProvider,
                diErrorHandlerProvider,
                diLogProvider);

        this.applicationPreviewViewModelMembersInjector =
            ApplicationPreviewViewModel_MembersInjector.create(
                phoneUtilProvider,
                apiServiceProvider,
                androidServiceProvider,
                diErrorHandlerProvider,
                diLogProvider,
                authenticationServiceProvider,
                provideAdjustHandlerProvider,
                provideApplicationContextProvider,
                flavorServiceProvider);

        // Built before timeTrackingViewModelProvider further down, which captures it.
        this.timeTrackingViewModelMembersInjector =
            TimeTrackingViewModel_MembersInjector.create(
                authenticationServiceProvider,
                diErrorHandlerProvider,
                diLogProvider,
                apiServiceProvider);

        // The factory constructs the view model with a FieldProvider and then runs the injector
        // above on it, so that injector must already be assigned.
        this.employeeProfileViewModelProvider =
            EmployeeProfileViewModel_Factory.create(
                employeeProfileViewModelMembersInjector,
                FieldProvider_Factory.create());

        // EmployeeProfileService_Factory is created inline again here, separate from the one built
        // for ApplicantDetailFragment at user level.
        this.employeeProfileActivityMembersInjector =
            EmployeeProfileActivity_MembersInjector.create(
                employeeProfileViewModelProvider,
                EmployeeProfileService_Factory.create(),
                diErrorHandlerProvider);

        // Not memoized: each get() asks employeeModule for the current Employee.
        this.provideCurrentEmployeeProvider =
            EmployeeModule_ProvideCurrentEmployeeFactory.create(employeeModule);

        // Not memoized; depends only on the shared Context.
        this.locationUtilProvider = LocationUtil_Factory.create(provideApplicationContextProvider);

        // Assigned after the current-employee and location providers it captures; member injection
        // is a no-op, so its inputs are only these five providers.
        this.jobPreferencesViewModelProvider =
            JobPreferencesViewModel_Factory.create(
                MembersInjectors.<JobPreferencesViewModel>noOp(),
                provideCurrentEmployeeProvider,
                diErrorHandlerProvider,
                flavorServiceProvider,
                androidServiceProvider,
                locationUtilProvider);

        this.jobPreferencesActivityMembersInjector =
            JobPreferencesActivity_MembersInjector.create(
                jobPreferencesViewModelProvider, flavorServiceProvider, diErrorHandlerProvider);

        // LicensesViewModel_Factory receives only a no-op injector and no dependency providers.
        this.licensesViewModelProvider =
            LicensesViewModel_Factory.create(MembersInjectors.<LicensesViewModel>noOp());

        this.licensesActivityMembersInjector =
            LicensesActivity_MembersInjector.create(
                licensesViewModelProvider, diErrorHandlerProvider, diLogProvider);

        // Takes seven providers from the user and root levels, including the shared
        // LiveChatService and the AdjustHandler.
        this.jobOfferDetailActivityMembersInjector =
            JobOfferDetailActivity_MembersInjector.create(
                liveChatServiceProvider,
                apiServiceProvider,
                diErrorHandlerProvider,
                authenticationServiceProvider,
                flavorServiceProvider,
                provideAdjustHandlerProvider,
                mainMenuHandlerProvider);

        // Same construction as the employee profile view model: a FieldProvider plus the
        // nine-field injector assigned earlier.
        this.applicationPreviewViewModelProvider =
            ApplicationPreviewViewModel_Factory.create(
                applicationPreviewViewModelMembersInjector,
                FieldProvider_Factory.create());

        this.applicationPreviewActivityMembersInjector =
            ApplicationPreviewActivity_MembersInjector.create(
                applicationPreviewViewModelProvider,
                diErrorHandlerProvider,
                diLogProvider,
                mainMenuHandlerProvider);

        // Captures the uncached current-employee provider, so the Employee is read from the module
        // at each injection.
        this.employeeMainActivityMembersInjector =
            EmployeeMainActivity_MembersInjector.create(
                provideCurrentEmployeeProvider, mainMenuHandlerProvider);

        // Placed after its injector even though the field is declared earlier, because the factory
        // captures that injector.
        this.timeTrackingViewModelProvider =
            TimeTrackingViewModel_Factory.create(timeTrackingViewModelMembersInjector);

        this.timeTrackingActivityMembersInjector =
            TimeTrackingActivity_MembersInjector.create(
                diErrorHandlerProvider,
                authenticationServiceProvider,
                timeTrackingViewModelProvider,
                mainMenuHandlerProvider);

        this.applicationsFragmentMembersInjector =
            ApplicationsFragment_MembersInjector.create(
                provideCurrentEmployeeProvider, flavorServiceProvider);

        // No member injector is passed here, unlike the other employee view models; the four
        // providers are its only inputs.
        this.jobOffersFragmentViewModelProvider =
            JobOffersFragmentViewModel_Factory.create(
                diErrorHandlerProvider,
                flavorServiceProvider,
                apiServiceProvider,
                authenticationServiceProvider);

        this.jobOffersFragmentMembersInjector =
            net.teldelix.hireme.employee.JobOffersFragment_MembersInjector.create(
                jobOffersFragmentViewModelProvider,
                flavorServiceProvider,
                diErrorHandlerProvider,
                diLogProvider);

        this.employeeRatingFragmentMembersInjector =
            EmployeeRatingFragment_MembersInjector.create(
                flavorServiceProvider, provideCurrentEmployeeProvider, diErrorHandlerProvider);
      }

      /**
       * Uses a no-op injector, so this call leaves the view model unchanged; its dependencies come
       * through jobPreferencesViewModelProvider instead.
       */
      @Override
      public void inject(JobPreferencesViewModel jobPreferencesViewModel) {
        MembersInjectors.<JobPreferencesViewModel>noOp().injectMembers(jobPreferencesViewModel);
      }

      @Override
      public void inject(EmployeeProfileViewModel employeeProfileViewModel) {
        employeeProfileViewModelMembersInjector.injectMembers(employeeProfileViewModel);
      }

      @Override
      public void inject(ApplicationPreviewViewModel applicationPreviewViewModel) {
        applicationPreviewViewModelMembersInjector.injectMembers(applicationPreviewViewModel);
      }

      @Override
      public void inject(TimeTrackingViewModel timeTrackingViewModel) {
        timeTrackingViewModelMembersInjector.injectMembers(timeTrackingViewModel);
      }

      @Override
      public void inject(EmployeeProfileActivity employeeProfileActivity) {
        employeeProfileActivityMembersInjector.injectMembers(employeeProfileActivity);
      }

      @Override
      public void inject(JobPreferencesActivity jobPreferencesActivity) {
        jobPreferencesActivityMembersInjector.injectMembers(jobPreferencesActivity);
      }

      @Override
      public void inject(LicensesActivity licensesActivity) {
        licensesActivityMembersInjector.injectMembers(licensesActivity);
      }

      @Override
      public void inject(JobOfferDetailActivity jobOfferDetailActivity) {
        jobOfferDetailActivityMembersInjector.injectMembers(jobOfferDetailActivity);
      }

      @Override
      public void inject(ApplicationPreviewActivity applicationPreviewActivity) {
        applicationPreviewActivityMembersInjector.injectMembers(applicationPreviewActivity);
      }

      @Override
      public void inject(EmployeeMainActivity employeeMainActivity) {
        employeeMainActivityMembersInjector.injectMembers(employeeMainActivity);
      }

      @Override
      public void inject(TimeTrackingActivity timeTrackingActivity) {
        timeTrackingActivityMembersInjector.injectMembers(timeTrackingActivity);
      }

      @Override
      public void inject(ApplicationsFragment applicationsFragment) {
        applicationsFragmentMembersInjector.injectMembers(applicationsFragment);
      }

      @Override
      public void inject(net.teldelix.hireme.employee.JobOffersFragment jobOffersFragment) {
        jobOffersFragmentMembersInjector.injectMembers(jobOffersFragment);
      }

      @Override
      public void inject(EmployeeRatingFragment employeeRatingFragment) {
        employeeRatingFragmentMembersInjector.injectMembers(employeeRatingFragment);
      }
    }
  }

  /**
   * Collects the three required modules. Setters reject null immediately and return the builder
   * for chaining, and calling one setter twice replaces the earlier module.
   */
  public static final class Builder {
    private LiveQueryModule liveQueryModule;

    private AndroidModule androidModule;

    private AdjustModule adjustModule;

    private Builder() {}

    /**
     * Checks modules in a fixed order and reports only the first missing one: with just
     * androidModule set, the IllegalStateException names LiveQueryModule's canonical class name
     * followed by " must be set". Each successful call makes a new root component, so two calls
     * yield two separate sets of singletons.
     */
    public AppComponent build() {
      if (liveQueryModule == null) {
        throw new IllegalStateException(LiveQueryModule.class.getCanonicalName() + " must be set");
      }
      if (androidModule == null) {
        throw new IllegalStateException(AndroidModule.class.getCanonicalName() + " must be set");
      }
      if (adjustModule == null) {
        throw new IllegalStateException(AdjustModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    /**
     * Stores the module that supplies the application Context.
     */
    public DaggerAppComponent.Builder androidModule(AndroidModule androidModule) {
      this.androidModule = Preconditions.checkNotNull(androidModule);
      return this;
    }

    /**
     * Stores the module that supplies the AdjustHandler.
     */
    public DaggerAppComponent.Builder adjustModule(AdjustModule adjustModule) {
      this.adjustModule = Preconditions.checkNotNull(adjustModule);
      return this;
    }

    /**
     * Stores the module that supplies LiveQueryUtil.
     */
    public DaggerAppComponent.Builder liveQueryModule(LiveQueryModule liveQueryModule) {
      this.liveQueryModule = Preconditions.checkNotNull(liveQueryModule);
      return this;
    }
  }
}
