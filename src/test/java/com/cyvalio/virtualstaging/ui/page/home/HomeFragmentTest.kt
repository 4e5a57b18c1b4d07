/*
 * Robolectric tests for the project list on MainActivity's start destination: rows for stored
 * projects after a header, swipe to archive and swipe to restore, the header toggling the archived
 * view, opening a project on the staging screen, and the error panel on a failed load. Each test
 * stores its projects through the DAO with io, launches the activity and polls with settlesOn
 * until the visible labels match. Swipes are synthetic MotionEvent sequences dispatched to the
 * RecyclerView. The swipe label is read by reflection from the ItemTouchHelper's callback.
 */
package com.cyvalio.virtualstaging.ui.page.home

import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.projects.list.SwipeDeleteCallback
import app.keystore.FakeAndroidKeyStore
import app.staging.Project
import app.tempimage.TempImageViewModel
import com.cyvalio.playx.ui.view.ErrorPanelView
import com.cyvalio.virtualstaging.R
import com.cyvalio.virtualstaging.io
import com.cyvalio.virtualstaging.model.api.AppDatabase
import com.cyvalio.virtualstaging.ui.MainActivity
import com.cyvalio.virtualstaging.waitUntil
import java.time.ZonedDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The project list as MainActivity opens it on its start destination. */
@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    private val context get() = RuntimeEnvironment.getApplication()
    private val database get() = AppDatabase.getInstance(context)
    private val dao get() = database.projectDao()

    /** Only the projects a test stores: the demo projects count as imported on an earlier start. */
    @Before
    fun setUp() {
        // The staging screen reads the credits balance, kept in encrypted preferences.
        FakeAndroidKeyStore.register()
        // Removes rows left by earlier tests, so each test starts from an empty project table.
        database.openHelper.writableDatabase.execSQL("DELETE FROM `Project`")
        // commit() writes synchronously, so the seeded flag is stored before the activity
        // launches.
        context.getSharedPreferences("demo", Context.MODE_PRIVATE).edit().putBoolean("seeded", true).commit()
    }

    @After
    fun tearDown() = FakeAndroidKeyStore.unregister()

    /**
     * io runs the DAO call and returns its result, the new project id; daysAgo sets the created
     * time, which fixes the row order.
     */
    private fun store(name: String, daysAgo: Long): Long = io {
        dao.saveProjectAndGetId(Project(jobId = "job-$name", name = name, created = ZonedDateTime.now().minusDays(daysAgo)))
    }

    private fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun MainActivity.list(): RecyclerView = findViewById(R.id.recyclerView)

    private fun RecyclerView.row(position: Int): View = findViewHolderForAdapterPosition(position)!!.itemView

    private fun RecyclerView.label(position: Int) = row(position).findViewById<TextView>(R.id.labelView).text.toString()

    /** The header's label, then the names of the project rows. */
    private fun RecyclerView.labels(): List<String> =
        (0 until (adapter?.itemCount ?: 0)).mapNotNull { findViewHolderForAdapterPosition(it)?.let { _ -> label(it) } }

    /** Lets the list settle until it shows exactly [labels]. */
    private fun RecyclerView.settlesOn(vararg labels: String) = waitUntil("the list did not settle on ${labels.toList()}", tries = 400) {
        // Every condition must hold at once: while a layout is pending the rows may still be
        // stale, so labels are trusted only after layout, on a visible list.
        isLaidOut && !isLayoutRequested && visibility == View.VISIBLE && labels() == labels.toList()
    }

    /** The label drawn under a row being swiped (the ItemTouchHelper's callback). */
    private fun RecyclerView.swipeLabel(): String {
        // ItemTouchHelper attaches itself as an item decoration, so it is found among the
        // decorations; single() fails if there are none or several.
        val helper = (0 until itemDecorationCount).map { getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        // mCallback is a private ItemTouchHelper field, read by reflection because it has no
        // public getter.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper)
        return (callback as SwipeDeleteCallback).text
    }

    private fun RecyclerView.swipeLeft(position: Int) {
        val row = row(position)
        // The touch runs along the row's vertical centre and starts 5 pixels in from the list's
        // right edge.
        val y = row.top + row.height / 2f
        val start = width - 5f
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, x: Float, time: Long) =
            MotionEvent.obtain(down, time, action, x, y, 0).also { dispatchTouchEvent(it) }.recycle()
        send(MotionEvent.ACTION_DOWN, start, down)
        // Ten moves of a tenth of the width each, 16 ms apart, carry the finger across the whole
        // width to the left in 176 ms.
        for (step in 1..10) send(MotionEvent.ACTION_MOVE, start - step * width / 10f, down + step * 16L)
        send(MotionEvent.ACTION_UP, start - width, down + 176)
    }

    @Test
    fun storedProjectsShowAsRowsAfterTheHeader() {
        store("Kitchen", daysAgo = 2)
        store("Garden", daysAgo = 1)

        val activity = launch()
        val list = activity.list()

        // Newest first: Garden, one day old, above Kitchen, two days old.
        list.settlesOn("Archived projects", "Garden", "Kitchen")
        assertEquals(View.GONE, activity.findViewById<View>(R.id.imageView).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.errorPanel).visibility)
    }

    @Test
    fun swipeArchivesAndTheHeaderShowsTheArchivedListWhereASwipeRestores() {
        store("Kitchen", daysAgo = 2)
        val garden = store("Garden", daysAgo = 1)
        val activity = launch()
        val list = activity.list()
        list.settlesOn("Archived projects", "Garden", "Kitchen")
        assertEquals("Archive", list.swipeLabel())

        // Position 1 is Garden, the first project row after the header.
        list.swipeLeft(1)
        list.settlesOn("Archived projects", "Kitchen")
        assertTrue(io { dao.getProject(garden)!!.isArchived })

        // Tapping the header switches to the archived list, whose header then reads Back to
        // projects.
        list.row(0).performClick()
        list.settlesOn("Back to projects", "Garden")
        assertEquals("Restore", list.swipeLabel())

        list.swipeLeft(1)
        list.settlesOn("Back to projects")
        assertEquals(false, io { dao.getProject(garden)!!.isArchived })

        // Back leaves the archived list instead of the screen.
        activity.onBackPressedDispatcher.onBackPressed()
        list.settlesOn("Archived projects", "Garden", "Kitchen")
    }

    @Test
    fun tappingAProjectOpensItOnTheStagingScreen() {
        store("Kitchen", daysAgo = 2)
        val garden = store("Garden", daysAgo = 1)
        val activity = launch()
        val list = activity.list()
        list.settlesOn("Archived projects", "Garden", "Kitchen")

        list.row(1).performClick()
        // Drains the main looper so that the navigation posted by the click has happened.
        shadowOf(Looper.getMainLooper()).idle()

        val navController = activity.findNavController(R.id.nav_host_fragment_content_main)
        assertEquals(R.id.MaskPickerFragment, navController.currentDestination!!.id)
        // Looking it up through ViewModelProvider(activity) returns the activity-scoped instance,
        // whose image store must now hold Garden.
        val viewModel = ViewModelProvider(activity)[TempImageViewModel::class.java]
        assertEquals(garden, viewModel.imageStore.project.id)
    }

    @Test
    fun aFailingLoadShowsTheErrorPanelWithTheReason() {
        val db = database.openHelper.writableDatabase
        // Renaming the table makes every project query fail with the no such table error that the
        // panel must show.
        db.execSQL("ALTER TABLE `Project` RENAME TO `ProjectAway`")
        try {
            val activity = launch()
            val panel = activity.findViewById<ErrorPanelView>(R.id.errorPanel)
            waitUntil("the list did not settle", tries = 400) { panel.visibility == View.VISIBLE }

            val subtitle = panel.subtitle.toString()
            assertTrue(subtitle, subtitle.startsWith("The projects could not be loaded: "))
            assertTrue(subtitle, "no such table" in subtitle)
            assertEquals(View.GONE, activity.findViewById<View>(R.id.imageView).visibility)
            assertEquals(View.GONE, activity.list().visibility)
        } finally {
            // Runs even if an assertion fails, so tests that share the database find the table
            // under its own name again.
            db.execSQL("ALTER TABLE `ProjectAway` RENAME TO `Project`")
        }
    }
}
