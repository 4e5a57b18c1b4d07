/*
 * Maps the app's three night-mode choices to the AppCompatDelegate constants that applyNightMode
 * passes on.
 */
package theme

import androidx.appcompat.app.AppCompatDelegate

/** The night modes in R.array.night_modes order; [value] is AppCompat's mode constant. */
enum class NightMode(val value: Int) {
    SYSTEM(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM),
    LIGHT(AppCompatDelegate.MODE_NIGHT_NO),
    DARK(AppCompatDelegate.MODE_NIGHT_YES),
}
