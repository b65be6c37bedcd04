package start

import android.graphics.Bitmap
import android.graphics.Canvas
import jobs.AppDriver
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command: starts the backend stand-in, then the manifest's launcher under
 * Robolectric with the manifest's Application, follows the screens it opens, prints the visible
 * texts of the screen it reaches and writes a PNG of it to app/target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartProgram : AppDriver() {

    @Test
    fun start() {
        val activity = follow(launcherIntent())
        println("Screen reached: ${activity.javaClass.name}")
        texts(activity).forEach { println("  $it") }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/start-screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("PNG: ${png.absolutePath}")
    }
}
