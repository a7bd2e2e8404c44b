/*
 * Runs a chat screen: it injects its dependencies from the user component, binds a ChatViewModel
 * to a paged message list and a custom title bar, and starts loading the chat whose id comes from
 * saved state or the launching intent. Outgoing content reaches the view model in three ways:
 * typed messages, content handed over in a share bundle, and files chosen through a document
 * picker after storage permissions are granted. Picked or shared files are resolved to a local
 * path, and the view model sends them as an attachment. While the activity is resumed, a local
 * broadcast receiver watches for new chat messages and, when one belongs to the open chat, clears
 * a shared PushBroadcastReceiver flag. Injection must happen before any injected field is read,
 * and the view is attached to the view model before the chat is fetched.
 */
package net.teldelix.hireme.util.ui

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.databinding.DataBindingUtil
import android.databinding.Observable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import java.io.File
import java.util.ArrayList

import javax.inject.Inject

import kotlin.UninitializedPropertyAccessException

import net.teldelix.hireme.App
import net.teldelix.hireme.PushBroadcastReceiver
import net.teldelix.hireme.R
import net.teldelix.hireme.databinding.ActivityChatBinding
import net.teldelix.hireme.employee.EmployeeMainActivity
import net.teldelix.hireme.employer.EmployerMainActivity
import net.teldelix.hireme.util.ActivityUtil
import net.teldelix.hireme.util.DiLog
import net.teldelix.hireme.util.FileUtil
import net.teldelix.hireme.util.HelperUtil
import net.teldelix.hireme.util.error.DiErrorHandler

class ChatActivity : AppCompatActivity(), ChatView, ShowProgressView {

    @field:Inject internal lateinit var errorHandler: DiErrorHandler

    @field:Inject internal lateinit var chatViewModel: ChatViewModel
    @field:Inject internal lateinit var log : DiLog

    // declare layout fields for ActionBar
    private var title: TextView? = null
    private var subTitle: TextView? = null
    private var icon: AvatarView? = null

    /**
     * Reading the lateinit chatViewModel before injection throws
     * UninitializedPropertyAccessException, so the read is wrapped and a broadcast arriving that
     * early is ignored.
     */
    private val pushReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            var viewModel: ChatViewModel? = null
            try {
                viewModel = chatViewModel
            } catch (e: UninitializedPropertyAccessException) {
                // the viewModel was not initialized yet. We can ignore the push notification in this case.
            }

            if (viewModel != null && HelperUtil.equals(intent.getStringExtra(CHAT_ID), viewModel.chatId)) {
                // If the viewChat is already loaded remove notification to avoid duplicates
                PushBroadcastReceiver.showPushNotification = false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Android only accepts requestWindowFeature before content is added, so it comes before
        // setContentView, while setFeatureInt fills the custom title after the content exists.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE)
        val binding = DataBindingUtil.setContentView<ActivityChatBinding>(this@ChatActivity, R.layout.activity_chat)
        window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar)

        // create dependency injection component
        val app = application as App
        val userComponent = app.component.componentController.userComponent
        // Injection must come before the next lines, since log and chatViewModel are lateinit and
        // throw if they are read before they are assigned.
        userComponent.inject(this@ChatActivity)

        // retrieve parameters. Instance fields are only used after activity recreation
        log.d(TAG, "onCreate")

        chatViewModel.setChatView(this@ChatActivity)
        val intent = intent
        val chatId: String?
        if (savedInstanceState != null) {
            chatId = savedInstanceState.getString(CHAT_ID)
            log.d(TAG, "chat $chatId")
        } else {
            chatId = intent.getStringExtra(CHAT_ID)
        }
        // Runs after the custom title layout is installed so its views can be found; the
        // two-argument overload later writes into the fields this fills.
        setActionBar()

        val messageAdapter = MessageListAdapter(this@ChatActivity, ArrayList(), log, errorHandler)
        binding.messageList.setOnScrollListener(object : BottomAlignedEndlessScrollListener() {
            // Each page request only asks the view model for the next batch and always reports
            // true to the listener.
            override fun onLoadMore(page: Int, totalItemsCount: Int): Boolean {
                chatViewModel.loadNextMessages()
                return true
            }
        })
        binding.messageList.setAdapter(messageAdapter)
        binding.messageList.setEmptyView(binding.emptyTextView)

