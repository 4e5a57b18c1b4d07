/*
 * Runs LaunchScreen through JUnitCore, prints each failure's trace, and exits with 0 on success or
 * 1 otherwise.
 */
package com.cyvalio.virtualstaging

import org.junit.runner.JUnitCore
import kotlin.system.exitProcess

/**
 * The README's start command (`mvn -q test-compile exec:exec@launch`): runs [LaunchScreen], which starts
 * MainActivity under Robolectric, prints what the first screen shows and writes the screenshot to args[0].
 */
object Launcher {
    @JvmStatic
    fun main(args: Array<String>) {
        // This must be set before the run, because LaunchScreen reads the property while it runs.
        if (args.isNotEmpty()) System.setProperty("launch.png", args[0])
        val result = JUnitCore.runClasses(LaunchScreen::class.java)
        result.failures.forEach { println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}
