// Stand-in for the maker's statistics-reporting library (exceptions part), which no registry serves.
package com.jetbrains.fus.reporting.model.exceptions

open class FusReportingValidationException(message: String) : Exception(message)

class FusReportingEmptyReportValidationException : FusReportingValidationException("The report has no records")
