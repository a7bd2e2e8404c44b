/*
 * Shows one job application to an employer and lets them accept, reject, call, chat with, favorite
 * or report the applicant. onCreate attaches an ApplicantDetailFragment, or recovers it after
 * recreation, then injects dependencies through the employer component, registers itself as the
 * view model's view and starts loading from the intent extras. The view model answers through
 * loadingFinished, isAvailable, acceptingFinished and rejectingFinished. Confirmation dialogs
 * report back through onConfirmationButtonClicked, keyed by dialog id. A successful accept or
 * reject sets an OK result telling the caller its application data is out of date.
 */
package net.teldelix.hireme.employer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.parse.FunctionCallback;
import com.parse.ParseException;

import javax.inject.Inject;

import net.teldelix.hireme.App;
import net.teldelix.hireme.R;
import net.teldelix.hireme.SaveCallback;
import net.teldelix.hireme.data.Applicant;
import net.teldelix.hireme.data.Application;
import net.teldelix.hireme.data.Chat;
import net.teldelix.hireme.data.Employer;
import net.teldelix.hireme.data.JobOffer;
import net.teldelix.hireme.data.ParseApplication;
import net.teldelix.hireme.services.LiveChatService;
import net.teldelix.hireme.util.HelperUtil;
import net.teldelix.hireme.util.MyLog;
import net.teldelix.hireme.util.StringUtil;
import net.teldelix.hireme.util.error.DiErrorHandler;
import net.teldelix.hireme.util.ui.ApplicantDetailFragment;
import net.teldelix.hireme.util.ui.ChatActivity;
import net.teldelix.hireme.util.ui.ConfirmationButton;
import net.teldelix.hireme.util.ui.ConfirmationDialogFragment;
import net.teldelix.hireme.util.ui.ConfirmationDialogListenerActivity;
import net.teldelix.hireme.util.ui.EnterDataDialogFragment;
import net.teldelix.hireme.util.ui.ErrorDialogFragment;
import net.teldelix.hireme.util.ui.MainMenuHandler;
import net.teldelix.hireme.util.ui.ProgressFragment;

