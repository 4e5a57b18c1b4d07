/*
 * Builds a display summary for each design generation of a project, pairing a readable label with
 * that generation's image URLs. Theme and space-type labels come from two JSON raw resources that
 * are decoded on every call, and the exterior or interior list is chosen by the theme code's
 * prefix. The work runs on the IO dispatcher, and any exception yields a failed Result rather than
 * a partial list.
 */
package app.image

import android.content.Context
import common.MaskCategory
import common.TimeProvider
import app.model.ProjectSummary
import common.SurfaceType
import app.staging.ProjectDao
import com.cyvalio.virtualstaging.R
import com.cyvalio.virtualstaging.model.api.DesignThemeListResponse
import com.cyvalio.virtualstaging.model.api.SpaceTypeListResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromStream

class ProjectSummaryRepository(
    private val applicationContext: Context,
    private val dao: ProjectDao
) {
    suspend fun loadProjectSummaries(
        projectId: Long
    ): Result<List<ProjectSummary>> = withContext(Dispatchers.IO) {
        val summaries = mutableListOf<ProjectSummary>()
        try {
            val themes = applicationContext.resources.openRawResource(R.raw.design_themes).use {
                Json.decodeFromStream<DesignThemeListResponse>(it)
            }.data
            val spaceTypes = applicationContext.resources.openRawResource(R.raw.space_types).use {
                Json.decodeFromStream<SpaceTypeListResponse>(it)
            }.data
            dao.getDesignGenerationsByProject(projectId)
                .forEach {
                    // Exterior design theme codes share a common prefix
                    val isExterior = it.designTheme.startsWith("DT-EXT-")
                    // Parts are added in this order: count text, theme label, space-type label,
                    // then masking element; a theme or space type that findLabel cannot match is
                    // left out.
                    val parts = buildList {
                        add(applicationContext.getString(R.string.home_project_generation_count_format, it.generationCount))
                        findLabel(it.designTheme, if (isExterior) themes.exterior else themes.interior)
                            ?.let { add(it) }
                        findLabel(it.spaceType, if (isExterior) spaceTypes.exterior else spaceTypes.interior)
                            ?.let { add(it) }
                        // Only architectural generations with an applicable surface add the
                        // element name.
                        if (
                            it.maskCategory == MaskCategory.ARCHITECTURAL &&
                            it.architecturalMaskingElement != SurfaceType.NOT_APPLICABLE
                        ) {
                            add(it.architecturalMaskingElement.toString().toDisplayName())
                        }
                    }
                    // The label is the parts joined by ", ", then an en dash and the created time;
                    // each generation runs its own getGeneratedImages query.
                    summaries += ProjectSummary(
                        label = "${parts.joinToString(", ")} – ${TimeProvider.formatter.format(it.created)}",
                        urls = dao.getGeneratedImages(generationId = it.id).map { it.url }
                    )
                }
            Result.success(summaries)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
