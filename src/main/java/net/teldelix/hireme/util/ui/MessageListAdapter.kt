/*
 * Adapts a list of chat messages into rows. For each row it chooses between a full layout with
 * sender name, avatar and date and a compact layout for a message that continues the same sender's
 * run. getView compares each message's sender with the previous one and with the current user,
 * binds the matching layout, styles the bubble by direction and installs a click handler on
 * attachment messages. Employees open attachments directly, while employers need a premium flag on
 * their company, which is fetched from the server when it is not already known. Opening downloads
 * the bytes, writes them to a documents folder and hands the file to FileUtil, using the hosting
 * activity for progress when it implements ShowProgressView.
 */
package net.teldelix.hireme.util.ui

import android.app.Activity
import android.databinding.DataBindingUtil
import android.os.Build
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.parse.GetDataCallback
import com.parse.ParseException
import com.parse.ProgressCallback
import java.io.File
import net.teldelix.hireme.R
import net.teldelix.hireme.data.Employer
import net.teldelix.hireme.data.User
import net.teldelix.hireme.databinding.ChatMessageBinding
import net.teldelix.hireme.databinding.ChatMessageConsequetiveBinding
import net.teldelix.hireme.services.LiveMessage
import net.teldelix.hireme.util.DateUtil
import net.teldelix.hireme.util.DiLog
import net.teldelix.hireme.util.FileUtil
import net.teldelix.hireme.util.error.DiErrorHandler
import net.teldelix.hireme.util.error.LegacyCleverFunctionCallback

/**
 * Passes 0 as the layout resource because getView inflates its own layouts instead of using
 * ArrayAdapter's default row view.
 */
class MessageListAdapter(activity: Activity, messages: List<LiveMessage>, internal val log: DiLog, private val errorHandler: DiErrorHandler) : ArrayAdapter<LiveMessage>(activity, 0, messages) {
    /**
     * Created lazily on the first getView call from the adapter's context and reused afterwards.
     */
    private var inflater: LayoutInflater? = null
    /**
     * Stays null when the activity does not implement ShowProgressView; every use is a safe call,
     * so progress and error display are then skipped.
     */
    var view: ShowProgressView? = null

    init {
        if (activity is ShowProgressView) {
            view = activity
        }
        log.d(TAG, "constructor called")
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        //views are recycled, so convertView might have been inflated from the other layout
        var prevMess: LiveMessage? = null
        // The first row has no predecessor, so it is never treated as consecutive.
        if (position > 0) {
            prevMess = getItem(position - 1)
        }

        var prevFromMe = false
        var fromMe = false
        var senderObjectId: String? = null

        val user = User.currentUser
        var userObjectID: String? = null
        if (user != null) {
            userObjectID = user.objectId
        }

        // With no logged-in user, userObjectID is null, so a message counts as from me only if its
        // sender's objectId is also null; a null sender leaves the flag false.
        if (prevMess != null && prevMess.sender != null) {
            val sender = prevMess.sender
            prevFromMe = sender?.objectId == userObjectID
        }

        val mess = getItem(position)
        if (mess != null && mess.sender != null) {
            val sender = mess.sender
            fromMe = sender?.objectId == userObjectID
            senderObjectId = mess.sender?.objectId
        }

        if (inflater == null) inflater = LayoutInflater.from(context)

        val rowView: View
        val messageView: TextView
        val consequetive: Boolean
        // Example with rows A, A, me, me: row 1 is consecutive because neither message is mine and
        // the sender ids match, row 2 is not, and row 3 is. Two messages from me are grouped
        // without comparing ids, since both carry the current user's id.
        if (!fromMe) {
            consequetive = prevMess != null && !prevFromMe && prevMess.sender?.objectId == senderObjectId
        } else {
            consequetive = prevMess != null && prevFromMe
        }
        if (consequetive) {
            val binding: ChatMessageConsequetiveBinding
            // Only the full layout contains a view with id name, so a recycled row that has one
            // came from the other layout and must be inflated anew rather than rebound.
            if (convertView == null || convertView.findViewById<View>(R.id.name) != null) {
                binding = DataBindingUtil.inflate<ChatMessageConsequetiveBinding>(inflater, R.layout.chat_message_consequetive, parent, false)
            } else {
                binding = DataBindingUtil.bind<ChatMessageConsequetiveBinding>(convertView!!)
            }
            binding.data = mess
            rowView = binding.getRoot()
            messageView = binding.chatMessage
        } else {
            val binding: ChatMessageBinding
            // Mirror check: a recycled row without a name view is a compact row and cannot be
            // bound as a full message.
            if (convertView == null || convertView.findViewById<View>(R.id.name) == null) {
                binding = DataBindingUtil.inflate<ChatMessageBinding>(inflater, R.layout.chat_message, parent, false)
            } else {
                binding = DataBindingUtil.bind<ChatMessageBinding>(convertView!!)
            }
            binding.data = mess
            rowView = binding.getRoot()
            // Name, avatar and date exist only in the full layout, so the profile is filled in
            // only on this branch.
            completeProfile(mess, binding)
            messageView = binding.chatMessage
        }
        //TODO factor this out
        if (fromMe) {
            messageView.setBackgroundResource(R.drawable.chat_message_from_me_style)
        } else {
            messageView.setBackgroundResource(R.drawable.chat_message_to_me_style)
        }
        if (mess != null) {
            if (mess.attachment != null) {
                // Links are not made clickable, which leaves taps on the bubble to the attachment
                // listener set in getAttachment.
                messageView.setLinksClickable(false)
                messageView.setText(mess.text)
                getAttachment(mess, messageView)
            } else {
                messageView.setText(mess.text)
                // Removes the download icon, listener and clickability that a recycled row may
                // still carry from an earlier attachment message.
                messageView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                messageView.setOnClickListener(null)
                messageView.setClickable(false)
            }
        }
        return rowView
    }

