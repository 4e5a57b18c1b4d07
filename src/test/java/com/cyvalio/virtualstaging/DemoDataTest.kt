package com.cyvalio.virtualstaging

import app.image.BitmapLoader
import app.staging2.getLocalProjectImageFile
import app.staging2.seedDemoProjects
import com.cyvalio.virtualstaging.model.api.AppDatabase
import common.SpaceCategory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The demo projects that the app imports on its first start. */
@RunWith(RobolectricTestRunner::class)
class DemoDataTest {
    private val context get() = RuntimeEnvironment.getApplication()
    private val database get() = AppDatabase.getInstance(context)
    private val dao get() = database.projectDao()

    /** The database is used off the main thread, as the app does. */
    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    @Before
    fun emptyDatabase() = io {
        database.openHelper.writableDatabase.execSQL("DELETE FROM `Project`")
    }

    @Test
    fun firstStartImportsTheThreeDemoProjectsWithObjectsAndDesigns() = io {
        seedDemoProjects(context)

        val projects = dao.getProjects(false)
        assertEquals(
            setOf("Demo: Chalet" to SpaceCategory.EXTERIOR, "Demo: Living Room" to SpaceCategory.INTERIOR,
                "Demo: Foyer" to SpaceCategory.INTERIOR),
            projects.map { it.name to it.spaceCategory }.toSet()
        )
        val chalet = projects.single { it.name == "Demo: Chalet" }
        val objects = dao.getDetectedObjects(chalet.id)
        assertEquals(listOf("Bench", "Lawn", "Wall"), objects.map { it.name })
        assertEquals(listOf(true), objects.filter { it.isArchitectural }.map { it.name == "Wall" })
        // The staging page decodes the objects' masks; they are bundled, so this works offline.
        assertEquals(3, BitmapLoader(context).decodeBitmaps(objects.map { it.url }).getOrThrow().size)

        val generations = dao.getDesignGenerationsByProject(chalet.id)
        assertEquals(listOf("demo-chalet-gen-3", "demo-chalet-gen-2", "demo-chalet-gen-1"), generations.map { it.generatedJobId })
        val images = generations.map { dao.getGeneratedImages(it.id).map { image -> image.url } }
        assertEquals(listOf(1, 1, 2), images.map { it.size })
        images.flatten().forEach { context.assets.open(it.removePrefix("file:///android_asset/")).close() }
        val wallGeneration = generations.last()
        assertEquals("Stone path" to "Lavender", generations[1].landscapingPreferencePathway to generations[1].landscapingPreferencePlant)
        assertEquals("beige, brown, white" to "solid", wallGeneration.colorPreferenceColor to wallGeneration.colorPreferencePattern)
        // Each generation is linked to the object whose mask it used.
        val links = database.openHelper.readableDatabase.query(
            "SELECT `objectId` FROM `ProjectDesignGenerationSelectedObject` WHERE `generatedId` = ?", arrayOf(wallGeneration.id)
        ).use { c -> buildList { while (c.moveToNext()) add(c.getLong(0)) } }
        assertEquals(listOf(objects.single { it.name == "Wall" }.id), links)

        val photo = context.assets.open("demo_chalet.jpg").use { it.readBytes() }
        assertArrayEquals(photo, getLocalProjectImageFile(context, chalet.id).readBytes())
    }

    @Test
    fun aSecondStartAddsNone() = io {
        seedDemoProjects(context)
        seedDemoProjects(context)
        assertEquals(3, dao.getProjects(false).size + dao.getProjects(true).size)
    }
}
