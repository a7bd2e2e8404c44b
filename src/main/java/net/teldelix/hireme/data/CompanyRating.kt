/*
 * Registers the CompanyRating Parse class as a Rating typed by Employee and Company.
 */
package net.teldelix.hireme.data

import com.parse.ParseClassName

@ParseClassName("CompanyRating")
class CompanyRating : Rating<Employee, Company>()
