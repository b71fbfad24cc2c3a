// Stand-in for Firebase Remote Config, which no registry here serves and whose server can't be
// had: the fetched values come from system properties named remoteconfig.<key>; with none set the
// fetch fails, as offline.
package com.google.firebase.remoteconfig

import android.app.Application
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.xmlpull.v1.XmlPullParser

interface FirebaseRemoteConfigValue {
    fun asString(): String
}

class FirebaseRemoteConfigSettings(val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        var minimumFetchIntervalInSeconds: Long = 12 * 60 * 60
        fun build() = FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds)
    }
}

class FirebaseRemoteConfig private constructor() {
    private var settings = FirebaseRemoteConfigSettings.Builder().build()
    private val defaults = HashMap<String, String>()
    private val activated = HashMap<String, String>()

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        // The fetch interval is kept but never read, so fetches are never throttled as in the real
        // library.
        this.settings = settings
        return Tasks.forResult(null)
    }

    /** Reads a defaultsMap of entry/key/value elements from an XML resource. */
    fun setDefaultsAsync(resourceId: Int): Task<Void?> {
        val parser = application().resources.getXml(resourceId)
        var key: String? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            when (parser.name) {
                "key" -> key = parser.nextText()
                "value" -> defaults[key!!] = parser.nextText()
            }
        }
        return Tasks.forResult(null)
    }

    fun fetchAndActivate(): Task<Boolean> {
        val fetched = System.getProperties().stringPropertyNames().filter { it.startsWith(PREFIX) }
        if (fetched.isEmpty()) {
            return Tasks.forException(Exception("Remote Config server unreachable"))
        }
        fetched.forEach { activated[it.removePrefix(PREFIX)] = System.getProperty(it) }
        return Tasks.forResult(true)
    }

    fun getValue(key: String): FirebaseRemoteConfigValue {
        val value = activated[key] ?: defaults[key] ?: ""
        return object : FirebaseRemoteConfigValue {
            override fun asString() = value
        }
    }

    companion object {
        private const val PREFIX = "remoteconfig."
        private val sharedInstance by lazy { FirebaseRemoteConfig() }

        fun getInstance() = sharedInstance

        // The library finds the app on its own; Android's ActivityThread knows it.
        private fun application() = Class.forName("android.app.ActivityThread")
            .getMethod("currentApplication").invoke(null) as Application
    }
}
