package app.staging

/**
 * Links a design generation to one detected object that was selected as its mask. The pair is
 * the key, so an object is linked to a generation at most once.
 */
data class ProjectDesignGenerationSelectedObject(
  val generatedId: Long,
  val objectId: Long
)