        chatViewModel.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            // Only the change with binding id 4 is handled; when that fires with no chat, a
            // NullPointerException is reported to the error handler instead of being thrown.
            override fun onPropertyChanged(observable: Observable, prop: Int) {
                // data binding id of the changed property
                if (prop == 4) {
                    val chat = chatViewModel.chat

                    if (chat != null) {
                        // set title correctly once the chat is set
                        setActionBar(chat.getChatName(this@ChatActivity),
                                chat.getChatType(this@ChatActivity))
                        HelperUtil.setChatIcon(icon, chat, chatViewModel.authenticationService.currentUser, resources)
                    } else {
                        errorHandler.handleException(this@ChatActivity,
                                NullPointerException("chat was null and therefore getChatName could not get called"))
                    }
                }
            }
        })
        binding.setData(chatViewModel)

        // run code to delete Push-Notifications
        PushBroadcastReceiver.updateCount(this)
        PushBroadcastReceiver.notificationDeleted = true

        // start core loading from here. View related stuff belongs in onCreate, everything else
        // in chatViewModel
        chatViewModel.chatId = chatId
        chatViewModel.fetchChat()
        chatViewModel.fetchMessagesIfNeeded()

        // In a share bundle, text takes priority: a bundle holding both EXTRA_TEXT and
        // EXTRA_STREAM only sends the text as a message. A single stream URI is tried next, then a
        // list of URI strings stored under the ACTION_SEND_MULTIPLE key, each sent as its own
        // attachment.
        val shareIntent = intent.getBundleExtra("share_arguments")
        if (shareIntent != null) {
            val text = shareIntent.getString(Intent.EXTRA_TEXT)
            if (text != null) {
                chatViewModel.currentMessage = text
                chatViewModel.sendMessage()
            } else {
                val imageUriString = shareIntent.getString(Intent.EXTRA_STREAM)
                if (imageUriString != null) {
                    try {
                        val imageUri = Uri.parse(imageUriString)
                        loadFileFromUri(imageUri)
                    } catch (exc: NullPointerException) {
                        errorHandler.logException(exc)
                    }
                } else {
                    // Got multiple Data through android share feature
                    val uris = shareIntent.getStringArrayList(Intent.ACTION_SEND_MULTIPLE)
                    if (uris != null) {
                        for (uriString in uris) {
                            val imageUri = Uri.parse(uriString)
                            loadFileFromUri(imageUri)
                        }
                    }
                }
            }
        }
    }

    /**
     * Place Title and subTitle on top of the actionBar using [R.layout.custom_title_bar]
     */
    private fun setActionBar() {
        // The views are found in the window's custom title bar; the non-null casts throw if any of
        // these ids is missing from the layout.
        title = findViewById<View>(R.id.title) as TextView
        subTitle = findViewById<View>(R.id.sub_title) as TextView
        icon = findViewById<View>(R.id.avatar_header) as AvatarView
        // Both the avatar and the inner title layout open the same chat info screen.
        icon?.setOnClickListener { openChatInfoActivity() }

        val backButton = findViewById<View>(R.id.back_button) as ImageView
        backButton.setOnClickListener { backButtonPressed() }

        val attachmentsButton = findViewById<View>(R.id.attachments_button) as ImageView
        attachmentsButton.setOnClickListener {
            log.d(TAG, "start pickfile intent")
            pickFileFromStorage()
        }

        val layout = findViewById<View>(R.id.custom_title_bar_inner_layout) as LinearLayout
        layout.setOnClickListener { openChatInfoActivity() }
    }

    private fun openChatInfoActivity() {
        val intent = Intent(this@ChatActivity, ChatInfoActivity::class.java)
        // Passes the view model's current chat id, which may differ from the launch extra if the
        // view model changed it.
        intent.putExtra(CHAT_ID, chatViewModel.chatId)
        startActivity(intent)
    }

    /**
     * Sets the texts of the custom ActionBar.
     *
     * @param title The first Line of the ActionBar.
     * @param subTitle The second Line of the ActionBar.
     */
    private fun setActionBar(title: String, subTitle: String) {
        // Safe calls make this a no-op if the title views have not been looked up yet.
        this.title?.text = title
        this.subTitle?.text = subTitle
    }

    override fun onResume() {
        super.onResume()
        // Registering here and unregistering in onPause limits the receiver to the time the chat
        // is in the foreground; broadcasts sent while paused do not reach it.
        val messageFilter = IntentFilter(PushBroadcastReceiver.getPushReceivedBroadcastIntentID(PushBroadcastReceiver.PUSH_TYPE_NEW_CHAT_MESSAGE))
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, messageFilter)
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        log.d(TAG, "called onSaveInstanceState")
        outState.putString(CHAT_ID, chatViewModel.chatId)
    }

    /**
     * If this activity is the root of its task, opens the main activity of the current user type
     * instead of leaving the task.
     */
    private fun backButtonPressed() {
        // When no activity lies beneath this one in the task, the role's main activity replaces
        // it. The employer check comes first here, while the parent intent getter checks employee
        // first; with neither role, back behaves normally.
        if (isTaskRoot) {
            if (chatViewModel.isEmployer) {
                ActivityUtil.replaceActivity(this@ChatActivity, EmployerMainActivity::class.java)
            } else if (chatViewModel.isEmployee) {
                ActivityUtil.replaceActivity(this@ChatActivity, EmployeeMainActivity::class.java)
            } else {
                onBackPressed()
            }
        } else {
            // normal behaviour
            onBackPressed()
        }
    }

    private fun pickFileFromStorage() {
        log.v(TAG, "start ACTION_PICK intent")
        // From API 19 on, the picker opens only if both read and write storage permissions are
        // already granted; otherwise both are requested and onRequestPermissionsResult opens it
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (ContextCompat.checkSelfPermission(this@ChatActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this@ChatActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                FileUtil.openDocumentsIntent(this@ChatActivity, PICKFILE_REQUEST_CODE)
            } else {
                ActivityCompat.requestPermissions(this@ChatActivity,
                        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE)
            }
        } else
        // for API < 19 no permissions are requested here
            FileUtil.openDocumentsIntent(this@ChatActivity, PICKFILE_REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.size > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    FileUtil.openDocumentsIntent(this@ChatActivity, PICKFILE_REQUEST_CODE)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        log.d(TAG, "onActivityResult")
        // Only a successful pick with a non-null result intent sends a file; super still receives
        // every result, including other request codes.
        if (requestCode == PICKFILE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // uri of the picked file
                    loadFileFromUri(data.data)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun loadFileFromUri(uriArgument: Uri) {
        val uri = uriArgument
        val filepath = FileUtil.getPath(this@ChatActivity, uri)

        // A null path and an empty path are treated alike: the file is only logged as inaccessible
        // and nothing is sent.
        if (filepath == null || filepath == "") {
            // there was no absolute file path retrieved
            log.d(TAG, "Could not access absolute file link")
        } else {
            val file = File(filepath)
            chatViewModel.sendAttachment(file)
        }
    }

    /**
     * @param stringResource: @StringRes of the error-message
     * @return Message as a string
     */
    override fun showError(@StringRes stringResource: Int): String? {
        // Shows the text in an ErrorDialogFragment through the framework fragmentManager, then
        // returns the same resolved text to the caller.
        val errorText = getString(stringResource)
        ErrorDialogFragment.newInstance(errorText).show(fragmentManager)
        return errorText
    }

    override fun getErrorHandler(): DiErrorHandler {
        return errorHandler
    }

    override fun showPremiumOnlyDialogFragment() {
        // Both premium dialogs use the tag "PremiumOnly" and differ only in their message
        // resource.
        DialogFragmentFeatureIsPremiumOnly.newInstance(R.string.write_group_message_premium_only)
                .show(fragmentManager, "PremiumOnly")
    }

    override fun showPremiumOnlyAttachmentDialogFragment() {
        DialogFragmentFeatureIsPremiumOnly.newInstance(R.string.attachment_chat_premium_only)
                .show(fragmentManager, "PremiumOnly")
    }

    // 'UP' navigation leads to the main activity of the current user type
    public override fun getSupportParentActivityIntent(): Intent? {
        // The support and framework Up paths share one getter, so both navigate to the same
        // role-based main activity.
        return parentActivityIntentImpl
    }

    override fun getParentActivityIntent(): Intent? {
        return parentActivityIntentImpl
    }

    /**
     * The view argument is unused; sending works from the view model's current message state.
     */
    fun onSendClicked(view: View?) {
        chatViewModel.sendMessage()
    }

    /**
     * Builds a fresh intent for the role's main activity each time it is read. CLEAR_TOP with
     * SINGLE_TOP brings an existing instance forward and closes the activities above it; with
     * neither role the result is null and no parent intent is supplied.
     */
    private val parentActivityIntentImpl: Intent?
        get() {
            var klass: Class<*>? = null
            if (chatViewModel.isEmployee) {
                klass = EmployeeMainActivity::class.java
            } else if (chatViewModel.isEmployer) {
                klass = EmployerMainActivity::class.java
            }

            return if (klass != null) {
                val myIntent = Intent(this@ChatActivity, klass)
                myIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                myIntent
            } else {
                null
            }
        }

    override fun showProgressFragment() {
        ProgressFragment.show(this)
    }

    override fun dismissProgressFragment() {
        ProgressFragment.dismiss(this)
    }

    companion object {

        /**
         * One key names the chat id in the launch extra, the saved state, the push broadcast extra
         * and the chat info extra, so all four must keep using it.
         */
        const val CHAT_ID = "chatId"

        // declare logging tag
        private const val TAG = "ChatActivity"

        // request codes for intents
        private const val PICKFILE_REQUEST_CODE = 1

        // request codes for requestPermissions()
        private const val MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 6759
    }

}
