/*
 * Robolectric tests for the demo projects seeded on first start. setUp empties the Project table
 * and clears the "demo" preferences of the application that the view models hold, so each test
 * starts like a fresh install. start launches MainActivity and waits until the list shows exactly
 * the expected rows. The tests open the Chalet through the UI and check its loaded store, restart
 * the app to confirm nothing is seeded twice, and call seedDemoProjects directly to inspect the
 * stored design rows.
 */
package com.cyvalio.virtualstaging

import android.app.Application
import android.content.Context
import android.view.View
import androidx.core.view.children
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import androidx.recyclerview.widget.RecyclerView
import app.keystore.FakeAndroidKeyStore
import app.staging.TempImageStore
import app.staging.seedDemoProjects
import com.cyvalio.virtualstaging.model.api.AppDatabase
import com.cyvalio.virtualstaging.ui.MainActivity
import common.SpaceCategory
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The demo projects that the app imports on its first start. */
@RunWith(RobolectricTestRunner::class)
class DemoDataTest {
    private val context get() = RuntimeEnvironment.getApplication()
    private val database get() = AppDatabase.getInstance(context)
    private val dao get() = database.projectDao()
    /**
     * The list must match this set exactly, so any extra or missing row keeps waitUntil polling
     * until it fails.
     */
    private val rowNames = setOf("Archived projects", "Demo: Chalet", "Demo: Living Room", "Demo: Foyer")

    /** The application the app's view models hold (AndroidViewModelFactory keeps the JVM's first one). */
    private val appOfViewModels get() =
        AndroidViewModelFactory.getInstance(context).create(AndroidViewModel::class.java).getApplication<Application>()

    @Before
    fun setUp() {
        FakeAndroidKeyStore.register()
        // This runs through io because the database refuses access on the main thread.
        io { database.openHelper.writableDatabase.execSQL("DELETE FROM `Project`") }
        // commit() writes synchronously, so the cleared preferences are stored before the activity
        // starts.
        appOfViewModels.getSharedPreferences("demo", Context.MODE_PRIVATE).edit().clear().commit()
    }

    @After
    fun tearDown() = FakeAndroidKeyStore.unregister()

    private fun start(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The rows are compared as a set of content descriptions, so their order on screen is not
        // checked.
        waitUntil("the list shows the demo projects", pauseMillis = 10) { activity.rows().keys == rowNames }
        return activity
    }

    /**
     * Only rows currently laid out as RecyclerView children with a content description are seen,
     * keyed by that description.
     */
    private fun MainActivity.rows() = findViewById<RecyclerView>(R.id.recyclerView).children
        .filter { it.contentDescription != null }.associateBy { it.contentDescription.toString() }

    @Test
    fun firstStartListsTheDemoProjectsAndTheChaletOpensWithItsObjectsAndDesigns() {
        val activity = start()
        activity.rows().getValue("Demo: Chalet").performClick()
        val store = activity.getViewModel().imageStore
        val gallery = { activity.findViewById<View>(R.id.staging_design_gallery_button) }
        // The design-gallery button turning visible is the sign that the project has finished
        // loading.
        waitUntil("the Chalet opens with its objects", pauseMillis = 10) { gallery()?.visibility == View.VISIBLE }
        assertEquals(SpaceCategory.EXTERIOR, store.project.spaceCategory)
        assertEquals(listOf("Bench", "Lawn", "Wall"), store.selectedMasks.map { it.detectedObject.name })
        assertEquals(3, store.maskValues.size)
        val photo = context.assets.open("demo_chalet.jpg").use { it.readBytes() }
        // The temporary image is looked up under appOfViewModels, the application the store works
        // with, and must match the bundled asset byte for byte.
        assertArrayEquals(photo, TempImageStore.tempFile(appOfViewModels, store.project.id).readBytes())

        gallery()!!.performClick()
        val list = { activity.findViewById<RecyclerView>(R.id.image_list) }
        // The wait ends only at exactly six adapter items; the group sizes are then checked on the
        // store itself.
        waitUntil("the gallery shows three titled groups", pauseMillis = 10) { list()?.adapter?.itemCount == 6 }
        assertEquals(listOf(1, 1, 2), store.groups.map { it.urls.size })
        // Each url is an asset url, so stripping the prefix and opening the asset fails the test
        // if any file is missing.
        store.groups.flatMap { it.urls }.forEach { context.assets.open(it.removePrefix("file:///android_asset/")).close() }
    }

    @Test
    fun aSecondStartAddsNone() {
        // Finishing the first activity and starting another repeats the start-up path with the
        // demo data already in place.
        start().finish()
        start()
        // Three projects across the active and archived lists means the second start added
        // nothing.
        assertEquals(3, io { dao.getProjects(false).size + dao.getProjects(true).size })
    }

    @Test
    fun eachDemoDesignKeepsItsPreferencesAndTheObjectsWhoseMasksItUsed() = io {
        seedDemoProjects(context)
        val chalet = dao.getProjects(false).single { it.name == "Demo: Chalet" }
        val wall = dao.getDetectedObjects(chalet.id).single { it.name == "Wall" }
        // drop(1) skips the first generation of the Chalet, and the destructuring reads the next
        // two, so fewer than three rows would throw.
        val (landscaping, facade) = dao.getDesignGenerationsByProject(chalet.id).drop(1)
        assertEquals("Stone path" to "Lavender", landscaping.landscapingPreferencePathway to landscaping.landscapingPreferencePlant)
        assertEquals("beige, brown, white" to "solid", facade.colorPreferenceColor to facade.colorPreferencePattern)
        // The link table is read with raw SQL; the facade design must link only to the Wall's id.
        val links = database.openHelper.readableDatabase.query(
            "SELECT `objectId` FROM `ProjectDesignGenerationSelectedObject` WHERE `generatedId` = ?", arrayOf(facade.id)
        ).use { c -> buildList { while (c.moveToNext()) add(c.getLong(0)) } }
        assertEquals(listOf(wall.id), links)
    }
}
