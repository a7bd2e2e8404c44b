package net.teldelix.hireme.util.ui

import android.databinding.ObservableField

import net.teldelix.hireme.data.Experience
import net.teldelix.hireme.data.JobCategory

interface ApplicantDetailViewModel : EmployeeViewModel, AvatarPicker.AvatarProvider {
    val experience: ObservableField<Experience>
    val resume: ObservableField<CharSequence>
    val resumeLabel: ObservableField<CharSequence>
    val via: String?
    val appliedAt: String
    val forJobCategory: JobCategory?
    fun isEditable(isEmployee: Boolean, field: String): Boolean
    val showExperienceAndQualifications: Boolean
    /**
     * By default this is the inverse of showExperienceAndQualifications, so only one of the two
     * experience sections shows.
     */
    val showExperiencesDataField: Boolean get() = !showExperienceAndQualifications
    val groups: String
    val showGroups: Boolean
}
