/*
 * Registers the EmployeeRating Parse class as a Rating typed by Employer and Employee.
 */
package net.teldelix.hireme.data

import com.parse.ParseClassName

@ParseClassName("EmployeeRating")
class EmployeeRating : Rating<Employer, Employee>()
