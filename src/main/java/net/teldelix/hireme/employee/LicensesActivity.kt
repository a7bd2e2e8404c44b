/*
 * Shows and edits a list of typed attachment files held in LicensesViewModel. On first launch the
 * list, the allowed types and the edit flag come from intent extras. After recreation the parceled
 * view model replaces the injected one. Adding a file is a chain of steps:
 * SingleSelectDialogCustom picks a type, the image picker chooses camera or document, and that
 * choice stores viewModel.nameId. onActivityResult then feeds the file path through
 * handleFilePicked into setFile, which appends a TypedFile and makes FileAdapter rebuild. nameId
 * must be set before the camera or picker result arrives, because setFile derives the type from
 * it. The current list goes back to the caller as "picked_files" on back, on save and in onStop.
 */
package net.teldelix.hireme.employee

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.DialogFragment
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.databinding.DataBindingUtil
import android.databinding.Observable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.annotation.StringRes
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.Toast

import com.parse.GetDataCallback
import com.parse.ParseException
import com.parse.ProgressCallback

import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.regex.Pattern

import javax.inject.Inject

import net.teldelix.hireme.App
import net.teldelix.hireme.R
import net.teldelix.hireme.data.LocalParseImage
import net.teldelix.hireme.databinding.ActivityLicensesBinding
import net.teldelix.hireme.databinding.ListItemTypedFileBinding
import net.teldelix.hireme.util.DiLog
import net.teldelix.hireme.util.FieldUtil
import net.teldelix.hireme.util.FileUtil
import net.teldelix.hireme.util.StringUtil
import net.teldelix.hireme.util.TypedFile
import net.teldelix.hireme.util.error.DiErrorHandler
import net.teldelix.hireme.util.injection.EmployeeComponent
import net.teldelix.hireme.util.ui.ConfirmationButton
import net.teldelix.hireme.util.ui.ConfirmationDialogFragment
import net.teldelix.hireme.util.ui.ConfirmationDialogListenerActivity
import net.teldelix.hireme.util.ui.ImagePicker
import net.teldelix.hireme.util.ui.ProgressFragment

import org.parceler.Parcels

/**
 * Implements ConfirmationDialogListenerActivity so that confirmation dialog clicks reach the
 * activity, which hands them on to the adapter that opened the dialog.
 */
class LicensesActivity : AppCompatActivity(), ConfirmationDialogListenerActivity {

    @Inject
    internal lateinit var errorHandler: DiErrorHandler

    @Inject
    internal lateinit var diLog: DiLog

    /**
     * Created at the end of onCreate, after viewModel is final. Forwarded calls are no-ops while
     * it is still null.
     */
    private var fileAdapter: FileAdapter? = null

    /**
     * The injected instance is replaced in onCreate when saved state holds a parceled model, so
     * nothing may capture it before that point.
     */
    @Inject
    internal lateinit var viewModel: LicensesViewModel

