/*
 * Holds the settings of one design generation for a project: the mask category and surface, then
 * the style, color, landscaping and prompt choices.
 */
package app.staging

import common.MaskCategory
import common.SurfaceType
import common.TimeProvider
import java.time.ZonedDateTime

data class ProjectDesignGeneration(
  val id: Long = 0,
  var generatedJobId: String = "",
  var projectId: Long = 0,

  var maskCategory: MaskCategory,
  var architecturalMaskingElement: SurfaceType = SurfaceType.FLOOR,
  var spaceType: String = "",

  var designTheme: String = "",
  var colorPreferenceColor: String = "",
  var colorPreferencePattern: String = "",

  var landscapingPreferencePathway: String = "",
  var landscapingPreferencePlant: String = "",

  var materialPreference: String = "",
  var additionalPrompt: String = "",

  var generationCount: Int = 1,
  var created: ZonedDateTime = TimeProvider.now(),
) {
  /**
   * No mask is needed for a floor surface or for landscaping, so with the default FLOOR surface
   * the result is false.
   */
  fun isMaskRequired(): Boolean = !(architecturalMaskingElement == SurfaceType.FLOOR || maskCategory == MaskCategory.LANDSCAPING)
}
