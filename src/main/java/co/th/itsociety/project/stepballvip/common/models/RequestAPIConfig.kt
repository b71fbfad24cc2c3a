/*
 * Carries two nullable strings, Version and IDKey, for an API request.
 */
package co.th.itsociety.project.stepballvip.common.models

data class RequestAPIConfig(
    val Version: String?,
    val IDKey: String?
)
