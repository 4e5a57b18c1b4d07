/*
 * Supplies data for the staging screen on demand. The loaderId fixed at construction selects which
 * of five things invoke returns, so callers must cast the Any result to the type their ID
 * produces. Four IDs decode a bundled JSON raw resource into a response object and return only its
 * data field. ID 3 instead returns a TempImageViewModelFactory built from the fragment's context.
 */
package staging.actions

import com.cyvalio.virtualstaging.R
import app.tempimage.TempImageViewModelFactory
import com.cyvalio.virtualstaging.model.api.ColorPreferenceListResponse
import com.cyvalio.virtualstaging.model.api.DesignThemeListResponse
import com.cyvalio.virtualstaging.model.api.LandscapingPreferenceListResponse
import com.cyvalio.virtualstaging.model.api.SpaceTypeListResponse
import com.cyvalio.virtualstaging.ui.page.staging.StagingFragment
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromStream

// Loads the bundled preference lists from raw resources, or creates the view model factory.
internal class StagingDataLoader(private val fragment: StagingFragment, private val loaderId: Int) : () -> Any {
    override fun invoke(): Any {
        when (loaderId) {
            0 -> {
                val resources = fragment.resources
                val inputStream = resources.openRawResource(R.raw.design_themes)
                // use closes the raw resource stream after decoding, even when decoding throws; a
                // malformed file surfaces as a serialization exception from decodeFromStream.
                val dataList = inputStream.use {
                    Json.decodeFromStream(DesignThemeListResponse.serializer(), it)
                }.data
                return dataList
            }

            1 -> {
                val resources = fragment.resources
                val inputStream = resources.openRawResource(R.raw.landscaping_preferences)
                val dataList = inputStream.use {
                    Json.decodeFromStream(LandscapingPreferenceListResponse.serializer(), it)
                }.data
                return dataList
            }

            2 -> {
                val resources = fragment.resources
                val inputStream = resources.openRawResource(R.raw.space_types)
                val dataList = inputStream.use {
                    Json.decodeFromStream(SpaceTypeListResponse.serializer(), it)
                }.data
                return dataList
            }

            // requireContext throws IllegalStateException if the fragment is not attached to a
            // context at call time.
            3 -> {
                val context = fragment.requireContext()
                return TempImageViewModelFactory(context)
            }

            else -> {
                // Every loaderId other than 0 to 3 returns the color preference list.
                val resources = fragment.resources
                val inputStream = resources.openRawResource(R.raw.design_color_preferences)
                val dataList = inputStream.use {
                    Json.decodeFromStream(ColorPreferenceListResponse.serializer(), it)
                }.data
                return dataList
            }

        }
    }
}
