package app.masks

import app.staging.Project

/** The project of a photo not stored yet; its id 0 is never a stored project's. */
val DEFAULT_PROJECT = Project(jobId = "", name = "")
