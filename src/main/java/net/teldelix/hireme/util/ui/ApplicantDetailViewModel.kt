package net.teldelix.hireme.util.ui

import android.databinding.ObservableField

import net.teldelix.hireme.data.Experience
import net.teldelix.hireme.data.JobCategory

interface ApplicantDetailViewModel : EmployeeViewModel, AvatarPicker.AvatarProvider {
    fun getExperience(): ObservableField<Experience>
    fun getResume(): ObservableField<CharSequence>
    fun getResumeLabel(): ObservableField<CharSequence>
    fun getVia(): String?
    fun getAppliedAt(): String
    fun getForJobCategory(): JobCategory?
    fun isEditable(isEmployee: Boolean, field: String): Boolean
    fun getShowExperienceAndQualifications(): Boolean
    /**
     * By default this is the inverse of getShowExperienceAndQualifications, so only one of the two
     * experience sections shows.
     */
    fun getShowExperiencesDataField(): Boolean = !getShowExperienceAndQualifications()
    fun getGroups(): String
    fun getShowGroups(): Boolean
}
