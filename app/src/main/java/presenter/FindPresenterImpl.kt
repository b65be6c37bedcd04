package presenter

import android.content.Context
import app.helper.AppUtils
import app.hide.FindLostFileTask
import com.callalin.activities.found.FindPresenter
import com.callalin.activities.found.FindView

/**
 * Looks through the vault's image folder for files the database no longer lists and reports each
 * one to the view (FindLostFileTask does the scan). stopFind cancels a scan still running.
 */
class FindPresenterImpl(private val context: Context, private val view: FindView) : FindPresenter {
    private var task: FindLostFileTask? = null

    override fun startFind(context: Context) {
        task?.cancel(true)
        task = FindLostFileTask(AppUtils.getImageDir(context), view).also { it.execute() }
    }

    override fun stopFind(context: Context) {
        task?.cancel(true)
        task = null
    }
}
