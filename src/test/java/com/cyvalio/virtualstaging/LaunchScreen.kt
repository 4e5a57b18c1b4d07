package com.cyvalio.virtualstaging

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.keystore.FakeAndroidKeyStore
import com.cyvalio.virtualstaging.ui.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standins.StandIns
import java.io.File

/** Started by [Launcher] (not a test: surefire's patterns don't match it). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchScreen {

    @Test
    fun launch() {
        FakeAndroidKeyStore.register()
        // The file host and the image-AI service: the stand-ins on this machine.
        StandIns.start()
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // Idling the main looper lets queued start-up work run before the tree is printed and
            // drawn.
            shadowOf(Looper.getMainLooper()).idle()
            println("MainActivity on ${activity.getNavController().currentDestination?.label}")
            val root = activity.window.decorView
            printTree(root, 0)
            // The bitmap takes the decor view's laid-out size, so the saved image matches the
            // configured screen.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // The path comes from the launch.png system property, which Launcher sets from its
            // first argument; otherwise it is target/launch.png.
            val file = File(System.getProperty("launch.png", "target/launch.png"))
            // Missing folders on the way to the file are created first.
            file.absoluteFile.parentFile?.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: ${file.absolutePath} (${bitmap.width}x${bitmap.height})")
        } finally {
            FakeAndroidKeyStore.unregister()
        }
    }

    private fun printTree(view: View, depth: Int) {
        if (view.visibility != View.VISIBLE) return
        // getResourceEntryName throws for ids without a resource entry, and runCatching turns that
        // into no name.
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }
        val shown = id != null || text != null
        if (shown) {
            println("  ".repeat(depth) + view.javaClass.simpleName + (id?.let { " #$it" } ?: "") + (text?.let { " \"$it\"" } ?: ""))
        }
        // Views without an id or text are not printed, but their children still are, at the same
        // depth, so the outline indents only under named views.
        val next = if (shown) depth + 1 else depth
        if (view is ViewGroup) for (i in 0 until view.childCount) printTree(view.getChildAt(i), next)
    }
}
