/*
 * Robolectric tests that launch MainActivity and drive it through its toolbar menu, dialogs,
 * navigation controller and incoming intents, then check destinations, menu visibility, stored
 * settings and started activities. Each test gets a fresh activity from launch(), which runs the
 * whole lifecycle and then drains the main looper, so posted navigation and menu work is done
 * before any assertion. A fake Android keystore is registered before every test and removed after
 * it. The process-wide default night mode is also reset after each test. The shared-image and
 * picked-image tests both end in assertOpenedOnStaging, which compares the photo's bytes with the
 * project's temporary image.
 */
package com.cyvalio.virtualstaging.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.net.toFile
import app.keystore.FakeAndroidKeyStore
import com.cyvalio.virtualstaging.R
import com.google.android.material.appbar.MaterialToolbar
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun setUp() = FakeAndroidKeyStore.register()

    @After
    fun tearDown() {
        FakeAndroidKeyStore.unregister()
        // setDefaultNightMode is static, so without this reset a night-mode test would carry its
        // mode into later tests in the same process.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    private fun launch(intent: Intent? = null): MainActivity {
        // setup() takes the activity through create, start, postCreate, resume and visible, so the
        // navigation graph and the toolbar menu exist before idle().
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        idle()
        return activity
    }

    /**
     * Runs every task queued on the paused main looper; menu invalidation and dialog display are
     * posted, so most checks call this first.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun toolbar(activity: MainActivity) = activity.findViewById<MaterialToolbar>(R.id.toolbar)

    /**
     * The cast to the AppCompat AlertDialog gives access to its listView and findViewById; a
     * dialog of any other type fails the cast.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun startsOnTheProjectListWithTheToolbar() {
        val activity = launch()
        assertEquals(R.id.ImagePickerFragment, activity.getNavController().currentDestination?.id)
        assertTrue(toolbar(activity).isShown)
        assertEquals(activity.getString(R.string.label_projects), toolbar(activity).title)
    }

    @Test
    fun nightModeChoiceIsStoredAndApplied() {
        val activity = launch()
        shadowOf(activity).clickMenuItem(R.id.action_night_mode)
        val list = latestDialog().listView
        // Clicks the third entry of the night-mode list; the test then expects index 2 to be
        // stored under nm and to give MODE_NIGHT_YES.
        list.performItemClick(list.adapter.getView(2, null, list), 2, 2)
        val settings = activity.getSharedPreferences("settings", Context.MODE_PRIVATE)
        assertEquals(2, settings.getInt("nm", 0))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun theStoredNightModeIsAppliedAtStart() {
        // commit() writes synchronously, so the value is stored before the activity reads it
        // during creation; 1 is expected to give MODE_NIGHT_NO.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("nm", 1).commit()
        launch()
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun aboutShowsTheVersionAndTheYear() {
        val activity = launch()
        shadowOf(activity).clickMenuItem(R.id.action_about)
        idle()
        val message = latestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString()
        // Passing the whole message as the assertion text prints what the dialog actually showed
        // when the check fails.
        assertTrue(message, message.contains(activity.getString(R.string.versionInfo, "1.0", 1)))
        // Reading the current year at assertion time keeps the check valid on any day the test
        // runs.
        assertTrue(message, message.contains(Calendar.getInstance()[Calendar.YEAR].toString()))
    }

    @Test
    fun helpOnlyOnDebugAndResetOnlyOnSettings() {
        val activity = launch()
        // Idles before reading, because visibility changes only after the invalidated menu is
        // rebuilt on the looper.
        fun visible(id: Int): Boolean {
            idle()
            return toolbar(activity).menu.findItem(id).isVisible
        }
        assertFalse(visible(R.id.action_help))
        assertFalse(visible(R.id.action_reset))

        // Expected sequence: the project list shows neither item, settings shows only reset, and
        // the debug page reached from settings shows only help.
        shadowOf(activity).clickMenuItem(R.id.action_settings)
        assertEquals(R.id.SettingsFragment, activity.getNavController().currentDestination?.id)
        assertTrue(visible(R.id.action_reset))
        assertFalse(visible(R.id.action_help))

        activity.findViewById<View>(R.id.settings_self_test).performClick()
        assertEquals(R.id.DebugFragment, activity.getNavController().currentDestination?.id)
        assertTrue(visible(R.id.action_help))
        assertFalse(visible(R.id.action_reset))
    }

    /** A photo file as another app would share it. */
    private fun photo(name: String): Uri {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
        // The check in assertOpenedOnStaging compares raw bytes, not pixels, so any small
        // decodable image is enough.
        val bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 120, 40)) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // A file-scheme Uri, so toFile() can read it back later.
        return Uri.fromFile(file)
    }

    /** The photo became the project image shown on the staging destination. */
    private fun assertOpenedOnStaging(activity: MainActivity, photo: Uri) {
        assertEquals(R.id.MaskPickerFragment, activity.getNavController().currentDestination?.id)
        // toFile() accepts only file-scheme Uris, so this also requires the temporary image Uri to
        // point at a local file.
        val projectImage = activity.getViewModel().imageStore.getTempImageUri().toFile()
        // Equal bytes show that the photo was copied unchanged into the project's temporary image.
        assertArrayEquals(photo.toFile().readBytes(), projectImage.readBytes())
    }

    @Test
    fun sharedImageOpensStagingWithIt() {
        val uri = photo("shared.jpg")
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .setAction(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uri)
        // Built through its own controller rather than launch(), so that the same controller can
        // recreate the activity below.
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        idle()
        assertOpenedOnStaging(controller.get(), uri)
        // Recreated (rotated), the activity keeps its one staging page above the project list.
        val recreated = controller.recreate().get()
        idle()
        // The entry under the staging page must still be the project list; if recreation pushed a
        // second staging page, that page would sit here instead.
        assertEquals(R.id.ImagePickerFragment, recreated.getNavController().previousBackStackEntry?.destination?.id)
    }

    @Test
    fun pickedPhotoGoesWhereASharedOneGoes() {
        val activity = launch()
        activity.findViewById<View>(R.id.fab).performClick()
        // The FAB is expected to start a GET_CONTENT picker for a result; the recorded request is
        // needed to route the result back.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        val uri = photo("picked.jpg")
        // Delivers RESULT_OK with the photo as data to the matching request, as a picker app
        // would.
        shadowOf(activity).receiveResult(request.intent, android.app.Activity.RESULT_OK, Intent().setData(uri))
        idle()
        assertOpenedOnStaging(activity, uri)
    }

    @Test
    fun resetOnSettingsClearsTheStoredSettings() {
        val activity = launch()
        val settings = activity.getSharedPreferences("settings", Context.MODE_PRIVATE)
        // Storing 2 before opening settings means the settings page must show Dark.
        settings.edit().putInt("nm", 2).commit()
        shadowOf(activity).clickMenuItem(R.id.action_settings)
        idle()
        val shown = activity.findViewById<TextView>(R.id.settings_night_mode)
        assertEquals(activity.getString(R.string.settings_night_mode, "Dark"), shown.text.toString())

        shadowOf(activity).clickMenuItem(R.id.action_reset)
        idle()
        // Reset must remove the key, not merely write a default, and must also restore the
        // follow-system mode and the shown label.
        assertFalse(settings.contains("nm"))
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode())
        assertEquals(activity.getString(R.string.settings_night_mode, "Follow system"), shown.text.toString())
    }

    @Test
    fun shareAppSendsTheStoreLink() {
        val activity = launch()
        shadowOf(activity).clickMenuItem(R.id.action_share_me)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The untyped getParcelableExtra is deprecated on newer APIs; the suppression keeps the
        // build free of that warning.
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The shared text must carry the app's package name as an id value.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("id=" + activity.packageName))
    }
}
