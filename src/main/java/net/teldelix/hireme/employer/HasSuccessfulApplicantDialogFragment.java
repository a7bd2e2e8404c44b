package net.teldelix.hireme.employer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import net.teldelix.hireme.R;
import net.teldelix.hireme.data.Application;

/**
 * Shown when an employer closes a job offer without having accepted anyone: asks whether one of
 * the applicants got the job and lists those who can still be accepted. Choosing one opens the
 * applicant, where the employer accepts them. The list follows every setApplications call, also
 * while the dialog is showing.
 */
public class HasSuccessfulApplicantDialogFragment extends DialogFragment {

    private static final int REQUEST_CODE_APPLICATION_DETAIL = 4006;

    /** The applications that can still be accepted, in the order shown. */
    private final List<Application> candidates = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public HasSuccessfulApplicantDialogFragment() {
    }

    public void setApplications(List<Application> applications) {
        candidates.clear();
        if (applications != null) {
            for (Application application : applications) {
                // Deleted users and answered applications cannot be accepted.
                if (application.getApplicant() != null && !application.hasResponse()) {
                    candidates.add(application);
                }
            }
        }
        if (adapter != null) {
            adapter.clear();
            adapter.addAll(namesOf(candidates));
        }
    }

    private static List<String> namesOf(List<Application> applications) {
        List<String> names = new ArrayList<>(applications.size());
        for (Application application : applications) {
            String name = application.getName();
            names.add(name != null ? name : String.valueOf(application.getAlternativeName()));
        }
        return names;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                namesOf(candidates));
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.has_successful_applicant_title)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Started from the activity, which reloads the applicants when the
                        // application has changed.
                        Intent intent = new Intent(getActivity(), ApplicantDetailActivity.class);
                        intent.putExtra(ApplicantDetailActivity.KEY_APPLICATION_ID,
                                candidates.get(which).getObjectId());
                        getActivity().startActivityForResult(intent,
                                REQUEST_CODE_APPLICATION_DETAIL);
                    }
                })
                .setNegativeButton(R.string.no, null)
                .create();
    }
}
