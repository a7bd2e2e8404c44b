/*
 * Shows and edits the typed files attached to one field of a shared values map. setData hands over
 * the values map, the field definitions and the field name, and it may run before or after
 * onCreateView. Both paths end in updateView, which redraws only once the view exists and the
 * fragment is attached. Clicking the row opens LicensesActivity with the allowed types and the
 * current files, and onActivityResult writes the returned list back under the field name.
 */
package net.teldelix.hireme.util.ui

import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.databinding.ObservableMap
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import net.teldelix.hireme.R
import net.teldelix.hireme.data.JsonField
import net.teldelix.hireme.employee.LicensesActivity
import net.teldelix.hireme.util.FieldUtil
import net.teldelix.hireme.util.TypedFile

import org.parceler.Parcels

class AttachmentsPickerFragment: Fragment() {
    companion object {
        const val REQUEST_CODE_ATTACHMENTS_PICKER = 4001
        /**
         * Intent extra keys shared with LicensesActivity for the chosen files, the allowed types
         * and the edit flag.
         */
        const val PICKED_FILES = "picked_files"
        const val ALL_LICENSES = "all_licenses"
        const val IS_EDITABLE = "isEditable"

        private const val TAG = "AttachmentsPickerFragment"
    }

    private var values: ObservableMap<String, Any>? = null
    private var fields: ObservableMap<String, JsonField>? = null
    private var fieldName: String? = null
    /**
     * Kept so that a setEditable call made before onCreateView still takes effect when the view is
     * built.
     */
    private var editable = true

    private var lpViewElement: EditableView? = null
    private var layoutContainer: LinearLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val v = inflater.inflate(R.layout.view_editable_view_container, container, false)
        // The layout's root must be an EditableView, or this cast throws.
        lpViewElement = v as EditableView
        layoutContainer = v.findViewById(R.id.linear_layout_container) as? LinearLayout
        lpViewElement!!.setImageView(R.drawable.ic_chevron_right_black_24dp)
        // Applies any data and edit flag that were set before the view existed.
        setEditable(editable)
        updateView()
        return lpViewElement
    }

    private fun updateDrawable(): TextView {
        val tv = TextView(activity)
        tv.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )
        tv.compoundDrawablePadding = 10

        tv.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(activity, R.drawable.ic_cloud_download_black_24dp),
                null,
                null,
                null
        )
        return tv
    }

    private fun updateView() {
        val act = activity
        if (lpViewElement != null && act != null) {
            layoutContainer?.removeAllViews()
            // Allowed file types for this field, in the order their rows are shown; empty if the
            // field is unknown.
            val all = fields?.get(fieldName)?.getPossibleListElems ?: ArrayList()
            @Suppress("UNCHECKED_CAST")
            val licenses = (values?.get(fieldName) as? List<TypedFile>) ?: mutableListOf()
            if (licenses.isEmpty()) {
                layoutContainer?.addView(TextView(act).apply {
                    setTextColor(currentHintTextColor)
                    text = act.getString(R.string.attachments_field_empty)
                })
            } else {
                // Adds one row per allowed type that has files, and files whose type is not
                // allowed get no row. Example: allowed types a and b, with files of types a, a, b,
                // give a row for a with " (2)" appended and a row for b with no count.
                for (s in all) {
                    val count = licenses.filter { it.type == s }.size
                    if (count > 0) {
                        // This local shadows the fragment's fieldName, and the initializer still
                        // passes the fragment's field name as the third argument.
                        var fieldName = FieldUtil.getFieldResourceByName(act, s, fieldName)
                        if (count > 1) {
                            fieldName += " ($count)"
                        }
                        val licenseView = updateDrawable()
                        licenseView.text = fieldName
                        layoutContainer?.addView(licenseView)
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result with this fragment's request code is handled, and a null data
        // still triggers a redraw.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_ATTACHMENTS_PICKER) {
                if (data != null) {
                    val licenses: List<TypedFile> =
                            Parcels.unwrap<List<TypedFile>>(
                                    data.getParcelableExtra(PICKED_FILES)
                            )
                    // Replaces the field's whole file list with the picked list.
                    values?.put(fieldName, licenses)
                }
                updateView()
            }
        }
    }

    fun setEditable(editable: Boolean) {
        this.editable = editable
        if (lpViewElement != null) {
            // The row is always made clickable; the editable flag reaches LicensesActivity through
            // IS_EDITABLE instead.
            lpViewElement?.setEditable(true, View.OnClickListener {
                val all = fields?.get(fieldName)?.getPossibleListElems ?: ArrayList()
                @Suppress("UNCHECKED_CAST")
                val list1 = values?.get(fieldName) as? List<TypedFile> ?: mutableListOf()
                startActivityForResult(Intent(activity, LicensesActivity::class.java).apply {
                    putStringArrayListExtra(ALL_LICENSES, ArrayList(all))
                    putExtra(PICKED_FILES, Parcels.wrap(list1))
                    putExtra(IS_EDITABLE, this@AttachmentsPickerFragment.editable)
                }, REQUEST_CODE_ATTACHMENTS_PICKER)

            })
            updateView()
        }
    }

    fun setData(values: ObservableMap<String, Any>, fields: ObservableMap<String, JsonField>, fieldName: String, isEditable: Boolean) {
        this.values = values
        this.fields = fields
        this.fieldName = fieldName
        setEditable(isEditable)

        // Each setData call adds another pair of callbacks and removes none.
        this.values?.addOnMapChangedCallback(OnMapChangedCallback())
        this.fields?.addOnMapChangedCallback(OnMapChangedCallback<JsonField>())
        updateView()
    }

    /**
     * Redraws only when the changed key is this fragment's field; changes to other keys are
     * ignored.
     */
    inner class OnMapChangedCallback<T> : ObservableMap.OnMapChangedCallback<ObservableMap<String, T>, String, T>() {
        override fun onMapChanged(map: ObservableMap<String, T>?, key: String) {
            if (map != null && key == fieldName) {
                updateView()
            }
        }
    }
}
