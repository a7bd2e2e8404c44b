/*
 * Lets the user choose an avatar image and binds it both ways to one entry of an observable map
 * from an AvatarProvider. Setting a provider reads the entry under avatarKey, then listens for map
 * changes and reads it again; each file set here is shown in the AvatarView and written back to
 * that entry. Properties set before the view exists are applied again once onCreateView inflates
 * it.
 */
package net.teldelix.hireme.util.ui

import android.databinding.ObservableMap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import net.teldelix.hireme.R
import net.teldelix.hireme.data.AvatarFile

class AvatarPicker: ImagePicker<AvatarFile>() {
    companion object {
        const val TAG = "AvatarPicker"
    }

    interface AvatarProvider {
        val values: ObservableMap<String, Any>
        val avatarKey: String
    }
    private var imgView: AvatarView? = null
    private var editableAvatar: EditableView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_avatar_picker, container, false)
        editableAvatar = view.findViewById<View>(R.id.editable_avatar) as EditableView
        imgView = (view.findViewById<View>(R.id.avatar_img) as? AvatarView)?.apply {
            setIcon(false)
        }

        // Reassigning runs the setter again, so the new EditableView gets the stored flag and its
        // dialog-opening click handler.
        editable = editable
        onClickListener?.let { onClickListener = it }
        updateView()
        return view
    }

    override fun getOutputFilename() = "hireme_avatar.jpg"

    override fun setImageFile(file: AvatarFile?) {
        // Returning early on the same object ends the loop when the write-back below fires
        // onMapChanged with this file.
        if (file === imageFile) return

        super.setImageFile(file)

        updateView()
        // The map holds non-null values in its declared type, but the avatar may be cleared
        @Suppress("UNCHECKED_CAST")
        avatarProvider?.let { (it.values as MutableMap<String, Any?>)[it.avatarKey] = file }
    }

    override fun createImageFileFromPath(imageFilePath: String) = AvatarFile(imageFilePath)

    var avatarProvider: AvatarProvider? = null
        set(value) {
            // Unregistering from the old map first means a replaced provider no longer drives this
            // picker; the new entry is read before the callback is added.
            field?.values?.removeOnMapChangedCallback(onPropertyChangedCallback)

            field = value
            value?.let {
                // A missing value, or one that is not an AvatarFile, reads as null and clears the
                // image.
                setImageFile(it.values[it.avatarKey] as? AvatarFile)
                it.values.addOnMapChangedCallback(onPropertyChangedCallback)
            }
        }

    var editable: Boolean = true
        set(value) {
            field = value
            editableAvatar?.setEditable(value, View.OnClickListener {
                openImagePickerDialog(R.string.avatar_picker_dialog_msg)
            })
        }

    var onClickListener: View.OnClickListener? = null
        set(listener) {
            field = listener
            imgView?.setOnClickListener(listener)
        }

    override fun onDetach() {
        super.onDetach()
        avatarProvider = null
    }

    private fun updateView() {
        imgView?.setLocalParseImage(imageFile)
    }

    private val onPropertyChangedCallback = object : ObservableMap.OnMapChangedCallback<ObservableMap<String, Any>, String, Any>() {
        override fun onMapChanged(sender: ObservableMap<String, Any>?, key: String?) {
            // The key is ignored, so any change to the map rereads avatarKey.
            avatarProvider?.let { setImageFile(it.values[it.avatarKey] as? AvatarFile) }
        }
    }
}
