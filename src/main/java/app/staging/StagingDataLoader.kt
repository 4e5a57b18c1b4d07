/*
 * Acts as a two-slot holder whose untyped fields first and second are cast to whatever each method
 * expects, so callers must fill them to match the method they will call. As a Glide decode
 * callback, it reads a passthrough stream's exception or fixes a buffered stream's mark limit. As
 * a work operation, it reports states into LiveData and a future. With a Room database it answers
 * dependency queries, and with a Context and ProjectDao it imports demo projects from raw JSON
 * resources. A wrong pairing fails at the cast, not at construction.
 */
package app.staging

import androidx.room.RoomSQLiteQuery
import common.MaskCategory
import common.SpaceCategory
import common.SurfaceType
import common.TimeProvider

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.SparseIntArray

import androidx.collection.IntIntPair
import androidx.lifecycle.MutableLiveData
import androidx.room.RoomDatabase
import androidx.work.Operation
import androidx.work.impl.utils.futures.SettableFuture

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.Downsampler
import com.bumptech.glide.util.ExceptionPassthroughInputStream
import com.cyvalio.virtualstaging.model.api.CreateMaskResponse
import com.cyvalio.virtualstaging.model.api.GenerateImageJobBodyRequest
import com.cyvalio.virtualstaging.model.api.GenerateImageResponse

import java.io.IOException
import java.util.concurrent.atomic.AtomicReference

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromStream

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream

class StagingDataLoader : Downsampler.DecodeCallbacks {

    /**
     * Cast by each method to the type it needs: RoomDatabase, Context, SparseIntArray,
     * RecyclableBufferedInputStream or MutableLiveData.
     */
    @JvmField
    var first: Any? = null

    /**
     * Cast to ExceptionPassthroughInputStream by onDecodeComplete, to SettableFuture by setState
     * and to ProjectDao by importDemoImage.
     */
    @JvmField
    var second: Any? = null

    /** The kind picks which pair of backing objects this instance holds. */
    constructor(kind: Int) {
        // Kinds 3, 5, 9, and 11 pick their specific pairs, and any other kind gets the
        // AtomicReference pair.
        when (kind) {
            3 -> {
                first = MutableLiveData<Any?>()
                second = SettableFuture.create<Any?>()
                // Runs after both fields are assigned because setState casts them. IN_PROGRESS is
                // neither SUCCESS nor FAILURE, so only the LiveData gets a value and the future
                // stays pending.
                setState(Operation.IN_PROGRESS)
            }
            5 -> {
                first = SparseIntArray()
                second = SparseIntArray()
            }
            9 -> {
                first = HashMap<Any?, Any?>()
                second = HashMap<Any?, Any?>()
            }
            11 -> {
                first = ArrayList<Any?>()
                second = ArrayList<Any?>()
            }
            else -> {
                first = AtomicReference<Any?>()
                second = androidx.collection.ArrayMap<Any?, Any?>()
            }
        }
    }

    constructor(first: Any?, second: Any?) {
        this.first = first
        this.second = second
    }

    /**
     * Fills the same fields as the two-argument constructor but takes second first; the Boolean is
     * not read and only gives this overload its own signature.
     */
    constructor(second: Any?, first: Any?, swapped: Boolean) {
        this.second = second
        this.first = first
    }

    /**
     * Leaves both fields null, so they must be set through the public fields before calling any
     * method that casts them.
     */
    constructor()

