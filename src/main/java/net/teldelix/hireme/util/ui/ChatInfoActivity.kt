/*
 * Shows a chat's details: its title, its avatar and its members, each member as a row built from a
 * data-binding list item. It also routes menu and click actions onward. onCreate injects
 * dependencies from the user component, registers itself as the view model's view, restores or
 * reads the chat ID and starts the fetch. loadingFinished then fills the screen or reports the
 * error. Job offer screens are opened through intents, and error and premium-only dialogs are
 * shown on request.
 */
package net.teldelix.hireme.util.ui

import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import javax.inject.Inject
import net.teldelix.hireme.App
import net.teldelix.hireme.R
import net.teldelix.hireme.data.User
import net.teldelix.hireme.databinding.ActivityChatInfoBinding
import net.teldelix.hireme.databinding.ListItemChatMemberBinding
import net.teldelix.hireme.employee.JobOfferDetailActivity
import net.teldelix.hireme.employer.JobOverviewActivity
import net.teldelix.hireme.services.AuthenticationService
import net.teldelix.hireme.util.DiLog
import net.teldelix.hireme.util.HelperUtil
import net.teldelix.hireme.util.error.DiErrorHandler

/**
 * Activity that shows information about a chat.
 */

class ChatInfoActivity : AppCompatActivity(), ChatInfoView {

    /**
     * These are set by c.inject in onCreate; because they are lateinit, reading any of them before
     * that throws.
     */
    @Inject lateinit internal var log: DiLog
    @Inject lateinit internal var chatViewModel: ChatInfoViewModel
    @Inject lateinit internal var errorHandler: DiErrorHandler
    @Inject lateinit internal var authenticationService: AuthenticationService
    @Inject lateinit internal var mainMenuHandler: MainMenuHandler
    /**
     * Both are taken from the binding in onCreate and stay null until then, which is why
     * loadingFinished checks chatMembersLayout before filling it.
     */
    var chatMembersLayout: LinearLayout? = null
    var avatar: AvatarView? = null

    companion object {
        private val TAG = ChatInfoActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dataBinding: ActivityChatInfoBinding = DataBindingUtil.setContentView(this, R.layout.activity_chat_info)

        // Inject dependencies
        val app = application as App
        // Injection has to happen before setChatView and before the binding receives the view
        // model, since both read the lateinit chatViewModel.
        val c = app.component.componentController.userComponent
        c.inject(this)
        chatViewModel!!.setChatView(this)

        // Fetch chat ID from extras, or from savedInstanceState (in case of rotation)
        val intent = intent
        val chatId: String?
        if (savedInstanceState != null) {
            chatId = savedInstanceState!!.getString("chatId")
            log.d(TAG, "chat " + chatId)
        } else {
            chatId = intent.getStringExtra("chatId")
        }
        dataBinding.setData(chatViewModel)
        dataBinding.setContext(this)
        chatMembersLayout = dataBinding.chatMembersLinearLayout
        avatar = dataBinding.root.findViewById(R.id.avatar) as AvatarView?
        chatViewModel!!.chatId = chatId
        chatViewModel!!.fetchChat()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        if (outState != null) {
            // Stores the current ID under the same key onCreate reads, so a recreated activity
            // fetches the same chat.
            outState!!.putString("chatId", chatViewModel!!.chatId)
        }
    }

