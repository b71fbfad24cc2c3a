/*
 * Bundles the settings for one aesthetic dialog: Int title and message, style, type, and a
 * nullable click listener. The cancel, duration and dark-mode values default to false or zero.
 */
package co.th.itsociety.project.stepballvip.common.models

import com.thecode.aestheticdialogs.DialogStyle
import com.thecode.aestheticdialogs.DialogType
import com.thecode.aestheticdialogs.OnDialogClickListener

data class DialogData(
    val title: Int,
    val message: Int,
    val style: DialogStyle,
    val type: DialogType,
    val eventClick: OnDialogClickListener?,
    val isCancel: Boolean = false,
    val duration: Int = 0,
    val isDarkMode: Boolean = false,
)
