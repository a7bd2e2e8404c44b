/*
 * Lets the user choose a business license image and binds it both ways to the businessLicenseImage
 * property of an Observable provider. Setting a provider pulls its current image and registers a
 * callback that pulls it again on any property change. Each file set here is pushed back to the
 * provider and shown in the button's text and color.
 */
package net.teldelix.hireme.util.ui

import android.databinding.Observable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import net.teldelix.hireme.R
import net.teldelix.hireme.data.LocalParseImage

open class BusinessLicensePicker : ImagePicker<LocalParseImage>() {
    companion object {
        const val TAG = "BusinessLicensePicker"
    }

    interface BusinessLicenseImageProvider: Observable {
        var businessLicenseImage: LocalParseImage?
    }
    private var pickerButton: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_business_license_picker, container, false)
        pickerButton = view.findViewById<View>(R.id.picker_button) as? TextView
        pickerButton?.setText(R.string.upload_business_license)
        pickerButton?.setOnClickListener {
            openImagePickerDialog(R.string.business_license_picker_dialog_msg)
        }
        return view
    }

    override fun getOutputFilename() = "hireme_business_license.jpg"

    override fun createImageFileFromPath(imageFilePath: String) = LocalParseImage(imageFilePath)

    override fun onImagePicked() {
        // With no file after a pick, the toast shows the error text from getErrorStringRes instead
        // of the success text.
        Toast.makeText(activity,
                if (imageFile == null) getErrorStringRes()
                else R.string.business_license_picked,
                Toast.LENGTH_SHORT).show()
    }

    override fun setImageFile(file: LocalParseImage?) {
        // Returning early on the same object ends the round trip when pushing the file to the
        // provider fires the property callback.
        if (file === imageFile) return

        super.setImageFile(file)
        updateUi()
        businessLicenseImageProvider?.let { it.businessLicenseImage = file }
    }

    var businessLicenseImageProvider: BusinessLicenseImageProvider? = null
        set(value) {
            // Unregistering from the old provider first stops it from driving this picker; the new
            // image is applied before the callback is added.
            field?.removeOnPropertyChangedCallback(onPropertyChangedCallback)

            field = value
            value?.let {
                setImageFile(it.businessLicenseImage)
                it.addOnPropertyChangedCallback(onPropertyChangedCallback)
            }
        }

    private fun updateUi() {
        if (imageFile != null) {
            pickerButton?.setText(R.string.business_license_picked)
            // Without an attached activity only the text changes and the color stays as it was.
            activity?.let { pickerButton?.setTextColor(ContextCompat.getColor(it, R.color.success)) }
        }
        else {
            pickerButton?.setText(R.string.upload_business_license)
            activity?.let { pickerButton?.setTextColor(ContextCompat.getColor(it, R.color.highlight1)) }
        }
    }

    private val onPropertyChangedCallback = object: Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(observable: Observable, propertyId: Int) {
            // propertyId is ignored, so a change to any property rereads the image.
            businessLicenseImageProvider?.let { setImageFile(it.businessLicenseImage) }
        }
    }
}
