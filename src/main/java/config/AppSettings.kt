/*
 * Opens the app's private preferences file named "settings"; every instance reads the same stored
 * values.
 */
package config

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's settings: the "settings" preferences that MainActivity reads at start. Key "nm" holds
 * the night mode (a theme.NightMode ordinal).
 */
class AppSettings(context: Context) {
    val preferences: SharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
}