    override fun loadingFinished(e: Exception?) {
        // With no error, the title and member rows are rebuilt from the view model. A null chat,
        // or a chat without a member list, is reported through the error handler as a
        // NullPointerException.
        if (e == null) {
            title = chatViewModel!!.title

            val oldMembers = chatViewModel!!.chat?.members
            if (oldMembers != null) {
                val members = oldMembers
                val adapter = MembersAdapter(this, members)
                if (chatMembersLayout != null) {
                    // Rows are cleared first so a repeated load does not add members twice. Each
                    // row is a fresh view from the adapter, so three members give three added
                    // rows.
                    chatMembersLayout!!.removeAllViews()
                    for (i in members.indices) {
                        chatMembersLayout!!.addView(adapter.getView(i, null, null))
                    }
                }
                // Show the avatar for this chat
                HelperUtil.setChatIcon(avatar, chatViewModel!!.chat, chatViewModel!!.authenticationService.currentUser, resources)
            } else {
                errorHandler.handleException(this, NullPointerException("chat was null and therefore getChatName could not get called"))
            }
        } else {
            errorHandler.handleException(this, e)
        }
    }

    fun onExtraInformationClicked(view: View) {
        chatViewModel!!.onExtraInformationClicked()
    }

    override fun openJobOfferDetail(offerId: String, applicationId: String?) {
        val offerIntent = Intent(this, JobOfferDetailActivity::class.java)
        // The application extra is only added when an ID is given, while the job offer ID is
        // always added.
        if(applicationId != null) {
            offerIntent.putExtra("applicationID", applicationId);
        }
        offerIntent.putExtra("jobOfferID", offerId)
        startActivity(offerIntent)
    }

    override fun openJobOverview(offerId: String) {
        val offerIntent = Intent(this, JobOverviewActivity::class.java)
        offerIntent.putExtra("new.teldelix.hireme.employer.JobOverviewActivity.jobOfferID", offerId)
        offerIntent.putExtra("neverShowChatMenu", true)
        startActivity(offerIntent)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        log.d(TAG, "called onOptionsItemSelected")
        // Check if the user is an employee
        if (authenticationService.currentUser?.isEmployee == true) {
            val handlerResult = mainMenuHandler?.handleMainMenuEmployee(this, item)
            if (handlerResult == true) {
                return true
            }
            // Check if the user is an employer
        } else if (authenticationService.currentUser?.isEmployer == true) {
            val handlerResult = mainMenuHandler.handleMainMenuEmployer(this, item)
            if (handlerResult == true) {
                return true
            }
        }
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun showError(@StringRes stringResource: Int): String {
        val errorMessage = getString(stringResource)
        // Shows the resolved message in a dialog and also returns the same text to the caller.
        ErrorDialogFragment.newInstance(errorMessage).show(fragmentManager)
        return errorMessage
    }

    override fun getErrorHandler(): DiErrorHandler {
        return errorHandler
    }

    override fun showPremiumOnlyDialogFragment() {
        DialogFragmentFeatureIsPremiumOnly.newInstance(R.string.write_group_message_premium_only).show(fragmentManager, "PremiumOnly")
    }

    override fun showPremiumOnlyAttachmentDialogFragment() {
        DialogFragmentFeatureIsPremiumOnly.newInstance(R.string.attachment_chat_premium_only).show(fragmentManager, "PremiumOnly")
    }

    /**
     * Builds one member row per user by data binding. A given convertView is rebound; otherwise a
     * new list item is inflated, which is what happens here because loadingFinished always passes
     * null.
     */
    class MembersAdapter(con: Context, list: List<User>) : ArrayAdapter<User>(con, 0, list) {

        private val inflater: LayoutInflater

        init {
            inflater = LayoutInflater.from(con)
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Get the data item for this position
            val dataBinding: ListItemChatMemberBinding
            if (convertView != null) {
                dataBinding = DataBindingUtil.bind(convertView)
            } else {
                // Inflate the Data Binding View
                dataBinding = DataBindingUtil.inflate(inflater, R.layout.list_item_chat_member, parent, false)
            }
            val user = getItem(position)
            dataBinding.setNameData(user.name)
            dataBinding.setEmailData(user.emailOrWebsite)
            // Load the avatar
            if (dataBinding.avatar != null) {
                dataBinding.avatar.setImageParseFile(user.avatar)
            }
            // Return the completed view to render on screen
            return dataBinding.root
        }
    }
}
