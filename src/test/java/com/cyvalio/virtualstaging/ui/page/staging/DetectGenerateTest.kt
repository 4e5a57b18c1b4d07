/*
 * Robolectric tests of object detection and design generation on the staging page, run against the
 * file-host and image-AI services StandIns starts. Each test clears the Project table, sets the
 * credit balance exactly, writes a 40 by 40 room photo and navigates to MaskPickerFragment as for
 * a new project. clickAndWait then presses a button and polls until the progress dialog closes,
 * since the work runs off the main thread. Results are read back through the Room DAO and the
 * credit store, and the last test checks on its own that AppLoader stops at zero.
 */
package com.cyvalio.virtualstaging.ui.page.staging

import android.app.Dialog
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.keystore.FakeAndroidKeyStore
import androidx.lifecycle.ViewModelProvider
import app.loaders.AppLoader
import com.cyvalio.virtualstaging.R
import com.cyvalio.virtualstaging.model.api.AppDatabase
import com.cyvalio.virtualstaging.ui.MainActivity
import com.cyvalio.virtualstaging.waitUntil
import com.google.android.material.chip.Chip
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standins.StandIns

/** Detect and generate on the staging destination, against the stand-in file host and image-AI service. */
@RunWith(RobolectricTestRunner::class)
class DetectGenerateTest {
    private val context get() = RuntimeEnvironment.getApplication()
    private val dao get() = AppDatabase.getInstance(context).projectDao()

    /** The credits store of the application the view model holds (it may be an earlier test's). */
    private lateinit var credits: AppLoader

    @Before
    fun setUp() {
        FakeAndroidKeyStore.register()
        StandIns.start()
        // Reset every time because aFailedJobShowsTheErrorDialogAndSpendsNothing sets it to true
        // on the shared StandIns object, which would otherwise fail the jobs of later tests.
        StandIns.imageAi.failJobs = false
        // The database outlives a test in this JVM; each test starts without projects.
        AppDatabase.getInstance(context).openHelper.writableDatabase.execSQL("DELETE FROM `Project`")
    }

    @After
    fun tearDown() = FakeAndroidKeyStore.unregister()

