/*
 * Shows an applicant's profile: an avatar picker, a name field and a container of further fields
 * that EmployeeProfileService lays out from an ApplicantDetailViewModel. The model can arrive
 * through setViewModel before or after the view exists. Whichever of setViewModel and onCreateView
 * runs last pushes it into the binding via propagateViewModel. The isEmployee flag passed along
 * with it switches the hint, avatar editability and field layout.
 */
package net.teldelix.hireme.util.ui;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Map;

import javax.inject.Inject;

import net.teldelix.hireme.App;
import net.teldelix.hireme.R;
import net.teldelix.hireme.data.LocalParseImage;
import net.teldelix.hireme.databinding.FragmentApplicantDetailBinding;
import net.teldelix.hireme.employee.EmployeeProfileBaseViewModel;
import net.teldelix.hireme.util.MyLog;
import net.teldelix.hireme.util.error.ErrorHandler;
import net.teldelix.hireme.util.injection.UserComponent;

/**
 * Dumb yet flexible fragment that manages all applicant-data.
 */
public class ApplicantDetailFragment extends MyFragment {
    private static final String TAG = "ApplicantDetailFragment";
    private AvatarPicker avatarPicker;
    private EditableTextView fullName;
    private LinearLayout layoutContainer;

    @Inject
    EmployeeProfileService employeeProfileService;
    private ApplicantDetailViewModel viewModel;
    private boolean isEmployee;

    @Inject
    public ApplicantDetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLog.v(TAG, "onCreateView() + " + this.toString());
        super.onCreateView(inflater, container, savedInstanceState);

        // Injection has to happen before propagateViewModel, which uses employeeProfileService
        // through updateContainer. If the user component lookup throws, the exception is logged
        // and the fragment continues without the service.
        try {
            getComponent().inject(this);
        } catch (NullPointerException e) {
            // This may happen, if the user component is not available anymore
            // (e.g. user logged out and in again).
            ErrorHandler.logException(e);
        }

        FragmentApplicantDetailBinding binding = DataBindingUtil.inflate(inflater, R.layout
                .fragment_applicant_detail, container, false);

        // The picker is attached and stored before propagateViewModel runs, because that method
        // configures it.
        avatarPicker = addFragment(R.id.avatar, new AvatarPicker(), "ApplicationDetailFragment" +
                ".AvatarPicker");
        fullName = binding.name;
        layoutContainer = (LinearLayout) binding.getRoot().findViewById(R.id.edit_text_container);
        // Applies a model that setViewModel received before the view existed. With no model yet,
        // this does nothing.
        propagateViewModel(binding);
        return binding.getRoot();
    }

    private UserComponent getComponent() {
        return ((App) getActivity().getApplication()).getComponent().getComponentController()
                .getUserComponent();
    }

    /**
     * The container skips every key in this list. Full name already has its own bound field, and
     * experiences are also skipped when the view model turns that field off.
     */
    private void updateContainer() {
        // TODO: more flexible...
        ArrayList<String> ignoreList = new ArrayList<>();
        ignoreList.add("fullName");
        ignoreList.add("birthday");
        ignoreList.add("gender");
        if (!viewModel.getShowExperiencesDataField()) {
            ignoreList.add("experiences");
        }
        employeeProfileService.setLayout(layoutContainer, viewModel, ignoreList, isEmployee, false);
    }

    /**
     * Use this method to set the view type and fill up with data.
     */
    public void setViewModel(ApplicantDetailViewModel model, boolean isEmployee) {
        this.viewModel = model;
        this.isEmployee = isEmployee;
        // If the view is already inflated, the model is applied now; otherwise onCreateView
        // applies it later.
        FragmentApplicantDetailBinding binding =
                DataBindingUtil.getBinding(getView());
        if (binding != null) {
            propagateViewModel(binding);
        }
    }

    private void propagateViewModel(@NonNull final FragmentApplicantDetailBinding binding) {
        final ApplicantDetailViewModel model = viewModel;
        if (model != null) {
            binding.setModel(model);
            binding.setIsEmployee(isEmployee);

            if (isEmployee) {
                binding.qualifications.setHint(R.string.application_qualification_empty_text);
            }

            avatarPicker.setAvatarProvider(model);
            // Editability of the "image" key decides the avatar mode. A read-only avatar instead
            // opens a dialog with the full image when tapped.
            boolean editableAvatar = model.isEditable(isEmployee, "image");
            avatarPicker.setEditable(editableAvatar);
            if (!editableAvatar) {
                avatarPicker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AvatarDialogFragment dialog = new AvatarDialogFragment();
                        // Reads the avatar entry from the model's values under its avatar key, so
                        // that entry must hold a LocalParseImage.
                        dialog.setImage((LocalParseImage) model.getValues().get(model.getAvatarKey()));
                        dialog.show(getFragmentManager(), "AvatarDialogFragment");
                    }
                });
            }

            // The field set is rebuilt on every propagation, so it follows the current model and
            // the isEmployee flag.
            updateContainer();
        }
    }

    public void showInvalidProfile(EmployeeProfileBaseViewModel.ProfileValidException e) {
        Map<String, Integer> causes = e.getCauses();
        // Causes map field keys to string resource ids. Only the fullName cause is shown on the
        // name field, and only once the view has been created.
        if (causes.keySet().contains("fullName") && fullName != null) {
            String errorStr = getString(causes.get("fullName"));
            fullName.setError(errorStr);
        }

        employeeProfileService.showError(getActivity(), e);
    }
}
