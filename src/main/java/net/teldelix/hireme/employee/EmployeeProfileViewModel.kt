/*
 * Employee profile view model: built by injection from a FieldProvider, which it passes to the
 * shared base view model, and stored by Parceler as a bean through that same constructor.
 */
package net.teldelix.hireme.employee

import javax.inject.Inject
import net.teldelix.hireme.util.ui.FieldProvider
import org.parceler.Parcel
import org.parceler.ParcelConstructor
import org.parceler.ParcelProperty

@Parcel(Parcel.Serialization.BEAN)
class EmployeeProfileViewModel @Inject @ParcelConstructor constructor(@ParcelProperty("fieldProvider") fieldProvider: FieldProvider) : EmployeeProfileBaseViewModel<EmployeeProfileView>(fieldProvider)
