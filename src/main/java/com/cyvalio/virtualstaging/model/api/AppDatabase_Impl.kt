/*
 * Room database implementation behind AppDatabase. It registers the five project tables with the
 * invalidation tracker and builds the SQLite open helper from the DatabaseConfiguration that Room
 * supplies. It declares no auto-migrations and no required type converters, and hands out one
 * lazily created ProjectDao. clearAllTables empties the same five tables that the tracker watches.
 */
package com.cyvalio.virtualstaging.model.api

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration

import androidx.sqlite.db.SupportSQLiteOpenHelper

import db.ResourceFactory

import app.staging.ProjectDao

import java.util.Collections

class AppDatabase_Impl: AppDatabase() {
    /**
     * Volatile so that the unlocked null check in projectDao sees a DAO published by another
     * thread.
     */
    @Volatile
    @JvmField
    var _projectDao: ProjectDao? = null

    override fun createInvalidationTracker(): InvalidationTracker {
        val _shadowTablesMap = HashMap<String, String>(0)
        val _viewTables = HashMap<String, Set<String>>(0)
        // Observers are keyed by these table names; with no shadow tables or views, both maps stay
        // empty.
        return InvalidationTracker(
            this, _shadowTablesMap, _viewTables, "Project", "ProjectDetectedObject",
            "ProjectDesignGeneration", "ProjectDesignGenerationImage",
            "ProjectDesignGenerationSelectedObject"
        )
    }

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val _openCallback: RoomOpenHelper = RoomOpenHelper(
            config,
            ResourceFactory(this),
            "d2e7f21c585d1038dd87677ff08243ab",
            "698d30be109fad3852bc38913fe5ae55"
        )
        // The two false flags leave useNoBackupDirectory and allowDataLossOnRecovery turned off.
        val _helperConfiguration = SupportSQLiteOpenHelper.Configuration(config.context, config.name, _openCallback, false, false)
        return config.sqliteOpenHelperFactory.create(_helperConfiguration)
    }

    override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, @JvmSuppressWildcards AutoMigrationSpec>): List<Migration> {
        return ArrayList<Migration>()
    }

    override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
        return HashSet()
    }

    override fun getRequiredTypeConverters(): MutableMap<Class<*>, List<Class<*>>> {
        val _typeConvertersMap = HashMap<Class<*>, List<Class<*>>>()
        _typeConvertersMap.put(ProjectDao::class.java, Collections.emptyList())
        return _typeConvertersMap
    }

    /** Empties every table in one transaction; foreign keys are checked only at its end. */
    override fun clearAllTables() {
        // Throws on the main thread unless main-thread queries are allowed, because the deletes
        // and VACUUM run synchronously.
        assertNotMainThread()
        val _db = openHelper.writableDatabase
        try {
            beginTransaction()
            // Deferring foreign-key checks to commit lets parent rows be deleted before their
            // children in this order.
            _db.execSQL("PRAGMA defer_foreign_keys = TRUE")
            _db.execSQL("DELETE FROM `Project`")
            _db.execSQL("DELETE FROM `ProjectDetectedObject`")
            _db.execSQL("DELETE FROM `ProjectDesignGeneration`")
            _db.execSQL("DELETE FROM `ProjectDesignGenerationImage`")
            _db.execSQL("DELETE FROM `ProjectDesignGenerationSelectedObject`")
            setTransactionSuccessful()
        } finally {
            endTransaction()
            // Runs even after a failed delete; VACUUM cannot run inside a transaction, so it is
            // skipped while an outer transaction is still open.
            _db.query("PRAGMA wal_checkpoint(FULL)").close()
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM")
            }
        }
    }

    /**
     * Double-checked locking: the second check under the lock keeps two racing threads from
     * building two DAOs.
     */
    override fun projectDao(): ProjectDao {
        if (_projectDao != null) {
            return _projectDao!!
        } else {
            synchronized(this) {
                if(_projectDao == null) {
                    _projectDao = ProjectDao(this)
                }
                return _projectDao!!
            }
        }
    }
}
