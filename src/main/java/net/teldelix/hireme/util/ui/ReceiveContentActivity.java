/*
 * Takes share intents (one text, one file stream, or several streams) and passes their content to
 * a ChatsFragment as bundle arguments. onCreate caches the launching intent. onResume re-injects
 * the user each time. With a user, text shares go straight to openChatsFragment, while stream
 * shares first pass through requestPermissions, whose asynchronous answer arrives in
 * onRequestPermissionsResult. Without a user, any existing chats fragment is removed and a
 * not-logged-in error dialog is shown.
 */
package net.teldelix.hireme.util.ui;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;

import javax.inject.Inject;

import net.teldelix.hireme.App;
import net.teldelix.hireme.R;
import net.teldelix.hireme.data.User;

/**
 * Activity to handle ACTION_SEND and ACTION_SEND_MULTIPLE intents.
 */
public class ReceiveContentActivity extends AppCompatActivity {
    private static final String TAG = "ReceiveContentActivity";
    private static final String chatsFragmentTag = "Chats_Fragment_Tag";
    public static final String shareArgumentName = "share_arguments";
    /**
     * Request code passed to ActivityCompat.requestPermissions and matched in
     * onRequestPermissionsResult. It covers both the read and the write storage permission.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 6759;

    /**
     * Launching intent, read later by onResume, requestPermissions and the permission callback; it
     * is null until onCreate runs.
     */
    private Intent intentCache = null;
    /**
     * Non-null once the permission error dialog has been created. Nothing in this class resets it,
     * so requestPermissions stops asking again after that point, and a later grant only dismisses
     * it.
     */
    private ErrorDialogFragment errorDialogFragment;
    /**
     * Null means no one is logged in, which selects the error path in onResume.
     */
    @Inject
    @Nullable
    User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intentCache = getIntent();
        setContentView(R.layout.activity_receive_content);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((App) getApplication()).getComponent().getComponentController().getUserComponent().inject(this);

        String action = intentCache.getAction();
        if (user != null) {
            String type = intentCache.getType();
            // SEND is handled only when it has a type. text/plain needs no storage access, and any
            // other type is treated as a file stream that needs permissions first. SEND_MULTIPLE
            // always goes through permissions; any other action does nothing.
            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if ("text/plain".equals(type)) {
                    openChatsFragment(intentCache);
                } else {
                    requestPermissions();
                }
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                requestPermissions();
            }
        } else {
            // Removes content already shown for a user who is no longer logged in before the error
            // is shown.
            Fragment fragment = getFragmentManager().findFragmentByTag(this.chatsFragmentTag);
            if (fragment != null) {
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.remove(fragment);
                fragmentTransaction.commit();
            }

            ErrorDialogFragment.newInstance(getString(R.string.not_logged_in)).show(getFragmentManager());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // The order of the two results matches the array sent in requestPermissions (read,
                // then write). An empty array, or only one grant, falls to the else branch.
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    if (intentCache != null) {
                        if (errorDialogFragment != null) {
                            errorDialogFragment.dismiss();
                        }
                        openChatsFragment(intentCache);
                    }
                } else {
                    // Rechecks the real permission state instead of trusting the result array. If
                    // both permissions are held, the error dialog is only dismissed and no
                    // fragment is opened here.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // permissions are already granted, only dismiss the error dialog
                        if (errorDialogFragment != null) {
                            errorDialogFragment.dismiss();
                        }
                    } else if (errorDialogFragment == null) {
                        // The dialog's button finishes the activity, so the share cannot go on
                        // without storage access.
                        errorDialogFragment = ErrorDialogFragment.newInstance(getString(R.string.permission_not_granted_error),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        finish();
                                    }
                                });
                        errorDialogFragment.show(getFragmentManager());
                    }
                }
                break;
            }
        }
    }

    /**
     * Builds the fragment's arguments from the intent. Text goes under EXTRA_TEXT, a single Uri
     * goes as a string under EXTRA_STREAM, and several Uris go as a string list under the
     * ACTION_SEND_MULTIPLE key. For example, two shared images give a list of two Uri strings.
     */
    private void openChatsFragment(Intent intent) {
        Fragment fragment = getFragmentManager().findFragmentByTag(this.chatsFragmentTag);
        // Skips adding when a fragment with the tag is already found, so repeated resumes do not
        // stack fragments.
        if (fragment == null) {
            String type = intent.getType();
            String action = intent.getAction();

            ChatsFragment chatsFragment = new ChatsFragment();
            Bundle bundle = new Bundle();

            if (Intent.ACTION_SEND.equals(action) && type != null) { // handle sharing only one element

                if ("text/plain".equals(type)) { // handle sent text

                    String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                    if (sharedText != null) {
                        bundle.putString(Intent.EXTRA_TEXT, sharedText);
                    }

                } else { // handle sent file

                    Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    if (imageUri != null) {
                        bundle.putString(Intent.EXTRA_STREAM, imageUri.toString());
                    }

                }
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) { // Handle sharing multiple elements

                ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (imageUris != null) {
                    ArrayList<String> uris = new ArrayList<>();
                    for(Uri uri: imageUris) {
                        uris.add(uri.toString());
                    }

                    // The list is stored under the action string, not EXTRA_STREAM, so the reading
                    // side must use that key.
                    bundle.putStringArrayList(Intent.ACTION_SEND_MULTIPLE, uris);
                }

            } else { // unknown
                return;
            }

            // Missing extras leave the bundle empty; the fragment is still added.
            chatsFragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.chats_fragment_holder, chatsFragment, this.chatsFragmentTag);
            fragmentTransaction.commit();
        }
    }

    private void requestPermissions() {
        // From KitKat on, the fragment opens directly only when both storage permissions are
        // already held. Otherwise the permissions are requested, unless the error dialog already
        // exists, in which case nothing happens. Below KitKat the fragment opens without any
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                openChatsFragment(intentCache);
            } else if (errorDialogFragment == null) {
                // Request the permissions. The result is handled in onRequestPermissionsResult
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
        } else {
            // Storage permissions are not requested below KitKat
            openChatsFragment(intentCache);
        }
    }
}
