package com.cyvalio.virtualstaging

import android.os.Looper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Lets the main looper run until [condition] holds, at most [tries] rounds; else fails with [what]. */
fun waitUntil(what: String, tries: Int = 500, pauseMillis: Long = 5, condition: () -> Boolean) {
    repeat(tries) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        if (condition()) return
        Thread.sleep(pauseMillis)
    }
    fail(what)
}

/** Runs [block] off the main thread, which the database refuses. */
fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }
