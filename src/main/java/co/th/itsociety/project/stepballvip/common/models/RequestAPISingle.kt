/*
 * Carries one non-null PlayDate string for an API request.
 */
package co.th.itsociety.project.stepballvip.common.models

data class RequestAPISingle(
    val PlayDate: String,
)
