/*
 * Declares the Room database and exposes its project DAO. ResourceFactory calls onCreated and
 * onOpened as the file is created and opened, and getInstance keeps one shared instance in the
 * companion.
 */
package com.cyvalio.virtualstaging.model.api

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import app.staging.ProjectDao

/**
 * The app's database of projects, their detected objects, design generations and generated
 * images. AppDatabase_Impl is the implementation Room finds by name; db.ResourceFactory holds the
 * schema.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun projectDao(): ProjectDao

    /** Called by the open-helper delegate when the database was created. */
    internal fun onCreated(db: SupportSQLiteDatabase) {
        mCallbacks?.forEach { it.onCreate(db) }
    }

    /** Called by the open-helper delegate when the database is open: starts change tracking. */
    internal fun onOpened(db: SupportSQLiteDatabase) {
        // The connection is stored and change tracking started before the registered callbacks
        // run, so a callback already sees an open, tracked database.
        mDatabase = db
        internalInitInvalidationTracker(db)
        mCallbacks?.forEach { it.onOpen(db) }
    }

    companion object {
        private const val NAME = "projects.db"

        @Volatile
        private var instance: AppDatabase? = null

        /** The one database of the app, built on first use. */
        fun getInstance(context: Context): AppDatabase =
            instance ?: synchronized(this) {
                // Checked again inside the lock, so two threads that both pass the first check
                // build only one database; the application context keeps it from holding on to an
                // activity.
                instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, NAME)
                    .build()
                    .also { instance = it }
            }
    }
}
