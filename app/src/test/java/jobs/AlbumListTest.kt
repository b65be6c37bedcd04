package jobs

import androidx.compose.ui.test.*
import app.helper.PreferenceHelper
import app.resources.StringRes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The album list on the home screen (grid/list, sort, custom order by drag, recently-deleted card). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class AlbumListTest : MediaDriver() {

    private fun s(id: Int) = app.getString(id)

    private fun albumTops(): List<Pair<String, Float>> =
        rows("dir").map { it["dir_name"]!! }.map { name ->
            name to compose.onNodeWithText(name).top()
        }.sortedBy { it.second }

    private fun openMenu() {
        // The top bar's last action is the overflow menu.
        topBarActions().last().performClick()
        compose.waitForIdle()
    }

    @Test
    fun albumsShowInGridThenListSortedByNameAndInCustomOrder() {
        openHome()
        val names = rows("dir").map { it["dir_name"]!! }
        assertEquals(4, names.size)
        compose.onNodeWithText(s(StringRes.recently_deleted_title)).assertIsDisplayed()
        // Grid: two albums side by side.
        val grid = albumTops()
        assertEquals(grid[0].second, grid[1].second)

        openMenu()
        compose.onNodeWithText(s(StringRes.view_list)).performClick()
        settle()
        assertEquals(4, albumTops().map { it.second }.distinct().size)
        assertFalse(PreferenceHelper.getInstance().getBoolean("album_view_is_grid", true))

        openMenu()
        compose.onNodeWithText(s(StringRes.sort)).performClick()
        compose.onNodeWithText(s(StringRes.sort_by_name)).performClick()
        settle()
        assertEquals(names.sorted(), albumTops().map { it.first })

        // The sheet stays open (a second tap flips the direction). Custom order: long-press the
        // last album and drag it above the first, then save.
        compose.onNodeWithText(s(StringRes.sort_custom_order)).performClick()
        settle()
        compose.onNodeWithText(s(StringRes.sort_custom_title)).assertIsDisplayed()
        val last = names.sorted().last()
        val firstTop = compose.onNodeWithText(names.sorted().first()).top()
        compose.onNodeWithText(last).performTouchInput {
            down(center)
            advanceEventTime(1000)
            val steps = 20
            val dy = (firstTop - compose.onNodeWithText(last).top() - 40f) / steps
            repeat(steps) { moveBy(androidx.compose.ui.geometry.Offset(0f, dy)); advanceEventTime(50) }
            up()
        }
        settle()
        compose.onNodeWithText(s(StringRes.save)).performClick()
        settle()
        assertEquals(listOf(last) + names.sorted().dropLast(1), albumTops().map { it.first })
        assertEquals(8, PreferenceHelper.getInstance().getInt("album_list_sort_mode", 0))
    }
}
