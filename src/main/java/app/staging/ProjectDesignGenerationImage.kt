/*
 * Pairs a design generation's id with the url of one image it produced.
 */
package app.staging

data class ProjectDesignGenerationImage(
  val generatedId: Long,
  val url: String
)
