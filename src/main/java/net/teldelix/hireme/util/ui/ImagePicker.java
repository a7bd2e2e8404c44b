/*
 * Base fragment for choosing an image from the camera or the gallery and keeping it as a
 * subclass-specific LocalParseFile. openImagePickerDialog leads to captureImageFromCamera,
 * pickImageFromStorage or removeImage. The chosen branch ends in onActivityResult, or in
 * onRequestPermissionsResult for the storage permission. Both image paths converge on
 * handleImagePicked, which asks the subclass to wrap the path via createImageFileFromPath, stores
 * the result and calls the onImagePicked hook. The camera's target URI and the current image are
 * saved and restored with instance state, so a recreated fragment can still complete a pending
 * capture.
 */
package net.teldelix.hireme.util.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.Toast;

import java.io.File;

import net.teldelix.hireme.R;
import net.teldelix.hireme.data.LocalParseFile;
import net.teldelix.hireme.util.FileUtil;
import net.teldelix.hireme.util.MyLog;
import net.teldelix.hireme.util.StringUtil;
import net.teldelix.hireme.util.error.ErrorHandler;

import org.parceler.Parcels;

public abstract class ImagePicker<T extends LocalParseFile> extends Fragment {

    public static final  String TAG                                          = "ImagePicker";
    private static final String STATE_KEY_IMAGE                              = "net.teldelix.hireme" +
            ".util.ui.ImagePicker.selectedImageSource";
    private static final String STATE_KEY_FILE_URI                           = "net.teldelix.hireme" +
            ".util.ui" +
            ".ImagePicker" + ".outputFileUri";
    /**
     * Request codes that route onActivityResult and onRequestPermissionsResult to the right
     * handler; they only need to differ from each other within this fragment.
     */
    private static final int    REQUEST_IMAGE_CAPTURE                        = 2;
    private static final int    REQUEST_PICK_IMAGE                           = 1;
    private static final int    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 6759;

    /**
     * Set just before the camera intent starts and read when it returns; the camera writes to this
     * URI, so it must survive recreation in between.
     */
    private Uri outputFileUri;

    private T file = null;

