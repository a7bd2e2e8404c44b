/*
 * Shows a dialog with two password fields, checks the new password's length against the
 * min_password_len and max_password_len resources and that both entries match, then saves it on
 * the current user and logs in again with it. The positive button's handler is replaced once the
 * dialog is shown, so a failed check leaves the dialog open with an error on the field. On valid
 * input a progress fragment is shown, the save and login run in the background, and the dialog
 * closes right away.
 */
package net.teldelix.hireme.util.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

import net.teldelix.hireme.R;
import net.teldelix.hireme.data.NotLoggedInException;
import net.teldelix.hireme.data.User;
import net.teldelix.hireme.util.MyLog;
import net.teldelix.hireme.util.error.ErrorHandler;
import net.teldelix.hireme.util.error.LegacyCleverSaveCallback;

public class ChangePasswordDialog extends DialogFragment {
    public static final String TAG = "ChangePasswordDialog";
    private DialogInterface.OnClickListener listener = null;

    public static ChangePasswordDialog newInstance() {
        return new ChangePasswordDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Kept in a final local so the login callback can still show its toast after the dialog is
        // gone.
        final Activity hostActivity = getActivity();

        LayoutInflater inflater = hostActivity.getLayoutInflater();
        final View root = inflater.inflate(R.layout.dialog_pw_change, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(root);
        builder.setMessage(R.string.pref_password)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, null);
        final AlertDialog dialog = builder.create();

        // The fields and buttons are only available once the dialog is shown, which is why they
        // are looked up and the positive button rewired here.
        dialog.setOnShowListener(new DialogInterface.OnShowListener(){
            @Override
            public void onShow(DialogInterface dialogInterface) {
                final EditText editPw1 = (EditText)dialog.findViewById(R.id.pw_first);
                final EditText editPw2 = (EditText)dialog.findViewById(R.id.pw_second);

                editPw1.setTypeface(Typeface.DEFAULT);
                editPw1.setTransformationMethod(new PasswordTransformationMethod());
                editPw2.setTypeface(Typeface.DEFAULT);
                editPw2.setTransformationMethod(new PasswordTransformationMethod());
                Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                // Setting the button's own OnClickListener bypasses AlertDialog's automatic
                // dismiss, so only the explicit dismiss below closes the dialog.
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final String pw1 = editPw1.getText().toString();
                        String pw2 = editPw2.getText().toString();
                        // Checks run in order and stop at the first failure: too short, too long,
                        // then mismatch; only the first field's length is checked because a match
                        // makes the second equal to it.
                        if (pw1.length() < getResources().getInteger(R.integer.min_password_len)) {
                            MyLog.d(TAG, "password too short");
                            editPw1.setError(getString(R.string.pw_too_short, getResources().getInteger(R.integer.min_password_len)));
                        }
                        else if (pw1.length() > getResources().getInteger(R.integer.max_password_len))
                            editPw1.setError(getString(R.string.pw_too_long, getResources().getInteger(R.integer.max_password_len)));
                        else if (!pw1.equals(pw2))
                            editPw2.setError(getString(R.string.pw_dont_match));
                        else {
                            try {
                                // Throws NotLoggedInException when nobody is logged in, which
                                // skips the save and goes straight to the catch.
                                final User user = User.Companion.getCurrentUserNonNull();
                                ProgressFragment.show(getFragmentManager());
                                final Activity activity = getActivity();
                                user.setPassword(pw1);
                                user.saveInBackground(new LegacyCleverSaveCallback(activity, R.string.error_password_change) {
                                    @Override
                                    public void doneNoError() {
                                        // After the save succeeds the user logs in again with the
                                        // new password; the progress fragment is closed whatever
                                        // the login's result.
                                        User.logInInBackground(user.getUsername(), pw1, new LogInCallback() {
                                            @Override
                                            public void done(ParseUser user, ParseException e) {
                                                dismissProgressFragment();
                                                if (e == null) {
                                                    Toast.makeText(hostActivity, R.string.pw_changed, Toast.LENGTH_SHORT).show();
                                                    MyLog.d("Settings", "password saved in cloud");
                                                } else
                                                    ErrorHandler.handleException(activity, e, R.string.error_login);
                                            }
                                        });
                                    }
                                });
                            } catch (NotLoggedInException e) {
                                ErrorHandler.handleException(getActivity(), e);
                            } finally {
                                // Runs as soon as the save has been started or the login check has
                                // failed, so the dialog closes without waiting for the background
                                // work.
                                dialog.dismiss();
                            }
                        }
                    }
                });
            }
        });

        return dialog;
    }
}