    /**
     * A room photo (light walls, a dark piece of furniture, a plant) picked as a new project: the
     * staging destination, as MainActivity opens it for a shared photo.
     */
    private fun openStaging(balance: Int): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A separate AppLoader over the view model's application; the assertions rely on it seeing
        // the same stored balance the page spends from.
        credits = AppLoader(activity.getViewModel().getApplication(), 3)
        // Spending the whole balance and then adding sets it to exactly balance, whatever an
        // earlier test left: with 3 left and balance = 2, spend(3) gives 0 and add(2) gives 2.
        credits.spend(credits.getBalance())
        credits.add(balance)
        val photo = File(context.cacheDir, "room.png")
        val image = BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply {
            color = Color(210, 205, 200); fillRect(0, 0, 40, 40)
            color = Color(50, 40, 40); fillRect(4, 14, 12, 12)
            color = Color(40, 150, 40); fillRect(24, 14, 10, 12)
        }
        ImageIO.write(image, "png", photo)
        // Set before navigating so the staging page finds the photo when it opens.
        activity.getViewModel().imageStore.imageUri = Uri.fromFile(photo)
        activity.getNavController().navigate(R.id.MaskPickerFragment)
        settle()
        return activity
    }

    private fun settle() = repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

    /** Clicks [id], then waits while the progress dialog it opens is up (the service works on other threads). */
    private fun MainActivity.clickAndWait(id: Int) {
        findViewById<View>(id).performClick()
        // Read straight after the click, so the click must have shown the progress dialog
        // synchronously; otherwise this would be an older dialog.
        val progress: Dialog = ShadowDialog.getLatestDialog()
        waitUntil("Still working") { !progress.isShowing }
        settle()
    }

    /** The view under this one that shows [text]. */
    private fun View.withText(text: String): View? = if (this is TextView && this.text.toString() == text) this
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).withText(text) } }

    private fun MainActivity.detect(): Long {
        clickAndWait(R.id.detect_button)
        // single() demands exactly one uploaded project; none, as after a failed job, or two would
        // throw.
        return uploadedProjects().single().id
    }

    /** The stored projects whose image went to the file host (the demo projects' did not). */
    private fun uploadedProjects() = dao.getProjects(false).filter { it.jobId.startsWith(StandIns.fileHost.url) }

    @Test
    fun detectStoresTheFoundObjectsAndSpendsOneCredit() {
        val activity = openStaging(balance = 2)
        val objects = dao.getDetectedObjects(activity.detect())
        assertEquals(listOf("Ceiling", "Floor", "Furniture", "Plants", "Wall"), objects.map { it.name })
        assertEquals(listOf(true, true, false, false, true), objects.map { it.isArchitectural })
        assertEquals(listOf("Furniture"), objects.filter { it.isFurnishing }.map { it.name })
        assertEquals(listOf("Plants"), objects.filter { it.isLandscaping }.map { it.name })
        assertTrue(objects.all { it.url.startsWith(StandIns.imageAi.url) })
        // Detection costs one credit: 2 becomes 1.
        assertEquals(1, credits.getBalance())
        assertTrue(activity.findViewById<View>(R.id.create_designs_button).isShown)
    }

    @Test
    fun generatingOneDesignStoresItAndOpensTheGallery() {
        val activity = openStaging(balance = 2)
        val projectId = activity.detect()
        // An exterior photo: the landscaping objects are offered; choose the plant.
        (activity.window.decorView.withText("Plants") as Chip).performClick()
        activity.clickAndWait(R.id.create_designs_button)

        val generation = dao.getDesignGenerationsByProject(projectId).single()
        assertEquals(1, generation.generationCount)
        val images = dao.getGeneratedImages(generation.id)
        assertEquals(1, images.size)
        assertTrue(images[0].url.startsWith(StandIns.imageAi.url))
        val plant = dao.getDetectedObjects(projectId).single { it.name == "Plants" }
        // Reads the join table directly: it must hold exactly one selected-object row for this
        // generation, and that row must point at the plant.
        AppDatabase.getInstance(context).query(
            "SELECT objectId FROM ProjectDesignGenerationSelectedObject WHERE generatedId = ?", arrayOf(generation.id)
        ).use { assertTrue(it.moveToNext()); assertEquals(plant.id, it.getLong(0)); assertFalse(it.moveToNext()) }
        // Two credits in, one spent on detection and one on generation, leaving 0.
        assertEquals(0, credits.getBalance())
        assertEquals(R.id.DesignGalleryFragment, activity.getNavController().currentDestination?.id)
    }

    @Test
    fun withoutCreditsDetectionIsNotOffered() {
        val activity = openStaging(balance = 0)
        // With balance 0 the detect button is already disabled when the page opens.
        assertFalse(activity.findViewById<View>(R.id.detect_button).isEnabled)
    }

    @Test
    fun aFailedJobShowsTheErrorDialogAndSpendsNothing() {
        val activity = openStaging(balance = 2)
        // Turned on only after the page has opened, so just the detect job fails.
        StandIns.imageAi.failJobs = true
        activity.clickAndWait(R.id.detect_button)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(dialog.window!!.decorView.withText(context.getString(R.string.staging_detect_failed)) != null)
        assertEquals(2, credits.getBalance())
        assertTrue(uploadedProjects().isEmpty())
        // After the failure nothing is spent, no project is kept and detect can be pressed again.
        assertTrue(activity.findViewById<TextView>(R.id.detect_button).isEnabled)
    }

    @Test
    fun theCreditStoreNeverGoesBelowZero() {
        credits = AppLoader(context, 3)
        credits.add(1)
        // spend and add return the resulting balance; traced from a balance of 1, spending 3 would
        // give -2 but stops at 0, and adding 2 then gives 2.
        assertEquals(0, credits.spend(3))
        assertEquals(0, credits.getBalance())
        assertEquals(2, credits.add(2))
    }
}