    /**
     * Hook called after every successful pick, once the new file is already stored, so overrides
     * can read getImageFile.
     */
    protected void onImagePicked() {
        // nothing to do by default - override in subclasses
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        // save the uri of the last output file
        outState.putParcelable(STATE_KEY_FILE_URI, outputFileUri);
        // the currently selected image also has to be put in the
        // bundle so that it is not lost when rotating the screen
        outState.putParcelable(STATE_KEY_IMAGE, Parcels.wrap(getImageFile()));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outputFileUri = savedInstanceState.getParcelable(STATE_KEY_FILE_URI);
            @SuppressWarnings("unchecked")
            T o = Parcels.unwrap(savedInstanceState.getParcelable(STATE_KEY_IMAGE));
            // restore the image file that was present when state was saved
            setImageFile(o);
        }

        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored entirely, leaving the previous image in place.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_IMAGE_CAPTURE) {
                handleImageCaptureResult();
            }

            if (requestCode == REQUEST_PICK_IMAGE && data != null && data.getData() != null) {
                handlePickImageFromStorageResult(data);
            }
        }
    }

    /**
     * The capture result carries no data; the image path comes from outputFileUri. If that URI is
     * null, the NullPointerException is routed to ErrorHandler instead of crashing.
     */
    private void handleImageCaptureResult() {
        MyLog.v(TAG, "handle image capture result");
        String imgPath;
        try {
            imgPath = outputFileUri.getPath();
            if (imgPath != null) {
                handleImagePicked(imgPath);
            }
        } catch (NullPointerException e) {
            ErrorHandler.handleException(getActivity(), e, R.string.error_unknown);
        }
    }

    /**
     * Chooses the employee or employer wording of the pick error through StringUtil's role lookup.
     */
    @StringRes
    protected static int getErrorStringRes() {
        return StringUtil.INSTANCE.getStringResByRole(R.string.error_pick_image_employee,
                R.string.error_pick_image_employer);
    }

    /**
     * Resolves the picked content URI to a filesystem path by querying the MediaStore DATA column.
     * The return value of moveToFirst is not checked, so an empty cursor or missing column throws
     * in getString. That exception is caught below and shown as the role-specific error toast, and
     * the cursor is closed in every case.
     */
    private void handlePickImageFromStorageResult(@NonNull final Intent data) {
        String imgDecodableString;
        Uri uri = data.getData();
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        // Get the cursor
        Cursor cursor = getActivity().getContentResolver().query(uri, filePathColumn, null, null, null);

        if (cursor != null) {
            try {
                // Move to first row
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                File f = new File(cursor.getString(columnIndex));
                imgDecodableString = f.getAbsolutePath();
                MyLog.v(TAG, "use " + imgDecodableString + " as image");
                handleImagePicked(imgDecodableString);
            } catch (Exception e) {
                MyLog.e(TAG, e.getMessage());
                Toast.makeText(getActivity(), getErrorStringRes(), Toast.LENGTH_SHORT).show();
            } finally {
                cursor.close();
            }
        } else {
            Toast.makeText(getActivity(), getErrorStringRes(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On KitKat and later, READ_EXTERNAL_STORAGE must be granted before the gallery opens.
     * Otherwise permission is requested and the gallery opens later from
     * onRequestPermissionsResult. When a rationale is due, the only difference is an error toast
     * shown before the same request.
     */
    protected void pickImageFromStorage() {
        MyLog.v(TAG, "start ACTION_PICK intent");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                // request the permission, also when an explanation would be appropriate
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {

                    // The callback method gets the result of the request.
                    requestPermissions(
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                } else {
                    Toast.makeText(getActivity(), getErrorStringRes(), Toast.LENGTH_SHORT).show();
                    requestPermissions(
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
            } else {
                FileUtil.INSTANCE.openGalleryIntent(getActivity(), REQUEST_PICK_IMAGE);
            }
        } else {
            FileUtil.INSTANCE.openGalleryIntent(getActivity(), REQUEST_PICK_IMAGE);
        }
    }

    /**
     * A grant opens the gallery that pickImageFromStorage deferred; a denial or empty result does
     * nothing, and other request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    FileUtil.INSTANCE.openGalleryIntent(getActivity(), REQUEST_PICK_IMAGE);
                }
                return;
            }
        }
    }

    /**
     * The output URI is assigned before the intent is built, since the camera app saves the full
     * image there. If no activity can handle the capture intent, nothing starts, but outputFileUri
     * has still been replaced.
     */
    protected void captureImageFromCamera() {
        MyLog.v(TAG, "start ACTION_IMAGE_CAPTURE intent");
        // create Intent to take a picture and return control to the calling application
        Intent takePictureIntent;
        outputFileUri = getOutputFileUriFromFilename();

        PackageManager packageManager = getActivity().getPackageManager();

        takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

        // start the image capture Intent
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        }
    }

    /**
     * The subclass's getOutputFilename decides the file name inside the app's own external
     * pictures directory, so repeated captures with the same name overwrite the same file.
     */
    @NonNull
    private Uri getOutputFileUriFromFilename() {
        // app specific pictures directory,
        // NOT to be confused with: Environment.getExternalStoragePublicDirectory
        File imagesFolder = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = new File(imagesFolder, getOutputFilename());
        return Uri.fromFile(image);
    }

    private void handleImagePicked(@NonNull final String imageFilePath) {
        setImageFile(createImageFileFromPath(imageFilePath));
        onImagePicked();
    }

    @Nullable
    public T getImageFile() {
        return file;
    }

    public void setImageFile(@Nullable final T file) {
        this.file = file;
    }

    protected void removeImage() {
        MyLog.v(TAG, "remove image");
        setImageFile(null);
    }

    protected void openImagePickerDialog(final int message) {
        final ImagePickerDialogFragment dialog = ImagePickerDialogFragment.newInstance(message, R.array.image_picker_items);
        dialog.setOnClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent,
                                    final View view,
                                    final int position,
                                    final long id) {
                MyLog.v(TAG, "imagePickerDialog item clicked: " + position);

                // Positions must match the order of R.array.image_picker_items: 0 camera, 1
                // gallery, 2 remove. Any other position only dismisses the dialog.
                switch (position) {
                    case 0:
                        // Checks for a camera before capturing; without one only a toast is shown.
                        if (getActivity().getPackageManager().hasSystemFeature(
                                PackageManager.FEATURE_CAMERA)) {
                            captureImageFromCamera();
                        } else {
                            Toast.makeText(getActivity(), R.string.error_no_camera_available, Toast.LENGTH_SHORT)
                                 .show();
                        }
                        break;
                    case 1:
                        pickImageFromStorage();
                        break;
                    case 2:
                        removeImage();
                        break;
                }
                dialog.dismiss();
            }
        });
        dialog.show(getFragmentManager(), "BusinessLicenseDialogFragment");
    }

    protected abstract T createImageFileFromPath(@NonNull final String path);

    protected abstract String getOutputFilename();

    public static class ImagePickerDialogFragment extends PickerDialogFragment {

        /**
         * newInstance stores the list in the arguments under this key and getAdapter reads it, so
         * each dialog keeps its own list, also when it is recreated.
         */
        private static final String ARG_KEY_LIST_ID = "listId";

        @NonNull
        public static ImagePickerDialogFragment newInstance(final int message, final int listid) {
            ImagePickerDialogFragment d = new ImagePickerDialogFragment();
            d.getArguments().putInt(ARG_KEY_LIST_ID, listid);
            d.setMessage(message);
            d.setTitle(R.string.img_src);
            return d;
        }

        @Override
        @NonNull
        public ListAdapter getAdapter() {
            return new ArrayAdapter<>(getActivity(),
                    android.R.layout.simple_expandable_list_item_1,
                    getResources().getStringArray(getArguments().getInt(ARG_KEY_LIST_ID)));
        }
    }


}
