/*
 * Toggles an activity between normal and full-screen display. show and hide act on the same three
 * things, the action bar, the view with id fab and the system bars, and either can be called at
 * any time.
 */
package com.cyvalio.virtualstaging.ui

import android.view.View
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.cyvalio.virtualstaging.R

/**
 * Full-screen mode for an image viewer: show() hides the action bar, the FAB and the system bars, hide()
 * brings them back.
 */
class FullScreenController(private val activity: MainActivity) {

    /**
     * Looked up on every access, so it always matches the window the activity has at that moment.
     */
    private val insetsController: WindowInsetsControllerCompat
        get() = WindowCompat.getInsetsController(activity.window, activity.window.decorView)

    fun show() {
        activity.supportActionBar?.hide()
        activity.findViewById<View>(R.id.fab)?.visibility = View.GONE
        // With the bars hidden, a swipe from the screen edge shows them only briefly, so the
        // viewer stays full screen.
        insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        insetsController.hide(WindowInsetsCompat.Type.systemBars())
    }

    fun hide() {
        activity.supportActionBar?.show()
        activity.findViewById<View>(R.id.fab)?.visibility = View.VISIBLE
        insetsController.show(WindowInsetsCompat.Type.systemBars())
    }
}
