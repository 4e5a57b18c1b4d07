/*
 * Robolectric tests for the design gallery of one stored project: the grouped list of generations,
 * the full-screen viewer with swipe, pinch and drag gestures, saving the shown image, and the zoom
 * page. Before each test the Project table is emptied and one interior project is stored with two
 * design generations of two PNG images each, written to a temporary folder. groups keeps their
 * file Uris with the newest generation first. openGallery() sets that project on the activity's
 * image store and loads its previews before navigating. Gestures are synthetic MotionEvent
 * sequences with explicit timestamps, dispatched straight to the view, and waitUntil polls until
 * image loading settles.
 */
package com.cyvalio.virtualstaging.ui.page.gallery

import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.SystemClock
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.DelegateAdapter
import app.adapter.ItemDelegate
import app.keystore.FakeAndroidKeyStore
import app.image.ProjectSummaryRepository
import app.staging.Project
import app.staging.ProjectDesignGeneration
import com.cyvalio.virtualstaging.R
import com.cyvalio.virtualstaging.model.api.AppDatabase
import com.cyvalio.virtualstaging.ui.MainActivity
import com.cyvalio.virtualstaging.ui.view.FullScreenImageView
import com.cyvalio.virtualstaging.saveToPickedDocument
import com.cyvalio.virtualstaging.waitUntil
import common.MaskCategory
import common.SpaceCategory
import common.SurfaceType
import gallery.list.GalleryListItemImage
import gallery.list.GalleryListItemTitle
import gallery.list.TitleDelegate
import java.awt.image.BufferedImage
import java.io.File
import java.time.ZonedDateTime
import javax.imageio.ImageIO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The design gallery, its full-screen viewer and the zoom page, opened in MainActivity. */
@RunWith(RobolectricTestRunner::class)
class GalleryFragmentTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val context get() = RuntimeEnvironment.getApplication()
    private val dao get() = AppDatabase.getInstance(context).projectDao()
    /**
     * Set before each test to the project as read back from the DAO, so it carries the id the
     * database assigned.
     */
    private lateinit var project: Project

    /** The image URLs of the groups as the gallery lists them: the newest generation first. */
    private lateinit var groups: List<List<String>>

    /**
     * runBlocking on Dispatchers.IO keeps the DAO calls off the test's main thread while still
     * finishing before any test starts.
     */
    @Before
    fun storeProject() = runBlocking(Dispatchers.IO) {
        FakeAndroidKeyStore.register()
        // Clearing every Project row first ensures only this test's project exists in the
        // database.
        AppDatabase.getInstance(context).openHelper.writableDatabase.execSQL("DELETE FROM `Project`")
        project = dao.getProject(dao.saveProjectAndGetId(Project(jobId = "job", name = "Room", spaceCategory = SpaceCategory.INTERIOR)))!!
        // Generation g=0 is two days old and g=1 is from today; after reversed(), groups[0] is the
        // newer g=1 list, matching the gallery's newest-first order.
        groups = listOf("DT-INT-001" to 2L, "DT-INT-002" to 0L).mapIndexed { g, (theme, daysAgo) ->
            val generation = ProjectDesignGeneration(
                projectId = project.id, maskCategory = MaskCategory.FURNISHING, spaceType = "ST-INT-001",
                designTheme = theme, generationCount = 2, created = ZonedDateTime.now().minusDays(daysAgo),
            )
            // Widths of 60+20*(2g+i) give 60, 80, 100 and 120 pixels, so no two image files have
            // the same bytes.
            val urls = (0..1).map { i -> Uri.fromFile(image("design-$g-$i.png", 60 + 20 * (2 * g + i))).toString() }
            // The generation is inserted first to obtain its id, and its image URLs are then
            // attached under that id.
            dao.insertGeneratedImages(dao.insertDesignGeneration(generation, emptyList()), urls)
            urls
        }.reversed()
    }

    @After
    fun tearDown() = FakeAndroidKeyStore.unregister()

    private fun image(name: String, width: Int): File = folder.newFile(name).also {
        // Pixel (0,0) is also set to the width value, a second per-file difference; ImageIO can
        // write the file because these tests run on the JVM.
        ImageIO.write(BufferedImage(width, 40, BufferedImage.TYPE_INT_RGB).apply { setRGB(0, 0, width) }, "png", it)
    }

    /** MainActivity with the project opened, as the staging page leaves it, on the design gallery. */
    private fun openGallery(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val imageStore = activity.getViewModel().imageStore
        imageStore.setProject(project)
        // Previews are loaded synchronously here, so they are in the store before the gallery
        // opens.
        runBlocking { imageStore.getPreviews(project.id) }
        activity.getNavController().navigate(R.id.DesignGalleryFragment)
        return activity
    }

    /**
     * The nav host is the activity's primary navigation fragment, and its child manager's primary
     * navigation fragment is the current destination, expected to be GalleryFragment.
     */
    private fun MainActivity.gallery() =
        supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment as GalleryFragment

    private fun MainActivity.viewer(): FullScreenImageView = findViewById(R.id.full_screen_image)

    private fun MainActivity.list(): RecyclerView = findViewById(R.id.image_list)

    /** The image card at [index] of the strip of group [group], once its image has loaded. */
    private fun MainActivity.card(group: Int, index: Int): View {
        var card: View? = null
        waitUntil("the gallery did not settle") {
            // The list alternates title and strip rows, so group g's image strip is at adapter
            // position 2g+1 and is itself a RecyclerView.
            val strip = list().findViewHolderForAdapterPosition(2 * group + 1)?.itemView as RecyclerView?
            card = strip?.findViewHolderForAdapterPosition(index)?.itemView
            // A click listener on the card is taken as the sign that its image has loaded and the
            // card can open the viewer.
            card?.hasOnClickListeners() == true
        }
        return card!!
    }

    private fun FullScreenImageView.flingLeft() {
        // The events go to the zoomable image view, which handles swiping between images.
        val view = binding.zoomableImageView
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, x: Float, time: Long) =
            MotionEvent.obtain(down, time, action, x, 20f, 0).also { view.dispatchTouchEvent(it) }.recycle()
        send(MotionEvent.ACTION_DOWN, 300f, down)
        // Four moves of 60 pixels, 10 ms apart, then release at x=40: 260 pixels in 50 ms, fast
        // enough to count as a leftward fling.
        for (step in 1..4) send(MotionEvent.ACTION_MOVE, 300f - step * 60f, down + step * 10L)
        send(MotionEvent.ACTION_UP, 40f, down + 50)
    }

    /** Two fingers moving apart from [fromSpan] to [toSpan] pixels around the view's centre. */
    private fun View.pinch(fromSpan: Float, toSpan: Float) {
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, span: Float, time: Long, count: Int = 2) {
            // Pointer ids 0 and 1, both fingers, so the gesture is seen as two separate touches.
            val properties = Array(count) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
            val coords = Array(count) {
                // Pointer 0 sits at the centre minus span/2 and pointer 1 at the centre plus
                // span/2, so their distance equals span; with count 1 only the left pointer is
                // sent.
                MotionEvent.PointerCoords().apply { x = width / 2f + (it - 0.5f) * span; y = height / 2f; pressure = 1f; size = 1f }
            }
            MotionEvent.obtain(down, time, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
                .also { dispatchTouchEvent(it) }.recycle()
        }
        // Pointer index 1 shifted into the action bits marks the second finger as the one going
        // down or up.
        val second = 1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT
        send(MotionEvent.ACTION_DOWN, fromSpan, down, 1)
        send(MotionEvent.ACTION_POINTER_DOWN or second, fromSpan, down + 10)
        // Ten steps grow the span linearly; from 200 to 2000 each step adds 180 pixels, a tenfold
        // spread in total.
        for (step in 1..10) send(MotionEvent.ACTION_MOVE, fromSpan + (toSpan - fromSpan) * step / 10, down + 10 + step * 10L)
        send(MotionEvent.ACTION_POINTER_UP or second, toSpan, down + 130)
        send(MotionEvent.ACTION_UP, toSpan, down + 140, 1)
    }

    /** One finger moving [distance] pixels to the right, slowly enough not to be a fling. */
    private fun View.drag(distance: Float) {
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, x: Float, time: Long) =
            MotionEvent.obtain(down, time, action, x, height / 2f, 0).also { dispatchTouchEvent(it) }.recycle()
        send(MotionEvent.ACTION_DOWN, 10f, down)
        // Forty moves 100 ms apart, four seconds in all, keep the speed low, so the gesture pans
        // instead of changing image.
        for (step in 1..40) send(MotionEvent.ACTION_MOVE, 10f + distance * step / 40, down + step * 100L)
        send(MotionEvent.ACTION_UP, 10f + distance, down + 4100)
    }

    @Test
    fun showsOneTitledGroupPerGeneration() {
        val activity = openGallery()
        waitUntil("the gallery did not settle") { activity.list().findViewHolderForAdapterPosition(2) != null }
        val titles = listOf(0, 2).map { (activity.list().findViewHolderForAdapterPosition(it)!!.itemView as TextView).text }
        // Two titles plus two strips: one title row and one image strip per generation.
        assertEquals(4, activity.list().adapter!!.itemCount)
        // The part after the en dash varies with the creation time, so only the prefix is checked.
        assertTrue(titles[0].toString(), titles[0].startsWith("Designs: 2, Scandinavian, Living Room – "))
        assertTrue(titles[1].toString(), titles[1].startsWith("Designs: 2, Modern, Living Room – "))
    }

    @Test
    fun viewTypesAreTheKeysTheDelegatesAreRegisteredUnder() {
        // Keys 1 and 5 are not array positions: the adapter must report each item's view type as
        // the key its delegate is stored under.
        val delegates = SparseArray<ItemDelegate>().apply {
            put(1, TitleDelegate(GalleryListItemTitle::class.java))
            put(5, TitleDelegate(GalleryListItemImage::class.java))
        }
        val adapter = DelegateAdapter(delegates).apply { submitList(listOf(GalleryListItemTitle(0, "t"), GalleryListItemImage(1, emptyList()))) }
        assertEquals(listOf(1, 5), listOf(0, 1).map { adapter.getItemViewType(it) })
    }

    @Test
    fun titlesNameTheElementOfArchitecturalDesignsOnlyAndLeaveOutUnknownLabels() = runBlocking(Dispatchers.IO) {
        // A second project with no space category; its generations only feed
        // ProjectSummaryRepository and are never shown.
        val id = dao.saveProjectAndGetId(Project(jobId = "yard", name = "Yard"))
        fun store(category: MaskCategory, element: SurfaceType, theme: String, space: String, count: Int, daysAgo: Long) =
            dao.insertDesignGeneration(ProjectDesignGeneration(
                projectId = id, maskCategory = category, architecturalMaskingElement = element, designTheme = theme,
                spaceType = space, generationCount = count, created = ZonedDateTime.now().minusDays(daysAgo),
            ), emptyList())
        // Newest first: an architectural wall design, then a landscaping design whose WALL element
        // must be left out, then codes with no known label, which leave only the count.
        store(MaskCategory.ARCHITECTURAL, SurfaceType.WALL, "DT-EXT-002", "ST-EXT-002", 1, 0)
        store(MaskCategory.LANDSCAPING, SurfaceType.WALL, "DT-EXT-001", "ST-EXT-001", 2, 1)
        store(MaskCategory.ARCHITECTURAL, SurfaceType.NOT_APPLICABLE, "DT-INT-999", "ST-INT-999", 3, 2)

        // Only the part before the en dash is compared, which drops the time-dependent tail.
        val titles = ProjectSummaryRepository(context, dao).loadProjectSummaries(id).getOrThrow().map { it.title.substringBefore(" – ") }
        assertEquals(listOf("Designs: 1, Mediterranean, Backyard, Wall", "Designs: 2, Modern, Front Yard", "Designs: 3"), titles)
    }

    @Test
    fun viewerOpensOnTheTappedImageSwipesWithWrapAroundAndClosesOnBack() {
        val activity = openGallery()
        // Opens the second image of the newest group; the viewer shows a loading indicator while
        // that image loads.
        activity.card(0, 1).performClick()
        val gallery = activity.gallery()
        assertEquals(View.VISIBLE, activity.viewer().visibility)
        assertEquals(View.VISIBLE, activity.viewer().binding.loadingIndicator.visibility)
        assertEquals(groups[0], gallery.imageUrls)
        assertEquals(1, gallery.selectedIndex)

        // The group has two images: a left fling from index 1 is expected to reach 0, and the next
        // fling wraps back to 1.
        activity.viewer().flingLeft()
        assertEquals(0, gallery.selectedIndex)
        activity.viewer().flingLeft()
        assertEquals(1, gallery.selectedIndex)

        // Back first closes the viewer and leaves the gallery as the current destination.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(View.GONE, activity.viewer().visibility)
        assertEquals(R.id.DesignGalleryFragment, activity.getNavController().currentDestination?.id)
    }

    @Test
    fun pinchZoomStopsAtFiveTimesAndADragPansOnlyWithinTheImage() {
        val activity = openGallery()
        activity.card(0, 0).performClick()
        val image = activity.viewer().binding.zoomableImageView
        // The pinch needs an image that is set and has a positive scaled width to act on.
        waitUntil("the gallery did not settle") { image.drawable != null && image.scaledWidth > 0f }
        image.pinch(200f, 2000f)
        // A tenfold finger spread asks for more than the limit, so currentScale must stop at
        // exactly 5.
        assertEquals(5f, image.currentScale)

        // Dragging 2000 pixels right at 5x; selectedIndex staying 0 shows that the slow drag
        // panned the image instead of switching it.
        image.drag(2000f)
        val values = FloatArray(9).also { image.imageMatrix.getValues(it) }
        // A translation of 0 means the image's left edge has stopped at the view's left edge and
        // was not dragged past it.
        assertEquals(0f, values[Matrix.MTRANS_X])
        assertEquals(0, activity.gallery().selectedIndex)
    }

    @Test
    fun saveWritesTheShownImageToThePickedDocument() {
        val activity = openGallery()
        activity.card(1, 0).performClick()
        // The picked document, as a documents provider hands it over
        val document = Uri.parse("content://com.android.providers.downloads.documents/document/7")
        // saveToPickedDocument returns the bytes it wrote for the image the viewer shows.
        val saved = activity.saveToPickedDocument(
            activity.viewer().binding.imageSave, document, activity.getString(R.string.loaded_success)
        )
        // groups[1][0] is the first image of the older generation, the one card(1, 0) opened.
        assertArrayEquals(File(Uri.parse(groups[1][0]).path!!).readBytes(), saved)
    }

    @Test
    fun zoomPageShowsTheImageFittedToTheDisplay() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val imageStore = activity.getViewModel().imageStore
        imageStore.setProject(project)
        // The parent folder of the temporary image path may not exist yet, so it is created before
        // writing.
        val file = File(imageStore.getTempImageUri().path!!).apply { parentFile!!.mkdirs() }
        // A 3000x2000 image, so the zoom page has to scale it to fit the display.
        ImageIO.write(BufferedImage(3000, 2000, BufferedImage.TYPE_INT_RGB), "png", file)
        activity.getNavController().navigate(R.id.ZoomFragment)

        waitUntil("the gallery did not settle") { activity.findViewById<ImageView>(R.id.primaryImage)?.drawable != null }
        val bitmap = (activity.findViewById<ImageView>(R.id.primaryImage).drawable as BitmapDrawable).bitmap
        val display = activity.resources.displayMetrics
        // fit is the larger of the width and height ratios; a value in 0.9..1 means the bitmap
        // fills its tighter display dimension to within 10% without exceeding it.
        val fit = maxOf(bitmap.width / display.widthPixels.toFloat(), bitmap.height / display.heightPixels.toFloat())
        assertTrue("${bitmap.width}x${bitmap.height}", fit in 0.9f..1f)
    }
}
