// Plain stand-in for OneSignal (push messaging), which no registry here serves and whose service
// can't be had: it keeps the settings it is given and sends nothing.
package com.onesignal

import android.content.Context

object OneSignal {
    enum class LOG_LEVEL { NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE }

    private var context: Context? = null
    private var appId: String? = null
    private var logLevel = LOG_LEVEL.WARN
    private var visualLogLevel = LOG_LEVEL.NONE

    fun setLogLevel(logLevel: LOG_LEVEL, visualLogLevel: LOG_LEVEL) {
        this.logLevel = logLevel
        this.visualLogLevel = visualLogLevel
    }

    fun initWithContext(context: Context) {
        this.context = context.applicationContext
    }

    fun setAppId(appId: String) {
        this.appId = appId
    }
}
