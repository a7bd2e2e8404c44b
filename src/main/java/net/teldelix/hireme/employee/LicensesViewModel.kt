/*
 * Holds bindable state for a licenses screen. Each setter stores the value, then notifies data
 * binding by property id so bound views refresh. The class is parcelled as a bean, so its state
 * travels through these getters and setters.
 */
package net.teldelix.hireme.employee

import android.databinding.BaseObservable
import android.databinding.Bindable
import javax.inject.Inject
import net.teldelix.hireme.util.TypedFile
import org.parceler.Parcel

// The numbers passed to notifyPropertyChanged are the data binding ids of the bindable properties
@Parcel(Parcel.Serialization.BEAN)
class LicensesViewModel @Inject constructor() : BaseObservable() {
    @get:Bindable
    var allElements: List<String>? = null
        set(value) {
            field = value
            notifyPropertyChanged(2)
        }

    @get:Bindable
    var values: MutableList<TypedFile>? = null
        set(value) {
            field = value
            notifyPropertyChanged(33)
        }

    @get:Bindable
    var isEditable: Boolean = false
        set(value) {
            field = value
            notifyPropertyChanged(16)
        }

    var nameId: String? = null
        get() = if (field == null) "" else field
}
