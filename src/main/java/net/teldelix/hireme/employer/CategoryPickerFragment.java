/*
 * Wizard step that shows job categories in a grid. Tapping a category writes it onto the
 * JobOfferPrototype and reports the step finished to the WizardFragment base. The prototype is
 * handed over through newInstance and kept in a plain field. The click handler depends on that
 * field, so the fragment has to be created through newInstance.
 */
package net.teldelix.hireme.employer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import net.teldelix.hireme.R;
import net.teldelix.hireme.data.JobCategory;
import net.teldelix.hireme.data.JobOfferPrototype;
import net.teldelix.hireme.util.ui.JobCategoriesAdapter;
import net.teldelix.hireme.util.ui.WizardFragment;

public class CategoryPickerFragment extends WizardFragment {
    private JobOfferPrototype jobOffer;

    public static CategoryPickerFragment newInstance(JobOfferPrototype offer) {
        CategoryPickerFragment f = new CategoryPickerFragment();
        // The caller's prototype object itself is stored, so the chosen category is written
        // directly into the caller's prototype.
        f.jobOffer = offer;
        return f;
    }

    @Override
    public int getTitleResource() {
        return R.string.offer_job_title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View rootView =
            inflater.inflate(R.layout.fragment_category_picker, container,
                false);

        GridView gridView = (GridView) rootView.findViewById(
            R.id.categories_grid);
        // The cast in the click handler relies on this adapter returning JobCategory items.
        gridView.setAdapter(
            new JobCategoriesAdapter(getActivity(), R.layout.list_item_job_category));
        // on click listener, bind data
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
                jobOffer.setCategory(
                    (JobCategory) parent.getItemAtPosition(position));
                // Called only after the category is set, so the next wizard step sees it.
                wizardFragmentFinished();
            }
        });

        return rootView;
    }
}
