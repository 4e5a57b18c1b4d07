/*
 * Resets two static caches by reflection each time an Application is created.
 */
package com.cyvalio.virtualstaging

import android.app.Application
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider

/**
 * The tests' Application. Robolectric makes one per test in the same JVM, while the lifecycle library keeps the
 * first one it sees in a static default factory and FileProvider its first paths: forgetting both here gives each
 * test's view models its own.
 */
class TestApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // Nulling the private static _instance makes the next factory lookup build one for this
        // application, and clearing sCache empties FileProvider's cached paths.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>)
            .clear()
    }
}
