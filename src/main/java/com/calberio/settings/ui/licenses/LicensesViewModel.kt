package com.calberio.settings.ui.licenses

import androidx.lifecycle.ViewModel

/**
 * The open source libraries the app ships, with their copyright and licence, for the licences
 * screen.
 */
class LicensesViewModel : ViewModel() {

    /**
     * With lazy's default synchronized mode, only one thread builds the list, even under
     * concurrent first reads.
     */
    private val libraries: List<LicenseModel> by lazy {
        // Fifteen entries in title order, each added with one apache() line; listOf gives a
        // read-only list.
        listOf(
                apache("AdapterDelegates", "Copyright 2017 Hannes Dorfmann", "https://github.com/sockeqwe/AdapterDelegates"),
                apache("Android Jetpack (AndroidX)", "Copyright The Android Open Source Project", "https://developer.android.com/jetpack/androidx"),
                apache("Android-Job", "Copyright 2017 Evernote Corporation", "https://github.com/evernote/android-job"),
                apache("Dagger", "Copyright 2012 The Dagger Authors", "https://github.com/google/dagger"),
                apache("EventBus", "Copyright 2012-2016 Markus Junginger, greenrobot", "https://github.com/greenrobot/EventBus"),
                apache("Gson", "Copyright 2008 Google Inc.", "https://github.com/google/gson"),
                apache("Iconify", "Copyright 2015 Joan Zapata", "https://github.com/JoanZapata/android-iconify"),
                apache("Jackson", "Copyright 2007- Tatu Saloranta", "https://github.com/FasterXML/jackson"),
                apache("Koin", "Copyright 2017-2020 Arnaud Giuliani and Koin contributors", "https://github.com/InsertKoinIO/koin"),
                apache("Kotlin coroutines", "Copyright 2016-2019 JetBrains s.r.o.", "https://github.com/Kotlin/kotlinx.coroutines"),
                apache("Material Components for Android", "Copyright 2018 The Android Open Source Project", "https://github.com/material-components/material-components-android"),
                apache("OkHttp", "Copyright 2019 Square, Inc.", "https://github.com/square/okhttp"),
                apache("Picasso", "Copyright 2013 Square, Inc.", "https://github.com/square/picasso"),
                apache("Retrofit", "Copyright 2013 Square, Inc.", "https://github.com/square/retrofit"),
                apache("Timber", "Copyright 2013 Jake Wharton", "https://github.com/JakeWharton/timber")
        )
    }

    /**
     * No copy is made: every caller gets the same list instance, and the first call triggers its
     * build.
     */
    fun getLicences(): List<LicenseModel> = libraries

    private fun apache(title: String, copyright: String, link: String) = LicenseModel(
            title = title,
            copyright = copyright,
            link = link,
            licenseHead = APACHE_HEAD,
            licenseLink = APACHE_LINK,
            licenseFoot = APACHE_FOOT
    )

    /**
     * Private, so these compile-time constants are visible only inside this class.
     */
    private companion object {
        // The head ends with "at" so that APACHE_LINK reads as its continuation; each literal but
        // the last ends with a space so the joined words stay apart.
        const val APACHE_HEAD = "Licensed under the Apache License, Version 2.0 (the \"License\"); " +
                "you may not use this file except in compliance with the License. " +
                "You may obtain a copy of the License at"
        const val APACHE_LINK = "http://www.apache.org/licenses/LICENSE-2.0"
        // Joined from several literals at compile time; the trailing spaces keep words from
        // running together.
        const val APACHE_FOOT = "Unless required by applicable law or agreed to in writing, software " +
                "distributed under the License is distributed on an \"AS IS\" BASIS, " +
                "WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied. " +
                "See the License for the specific language governing permissions and " +
                "limitations under the License."
    }
}
