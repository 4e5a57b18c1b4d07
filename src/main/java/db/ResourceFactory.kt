/*
 * Tells Room how to build, drop and check schema version 1. createAllTables writes the DDL,
 * onValidateSchema rebuilds the same schema as TableInfo values and compares it with what the file
 * holds, and onCreate and onOpen pass the connection on to AppDatabase. The DDL and the expected
 * lists below describe the same tables, so any change must be made in both places.
 */
package db

import androidx.room.RoomOpenHelper
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import com.cyvalio.virtualstaging.model.api.AppDatabase

/**
 * The schema of [AppDatabase]: creates and drops its five tables and checks an existing file
 * against them. Columns follow ProjectEntityInsertAdapter: enums as ordinals, times as epoch
 * seconds, booleans as 0/1, all NOT NULL.
 */
class ResourceFactory(private val database: AppDatabase) : RoomOpenHelper.Delegate(1) {

    /**
     * Every child row references its parent by id with ON DELETE CASCADE, so deleting a Project
     * also removes its detected objects and generations, and those take their images and
     * selected-object rows with them.
     */
    override fun createAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `Project` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `jobId` TEXT NOT NULL, `name` TEXT NOT NULL, `spaceCategory` INTEGER NOT NULL, `created` INTEGER NOT NULL, `isArchived` INTEGER NOT NULL)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `ProjectDetectedObject` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `projectId` INTEGER NOT NULL, `name` TEXT NOT NULL, `url` TEXT NOT NULL, `isArchitectural` INTEGER NOT NULL, `isFurnishing` INTEGER NOT NULL, `isLandscaping` INTEGER NOT NULL, FOREIGN KEY(`projectId`) REFERENCES `Project`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_ProjectDetectedObject_projectId` ON `ProjectDetectedObject` (`projectId`)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `ProjectDesignGeneration` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `generatedJobId` TEXT NOT NULL, `projectId` INTEGER NOT NULL, `maskCategory` INTEGER NOT NULL, `architecturalMaskingElement` INTEGER NOT NULL, `spaceType` TEXT NOT NULL, `designTheme` TEXT NOT NULL, `colorPreferenceColor` TEXT NOT NULL, `colorPreferencePattern` TEXT NOT NULL, `landscapingPreferencePathway` TEXT NOT NULL, `landscapingPreferencePlant` TEXT NOT NULL, `materialPreference` TEXT NOT NULL, `additionalPrompt` TEXT NOT NULL, `generationCount` INTEGER NOT NULL, `created` INTEGER NOT NULL, FOREIGN KEY(`projectId`) REFERENCES `Project`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_ProjectDesignGeneration_projectId` ON `ProjectDesignGeneration` (`projectId`)")
        // No separate index on generatedId: it is the leading column of the composite primary key,
        // which already serves lookups by it.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ProjectDesignGenerationImage` (`generatedId` INTEGER NOT NULL, `url` TEXT NOT NULL, PRIMARY KEY(`generatedId`, `url`), FOREIGN KEY(`generatedId`) REFERENCES `ProjectDesignGeneration`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        db.execSQL("CREATE TABLE IF NOT EXISTS `ProjectDesignGenerationSelectedObject` (`generatedId` INTEGER NOT NULL, `objectId` INTEGER NOT NULL, PRIMARY KEY(`generatedId`, `objectId`), FOREIGN KEY(`generatedId`) REFERENCES `ProjectDesignGeneration`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`objectId`) REFERENCES `ProjectDetectedObject`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Only objectId gets an index here, because generatedId is again covered by the primary
        // key's leading column.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_ProjectDesignGenerationSelectedObject_objectId` ON `ProjectDesignGenerationSelectedObject` (`objectId`)")
    }

    /**
     * Drops every table and all its data; IF EXISTS lets it run on a schema that is only partly
     * there.
     */
    override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `Project`")
        db.execSQL("DROP TABLE IF EXISTS `ProjectDetectedObject`")
        db.execSQL("DROP TABLE IF EXISTS `ProjectDesignGeneration`")
        db.execSQL("DROP TABLE IF EXISTS `ProjectDesignGenerationImage`")
        db.execSQL("DROP TABLE IF EXISTS `ProjectDesignGenerationSelectedObject`")
    }

    override fun onCreate(db: SupportSQLiteDatabase) {
        database.onCreated(db)
    }

    override fun onOpen(db: SupportSQLiteDatabase) {
        db.execSQL("PRAGMA foreign_keys = ON")
        database.onOpened(db)
    }

    override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        // Shared by both tables that reference Project through projectId.
        val byProject = fk("Project", "projectId")
        val expected = listOf(
            table("Project", listOf(pk("id"), int("spaceCategory"), int("created"), int("isArchived"), text("jobId"), text("name"))),
            table(
                "ProjectDetectedObject",
                listOf(pk("id"), int("projectId"), text("name"), text("url"), int("isArchitectural"), int("isFurnishing"), int("isLandscaping")),
                setOf(byProject), setOf(index("ProjectDetectedObject", "projectId"))
            ),
            table(
                "ProjectDesignGeneration",
                listOf(pk("id"), text("generatedJobId"), int("projectId"), int("maskCategory"), int("architecturalMaskingElement"),
                    text("spaceType"), text("designTheme"), text("colorPreferenceColor"), text("colorPreferencePattern"),
                    text("landscapingPreferencePathway"), text("landscapingPreferencePlant"), text("materialPreference"),
                    text("additionalPrompt"), int("generationCount"), int("created")),
                setOf(byProject), setOf(index("ProjectDesignGeneration", "projectId"))
            ),
            table(
                "ProjectDesignGenerationImage",
                listOf(int("generatedId", 1), text("url", 2)),
                setOf(fk("ProjectDesignGeneration", "generatedId"))
            ),
            table(
                "ProjectDesignGenerationSelectedObject",
                listOf(int("generatedId", 1), int("objectId", 2)),
                setOf(fk("ProjectDesignGeneration", "generatedId"), fk("ProjectDetectedObject", "objectId")),
                setOf(index("ProjectDesignGenerationSelectedObject", "objectId"))
            )
        )
        // Stops at the first table that differs and returns its name with the expected and found
        // descriptions for Room to report.
        for (info in expected) {
            // Reads the existing table's columns, foreign keys and indices from the file.
            val found = TableInfo.read(db, info.name)
            if (info != found) {
                return RoomOpenHelper.ValidationResult(false, "${info.name}.\n Expected:\n$info\n Found:\n$found")
            }
        }
        return RoomOpenHelper.ValidationResult(true, null)
    }

    /**
     * Columns are keyed by name, so their order in the lists above doesn't have to match the DDL.
     */
    private fun table(
        name: String,
        columns: List<TableInfo.Column>,
        foreignKeys: Set<TableInfo.ForeignKey> = emptySet(),
        indices: Set<TableInfo.Index> = emptySet()
    ) = TableInfo(name, columns.associateBy { it.name }, foreignKeys, indices)

    /**
     * Every column is NOT NULL with no default, as in the DDL; primaryKeyPosition is 0 for a
     * column outside the key and its 1-based place in the key otherwise, e.g. generatedId 1 and
     * url 2 for PRIMARY KEY(`generatedId`, `url`).
     */
    private fun column(name: String, type: String, primaryKeyPosition: Int) =
        TableInfo.Column(name, type, true, primaryKeyPosition, null, TableInfo.CREATED_FROM_ENTITY)

    private fun pk(name: String) = column(name, "INTEGER", 1)
    private fun int(name: String, primaryKeyPosition: Int = 0) = column(name, "INTEGER", primaryKeyPosition)
    private fun text(name: String, primaryKeyPosition: Int = 0) = column(name, "TEXT", primaryKeyPosition)

    /**
     * Always references the parent's id, deleting with CASCADE and updating with NO ACTION, as
     * every FOREIGN KEY clause above does.
     */
    private fun fk(table: String, column: String) =
        TableInfo.ForeignKey(table, "CASCADE", "NO ACTION", listOf(column), listOf("id"))

    /**
     * Builds the name the DDL uses: index("ProjectDetectedObject", "projectId") gives
     * index_ProjectDetectedObject_projectId, not unique and ascending.
     */
    private fun index(table: String, column: String) =
        TableInfo.Index("index_${table}_$column", false, listOf(column), listOf("ASC"))
}
