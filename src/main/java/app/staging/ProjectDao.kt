/*
 * Data access over a RoomDatabase. Each method runs raw SQL through the private write, query,
 * insert and update helpers and maps rows to model classes by column index. Writes go through
 * write, which wraps them in a Room transaction; insert has none of its own, and every caller here
 * wraps it in write. Enums are stored by ordinal and times as epoch seconds through Converters, so
 * the reading and writing code must agree on both.
 */
package app.staging

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import common.MaskCategory
import common.SpaceCategory
import common.SurfaceType
import common.TimeProvider
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.concurrent.Callable

/**
 * Reads and writes projects, their detected objects, design generations and generated images.
 * Every call runs on the caller's thread, so it must not be the main thread.
 */
class ProjectDao(private val db: RoomDatabase) {

    /** Times are stored as epoch seconds and read back in [Converters.zoneId]. */
    class Converters {
        /**
         * The getter is re-evaluated on every call, so the current TimeProvider zone applies to
         * each conversion.
         */
        val zoneId: ZoneId get() = TimeProvider.zoneId

        /**
         * For example, 0 becomes the instant 1970-01-01T00:00Z, expressed in zoneId.
         */
        fun toDateTime(epochSecond: Long): ZonedDateTime = Instant.ofEpochSecond(epochSecond).atZone(zoneId)

        /**
         * Only whole seconds are kept, so fractional seconds are lost on a round trip.
         */
        fun toEpochSecond(dateTime: ZonedDateTime): Long = dateTime.withZoneSameInstant(zoneId).toEpochSecond()
    }

    val converters = Converters()

    /**
     * The two insert adapters differ only in their last argument; projectAdapter inserts projects
     * and generationAdapter inserts generations.
     */
    private val projectAdapter = ProjectEntityInsertAdapter(this, db, 0)
    private val generationAdapter = ProjectEntityInsertAdapter(this, db, 1)

    /** Inserts [project]; an id of 0 gets a new one. Returns the row's id. */
    fun saveProjectAndGetId(project: Project): Long = write { projectAdapter.insertAndReturnId(project) }

    /** Writes every field of the row with [Project.id]: renaming, archiving, restoring. */
    fun updateProject(project: Project) {
        // spaceCategory is written as its ordinal and created as epoch seconds, matching what
        // readProject reads back; isArchived binds as 1 or 0.
        update(
            "UPDATE `Project` SET `jobId` = ?, `name` = ?, `spaceCategory` = ?, `created` = ?, `isArchived` = ? WHERE `id` = ?",
            project.jobId, project.name, project.spaceCategory.ordinal, converters.toEpochSecond(project.created),
            project.isArchived, project.id
        )
    }

    fun setArchived(projectId: Long, isArchived: Boolean) {
        update("UPDATE `Project` SET `isArchived` = ? WHERE `id` = ?", isArchived, projectId)
    }

    /** The archived or the other projects, newest first. */
    fun getProjects(isArchived: Boolean): List<Project> =
        query("SELECT $PROJECT FROM `Project` WHERE `isArchived` = ? ORDER BY `created` DESC, `id` DESC", isArchived) {
            // created has whole-second precision, so ties on it are broken by the higher id first.
            readProject(it)
        }

    /**
     * Null when no row has the id.
     */
    fun getProject(projectId: Long): Project? =
        query("SELECT $PROJECT FROM `Project` WHERE `id` = ?", projectId) { readProject(it) }.firstOrNull()

    /**
     * The URL of the project's uploaded image, which the project row keeps in its first text
     * column (`jobId`).
     */
    fun getProjectImageUrl(projectId: Long): String =
        query("SELECT `jobId` FROM `Project` WHERE `id` = ?", projectId) { it.getString(0) }.firstOrNull()
            ?: throw IllegalStateException("No project with id $projectId")

    /** Inserts [detectedObject]; an id of 0 gets a new one. Returns the row's id. */
    fun saveDetectedObject(detectedObject: ProjectDetectedObject): Long = write {
        // nullif turns an id of 0 into NULL, so SQLite assigns the next rowid; any other id is
        // used as is, and OR ABORT fails the insert if that id is taken.
        insert(
            "INSERT OR ABORT INTO `ProjectDetectedObject` (`id`,`projectId`,`name`,`url`,`isArchitectural`,`isFurnishing`,`isLandscaping`) VALUES (nullif(?, 0),?,?,?,?,?,?)",
            detectedObject.id, detectedObject.projectId, detectedObject.name, detectedObject.url,
            detectedObject.isArchitectural, detectedObject.isFurnishing, detectedObject.isLandscaping
        )
    }

