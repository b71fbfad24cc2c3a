// Stand-in for the com.thecode.aestheticdialogs library, which no registry here serves: a plain
// AlertDialog with the title, the message and one button.
package com.thecode.aestheticdialogs

import android.app.Activity
import android.app.AlertDialog
import android.os.Handler
import android.os.Looper

enum class DialogStyle { CONNECTIFY }

enum class DialogType { ERROR, WARNING }

interface OnDialogClickListener {
    fun onClick(dialog: AestheticDialog.Builder)
}

class AestheticDialog {
    class Builder(private val activity: Activity, private val style: DialogStyle, private val type: DialogType) {
        private var title = ""
        private var message = ""
        private var listener: OnDialogClickListener? = null
        private var cancelable = false
        private var darkMode = false
        private var duration = 0
        private var dialog: AlertDialog? = null

        fun setTitle(title: String) = apply { this.title = title }
        fun setMessage(message: String) = apply { this.message = message }
        fun setOnClickListener(listener: OnDialogClickListener) = apply { this.listener = listener }
        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }
        fun setDarkMode(darkMode: Boolean) = apply { this.darkMode = darkMode }
        fun setDuration(duration: Int) = apply { this.duration = duration }

        /**
         * The style passed to the builder is kept but never read, so every style gives the same
         * plain alert, unlike the library, which lays each style out in its own way.
         */
        fun show(): Builder {
            val theme = if (darkMode) android.R.style.Theme_Material_Dialog_Alert else android.R.style.Theme_Material_Light_Dialog_Alert
            dialog = AlertDialog.Builder(activity, theme)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(if (type == DialogType.ERROR) "ปิด" else "ตกลง") { _, _ ->
                    listener?.onClick(this) ?: dismiss()
                }
                .show()
            if (duration > 0) Handler(Looper.getMainLooper()).postDelayed({ dismiss() }, duration.toLong())
            return this
        }

        fun dismiss() {
            dialog?.dismiss()
        }
    }
}
