package entity

/** The demo import's name for the project DAO. */
typealias ProjectRepository = app.staging.ProjectDao
