/*
 * Builds the insert statement and binds one entity's fields for Room, producing Project or
 * ProjectDesignGeneration rows depending on kind. createQuery gives the SQL whose placeholders
 * bind fills, so both must list the columns in the same order. Enums are stored by ordinal and
 * booleans as 1 or 0. Created timestamps are stored as epoch seconds after moving them to
 * dao.converters.zoneId.
 */
package app.staging

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement

// kind 0 inserts Project rows, any other value inserts ProjectDesignGeneration rows
class ProjectEntityInsertAdapter(
    private val dao: ProjectDao,
    db: RoomDatabase,
    private val kind: Int
) : EntityInsertionAdapter<Any>(db) {
    override fun createQuery(): String = when (kind) {
        // OR ABORT makes a constraint conflict fail this insert. nullif(?, 0) stores NULL in id
        // when the bound id is 0.
        0 -> "INSERT OR ABORT INTO `Project` (`id`,`jobId`,`name`,`spaceCategory`,`created`,`isArchived`) VALUES (nullif(?, 0),?,?,?,?,?)"
        else -> "INSERT OR ABORT INTO `ProjectDesignGeneration` (`id`,`generatedJobId`,`projectId`,`maskCategory`,`architecturalMaskingElement`,`spaceType`,`designTheme`,`colorPreferenceColor`,`colorPreferencePattern`,`landscapingPreferencePathway`,`landscapingPreferencePlant`,`materialPreference`,`additionalPrompt`,`generationCount`,`created`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
    }

    /**
     * Placeholders are numbered from 1 in the column order of createQuery. An entity of the wrong
     * type for kind fails its cast with ClassCastException.
     */
    override fun bind(statement: SupportSQLiteStatement, entity: Any) {
        when (kind) {
            0 -> {
                entity as Project
                statement.bindLong(1, entity.id)
                statement.bindString(2, entity.jobId)
                statement.bindString(3, entity.name)
                // Storing the ordinal ties the row to the enum's declaration order, so reordering
                // constants changes what stored numbers read back as.
                statement.bindLong(4, entity.spaceCategory.ordinal.toLong())
                // toEpochSecond keeps whole seconds only, so an instant 1.9 seconds past a second
                // is stored as that second.
                statement.bindLong(5, entity.created.withZoneSameInstant(dao.converters.zoneId).toEpochSecond())
                // Stored as 1 for true and 0 for false.
                statement.bindLong(6, if (entity.isArchived) 1L else 0L)
            }
            else -> {
                entity as ProjectDesignGeneration
                statement.bindLong(1, entity.id)
                statement.bindString(2, entity.generatedJobId)
                statement.bindLong(3, entity.projectId)
                // Both enum columns are stored by ordinal, the same way as spaceCategory.
                statement.bindLong(4, entity.maskCategory.ordinal.toLong())
                statement.bindLong(5, entity.architecturalMaskingElement.ordinal.toLong())
                statement.bindString(6, entity.spaceType)
                statement.bindString(7, entity.designTheme)
                statement.bindString(8, entity.colorPreferenceColor)
                statement.bindString(9, entity.colorPreferencePattern)
                statement.bindString(10, entity.landscapingPreferencePathway)
                statement.bindString(11, entity.landscapingPreferencePlant)
                statement.bindString(12, entity.materialPreference)
                statement.bindString(13, entity.additionalPrompt)
                // generationCount is widened from Int to Long for bindLong.
                statement.bindLong(14, entity.generationCount.toLong())
                statement.bindLong(15, entity.created.withZoneSameInstant(dao.converters.zoneId).toEpochSecond())
            }
        }
    }
}
