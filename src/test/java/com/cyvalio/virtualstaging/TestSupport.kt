/*
 * Shared test helpers. They poll the main looper until a condition holds, run database work on the
 * IO dispatcher, and drive a save button through a faked create-document result.
 */
package com.cyvalio.virtualstaging

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.time.Duration

/** Lets the main looper run until [condition] holds, at most [tries] rounds; else fails with [what]. */
fun waitUntil(what: String, tries: Int = 1000, pauseMillis: Long = 5, condition: () -> Boolean) {
    repeat(tries) {
        // Each round advances the looper clock by 10 ms and runs what is due, so the defaults
        // cover up to 10 s of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        if (condition()) return
        // The real sleep gives background threads time to finish the work the condition waits on.
        Thread.sleep(pauseMillis)
    }
    fail(what)
}

/** Runs [block] off the main thread, which the database refuses. */
fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

/**
 * Taps [save], answers its create-document request with [document] as the picker would, and waits
 * for the snackbar [message]; returns what was written into the document.
 */
fun Activity.saveToPickedDocument(save: View, document: Uri, message: String): ByteArray {
    save.performClick()
    // This takes the request the click started; if the click started no activity, the test fails
    // here.
    val request = shadowOf(this).nextStartedActivityForResult.intent
    assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.action)
    val written = ByteArrayOutputStream()
    // The stream is registered before the result is delivered, so it is in place when the page
    // writes the document.
    shadowOf(contentResolver).registerOutputStream(document, written)
    shadowOf(this).receiveResult(request, Activity.RESULT_OK, Intent().setData(document))
    waitUntil("the page did not show \"$message\"") {
        findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text == message
    }
    return written.toByteArray()
}
