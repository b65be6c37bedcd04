package jobs

import android.content.Intent
import android.view.View
import android.widget.ImageView
import app.resources.ViewIds
import com.callalin.activities.ad.IntermediateAdActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The older splash follow-up screen, started by its own explicit intent (nothing of the program leads to it). */
@RunWith(RobolectricTestRunner::class)
class OldAdScreenTest : AppDriver() {

    /** An unpaid user sees the app's cover (the splash icon is the enabled one) and the screen closes itself after its 3.5 s. */
    @Test
    fun unpaidUserSeesTheCoverAndTheScreenClosesItself() {
        val screen = launch(Intent(app, IntermediateAdActivity::class.java))
        assertEquals(View.VISIBLE, screen.findViewById<View>(ViewIds.cover_container)!!.visibility)
        assertNotNull(screen.findViewById<ImageView>(ViewIds.cover_image)!!.drawable)
        assertTrue(screen.isFinishing)
    }
}
