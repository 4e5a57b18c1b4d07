/*
 * Robolectric tests of the staging page (StagingFragment) for a project already in the database.
 * Before each test the Project table is emptied and one interior project is saved with two
 * detected objects, sofa and table, whose mask PNGs sit in a temporary folder. openStaging writes
 * the project's image file, hands the project to the view model's image store, navigates to
 * MaskPickerFragment and polls until the loading indicator is gone. The tests then drive chips,
 * the theme and colour dialogs through synthetic touches, renaming, export through
 * saveToPickedDocument, and the error panel shown for a missing mask file.
 */
package com.cyvalio.virtualstaging.ui.page.staging

import android.content.DialogInterface
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.keystore.FakeAndroidKeyStore
import app.staging.Project
import app.staging.ProjectDetectedObject
import app.staging.TempImageStore
import com.cyvalio.playx.ui.view.ErrorPanelView
import com.cyvalio.virtualstaging.R
import com.cyvalio.virtualstaging.io
import com.cyvalio.virtualstaging.saveToPickedDocument
import com.cyvalio.virtualstaging.model.api.AppDatabase
import com.cyvalio.virtualstaging.ui.MainActivity
import com.cyvalio.virtualstaging.ui.view.LayeredImageView
import com.cyvalio.virtualstaging.ui.view.input.DialogInputField
import com.cyvalio.virtualstaging.ui.view.input.PlainTextInputField
import com.cyvalio.virtualstaging.waitUntil
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import common.SpaceCategory
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The staging page (MaskPickerFragment) opened in MainActivity for a stored project. */
@RunWith(RobolectricTestRunner::class)
class StagingFragmentTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val context get() = RuntimeEnvironment.getApplication()
    private val dao get() = AppDatabase.getInstance(context).projectDao()
    private lateinit var project: Project

    @Before
    fun storeProject() = io {
        // The database outlives a test in this JVM, so rows from earlier tests are removed first.
        AppDatabase.getInstance(context).openHelper.writableDatabase.execSQL("DELETE FROM `Project`")
        val id = dao.saveProjectAndGetId(Project(jobId = "job", name = "Living room", spaceCategory = SpaceCategory.INTERIOR))
        // Read back so project carries the id the database assigned, which later lookups and
        // TempImageStore.tempFile use.
        project = dao.getProject(id)!!
        listOf("sofa", "table").forEach { name ->
            val mask = image(folder.newFile("$name.png"), 120).toURI().toString()
            dao.saveDetectedObject(ProjectDetectedObject(id, name, mask, false, true, false))
        }
    }

    @Before
    fun registerKeyStore() = FakeAndroidKeyStore.register()

    @After
    fun tearDown() = FakeAndroidKeyStore.unregister()

    private fun image(file: File, width: Int): File = file.also {
        // A width by 80 RGB image with pixel (1, 1) set to the int width, so a 120-wide image has
        // blue 120 there; the same file is returned.
        ImageIO.write(BufferedImage(width, 80, BufferedImage.TYPE_INT_RGB).apply { setRGB(1, 1, width) }, "png", it)
    }

    /** The project's image file, in the files of the application the view model holds. */
    private fun MainActivity.projectImage(): File =
        TempImageStore.tempFile(getViewModel().getApplication(), project.id)

    /** MainActivity on the staging page of the project, once it has loaded. */
    private fun openStaging(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The image is written before the project is handed over, so it exists when the page
        // starts loading.
        image(activity.projectImage(), 120)
        activity.getViewModel().imageStore.setProject(project)
        activity.getNavController().navigate(R.id.MaskPickerFragment)
        // The ?. keeps the wait going while the indicator is not yet in the layout, as well as
        // while it is visible.
        waitUntil("the staging page did not settle") { activity.findViewById<View>(R.id.staging_loading_indicator)?.visibility == View.GONE }
        return activity
    }

    private fun MainActivity.staging() =
        supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment as StagingFragment

    private fun MainActivity.chips(): List<Chip> =
        findViewById<ChipGroup>(R.id.content).let { g -> (0 until g.childCount).map { g.getChildAt(it) as Chip } }

    /** A finger tap on the field, which opens its dialog. */
    private fun DialogInputField.tap() {
        val down = SystemClock.uptimeMillis()
        // A down and an up 40 ms apart at (4, 4), dispatched to the field's editText, which must
        // not be null; each obtained event is recycled after dispatch.
        for ((action, time) in listOf(MotionEvent.ACTION_DOWN to down, MotionEvent.ACTION_UP to down + 40)) {
            MotionEvent.obtain(down, time, action, 4f, 4f, 0).also { editText!!.dispatchTouchEvent(it) }.recycle()
        }
        // Idling the main looper lets the dialog opened by the tap be shown before the caller
        // reads it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The cast to the AppCompat AlertDialog gives access to listView and getButton; it fails if
     * the latest dialog is of another class.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun <T : View> View.find(type: Class<T>): T? = when {
        type.isInstance(this) -> type.cast(this)
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(type) }
        else -> null
    }

    @Test
    fun storedProjectOpensWithItsNameAndBothObjectsAsChips() {
        val activity = openStaging()
        assertEquals("Living room", activity.staging().binding.projectName.text.toString())
        assertEquals(listOf("sofa", "table"), activity.chips().map { it.text.toString() })
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.staging_scroll_view).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.staging_error_panel).visibility)
    }

    @Test
    fun togglingAnObjectRedrawsTheOverlay() {
        val activity = openStaging()
        val overlay = activity.findViewById<LayeredImageView>(R.id.layered_original_image_view)
        assertEquals(0, overlay.layers.size)
        // Chip 1 is table; each click toggles its mask as an overlay layer, 0 to 1 and back to 0.
        activity.chips()[1].performClick()
        assertEquals(1, overlay.layers.size)
        activity.chips()[1].performClick()
        assertEquals(0, overlay.layers.size)
    }

    @Test
    fun choosingAThemeChangesTheFieldAndTheSettings() {
        val activity = openStaging()
        val fragment = activity.staging()
        fragment.binding.stagingPrefs.binding.themeField.tap()
        // Clicks the second entry (position 1, id 1) of the list dialog the theme field opened.
        latestDialog().listView.performItemClick(null, 1, 1)
        shadowOf(Looper.getMainLooper()).idle()

        // The project is INTERIOR, so entry 1 of the interior themes is the one clicked; the field
        // shows its first value and the settings keep its first key.
        val theme = fragment.themePreferences.value.interior[1]
        assertEquals(theme.values.first(), fragment.binding.stagingPrefs.binding.themeField.text.toString())
        assertEquals(theme.keys.first(), fragment.viewModel.imageStore.settings.designTheme)
    }

    @Test
    fun theColourGridChoiceLandsInTheSettings() {
        val activity = openStaging()
        val fragment = activity.staging()
        fragment.binding.stagingPrefs.binding.prefsColor.tap()
        val dialog = latestDialog()
        val grid = dialog.window!!.decorView.find(RecyclerView::class.java)!!
        // Waits until position 2 of the grid is bound; until then findViewHolderForAdapterPosition
        // gives null.
        waitUntil("the staging page did not settle") { grid.findViewHolderForAdapterPosition(2) != null }
        grid.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(false, dialog.isShowing)
        assertEquals(fragment.colorPreferences.value.colors[2], fragment.viewModel.imageStore.settings.colorPreferenceColor)
    }

    @Test
    fun renameStoresTheNewName() {
        val activity = openStaging()
        activity.staging().binding.projectName.tap()
        val dialog = latestDialog()
        dialog.findViewById<PlainTextInputField>(R.id.textInput)!!.setText("Attic")
        // The positive button submits the typed name; the change reaches the database
        // asynchronously, hence the polling below.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        waitUntil("the staging page did not settle") { io { dao.getProject(project.id)!!.name } == "Attic" }
        assertEquals("Attic", activity.staging().binding.projectName.text.toString())
    }

    @Test
    fun exportWritesTheImageToThePickedDocument() {
        val activity = openStaging()
        val viewer = activity.staging().binding.fullScreenImageView
        // Tapping the original image opens the full-screen viewer, which hides the action bar and
        // the fab until it is closed again.
        activity.findViewById<View>(R.id.staging_original_image).performClick()
        assertEquals(View.VISIBLE, viewer.visibility)
        val fab = activity.findViewById<View>(R.id.fab)
        assertEquals(listOf(false, false), listOf(activity.supportActionBar!!.isShowing, fab.isShown))
        val document = Uri.parse("content://documents/export.jpg")
        // Called with a fixed content Uri in place of one returned by a document picker; it
        // returns the bytes it wrote, which must match the project's image file.
        val written = activity.saveToPickedDocument(
            viewer.binding.imageSave, document, activity.getString(R.string.staging_export_done)
        )
        assertArrayEquals(activity.projectImage().readBytes(), written)
        viewer.binding.imageClose.performClick()
        assertEquals(listOf(true, true), listOf(activity.supportActionBar!!.isShowing, fab.isShown))
    }

    @Test
    fun aProjectWhoseMasksCannotBeReadShowsTheErrorPanel() {
        // The URI of a file never created in the temporary folder, so reading this mask fails.
        val missing = File(folder.root, "gone.png").toURI().toString()
        io { dao.saveDetectedObject(ProjectDetectedObject(project.id, "lamp", missing, false, true, false)) }
        val activity = openStaging()

        val panel = activity.findViewById<ErrorPanelView>(R.id.staging_error_panel)
        assertEquals(View.VISIBLE, panel.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.staging_scroll_view).visibility)
        val subtitle = panel.subtitle.toString()
        assertEquals(true, subtitle.startsWith("The project could not be loaded: ") && "gone.png" in subtitle)
    }
}
