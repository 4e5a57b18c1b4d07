/*
 * Exercises ProjectDao against a fresh in-memory Room database for each test, with main-thread
 * queries allowed so no dispatcher is needed. One test round-trips a project with its objects, a
 * design generation linked to objects, and its images, then validates the schema. Another checks
 * that archived projects are listed apart. The last checks that timestamps are stored as whole
 * epoch seconds and read back in TimeProvider's zone.
 */
package com.cyvalio.virtualstaging.model.api

import androidx.room.Room
import app.staging.Project
import app.staging.ProjectDao
import app.staging.ProjectDesignGeneration
import app.staging.ProjectDetectedObject
import common.MaskCategory
import common.SpaceCategory
import common.SurfaceType
import common.TimeProvider
import db.ResourceFactory
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    private lateinit var db: AppDatabase
    private lateinit var dao: ProjectDao

    @Before
    fun open() {
        // Being in memory, each test starts empty and close() discards everything.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java)
            .allowMainThreadQueries()
            .build()
        dao = db.projectDao()
    }

    @After
    fun close() = db.close()

    @Test
    fun projectObjectsGenerationAndImagesRoundTrip() {
        val project = Project(jobId = "https://files.test/room.jpg", name = "Room", spaceCategory = SpaceCategory.INTERIOR)
        // The returned id becomes the projectId of the objects and the design below.
        val projectId = dao.saveProjectAndGetId(project)
        val wall = ProjectDetectedObject(projectId, "Wall", "https://files.test/wall.png", true, false, false)
        val sofa = ProjectDetectedObject(projectId, "Sofa", "https://files.test/sofa.png", false, true, true)
        val wallId = dao.saveDetectedObject(wall)
        val sofaId = dao.saveDetectedObject(sofa)
        val design = ProjectDesignGeneration(
            generatedJobId = "job-1", projectId = projectId, maskCategory = MaskCategory.ARCHITECTURAL,
            architecturalMaskingElement = SurfaceType.CEILING, spaceType = "ST-INT-001", designTheme = "DT-INT-002",
            colorPreferenceColor = "navy", colorPreferencePattern = "striped", landscapingPreferencePathway = "gravel",
            landscapingPreferencePlant = "lavender", materialPreference = "oak", additionalPrompt = "bright",
            generationCount = 2
        )
        // The object ids are passed sofa first, but the link-table read below sorts by objectId,
        // so this order is not checked.
        val generationId = dao.insertDesignGeneration(design, listOf(sofaId, wallId))
        // The urls are given out of sorted order, and the assertion below expects them back in
        // exactly this order.
        dao.insertGeneratedImages(generationId = generationId, urls = listOf("https://img.test/2.jpg", "https://img.test/1.jpg"))

        // created is compared after truncation to seconds, because the column keeps whole seconds.
        assertEquals(project.copy(id = projectId, created = project.created.truncatedTo(ChronoUnit.SECONDS)), dao.getProject(projectId))
        assertEquals("https://files.test/room.jpg", dao.getProjectImageUrl(projectId))
        // The objects come back wall before sofa, the order they were saved in, each carrying its
        // assigned id.
        assertEquals(listOf(wall.copy(id = wallId), sofa.copy(id = sofaId)), dao.getDetectedObjects(projectId))
        assertEquals(
            listOf(design.copy(id = generationId, created = design.created.truncatedTo(ChronoUnit.SECONDS))),
            dao.getDesignGenerationsByProject(projectId)
        )
        // ORDER BY objectId makes the result follow the ids; wall was saved first, so it comes
        // before sofa.
        val selected = db.query("SELECT objectId FROM ProjectDesignGenerationSelectedObject WHERE generatedId = ? ORDER BY objectId", arrayOf(generationId))
            .use { c -> buildList { while (c.moveToNext()) add(c.getLong(0)) } }
        assertEquals(listOf(wallId, sofaId), selected)
        assertEquals(listOf("https://img.test/2.jpg", "https://img.test/1.jpg"), dao.getGeneratedImages(generationId = generationId).map { it.url })
        // The schema check runs on the same open database after all the writes.
        assertTrue(ResourceFactory(db).onValidateSchema(db.openHelper.writableDatabase).isValid)
    }

    @Test
    fun archivedProjectsAreListedApart() {
        val kitchen = dao.saveProjectAndGetId(Project(jobId = "", name = "Kitchen"))
        dao.saveProjectAndGetId(Project(jobId = "", name = "Garden"))
        // This moves Kitchen to the archived list only.
        dao.setArchived(kitchen, true)

        assertEquals(listOf("Garden"), dao.getProjects(isArchived = false).map { it.name })
        assertEquals(listOf("Kitchen"), dao.getProjects(isArchived = true).map { it.name })

        // updateProject writes the whole copy, so clearing isArchived here unarchives the project
        // as well as renaming it.
        dao.updateProject(dao.getProject(kitchen)!!.copy(name = "Kitchen 2", isArchived = false))
        // The result is compared as a set, so the order of the unarchived list is not checked.
        assertEquals(setOf("Garden", "Kitchen 2"), dao.getProjects(isArchived = false).map { it.name }.toSet())
        assertTrue(dao.getProjects(isArchived = true).isEmpty())
    }

    @Test
    fun timeColumnKeepsWholeSeconds() {
        // Half a second past the whole second at +02:00, to show both the dropped fraction and the
        // dropped offset.
        val created = ZonedDateTime.of(2024, 5, 1, 10, 0, 30, 500_000_000, ZoneOffset.ofHours(2))
        val id = dao.saveProjectAndGetId(Project(jobId = "", name = "Hall", created = created))

        val stored = db.query("SELECT created FROM Project WHERE id = ?", arrayOf(id)).use { it.moveToFirst(); it.getLong(0) }
        // This is the UTC instant's epoch seconds with the 0.5 s dropped; the column holds a plain
        // number with no offset.
        assertEquals(1714550430L, stored)
        val read = dao.getProject(id)!!.created
        assertEquals(created.truncatedTo(ChronoUnit.SECONDS).toInstant(), read.toInstant())
        // The zone is not kept, so the value comes back in TimeProvider.zoneId whatever zone it
        // was saved with.
        assertEquals(TimeProvider.zoneId, read.zone)
    }
}