    /**
     * Resolved on every access from the application-wide component graph. It is only read once,
     * for injection.
     */
    private val component: EmployeeComponent
        get() = (application as App).component.componentController.employeeComponent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ActivityLicensesBinding>(this, R.layout.activity_licenses)
        // Injection must run before diLog or viewModel is touched below.
        component.inject(this)
        diLog.v(TAG, "onCreate()")
        if (savedInstanceState != null) {
            // Reads back the model stored by onSaveInstanceState under VIEW_MODEL_STATE. If unwrap
            // yields null, the freshly injected model stays in use.
            val modelState = Parcels.unwrap<LicensesViewModel>(savedInstanceState.getParcelable(VIEW_MODEL_STATE))
            if (modelState != null) {
                viewModel = modelState
                // Marks the result as OK with an empty intent. The later setResult() calls
                // overwrite it with the actual file list.
                updateResult()
            }
        } else {
            val intent = intent
            val all = intent.getStringArrayListExtra("all_licenses")
            // The safe call below keeps values null when no list was wrapped into the extra.
            // setFile and the adapter both treat null as an empty list.
            val pickedFiles = Parcels.unwrap<List<TypedFile>>(intent.getParcelableExtra("picked_files"))
            viewModel.values = pickedFiles?.toMutableList()
            viewModel.allElements = all
            viewModel.isEditable = intent.getBooleanExtra("isEditable", false)
        }
        // Registered after the model is settled, so that any property change on the final instance
        // refreshes the result.
        viewModel.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(observable: Observable, i: Int) {
                updateResult()
            }
        })
        binding.data = viewModel

        val ab = supportActionBar
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true)
        }

        // The adapter copies viewModel.values once when it is built. Later changes to the list
        // only show after refresh().
        val listView = findViewById(R.id.file_list) as ListView
        fileAdapter = FileAdapter(this, viewModel, errorHandler, diLog)
        listView.adapter = fileAdapter
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Parceler serializes the whole view model, including values, nameId and isEditable, so a
        // pending camera or picker result can still find nameId after recreation.
        outState.putParcelable(VIEW_MODEL_STATE, Parcels.wrap(viewModel))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        // Read-only mode shows no add action. true is still returned, so the menu is displayed.
        if (viewModel.isEditable) {
            val inflater = menuInflater
            inflater.inflate(R.menu.menu_add_attachment, menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.action_add_attachment -> {
                addAttachmentClicked()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        // Stores the current list as the result before the activity finishes.
        setResult()
        super.onBackPressed()
    }

    override fun onConfirmationButtonClicked(which: ConfirmationButton, dialogId: String) {
        // The adapter owns cachedFile and the dialog id check, so the activity only relays the
        // click.
        fileAdapter?.onConfirmationButtonClicked(which, dialogId)
    }

    private fun addAttachmentClicked() {

        // From API 19 on, both read and write storage permissions must be granted before the
        // chooser opens. If either is missing, both are requested.
        if (Build.VERSION.SDK_INT >= 19) {

            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

                // The answer arrives in onRequestPermissionsResult under this request code.
                ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE)

            } else {
                openDocumentsIntent()
            }
        } else {
            openDocumentsIntent()
        }
    }

    private fun openDocumentsIntent() {
        // allElements and the error handler are handed over through the dialog's companion statics
        // rather than through its arguments bundle.
        val newFragment = SingleSelectDialogCustom.newInstance(R.string.choose_file_type, viewModel.allElements, "attachments", errorHandler)
        newFragment.show(fragmentManager, getString(R.string.choose_file_type))
    }

    fun onSaveButtonClick(view: View?) {
        // Publishes the list before finish() so the caller receives it.
        setResult()
        finish()
    }

    private fun updateResult() {
        // Empty intent with RESULT_OK. The file list is only attached by the private setResult().
        val broadcastIntent = Intent()
        setResult(Activity.RESULT_OK, broadcastIntent)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE -> {
                // Indices 0 and 1 follow the order of the request array: read, then write. If
                // either is denied nothing happens, and the user has to tap add again.
                if (grantResults.size > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    openDocumentsIntent()
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Covers leaving the screen without back or save, for example through home, so the caller
        // still gets the latest list.
        setResult()
    }

    /**
     * Private no-argument overload. It always wraps viewModel.values, which may be null, under
     * "picked_files".
     */
    private fun setResult() {
        val broadcastIntent = Intent()
        broadcastIntent.putExtra("picked_files", Parcels.wrap(viewModel.values))
        setResult(Activity.RESULT_OK, broadcastIntent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, and no file is added.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_IMAGE_CAPTURE) {
                // The camera result carries no data. The file location is recomputed from nameId,
                // which was set before the capture started.
                handleImageCaptureResult()
            }
            // Document picks need a content URI. Without one the result is ignored.
            if (requestCode == REQUEST_PICK_FILE && data != null && data.data != null) {
                handlePickFileFromStorageResult(data)
            }
        }
    }

    private fun handleImageCaptureResult() {
        try {
            val path = getOutputFileUriFromFilename()?.path
            if (path != null) {
                handleFilePicked(path)
            }
        } catch (e: NullPointerException) {
            errorHandler.handleException(this, e, R.string.error_unknown)
        }
    }

    private fun getOutputFileUriFromFilename(): Uri? {
        // Without a nameId there is no target name, so callers get null and no file is added.
        val file = viewModel.nameId ?: return null
        val mediaStorageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // Same directory and name as the EXTRA_OUTPUT URI passed to the camera, so the captured
        // image is found again here.
        return Uri.fromFile(File(mediaStorageDir, file))
    }

    private fun handlePickFileFromStorageResult(data: Intent) {
        val _uri = data.data
        // FileUtil resolves the content URI to a filesystem path. A null or empty path only gets
        // logged.
        val _path = FileUtil.getPath(this, _uri)
        if (_path !== null && _path != "") {
            val file = File(_path)
            val fileName = file.name
            // Every character outside letters, digits, dot and hyphen becomes an underscore, e.g.
            // "my license(1).pdf" becomes "my_license_1_.pdf".
            val newFileName = Pattern.compile("[^A-Za-z0-9.-]").matcher(fileName).replaceAll("_")
            var replacedFileName = Pattern.compile(" ").matcher(newFileName).replaceAll("_")
            var dst = file
            // A copy is made only when the name changed. It goes into the same directory, and the
            // original stays in place.
            if (replacedFileName != fileName) {
                dst = File(file.parent + "/" + replacedFileName)
                FileUtil.copy(file, dst)
            }
            val path = dst.absolutePath
            handleFilePicked(path)
        } else {
            diLog.d(TAG, "Could not access absolute file link")
        }
    }

    private fun handleFilePicked(filePath: String) {
        // Wraps the local path so that setFile can take both a Parse file and the local path from
        // it.
        setFile(LocalParseImage(filePath))
        fileAdapter?.refresh()
    }

    private fun setFile(image: LocalParseImage) {
        val typedfileMap = HashMap<String, Any?>()
        var type: CharSequence = ""
        if (viewModel.nameId != null) {
            // The type is the part of nameId before the first dot. The dialog always builds nameId
            // as item + ".jpg", so "license.jpg" gives "license".
            type = viewModel.nameId!!.subSequence(0, viewModel.nameId!!.indexOf("."))
        }

        typedfileMap.put("type", type)
        typedfileMap.put("file", image.toParseFile())
        typedfileMap.put("filePath", image.localFilePath)

        // When values already exists, the new entry is appended to that same list in place. The
        // assignment below still runs, even for the same instance.
        var list : MutableList<TypedFile>
        if (viewModel.values != null) {
            list = viewModel.values!!
        } else {
            list = ArrayList()
        }
        val typedfile = TypedFile(typedfileMap)
        list.add(typedfile)

        viewModel.values = list
    }

    private fun setNameId(id: String) {
        viewModel.nameId = id
    }

    /**
     * Lets the user choose a file type, then offers camera or document picker. The chosen item
     * plus ".jpg" becomes the activity's nameId. items and errorHandler sit in companion statics
     * set by newInstance, so every instance shares the values from the last newInstance call.
     */
    class SingleSelectDialogCustom : DialogFragment() {

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val activity_ = activity
            val builder = AlertDialog.Builder(activity_)

            if (activity_ is LicensesActivity) {

                // Maps the raw type keys to display strings for the "attachments" field. A null
                // result means no display array could be built.
                val itemsArray = FieldUtil.getFieldResourceArrayFromList(activity_, items, arguments.getString("fieldName"))
                if (itemsArray != null) {
                    builder.setItems(itemsArray, { dialog, which ->
                        if (items != null) {
                            // which indexes the same items list that produced the display array,
                            // so the chosen key lines up with the label the user tapped.
                            openImagePickerDialog(activity_, R.string.license_picker_dialog_msg, items?.get(which) + ".jpg")
                        }
                    })
                    builder.setTitle(arguments.getInt("title"))
                } else {
                    errorHandler.logException(NullPointerException("itemsArray was null"))
                    // The dialog then shows a role-specific error message instead of a list.
                    builder.setMessage(errorStringRes)
                }
            } else {
                // Reached when the dialog is not attached to a LicensesActivity. Both cases are
                // logged and answered with the same error message.
                if (activity_ == null) {
                    errorHandler.logException(IllegalArgumentException("the activity was null"))
                } else {
                    errorHandler.logException(IllegalArgumentException("the activity was not a licensesActivity"))
                }
                builder.setMessage(errorStringRes)
            }

            return builder.create()
        }

        /**
         * Position 0 of the picker list means camera and position 1 means document storage. Any
         * other position only closes the dialog.
         */
        private fun openImagePickerDialog(activity: LicensesActivity, @StringRes message: Int, name: String) {
            val imagePickerDialog = ImagePicker.ImagePickerDialogFragment.newInstance(
                message, R.array.image_picker_items_short)

            imagePickerDialog.setOnClickListener(AdapterView.OnItemClickListener
            { parent, view, position, id ->
                when (position) {
                    0 -> {
                        val context = activity
                        // Checks for camera hardware first. Devices without one get a toast
                        // instead of a capture attempt.
                        if (context.packageManager.hasSystemFeature(
                            PackageManager.FEATURE_CAMERA)) {
                            captureImageFromCamera(activity, name)
                        } else {
                            Toast.makeText(activity,
                                R.string.error_no_camera_available, Toast.LENGTH_SHORT).show()
                        }
                    }
                    1 -> {
                        // nameId has to be stored before the picker starts, because setFile reads
                        // it when the result arrives.
                        activity.setNameId(name)
                        FileUtil.openDocumentsIntent(activity, REQUEST_PICK_FILE)
                    }
                }
                // Closes the picker after every tap, whichever option was chosen.
                imagePickerDialog.dismiss()
            })
            imagePickerDialog.show(fragmentManager, "BusinessLicenseDialogFragment")
        }

        private fun captureImageFromCamera(activity: LicensesActivity, name: String) {
            // Must precede getOutputFileUriFromFilename, which returns null while nameId is unset.
            activity.setNameId(name)
            val outputFileUri = activity.getOutputFileUriFromFilename()
            if (outputFileUri != null) {
                // create Intent to take a picture and return control to the calling application
                val captureImageIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                captureImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri)

                val packageManager = activity.packageManager
                // The capture intent is started only when some app can handle it. Otherwise
                // nothing happens and nothing is logged.
                if (captureImageIntent.resolveActivity(packageManager) != null) {
                    activity.startActivityForResult(
                        captureImageIntent, REQUEST_IMAGE_CAPTURE)
                }
            } else {
                errorHandler.logException(NullPointerException("OutputFileUri was null"))
            }
        }

        companion object {

            /**
             * Static, so it survives only as long as the process. A dialog recreated without
             * newInstance would find it unset.
             */
            private lateinit var errorHandler: DiErrorHandler
            private var items: List<String>? = ArrayList()

            fun newInstance(title: Int, values: List<String>?, fieldName: String, diErrorHandler: DiErrorHandler): SingleSelectDialogCustom {
                val frag = SingleSelectDialogCustom()
                val args = Bundle()
                args.putInt("title", title)
                args.putString("fieldName", fieldName)
                frag.arguments = args
                // The list is kept statically, not in args, so it is not restored with the
                // fragment's arguments.
                items = values
                errorHandler = diErrorHandler
                return frag
            }
        }
    }

    /**
     * Mirrors viewModel.values for the list view and handles opening and deleting entries. It
     * receives the relayed confirmation clicks from the activity.
     */
    private class FileAdapter(context: Context, private val viewModel: LicensesViewModel, private val errorHandler: DiErrorHandler, private val diLog: DiLog) : ArrayAdapter<TypedFile>(context, 0), ConfirmationDialogListenerActivity {

        /**
         * Holds the entry whose delete confirmation is pending. It is not saved with instance
         * state, so it is null in a recreated adapter.
         */
        private var cachedFile: TypedFile? = null
        private var inflater: LayoutInflater? = null

        companion object {
            private val TAG = "FileAdapter"
            private val CONFIRMATION_DIALOG_DELETE_ATTACHMENT_ID = "deleteAttachmentConfirmationDialog"
        }

        init {
            val values = this.viewModel.values
            if (values != null) {
                addAll(values)
            }
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

            if (inflater == null) {
                // Created lazily on the first row and reused for every later row.
                inflater = LayoutInflater.from(context)
            }

            var binding: ListItemTypedFileBinding
            if (convertView == null) {
                binding = DataBindingUtil.inflate(inflater, R.layout.list_item_typed_file, parent, false)
            } else {
                // Reuses a recycled row by binding to its existing views instead of inflating a
                // new one.
                binding = DataBindingUtil.bind(convertView)
            }
            val file = getItem(position)
            if (file != null) {

                // Looks up the display label for the stored type key using the same "attachments"
                // field name as the type chooser.
                binding.name = FieldUtil.getFieldResourceByName(context, file.type, "attachments")
                binding.editable = viewModel.isEditable

                val image = binding.fileName

                image.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_insert_drive_file_black_24dp, 0, 0, 0)

                image.isClickable = true
                image.setOnClickListener { onTextCLick(file) }

                val button = binding.clear
                button.isClickable = true
                button.setOnClickListener {
                    // The confirmation callback only carries the button and the dialog id, so the
                    // entry to delete has to be remembered here.
                    cachedFile = file
                    val fragment = ConfirmationDialogFragment.newInstance(
                        R.string.delete_attachment_text, android.R.string.ok, android.R.string.cancel,
                        R.string.delete_attachment_title,
                        CONFIRMATION_DIALOG_DELETE_ATTACHMENT_ID)
                    fragment.show((context as Activity).fragmentManager)
                }
            }

            return binding.root
        }

        override fun onConfirmationButtonClicked(which: ConfirmationButton, dialogId: String) {
            // Only the positive button on this adapter's delete dialog removes an entry. Other
            // dialogs and buttons are ignored.
            if (which == ConfirmationButton.POSITIVE && CONFIRMATION_DIALOG_DELETE_ATTACHMENT_ID == dialogId) {
                val values = viewModel.values
                val cachedFileValue = cachedFile
                if (values != null && cachedFileValue != null) {
                    // Removes the entry from the view model's own list, the same instance the
                    // result is built from, and then rebuilds the rows.
                    values.remove(cachedFileValue)
                    refresh()
                } else if (cachedFileValue === null) {
                    errorHandler.logException(NullPointerException("the cachedFile was null, which probably happened because the activity was restored and therefore the fileadapter was recreated"))
                }
            }
        }

        private fun onTextCLick(typedFile: TypedFile) {
            // Files that still have a local path open straight from disk. Otherwise the data is
            // downloaded through Parse first.
            if (typedFile.localFilePath != null) {
                try {
                    FileUtil.openFile(context, File(typedFile.localFilePath))
                } catch (ex: Exception) {
                    errorHandler.logException(ex, "exception occured during the open file dialog gets shown")
                }

            } else {
                // The progress dialog is dismissed in both the success and the failure branch of
                // the data callback.
                ProgressFragment.show(context as Activity)
                val file = typedFile.file
                if (file != null) {
                    val parseFile = file.toParseFile()
                    if (parseFile != null) {
                        parseFile.getDataInBackground(object : GetDataCallback {
                            override fun done(data: ByteArray?, e: ParseException?) {
                                if (e == null && data != null) {
                                    var fileParseFile = file.parseFile
                                    // Falls back to "file" when the Parse file has no name. The
                                    // name is then sanitized with the same pattern used for picked
                                    // files.
                                    var fileName = fileParseFile?.name ?: "file"
                                    // Replace all illegal characters from the file name
                                    val newFileName = Pattern.compile("[^A-Za-z0-9.-]").matcher(fileName).replaceAll("_")
                                    val filename = Pattern.compile(" ").matcher(newFileName).replaceAll("_")
                                    var dst : File
                                    // From KitKat on, the download goes to the app's external
                                    // Documents directory. Older versions use a Documents folder
                                    // under shared external storage, created first with mkdirs.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                        val dir = File(context.getExternalFilesDir(
                                            Environment.DIRECTORY_DOCUMENTS), filename)
                                        dst = dir
                                    } else {
                                        val dir = File(Environment.getExternalStorageDirectory().toString() + "/Documents")
                                        dir.mkdirs()
                                        dst = File(dir.absolutePath, filename)
                                    }

                                    // Writes the downloaded bytes to the destination before the
                                    // viewer is opened.
                                    FileUtil.copy(dst, data)
                                    ProgressFragment.dismiss(context as Activity)
                                    try {
                                        FileUtil.openFile(context, dst)
                                    } catch (ex: Exception) {
                                        errorHandler.logException(ex, context.getString(R.string.error_export))
                                        diLog.d(TAG, "exception   " + ex.toString())
                                    }

                                } else {
                                    if (e != null) {
                                        diLog.d(TAG, "exception   " + e.toString())
                                    } else {
                                        diLog.d(TAG, "exception was null, but data was also null")
                                    }
                                    ProgressFragment.dismiss(context as Activity)
                                }
                            }
                        }, object : ProgressCallback {
                            override fun done(percentDone: Int?) {
                                // Progress is only logged, the dialog shows no percentage.
                                diLog.d(TAG, "done " + percentDone.toString())
                            }
                        })

                    }
                }

            }

        }


        fun refresh() {
            // Rebuilds the rows from scratch, so the adapter always matches viewModel.values after
            // an add or a delete. A null list leaves it empty.
            clear()
            val values = viewModel.values
            if (values != null) {
                addAll(values)
            }
        }
    }

    companion object {
        private val TAG = "LicensesActivity"
        private val VIEW_MODEL_STATE = "viewModelState"
        /**
         * Request codes for permissions, document pick and camera capture. The pick and capture
         * codes are told apart in onActivityResult.
         */
        private val MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 6759
        private val REQUEST_PICK_FILE = 1
        private val REQUEST_IMAGE_CAPTURE = 2

        /**
         * Chosen by StringUtil.getStringResByRole between the employee and employer variants of
         * the pick-image error.
         */
        private val errorStringRes: Int
            @StringRes
            get() = StringUtil.getStringResByRole(
                    R.string.error_pick_image_employee, R.string.error_pick_image_employer)
    }
}
