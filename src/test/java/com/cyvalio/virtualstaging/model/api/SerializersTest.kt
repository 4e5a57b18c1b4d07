/*
 * Checks the staging API's kotlinx.serialization models with the default Json. The bundled raw
 * preference lists must decode, and missing required keys must raise MissingFieldException naming
 * them. Absent optional lists must default to empty, and unknown keys must be rejected. The
 * generate-image request must encode with snake_case keys and decode back equal; the shared
 * request at the end feeds two tests.
 */
package com.cyvalio.virtualstaging.model.api

import com.cyvalio.virtualstaging.R
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The preference lists and API payloads through the serializers in app.staging, as the app calls them. */
@RunWith(RobolectricTestRunner::class)
class SerializersTest {
    private val resources = RuntimeEnvironment.getApplication().resources

    @Test
    fun rawPreferenceListsDecodeToTheStagingLists() {
        // The raw resources and calls of staging.actions.StagingDataLoader (ProjectSummaryRepository uses the reified form).
        val colors = Json.decodeFromStream(ColorPreferenceListResponse.serializer(), resources.openRawResource(R.raw.design_color_preferences)).data
        val themes = Json.decodeFromStream<DesignThemeListResponse>(resources.openRawResource(R.raw.design_themes)).data
        val land = Json.decodeFromStream(LandscapingPreferenceListResponse.serializer(), resources.openRawResource(R.raw.landscaping_preferences)).data
        val spaces = Json.decodeFromStream<SpaceTypeListResponse>(resources.openRawResource(R.raw.space_types)).data

        assertEquals("white", colors.colors[0])
        assertEquals("solid", colors.patterns[0])
        assertEquals(mapOf("DT-EXT-001" to "Modern"), themes.exterior[0])
        // Exterior themes all carry the DT-EXT- prefix and interior ones none, so the two lists
        // are not mixed.
        assertTrue(themes.exterior.all { it.keys.single().startsWith("DT-EXT-") })
        assertTrue(themes.interior.none { it.keys.single().startsWith("DT-EXT-") })
        // The map's single value is the label, so these check the first entry of each space list.
        assertEquals("Front Yard", spaces.exterior[0].values.single())
        assertEquals("Living Room", spaces.interior[0].values.single())
        assertEquals("Stone path", land.pathways[0])
        // distinct() keeps order, so this equality fails on any repeated plant.
        assertEquals(land.plants.distinct(), land.plants)
    }

    @Test
    fun requiredKeysAndUnknownKeys() {
        // This local helper returns the field names that the exception lists as missing.
        fun <T> missing(decode: () -> T) = assertThrows(MissingFieldException::class.java) { decode() }.missingFields
        // Serializers that check for null, and serializers that hand their seen-bits to the model's constructor.
        assertEquals(listOf("status"), missing { Json.decodeFromString<DesignThemeListResponse>("""{"data":{}}""") })
        assertEquals(listOf("status"), missing { Json.decodeFromString<SpaceTypeListResponse>("""{"data":{}}""") })
        assertEquals(listOf("data"), missing { Json.decodeFromString<LandscapingPreferenceListResponse>("""{"status":"ok"}""") })
        assertEquals(listOf("y"), missing { Json.decodeFromString<MaskItemCenter>("""{"x":0.5}""") })
        assertEquals(listOf("generation_count"), missing {
            // Only the count is removed from an otherwise valid encoded body; this relies on it
            // being encoded exactly as ,"generation_count":2.
            Json.decodeFromString<GenerateImageJobBodyRequest>(Json.encodeToString(request).replace(""","generation_count":2""", ""))
        })
        // Optional lists fall back to empty.
        assertEquals(ColorPreferenceListData(), Json.decodeFromString<ColorPreferenceListResponse>("""{"status":"ok","data":{}}""").data)

        // The default Json rejects unknown keys, so a key inside data that no field matches fails
        // decoding.
        val unknown = assertThrows(SerializationException::class.java) {
            Json.decodeFromString<SpaceTypeListResponse>("""{"status":"ok","data":{"garage":[]}}""")
        }
        // The message names the offending key.
        assertTrue(unknown.message!!.contains("garage"))
    }

    @Test
    fun serviceRequestAndResponse() {
        val body = Json.encodeToString(request)
        // Keys are written with their serial names, image_url and mask_urls first.
        assertTrue(body.startsWith("""{"image_url":"https://files.test/room.jpg","mask_urls":["https://files.test/wall.png"],"""))
        // The encoded body carries no webhook_url key at all.
        assertFalse(body.contains("webhook_url"))
        // Decoding the encoded body gives back an equal request.
        assertEquals(request, Json.decodeFromString<GenerateImageJobBodyRequest>(body))

        // The raw string spans lines, and the line break inside the object is whitespace that JSON
        // allows.
        val masks = Json.decodeFromString<CreateMaskResponse>(
            """{"status":"success","data":{"job_id":"m-1","job_status":"done","masks":[{"name":"wall",
            "url":"https://files.test/wall.png","center":{"x":0.25,"y":0.5},"category":"architectural","area_percent":31.5}]}}"""
        ).data
        // 0.25, 0.5 and 31.5 are exact as floats, so equality holds after decoding.
        assertEquals(
            listOf(MaskItem("wall", "https://files.test/wall.png", MaskItemCenter(0.25f, 0.5f), "architectural", 31.5f)),
            masks.masks
        )
    }

    // Worded as ProjectImageGenerator builds it.
    private val request = GenerateImageJobBodyRequest(
        sourceImageUrl = "https://files.test/room.jpg",
        maskUrls = listOf("https://files.test/wall.png"),
        maskCategory = "architectural",
        spaceType = "ST-INT-001",
        designTheme = "DT-INT-001",
        maskingElement = "wall",
        colorPreference = "beige, brown, white & solid",
        materialPreference = "",
        landscapingPreference = "",
        generationCount = 2,
        additionalPrompt = ""
    )
}
