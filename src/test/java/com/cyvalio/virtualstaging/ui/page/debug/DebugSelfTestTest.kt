/*
 * Robolectric tests that open MainActivity, go to settings and then to the debug page, start the
 * storage self-test and read the step list inside its dialog. StandIns.start() brings up the
 * services the self-test talks to. One test stops StandIns.fileHost to force the first step to
 * fail, then restarts it in a finally block so later tests find it running. The results are read
 * as the texts of the StepProgressView's TextView children, compared with the loading_steps_dml
 * labels, either raw or wrapped in the failed and before-failure formats.
 */
package com.cyvalio.virtualstaging.ui.page.debug

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import app.keystore.FakeAndroidKeyStore
import com.cyvalio.virtualstaging.R
import com.cyvalio.virtualstaging.ui.MainActivity
import com.cyvalio.virtualstaging.waitUntil
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standins.StandIns
import ui.viewer.StepProgressView

/** The storage self-test on the debug screen (settings, then the self-test), against the file host's replacement. */
@RunWith(RobolectricTestRunner::class)
class DebugSelfTestTest {

    @Before
    fun setUp() {
        FakeAndroidKeyStore.register()
        StandIns.start()
    }

    @After
    fun tearDown() = FakeAndroidKeyStore.unregister()

    /**
     * Advances the paused main looper by 10 ms of virtual time and runs the tasks due in that
     * window, rather than draining the queue completely.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))

    /** Settings, then the debug screen: runs the self-test until its dialog can be closed. */
    private fun runSelfTest(): StepProgressView {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(activity).clickMenuItem(R.id.action_settings)
        idle()
        activity.findViewById<View>(R.id.settings_self_test).performClick()
        idle()
        assertEquals(R.id.DebugFragment, activity.getNavController().currentDestination?.id)
        activity.findViewById<View>(R.id.debug_run_self_test).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // waitUntil repeats the check until the positive button is enabled; the test takes this to
        // mean the self-test has finished, whether it passed or failed.
        waitUntil("the self-test did not finish") { dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled }
        return find(dialog.window!!.decorView)!!
    }

    /**
     * Depth-first search of the dialog's view tree; returns the first StepProgressView found, or
     * null if there is none.
     */
    private fun find(view: View): StepProgressView? =
        view as? StepProgressView ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull { find(it) }

    /**
     * Only direct TextView children count, in layout order; other children such as the progress
     * indicator are skipped.
     */
    private fun StepProgressView.texts() = children.filterIsInstance<TextView>().map { it.text.toString() }.toList()

    @Test
    fun marksEveryStepDone() {
        val steps = runSelfTest()
        assertEquals(steps.resources.getStringArray(R.array.loading_steps_dml).toList(), steps.texts())
        // Once every step has finished, the indicator is hidden as INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, steps.progressIndicator.visibility)
    }

    @Test
    fun marksTheFailingStepAndShowsTheReasonWhenTheHostIsDown() {
        StandIns.fileHost.stop()
        val steps = try {
            runSelfTest()
        } finally {
            // Runs even if runSelfTest throws, for example on a timeout, so the stopped host never
            // stays down for later tests.
            StandIns.fileHost.restart()
        }
        val labels = steps.resources.getStringArray(R.array.loading_steps_dml).toList()
        val texts = steps.texts()
        // The first step uses the failed format, and every step after it uses the before-failure
        // format.
        assertEquals(steps.context.getString(R.string.loading_step_failed_parameterized, labels[0]), texts[0])
        assertEquals(
            labels.drop(1).map { steps.context.getString(R.string.loading_step_before_failure_parameterized, it) },
            texts.subList(1, labels.size)
        )
        // One more TextView follows the step rows with the failure reason, which must name the
        // unreachable host.
        assertTrue(texts.last(), texts.size == labels.size + 1 && texts.last().contains("127.0.0.1"))
    }

    @Test
    fun aMessageShownBeforeAFailureLeavesTheStepRowsIntact() {
        // Builds the view by hand on a launched activity, without the self-test, to check a
        // message set before a failure.
        val steps = StepProgressView(Robolectric.buildActivity(MainActivity::class.java).setup().get()).apply {
            setItems(listOf("upload", "read"))
            setMessage("retrying")
            setCurrentStepSuccessful(false)
        }
        // Only the first two texts are compared, so the message row can follow them; it must not
        // replace either step row.
        assertEquals(
            listOf(steps.context.getString(R.string.loading_step_failed_parameterized, "upload"),
                steps.context.getString(R.string.loading_step_before_failure_parameterized, "read")),
            steps.texts().take(2)
        )
    }
}
