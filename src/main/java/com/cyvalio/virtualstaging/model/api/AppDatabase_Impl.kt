package com.cyvalio.virtualstaging.model.api

import E0.b_2
import E0.k_2
import E0.q_2

import J0.d_2

import db.ResourceFactory

import app.staging.ProjectDao

import java.util.Collections

class AppDatabase_Impl: AppDatabase() {
    /**
     * Volatile, so the unlocked read in projectDao() sees an instance fully built by another
     * thread.
     */
    @Volatile
    @JvmField
    var _projectDao: ProjectDao? = null

    override fun d(): k_2 {
        val _shadowTablesMap = HashMap<String, String>(0)
        val _viewTables = HashMap<String, Set<String>>(0)
        return k_2(
            this, _shadowTablesMap, _viewTables, "Project", "ProjectDetectedObject",
            "ProjectDesignGeneration", "ProjectDesignGenerationImage",
            "ProjectDesignGenerationSelectedObject"
        )
    }

    override fun e(config: b_2): d_2 {
        val _openCallback: q_2 = q_2(
            config,
            ResourceFactory(this),
            "d2e7f21c585d1038dd87677ff08243ab",
            "698d30be109fad3852bc38913fe5ae55"
        )
        val _helperConfiguration = J0.b_2(config.a, config.b, _openCallback, false, false)
        return config.c.d(_helperConfiguration)
    }

    /**
     * No auto-migrations are declared, so the specs argument is ignored.
     */
    override fun f(autoMigrationSpecs: LinkedHashMap<*, *>): List<*> {
        return ArrayList<Any>()
    }

    override fun h(): Set<*> {
        return HashSet<Any>()
    }

    override fun i(): MutableMap<Class<*>, List<Class<*>>> {
        val _typeConvertersMap = HashMap<Class<*>, List<Class<*>>>()
        _typeConvertersMap.put(ProjectDao::class.java, Collections.emptyList())
        return _typeConvertersMap
    }

    override fun projectDao(): ProjectDao {
        if (_projectDao != null) {
            return _projectDao!!
        } else {
            // Checked again under the lock so that racing first calls create only one ProjectDao.
            synchronized(this) {
                if(_projectDao == null) {
                    _projectDao = ProjectDao(this)
                }
                return _projectDao!!
            }
        }
    }
}