public class ApplicantDetailActivity extends AppCompatActivity implements ApplicantDetailView,
    ConfirmationDialogListenerActivity {
  private static final String TAG = "ApplicantDetailActivity";

  /**
   * Intent extra keys read in loadApplication. Both the parcelled Application and its id are
   * passed on to the view model, and either may be absent.
   */
  public static final String KEY_APPLICATION = "application";
  public static final String KEY_APPLICATION_ID = "applicationID";
  /**
   * onConfirmationButtonClicked tells the dialogs apart only by these ids, so each one must stay
   * distinct.
   */
  private static final String CONFIRMATION_DIALOG_REJECT_ID =
      "rejectApplicationConfirmationDialog";
  private static final String CONFIRMATION_DIALOG_ACCEPT_ID =
      "acceptApplicationConfirmationDialog";
  private static final String CONFIRMATION_DIALOG_IS_AVAILABLE_ID =
      "applicantIsAvailableConfirmationDialog";
  private static final String CONFIRMATION_DIALOG_OFFER_STAY_OPEN_ID =
      "shouldOfferStayOpenConfirmationDialog";

  /**
   * Result extra set to true by respondingFinished after a successful accept or reject.
   */
  public static final String RETURN_KEY_APPLICATION_DATA_INVALIDATED =
      "resultApplicationDataInvalidated";

  /**
   * These fields stay null until the employer component's inject call in onCreate.
   */
  @Inject DiErrorHandler errorHandler;
  @Inject LiveChatService chatService;
  @Inject ApplicantDetailViewModel viewModel;
  @Inject MainMenuHandler mainMenuHandler;

  /**
   * Either created fresh or looked up after recreation in onCreate. loadingFinished then hands it
   * the view model.
   */
  private ApplicantDetailFragment fragment;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    MyLog.v(TAG, "onCreate()");
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_applicant_detail);
    // On first creation the fragment is added. After recreation the fragment manager has already
    // restored it, so it is looked up by container id instead of adding a second copy.
    if (savedInstanceState == null) {
      fragment = new ApplicantDetailFragment();
      Bundle args = new Bundle();
      fragment.setArguments(args);

      getFragmentManager().beginTransaction()
          .add(R.id.applicant_detail_fragment, fragment)
          .commit();
    } else {
      fragment = (ApplicantDetailFragment)
          getFragmentManager().findFragmentById(R.id.applicant_detail_fragment);
    }

    // Injection must come before setView and loadApplication, because both use the injected
    // viewModel.
    App application = (App) getApplication();
    application.getComponent().getComponentController()
        .getEmployerComponent().inject(this);
    viewModel.setView(this);

    loadApplication();
  }

  private void loadApplication() {
    // The progress shown here is dismissed in loadingFinished once the view model reports back.
    ProgressFragment.show(getFragmentManager());

    Intent intent = getIntent();
    String applicationID = intent.getStringExtra(KEY_APPLICATION_ID);
    // getParcelableExtra returns null when the extra is missing, so the view model may receive a
    // null application, a null id, or both.
    Application passedApplication = intent.getParcelableExtra(KEY_APPLICATION);

    viewModel.load(passedApplication, applicationID);
  }

  @Override
  public void loadingFinished() {
    ProgressFragment.dismiss(getFragmentManager());
    fragment.setViewModel(viewModel, false);

    // If the application was already answered, the accept and reject buttons are replaced by the
    // outcome icon and text.
    if (viewModel.getApplicationResponded()) {
      Application application = viewModel.getApplication();
      if (application != null) {
        showRespondedViews(application.getStatus());
      }
    }

    // Rebuilds the options menu so onCreateOptionsMenu sees the loaded favorite state.
    invalidateOptionsMenu();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    MenuInflater menuInflater = getMenuInflater();

    menuInflater.inflate(R.menu.menu_call_applicant, menu);
    menuInflater.inflate(R.menu.menu_main, menu);
    // The add-favorite item appears only when the view model says the application is not already a
    // favorite.
    if (viewModel != null && !viewModel.isFavoriteApplication()) {
      menuInflater.inflate(R.menu.menu_employer_favorites, menu);
    }
    menuInflater.inflate(R.menu.menu_report, menu);

    return true;
  }

  @NonNull
  @Override
  public DiErrorHandler getErrorHandler() {
    return errorHandler;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = true;

    // The shared main menu handler gets the first chance at the item. Only items it does not
    // handle reach the switch, and unmatched ones go to the superclass.
    if (!mainMenuHandler.handleMainMenuEmployer(this, item)) {
      switch (item.getItemId()) {
        case android.R.id.home:
          finish();
          break;
        case R.id.action_call_applicant:
          // onCallButtonClicked never reads its view argument, so passing null is fine.
          onCallButtonClicked(null);
          break;
        case R.id.action_add_favorite:
          MyLog.v(TAG, "add favorite menu item clicked");
          Application application = viewModel.getApplication();
          if (application != null) {
            Applicant applicant = application.getApplicant();
            if (applicant != null) {
              // Once the applicant is saved to groups, the menu is rebuilt so the favorite state
              // is re-read.
              FavoritesFragment.addApplicantToGroups(applicant, this, new SaveCallback() {
                @Override
                public void done() {
                  invalidateOptionsMenu();
                }
              });
            }
          }
          break;
        case R.id.action_report:
          ReportApplicantDialogFragment reportApplicantDialogFragment =
              new ReportApplicantDialogFragment();
          // The dialog keeps its own reference to the application. If that reference is null,
          // submitting shows an unknown-error toast instead of reporting.
          reportApplicantDialogFragment.application = viewModel.getApplication();
          reportApplicantDialogFragment.show(getFragmentManager(), "ApplicantDialogFragment");
          break;
        default:
          result = super.onOptionsItemSelected(item);
      }
    }

    return result;
  }

  /**
   * Hides the accept and reject buttons and shows the outcome. Any status other than accepted is
   * shown as rejected.
   */
  private void showRespondedViews(int appStatus) {
    findViewById(R.id.accept_button).setVisibility(View.GONE);
    findViewById(R.id.reject_button).setVisibility(View.GONE);

    ImageView iv = (ImageView) findViewById(R.id.success_icon);
    TextView tv = (TextView) findViewById(R.id.application_accepted);

    // status 50 means accepted
    if (appStatus == ParseApplication.APPLICATION_STATUS_APPLICATION_ACCEPTED) {
      tv.setText(R.string.you_accepted_this_application);
      iv.setImageResource(R.drawable.checked);
    } else {
      tv.setText(R.string.you_rejected_this_application);
      iv.setImageResource(R.drawable.cancel);
    }

    tv.setVisibility(View.VISIBLE);
    iv.setVisibility(View.VISIBLE);
  }

  /**
   * The accept flow starts with an availability check, and the view model's answer arrives in
   * isAvailable. Clicks on an already answered application are ignored.
   */
  public synchronized void onAcceptButtonClicked(View view) {
    if (!viewModel.getApplicationResponded()) {
      viewModel.checkAvailability();
    }
  }

  @Override
  public void isAvailable(boolean available) {
    // For an unavailable applicant a warning comes first. Its OK button leads back into
    // showAcceptConfirmationDialog through onConfirmationButtonClicked.
    if (!available) {
      ConfirmationDialogFragment.Companion.newInstance(R.string.absence_warning_employer_qstn,
          android.R.string.ok, android.R.string.cancel, R.string.absence_warning_title,
          CONFIRMATION_DIALOG_IS_AVAILABLE_ID).show(getFragmentManager());
    } else {
      showAcceptConfirmationDialog();
    }
  }

  private void showAcceptConfirmationDialog() {
    // Only public applications get an extra accept confirmation. Otherwise the view model accepts
    // straight away.
    if (viewModel.isPublic()) {
      ConfirmationDialogFragment.Companion.newInstance(R.string.accept_applicant,
          R.string.accept, android.R.string.cancel, R.string.accept_applicant_title,
          CONFIRMATION_DIALOG_ACCEPT_ID).show(getFragmentManager());
    } else {
      viewModel.acceptApplication();
    }
  }

  public synchronized void onRejectButtonClicked(View view) {
    // Rejecting always goes through a confirmation dialog. The progress indicator appears only
    // after a positive answer.
    if (!viewModel.getApplicationResponded()) {
      ConfirmationDialogFragment.Companion.newInstance(R.string.reject_applicant,
          R.string.reject, android.R.string.cancel, R.string.reject_applicant_title,
          CONFIRMATION_DIALOG_REJECT_ID).show(getFragmentManager());
    }
  }

  @Override
  public void onConfirmationButtonClicked(@NonNull ConfirmationButton which,
                                          @NonNull String dialogId) {
    // Only POSITIVE answers trigger anything. Any other button, whatever the dialog id, leaves the
    // screen as it is.
    if (which == ConfirmationButton.POSITIVE && CONFIRMATION_DIALOG_REJECT_ID.equals(dialogId)) {
      ProgressFragment.show(getFragmentManager());
      viewModel.rejectApplication();
    } else if (which == ConfirmationButton.POSITIVE && CONFIRMATION_DIALOG_ACCEPT_ID.equals(dialogId)) {
      ProgressFragment.show(getFragmentManager());
      viewModel.acceptApplication();
    } else if (which == ConfirmationButton.POSITIVE &&
        CONFIRMATION_DIALOG_IS_AVAILABLE_ID.equals(dialogId)) {
      showAcceptConfirmationDialog();
    } else if (which == ConfirmationButton.POSITIVE &&
        CONFIRMATION_DIALOG_OFFER_STAY_OPEN_ID.equals(dialogId)) {
      // In this dialog the positive button is labelled close, so confirming closes the job offer
      // through its employer.
      Application application = viewModel.getApplication();
      if (application != null) {
        JobOffer jobOffer = application.getJobOffer();
        Employer employer = jobOffer.getEmployer();
        employer.closeJobOffer(jobOffer);
      } else {
        errorHandler.logException(new NullPointerException(
            "application was null when reject dialog was clicked"));
      }
    }
  }

  public void onCallButtonClicked(View view) {
    Application application = viewModel.getApplication();

    if (application != null) {
      // The analytics event is sent before dialing, so it is tracked even when no dialer app is
      // available.
      AdjustEvent adjEvent = new AdjustEvent("j69bf6");
      adjEvent.addPartnerParameter("ea", "call");
      adjEvent.addPartnerParameter("el", application.getJobOffer().getObjectId());
      adjEvent.addPartnerParameter("ec", "jobs");
      Adjust.trackEvent(adjEvent);

      // ACTION_DIAL opens a dialer with the number filled in and does not place the call.
      // resolveActivity checks that some app can handle it, and if none can, an error dialog is
      // shown.
      Uri phoneUri = Uri.parse("tel:" + application.getApplicant().getPhone().toString());
      Intent dialIntent = new Intent(Intent.ACTION_DIAL, phoneUri);
      if (dialIntent.resolveActivity(getPackageManager()) != null) {
        startActivity(dialIntent);
      } else {
        new ErrorDialogFragment(getString(R.string.error_callaction_unavailable)).show(getFragmentManager());
      }
    } else {
      errorHandler.logException(new NullPointerException(
          "application was null when call button was clicked"));
    }
  }

  public void onChatButtonClicked(View view) {
    final Application application = viewModel.getApplication();

    if (application != null) {
      // The chat lookup is wrapped in the Runnable handed to tryPremiumOnlyChat, so it runs only
      // when that helper runs it.
      HelperUtil.Companion.tryPremiumOnlyChat(this,
          Employer.Companion.getCurrentEmployerQuiet(), new Runnable() {

            @Override
            public void run() {
              chatService.getChatFor(application.getApplicant().getUserId(),
                  new FunctionCallback<Chat>() {
                    @Override
                    public void done(final Chat chat, ParseException e) {
                      if (e == null) {
                        AdjustEvent adjEvent = new AdjustEvent("ym2006");
                        adjEvent.addPartnerParameter("ea", "initiateChat");
                        adjEvent.addPartnerParameter("el", viewModel.getApplication().getJobOffer().getObjectId());
                        adjEvent.addPartnerParameter("ec", "jobs");
                        Adjust.trackEvent(adjEvent);

                        Intent intent = new Intent(ApplicantDetailActivity.this,
                            ChatActivity.class);
                        intent.putExtra("chatId",
                            chat.getObjectId());
                        startActivity(intent);
                      } else {
                        showError(R.string.error_while_fetching_chat);
                      }
                    }
                  });
            }
          });
    } else {
      errorHandler.logException(new NullPointerException(
          "application was null when chat button was clicked"));
    }
  }

  @Override
  public String showError(@StringRes int errorMessage) {
    // Returns whatever showErrorToast returns for this message.
    return HelperUtil.Companion.showErrorToast(this, errorMessage);
  }

  @Override
  public void rejectingFinished(@Nullable Exception exc) {
    respondingFinished(ParseApplication.APPLICATION_STATUS_APPLICATION_REJECTED, exc);
  }

  @Override
  public void acceptingFinished(@Nullable Exception exc) {
    // The views are updated first. Then, if the accept succeeded, the offer's successful applicant
    // count is compared with its total open positions: for example 3 of 3 opens the
    // close-or-stay-open dialog, while 2 of 3 does nothing.
    respondingFinished(ParseApplication.APPLICATION_STATUS_APPLICATION_ACCEPTED, exc);

    Application application = viewModel.getApplication();
    if (application != null && exc == null) {
      JobOffer offer = application.getJobOffer();
      if (offer != null) {
        Integer soa = offer.getSuccessfulApplicantsCount();
        Integer tp = offer.getTotalOpenPositions();
        // all positions filled: ask whether the offer should be closed
        if (soa >= tp) {
          ConfirmationDialogFragment.Companion.newInstance(R.string.should_offer_be_closed,
              R.string.close, R.string.stay_open,
              CONFIRMATION_DIALOG_OFFER_STAY_OPEN_ID).show(getFragmentManager());
        }
      }
    }
  }

  /**
   * The progress indicator is dismissed even on failure. The outcome views and the OK result are
   * set only when exc is null.
   */
  private void respondingFinished(int newStatus, @Nullable Exception exc) {
    ProgressFragment.dismiss(getFragmentManager());
    if (exc == null) {
      showRespondedViews(newStatus);
      Intent intent = new Intent();
      intent.putExtra(RETURN_KEY_APPLICATION_DATA_INVALIDATED, true);
      setResult(Activity.RESULT_OK, intent);
    }
  }

  /**
   * A text-entry dialog for reporting an application. The activity sets the application field
   * before showing it.
   */
  public static class ReportApplicantDialogFragment
      extends EnterDataDialogFragment<EditText> {
    private Application application;

    @Override
    protected int getTitleResource() {
      return R.string.report_application_title;
    }

    @Override
    protected int getPositiveButtonLabelResource() {
      return R.string.action_report;
    }

    @Override
    protected int getViewResource() {
      return R.layout.report_application_edit_text;
    }

    @Override
    protected int getMessageResource() {
      return R.string.confirm_report_application;
    }

    @Override
    protected void onSubmitClick(EditText rootView) {
      CharSequence text = rootView.getText();

      // Empty or null text keeps the dialog open and marks the field with an error. Only non-empty
      // text leads to a report and dismissal.
      if ((text == null || text.length() == 0)) {
        rootView.setError(getString(R.string.report_application_text_hint_short));
      } else {
        if (application != null) {
          application.report(text.toString());

          // getActivity returns null once the fragment is detached, and the toast is skipped in
          // that case.
          Activity activity = getActivity();
          if (activity != null) {
            // getStringResByRole picks one of the two success messages.
            Toast.makeText(activity, StringUtil.INSTANCE.getStringResByRole(
                R.string.report_success_employee, R.string.report_success_employer),
                Toast.LENGTH_SHORT).show();
          }
        } else {
          Activity activity = getActivity();
          if (activity != null) {
            Toast.makeText(activity, R.string.error_unknown, Toast.LENGTH_SHORT)
                .show();
          }
        }

        // The dialog is dismissed whether or not a report was sent.
        dismiss();
      }
    }
  }
}