    /** In id order, which is the order they were stored in. */
    fun getDetectedObjects(projectId: Long): List<ProjectDetectedObject> =
        query(
            "SELECT `id`, `projectId`, `name`, `url`, `isArchitectural`, `isFurnishing`, `isLandscaping` FROM `ProjectDetectedObject` WHERE `projectId` = ? ORDER BY `id`",
            projectId
        ) {
            ProjectDetectedObject(
                it.getLong(0), it.getLong(1), it.getString(2), it.getString(3),
                it.getInt(4) != 0, it.getInt(5) != 0, it.getInt(6) != 0
            )
        }

    /**
     * Stores [design] and links it to the detected objects [maskIds] in one transaction. Returns
     * the generation's id.
     */
    fun insertDesignGeneration(design: ProjectDesignGeneration, maskIds: List<Long>): Long = write {
        // The generation is inserted first because each link row needs its new id.
        val generationId = generationAdapter.insertAndReturnId(design)
        for (objectId in maskIds) {
            // OR IGNORE skips a link that breaks a table constraint instead of aborting; any
            // exception rolls back the generation along with every link.
            insert(
                "INSERT OR IGNORE INTO `ProjectDesignGenerationSelectedObject` (`generatedId`,`objectId`) VALUES (?,?)",
                generationId, objectId
            )
        }
        generationId
    }

    /** Stores the image [urls] of a generation; a URL it already has is kept once. */
    fun insertGeneratedImages(generationId: Long, urls: List<String>) {
        // All URLs go in one transaction, so on an exception none of the list is written.
        write {
            for (url in urls) {
                insert("INSERT OR IGNORE INTO `ProjectDesignGenerationImage` (`generatedId`,`url`) VALUES (?,?)", generationId, url)
            }
        }
    }

    /** The project's generations, newest first. */
    fun getDesignGenerationsByProject(projectId: Long): List<ProjectDesignGeneration> =
        query(
            "SELECT `id`,`generatedJobId`,`projectId`,`maskCategory`,`architecturalMaskingElement`,`spaceType`,`designTheme`,`colorPreferenceColor`,`colorPreferencePattern`,`landscapingPreferencePathway`,`landscapingPreferencePlant`,`materialPreference`,`additionalPrompt`,`generationCount`,`created` FROM `ProjectDesignGeneration` WHERE `projectId` = ? ORDER BY `created` DESC, `id` DESC",
            projectId
        ) {
            // Enum columns hold ordinals; a stored value past the enum's last entry throws when it
            // is read.
            ProjectDesignGeneration(
                id = it.getLong(0),
                generatedJobId = it.getString(1),
                projectId = it.getLong(2),
                maskCategory = MaskCategory.entries[it.getInt(3)],
                architecturalMaskingElement = SurfaceType.entries[it.getInt(4)],
                spaceType = it.getString(5),
                designTheme = it.getString(6),
                colorPreferenceColor = it.getString(7),
                colorPreferencePattern = it.getString(8),
                landscapingPreferencePathway = it.getString(9),
                landscapingPreferencePlant = it.getString(10),
                materialPreference = it.getString(11),
                additionalPrompt = it.getString(12),
                generationCount = it.getInt(13),
                created = converters.toDateTime(it.getLong(14))
            )
        }

    /** The generation's images in the order they were stored. */
    fun getGeneratedImages(generationId: Long): List<ProjectDesignGenerationImage> =
        query("SELECT `generatedId`, `url` FROM `ProjectDesignGenerationImage` WHERE `generatedId` = ? ORDER BY `rowid`", generationId) {
            ProjectDesignGenerationImage(it.getLong(0), it.getString(1))
        }

    /**
     * Column indexes follow the order of PROJECT, so the two must change together.
     */
    private fun readProject(c: Cursor) = Project(
        id = c.getLong(0),
        jobId = c.getString(1),
        name = c.getString(2),
        spaceCategory = SpaceCategory.entries[c.getInt(3)],
        created = converters.toDateTime(c.getLong(4)),
        isArchived = c.getInt(5) != 0
    )

    /**
     * Room commits when the block returns and rolls back when it throws, passing the exception on.
     */
    private fun <T> write(block: () -> T): T = db.runInTransaction(Callable { block() })

    /**
     * The cursor is closed by use; no matching rows give an empty list.
     */
    private fun <T> query(sql: String, vararg args: Any, read: (Cursor) -> T): List<T> =
        db.query(sql, args).use { c ->
            buildList { while (c.moveToNext()) add(read(c)) }
        }

    /**
     * executeInsert returns the new rowid, or -1 when no row was inserted, as when OR IGNORE skips
     * one.
     */
    private fun insert(sql: String, vararg args: Any): Long =
        db.compileStatement(sql).use { SimpleSQLiteQuery.bind(it, args); it.executeInsert() }

    private fun update(sql: String, vararg args: Any) {
        write { db.compileStatement(sql).use { SimpleSQLiteQuery.bind(it, args); it.executeUpdateDelete() } }
    }

    private companion object {
        /**
         * The column order that readProject's indexes depend on.
         */
        const val PROJECT = "`id`, `jobId`, `name`, `spaceCategory`, `created`, `isArchived`"
    }
}
