/*
 * A detected object in a project, holding its image url and one flag for each mask category it
 * belongs to.
 */
package app.staging

import common.MaskCategory

data class ProjectDetectedObject(
  val id: Long,
  val projectId: Long,

  val name: String,
  val url: String,
  val isArchitectural: Boolean,
  val isFurnishing: Boolean,
  val isLandscaping: Boolean,
) {

  constructor(
    projectId: Long,
    name: String,
    url: String,
    isArchitectural: Boolean,
    isFurnishing: Boolean,
    isLandscaping: Boolean
  ) : this(0, projectId, name, url, isArchitectural, isFurnishing, isLandscaping)

  /**
   * Each category reads its own flag, and because there is no else branch, a new MaskCategory
   * value must be handled here before this compiles.
   */
  fun isForCategory(maskCategory: MaskCategory): Boolean = when (maskCategory) {
    MaskCategory.ARCHITECTURAL -> isArchitectural
    MaskCategory.FURNISHING -> isFurnishing
    MaskCategory.LANDSCAPING -> isLandscaping
  }
}