    /**
     * Missing sender, employee, employer or company data is reported through errorHandler as a
     * NullPointerException instead of being thrown, and the date is still set in each of those
     * cases.
     */
    private fun completeProfile(mess: LiveMessage?, binding: ChatMessageBinding?) {
        if (mess == null || binding == null) {
            return
        }
        val user = mess.sender

        if (user != null) {
            binding.name.text = user.name
            // Any sender that is not an employee is handled as an employer, whose picture is the
            // company logo.
            if (user.isEmployee) {
                val employee = user.employee
                if (employee != null) {
                    binding.avatar.setImageParseFile(employee.avatar)
                } else {
                    errorHandler.logException(NullPointerException("employee was null"))
                }
            } else {
                val employer = user.employer
                if (employer != null) {
                    val company = employer.company
                    if (company != null) {
                        binding.avatar.setImageParseFile(company.logo)
                    } else {
                        errorHandler.logException(NullPointerException("company was null"))
                    }
                } else {
                    errorHandler.logException(NullPointerException("employer was null"))
                }
            }
        } else {
            errorHandler.logException(NullPointerException("user was null"))
        }
        binding.date.text = DateUtil.formatDateInChat(mess.timeStamp)

    }

    /**
     * The access check runs at tap time, so it uses the user and employer state current when the
     * bubble is tapped, not when the row was bound.
     */
    private fun getAttachment(mess: LiveMessage, messageView: TextView) {
        messageView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cloud_download_black_24dp, 0)
        messageView.setClickable(true)
        messageView.setOnClickListener {
            val user = User.currentUser
            if (user != null && user.isEmployee) {
                //employees always can see the attachment
                showAttachment(mess)
            } else {
                val employer = Employer.currentEmployerQuiet
                // An employer without company data gets no response to the tap.
                if (employer == null || employer.company == null) {
                    return@setOnClickListener
                }
                val company = employer.company

                // a known premium flag shows the attachment; otherwise the flag is fetched from the server
                if (company?.hasPublicPremium() == true) {
                    showAttachment(mess)
                } else {
                    // The adapter's context is the Activity given to the constructor; both the
                    // fetch callback and the premium-only dialog need it as an Activity.
                    val activity = context as Activity?
                    if (activity == null) {
                        return@setOnClickListener
                    }
                    employer.fetchHasPublicPremiumInBackground(object : LegacyCleverFunctionCallback<Boolean>(activity, R.string.error_employer_data_fetch) {
                        override fun doneNoError(result: Boolean) {
                            // A true result opens the attachment; false shows the premium-only
                            // dialog instead.
                            if (result) {
                                showAttachment(mess)
                            } else {
                                DialogFragmentFeatureIsPremiumOnly.newInstance(R.string.attachment_open_chat_premium_only).show(activity.getFragmentManager(), "PremiumOnly")
                            }
                        }
                    })

                }
            }
        }
    }

    /**
     * The progress view shown here is dismissed in both the success and the failure path of the
     * data callback.
     */
    internal fun showAttachment(mess: LiveMessage) {
        view?.showProgressFragment()
        val file = mess.attachment
        if (file == null) {
            return
        }
        file.getDataInBackground(object : GetDataCallback {

            override fun done(bytes: ByteArray?, e: ParseException?) {
                if (e == null && bytes != null) {
                    val dst: File
                    // From API 19 the file goes into the app's own external documents directory;
                    // older versions use a Documents folder at the root of external storage,
                    // created if missing. The Parse file name is the target name, so two
                    // attachments with the same name target the same path.
                    if (Build.VERSION.SDK_INT >= 19) {
                        dst = File(getContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), file.getName())
                    } else {
                        val dir = File(Environment.getExternalStorageDirectory().toString() + "/Documents")
                        dir.mkdirs()
                        dst = File(dir.absolutePath, file.getName())
                    }
                    FileUtil.copy(dst, bytes)

                    // Progress is dismissed once the copy is written, before trying to open the
                    // file.
                    view?.dismissProgressFragment()

                    try {
                        FileUtil.openFile(getContext(), dst)
                    } catch (ex: Exception) {
                        // A failure to open is logged with the value showError returns for
                        // error_export, or an empty string when that is null.
                        if (view?.errorHandler != null)
                            view?.errorHandler?.logException(ex, view?.showError(R.string.error_export)?:  "")
                    }

                } else {
                    // Failed downloads are only logged; the user sees no message, only the
                    // progress view being dismissed.
                    if (e != null) {
                        log.d(TAG, "exception   " + e.toString())
                    } else {
                        //todo throw Error_GENERIC here
                        log.d(TAG, "exception was null, but data was also null")
                    }
                    view?.dismissProgressFragment()
                }
            }
        }, object : ProgressCallback {
            override fun done(percentDone: Int?) {

                // Download progress is only logged, not shown in the UI.
                log.d(TAG, "done " + percentDone)
            }

        })

    }

    companion object {
        private val TAG = "MessageListAdapter"
    }
}
