// Stand-in for com.fraggjkee:sms-confirmation-view, which no registry here serves: a 6-digit code
// entry whose change listener gets the code and whether it is complete.
package com.fraggjkee.smsconfirmationview

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText

class SmsConfirmationView(context: Context, attrs: AttributeSet? = null) : EditText(context, attrs) {
    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        filters = arrayOf(InputFilter.LengthFilter(CODE_LENGTH))
        hint = "______"
        letterSpacing = 0.5f
    }

    fun setOnChangeListener(listener: (code: String, isComplete: Boolean) -> Unit) {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val code = s.toString()
                listener(code, code.length == CODE_LENGTH)
            }
        })
    }

    companion object {
        private const val CODE_LENGTH = 6
    }
}
