/*
 * Applies night-mode choices and wipes the stored settings.
 */
package util

import android.app.Activity
import androidx.appcompat.app.AppCompatDelegate
import config.AppSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import theme.NightMode

/** Makes [mode] the app's night mode; running activities are recreated by AppCompat. */
fun applyNightMode(mode: NightMode) {
    AppCompatDelegate.setDefaultNightMode(mode.value)
}

/**
 * Clears the stored settings (AppSettings) and applies their defaults again, so the app looks as
 * on its first start.
 */
fun resetSettings(activity: Activity, scope: CoroutineScope) {
    val settings = AppSettings(activity.applicationContext)
    // The preferences are cleared with apply(), which writes in the background. The night mode is
    // then set to SYSTEM, and the options menu is rebuilt to reflect the defaults.
    scope.launch {
        settings.preferences.edit().clear().apply()
        applyNightMode(NightMode.SYSTEM)
        activity.invalidateOptionsMenu()
    }
}
