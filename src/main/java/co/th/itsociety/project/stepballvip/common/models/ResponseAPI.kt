/*
 * Holds an API reply with Message, Status and an untyped OBJ that callers must cast.
 */
package co.th.itsociety.project.stepballvip.common.models

data class ResponseAPI(
    val Message: String,
    val OBJ: Any,
    val Status: Boolean
)