    fun getDependentWorkIds(id: String?): ArrayList<String?> {
        // Takes a pooled query with one bind slot; the release in the finally block returns it to
        // Room's pool, so it must not be used afterwards.
        val query = RoomSQLiteQuery.acquire("SELECT work_spec_id FROM dependency WHERE prerequisite_id=?", 1)
        if (id == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, id)
        }
        val db = first as RoomDatabase
        // Room throws here if this is called inside a suspending transaction, before any cursor
        // opens.
        db.assertNotSuspendingTransaction()
        val cursor = db.query(query, null)
        val result: ArrayList<String?>
        try {
            result = ArrayList(cursor.count)
            while (cursor.moveToNext()) {
                // A null work_spec_id is kept as null rather than skipped, so the list size equals
                // the row count.
                result.add(if (cursor.isNull(0)) null else cursor.getString(0))
            }
        } finally {
            cursor.close()
            query.release()
        }
        return result
    }

    fun hasCompletedAllPrerequisites(id: String?): Boolean {
        // Counts dependency rows whose prerequisite is a workspec with a state other than 2;
        // COUNT(*)=0 yields 1 when there are none and 0 otherwise. Prerequisites in states 2 and 0
        // give a count of 1, so the method returns false; with no dependency rows it returns true.
        val query = RoomSQLiteQuery.acquire(
            "SELECT COUNT(*)=0 FROM dependency WHERE work_spec_id=? AND prerequisite_id IN (SELECT id FROM workspec WHERE state!=2)",
            1
        )
        if (id == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, id)
        }
        val db = first as RoomDatabase
        db.assertNotSuspendingTransaction()
        val cursor = db.query(query, null)
        try {
            // If the cursor has no row, the result is false.
            return cursor.moveToFirst() && cursor.getInt(0) != 0
        } finally {
            cursor.close()
            query.release()
        }
    }

    /** Clears the sparse array held in [first]. */
    fun clear() {
        (first as SparseIntArray).clear()
    }

    /** Seeds the demo projects from bundled raw resources, then clears Glide's disk cache. */
    fun loadDemoData() {
        // Project 1: Chalet (EXTERIOR)
        importDemoImage(
            name = "Demo: Chalet",
            filename = "demo_chalet.jpg",
            category = SpaceCategory.EXTERIOR,
            maskResId = 2131886087,
            presetPairs = listOf(
                IntIntPair(2131886081, 2131886082),
                IntIntPair(2131886083, 2131886084),
                IntIntPair(2131886085, 2131886086),
            )
        )

        // Project 2: Living Room (INTERIOR)
        importDemoImage(
            name = "Demo: Living Room",
            filename = "demo_living_room.jpg",
            category = SpaceCategory.INTERIOR,
            maskResId = 2131886102,
            presetPairs = listOf(
                IntIntPair(2131886096, 2131886097),
                IntIntPair(2131886098, 2131886099),
                IntIntPair(2131886100, 2131886101),
            )
        )

        // Project 3: Foyer (INTERIOR)
        importDemoImage(
            name = "Demo: Foyer",
            filename = "demo_foyer.jpg",
            category = SpaceCategory.INTERIOR,
            maskResId = 2131886095,
            presetPairs = listOf(
                IntIntPair(2131886093, 2131886094),
            )
        )
        // Runs once, after all three imports. Glide requires this call off the main thread, so
        // loadDemoData must run on a background thread.
        Glide.get(first as Context).clearDiskCache()
    }

    @Throws(IOException::class)
    override fun onDecodeComplete(pool: BitmapPool, bitmap: Bitmap?) {
        // Holds whatever exception the passthrough stream recorded while the decoder read from it.
        val exception = (second as ExceptionPassthroughInputStream).exception
        // With no exception stored this returns and leaves the bitmap alone. Otherwise the bitmap,
        // if any, goes to the pool before throwing.
        if (exception != null) {
            if (bitmap != null) {
                // The caller gets an exception instead of the bitmap, so the bitmap goes back to
                // the pool for its memory to be reused.
                pool.put(bitmap)
            }
            throw exception
        }
    }

    override fun onObtainBounds() {
        // The cast fails unless first holds the stream.
        val stream = first as RecyclableBufferedInputStream
        // Sets the mark limit to the current buffer size while holding the stream's monitor.
        stream.fixMarkLimit()
    }

    /**
     * second is cast on every call, so both fields must be set as the kind 3 constructor sets
     * them. postValue delivers on the main thread later, and if several states are posted before
     * delivery, observers see only the last. A settable future keeps only its first result, so
     * later terminal states still reach the LiveData but not the future.
     */
    @Suppress("UNCHECKED_CAST")
    fun setState(state: Operation.State) {
        (first as MutableLiveData<Any?>).postValue(state)
        // first receives every state, but second receives only SUCCESS states (the state itself) and
        // FAILURE states (their throwable). Any other state leaves second untouched.
        val isSuccess = state is Operation.State.SUCCESS
        val future = second as SettableFuture<Any?>
        if (isSuccess) {
            future.set(state)
        } else if (state is Operation.State.FAILURE) {
            future.setException(state.throwable)
        }
    }

    /**
     * Creates a project from the bundled mask response [maskResId], stores its detected objects,
     * and saves one design generation per (request, response) raw resource pair.
     */
    @OptIn(ExperimentalSerializationApi::class)
    fun importDemoImage(
        name: String,
        filename: String,
        category: SpaceCategory,
        maskResId: Int,
        presetPairs: List<IntIntPair>,
    ) {
        val context = first as Context
        // use closes the stream once the JSON is decoded, and only its data part is kept.
        val maskData = context.resources.openRawResource(maskResId).use {
            Json.decodeFromStream(CreateMaskResponse.serializer(), it)
        }.data
        // jobId holds an android_asset URL built from filename rather than a server job id.
        val project = Project(
            jobId = "file:///android_asset/$filename",
            name = name,
            spaceCategory = category,
        )
        val dao = second as ProjectDao
        // The returned row id is the foreign key for every detected object and generation below.
        val projectId = dao.saveProjectAndGetId(project)
        val savedDetected = ArrayList<ProjectDetectedObject>()
        // Sorting by name fixes the insert order, so saved ids follow the alphabetical order of
        // mask names.
        for (maskItem in maskData.masks.sortedBy { it.name }) {
            val label = maskItem.name.replaceFirstChar { it.uppercase() }
            val url = maskItem.url
            // Each flag is a substring test on the category, so one mask can set several flags, or
            // none.
            val isArchitectural = maskItem.category.contains("architectural")
            val isFurnishing = maskItem.category.contains("furnishing")
            val isLandscaping = maskItem.category.contains("landscaping")
            val detectedObject = ProjectDetectedObject(
                projectId = projectId,
                name = label,
                url = url,
                isArchitectural = isArchitectural,
                isFurnishing = isFurnishing,
                isLandscaping = isLandscaping,
            )
            // The copy carries the database id so that the URL lookup below can return it.
            savedDetected.add(detectedObject.copy(id = dao.saveDetectedObject(detectedObject)))
        }
        for (pair: IntIntPair in presetPairs) {
            // pair.first names the request resource and pair.second the matching response.
            val request = context.resources.openRawResource(pair.first).use {
                Json.decodeFromStream(GenerateImageJobBodyRequest.serializer(), it)
            }
            val output = context.resources.openRawResource(pair.second).use {
                Json.decodeFromStream(GenerateImageResponse.serializer(), it)
            }.data
            val maskIds = ArrayList<Long>()
            for (maskUrl in request.maskUrls) {
                // URLs with no saved object are dropped; if two objects share a URL, the first in
                // name order wins.
                val objectId = savedDetected.firstOrNull { it.url == maskUrl }?.id
                if (objectId != null) {
                    maskIds.add(objectId)
                }
            }
            // Splits on " & " with its spaces: "Blue & Stripes" gives color "Blue" and pattern
            // "Stripes", while "Blue" alone leaves the pattern empty.
            val colors = request.colorPreference.split(" & ")
            val primaryColor = colors.getOrElse(0) { "" }
            val secondaryColor = colors.getOrElse(1) { "" }
            val landscaping = request.landscapingPreference.split(" & ")
            val pathway = landscaping.getOrElse(0) { "" }
            val plant = landscaping.getOrElse(1) { "" }
            val dateCreated = TimeProvider.now()
            val maskCategory = request.maskCategory
            // Any other category text throws, which ends the import before the remaining pairs and
            // the image copy.
            val generationCategory = when (maskCategory) {
                "furnishing" -> MaskCategory.FURNISHING
                "architectural" -> MaskCategory.ARCHITECTURAL
                "landscaping" -> MaskCategory.LANDSCAPING
                else -> throw IllegalStateException("Unknown MaskCategory $maskCategory")
            }
            val generation = ProjectDesignGeneration(
                generatedJobId = output.jobId,
                projectId = projectId,
                maskCategory = generationCategory,
                architecturalMaskingElement = SurfaceType.fromValue(request.maskingElement),
                spaceType = request.spaceType,
                designTheme = request.designTheme,
                colorPreferenceColor = primaryColor,
                colorPreferencePattern = secondaryColor,
                landscapingPreferencePathway = pathway,
                landscapingPreferencePlant = plant,
                materialPreference = request.materialPreference,
                additionalPrompt = request.additionalPrompt,
                generationCount = request.generationCount,
                created = dateCreated,
            )
            // The id returned here links the generated image URLs stored on the next line.
            val generationId = dao.insertDesignGeneration(generation, maskIds)
            dao.insertGeneratedImages(generationId, output.generatedImageUrls)
        }
        // The source image is copied last, into a temp file derived from projectId, so the copy
        // happens only when every pair imported without throwing.
        copyAssetToUri(
            context,
            filename,
            Uri.fromFile(TempImageStore.tempFile(context, projectId)),
        )
    }

    companion object {
        /** Counts the rows of [rowSize] slots that [itemCount] items fill. */
        @JvmStatic
        fun countRows(itemCount: Int, rowSize: Int): Int {
            // used counts items in the current row, and rows counts completed rows.
            var used = 0
            var rows = 0
            for (i in 0 until itemCount) {
                used++
                if (used == rowSize) {
                    rows++
                    used = 0
                } else if (used > rowSize) {
                    // Reached only when rowSize is below 1, since otherwise used resets on
                    // equality first; each such item then counts a row and starts the next one.
                    rows++
                    used = 1
                }
            }
            // Only full rows are counted during the loop; after it, one more row is added only if
            // used+1 exceeds rowSize. For 7 items and rowSize 3, rows is 2 with used at 1, and 1+1
            // is not above 3, so it returns 2. For 6 items, used ends at 0, and it also returns 2.
            return if (used + 1 > rowSize) rows + 1 else rows
        }
    }
}
