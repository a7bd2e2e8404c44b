/*
 * Abstract dialog that shows a title, a message and a list from the subclass adapter, and passes
 * item clicks to a listener set from outside. Title and message are stored as string resource ids
 * in the arguments, so they persist with the fragment, while the listener lives only in a field.
 */
package net.teldelix.hireme.util.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.teldelix.hireme.R;

public abstract class PickerDialogFragment extends DialogFragment {

    private static final String ARG_KEY_MESSAGE = "message";
    private static final String ARG_KEY_TITLE = "title";

    private AdapterView.OnItemClickListener onClickListener;

    /**
     * The arguments bundle is created here so the setters can write into it before the dialog is
     * shown.
     */
    public PickerDialogFragment() {
        setArguments(new Bundle());
    }

    public void setMessage(int message) {
        getArguments().putInt(ARG_KEY_MESSAGE, message);
    }

    /**
     * Reads the stored resource id and resolves it to text through the fragment's resources.
     */
    public CharSequence getMessage() {
        return getText(getArguments().getInt(ARG_KEY_MESSAGE));
    }

    public void setTitle(int title) {
        getArguments().putInt(ARG_KEY_TITLE, title);
    }

    public CharSequence getTitle() {
        return getText(getArguments().getInt(ARG_KEY_TITLE));
    }

    public abstract ListAdapter getAdapter();


    public void setOnClickListener(AdapterView.OnItemClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without a title argument, the title view falls back to the img_src string.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View rootView = inflater.inflate(R.layout.dialog_picker, null);


        ((TextView) rootView.findViewById(R.id.title))
                .setText(getArguments().containsKey(ARG_KEY_TITLE)
                        ? getTitle() : getText(R.string.img_src));

        ((TextView) rootView.findViewById(R.id.message))
                .setText(getMessage());


        ListView listView = (ListView) rootView.findViewById(R.id.list);

        listView.setAdapter(getAdapter());
        // The listener is whatever was set before onCreateDialog ran; setting it later does not
        // reach this list.
        listView.setOnItemClickListener(onClickListener);

        builder.setView(rootView);

        return builder.create();
    }

}
