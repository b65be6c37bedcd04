/*
 * Shows the files held in the recycle bin as a grid and lets the user select some of them to
 * restore or to delete for good. initView builds the grid and wires the listeners, then posts
 * startLoader so the LoaderManager fills the adapter through onLoadFinished. Tapping an item turns
 * on edit mode through toggleEditMode. The adapter's PhotoListener then reports each selection
 * count, which drives the counter text, the select-all box and the action buttons. Delete and
 * recover both go through a confirm dialog to filePresenter, whose DeleteCallback or
 * RecoverCallback drives progressDialog and leaves edit mode on success. recycleData later
 * releases the loader, the receiver, the scroll listener and the adapter.
 */
package com.callalin.activities.recylerbin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.CompoundButton.OnCheckedChangeListener

import androidx.databinding.DataBindingUtil
import androidx.loader.app.LoaderManager
import androidx.loader.app.LoaderManager.LoaderCallbacks
import androidx.loader.content.Loader
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.OnScrollListener

import app.error.StorageException
import app.file.FileModel
import app.helper.AnalyticsUtil
import app.helper.AppUtils
import app.helper.EdgeToEdgeHelper
import app.helper.ProgressDialogHelper
import com.bumptech.glide.Glide as ImageLoader
import presenter.FilePresenterFactory
import app.resources.DimenRes2
import app.resources.LayoutRes
import app.resources.MenuRes
import app.resources.StringRes
import app.resources.ViewIds

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.zenvaro.terence.sneaker.databinding.ActivityRecyclerBinBinding
import com.callalin.activities.base.BaseActivity
import com.callalin.activities.recylerbin.RecyclerBinAdapter.PhotoListener
import com.callalin.activities.result.OperateSuccessComposeActivity
import com.callalin.application.SneakerApplication
import com.callalin.info.CopyInfo
import com.callalin.interfaces.ItemClickListener
import com.callalin.interfaces.ProcessListenerAdapter
import com.callalin.interfaces.file.FilePresenter
import com.callalin.provider.domain.HiddenFileInfo
import com.callalin.provider.helper.HiddenDBHelper

/**
 * The activity is its own LoaderCallbacks, so the LoaderManager started in startLoader calls
 * onCreateLoader and onLoadFinished on this instance.
 */
class RecyclerBinActivity : BaseActivity(), LoaderCallbacks<Cursor> {
    private lateinit var binding: ActivityRecyclerBinBinding
    private val logTag: String = RecyclerBinActivity::class.java.simpleName
    private val filePresenter: FilePresenter = FilePresenterFactory.create( SneakerApplication.instance)
    private var progressDialog: ProgressDialogHelper? = null
    private var editMode = false
    private val loaderId = 2
    private var adapter: RecyclerBinAdapter? = null
    /**
     * helper wraps the same filePresenter used for delete and recover, so both work through one
     * presenter instance.
     */
    private val helper: FileModel = FileModel(this.filePresenter)
    /**
     * onChosen receives the number of selected items and formats the counter as that number
     * against adapter.itemCount.
     */
    private var photoListener: PhotoListener = object : PhotoListener {
        override fun onChosen(size: Int) {
            binding.countText.text = String.format(getString(StringRes.operate_slash), size.toString(), adapter!!.itemCount.toString())
            // The listener is detached so that setting isChecked here does not fire
            // checkedChangeListener, which would query every deleted file or reset the selection;
            // getCheckedChangeListener reattaches the same instance at the end.
            binding.selectAllCheckBox.setOnCheckedChangeListener(null)
            if (size == 0) {
                if (binding.selectAllCheckBox.isChecked) {
                    binding.selectAllCheckBox.isChecked = false
                }
                setButtonsEnabled(binding.actionLayout, false)
                binding.actionLayout.alpha = 0.5f
            } else {
                setButtonsEnabled(binding.actionLayout, true)
                binding.actionLayout.alpha = 1f
                binding.actionLayout.visibility = View.VISIBLE
                // The box is only written when it disagrees with the count. For example, 10 of 10
                // selected with the box unchecked sets it to true, and 9 of 10 with the box
                // checked sets it to false.
                if (size >= adapter!!.itemCount != binding.selectAllCheckBox.isChecked) {
                    binding.selectAllCheckBox.isChecked = size >= adapter!!.itemCount
                }
            }
            binding.selectAllCheckBox.setOnCheckedChangeListener(getCheckedChangeListener())
        }

        override fun onClick(hiddenFileInfo: HiddenFileInfo, position: Int) {

        }

    }

    /**
     * Image loading is paused while the grid scrolls and resumed once it comes to rest, so
     * thumbnails are not fetched for rows flying past.
     */
    private var scrollListener: OnScrollListener = object : OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                ImageLoader.with(mActivity).resumeRequests()
            } else {
                ImageLoader.with(mActivity).pauseRequests()
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
        }
    }

    /**
     * Outside edit mode, a tap enters edit mode and selects the tapped item, redrawing only that
     * row when addSelection reports a change. Inside edit mode this listener leaves the tap alone.
     */
    private var itemClickListener: ItemClickListener<HiddenFileInfo> = ItemClickListener { info, position ->
        if (!editMode) {
            toggleEditMode()
            if (adapter!!.addSelection(info)) {
                adapter!!.notifyItemChanged(position)
            }
        }
    }

    /**
     * Checking the box queries all deleted files on a background thread and hands the result to
     * the adapter via post, so the adapter is updated on the main thread. Unchecking resets the
     * selection.
     */
    private var checkedChangeListener: OnCheckedChangeListener =
        OnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            if (isChecked) {
                AsyncTask.execute {
                    val data =
                        HiddenDBHelper.getInstance().queryDeletedFiles(contentResolver)
                    binding.selectAllCheckBox.post { adapter!!.selectedItems = data }
                }
            } else {
                adapter!!.resetSelection()
            }
        }
    /**
     * Listens for the local broadcast registered in initView and passes its deleted_path extra on,
     * so a file deleted elsewhere leaves the current selection.
     */
    private var imgDeletedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            AppUtils.logTagged(logTag, "action =$action")
            if ("com.callalin_gif.secret_gallery.IMG_DELETED".equals(action, ignoreCase = true)) {
                try {
                    val path = intent.getStringExtra("deleted_path")
                    scheduleRemoveItem(path)
                    AppUtils.logTagged(logTag, "path =$path")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    // Drops the deleted file from the current selection after a short delay
    private fun scheduleRemoveItem(path: String?) {
        try {
            binding.toolBarBinding.toolbar.postDelayed({
                // Paths are matched ignoring case. The edited list is written back through
                // selectedItems so the adapter takes the change.
                val list = adapter!!.selectedItems
                val info = list.firstOrNull { it!!.path.equals(path, ignoreCase = true) }
                list.remove(info)
                adapter!!.selectedItems = list
            }, 500)
            AppUtils.logTagged(logTag, "path =$path")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the result screen only when there is a message to show; both callbacks pass it a
     * formatted count string.
     */
    private fun showSuccessPage(message: CharSequence?) {
        if (!TextUtils.isEmpty(message)) {
            val intent = Intent(mActivity, OperateSuccessComposeActivity::class.java)
            intent.putExtra("hint", message)
            startActivity(intent)
        }
    }

    /**
     * Returns the single stored instance, so photoListener reattaches exactly the listener that
     * initView first installed.
     */
    fun getCheckedChangeListener(): OnCheckedChangeListener {
        return checkedChangeListener
    }

    override fun initView() {
        // binding must be set first, because every later step and every listener reads views
        // through it.
        binding = DataBindingUtil.setContentView(
            this,
            LayoutRes.activity_recycler_bin
        )
        setSupportActionBar(binding.toolBarBinding.toolbar)
        supportActionBar!!.title = ""
        binding.toolBarBinding.tvTitle.setText(StringRes.recently_deleted_title)
        val manager =
            GridLayoutManager(this, resources.getInteger(DimenRes2.bin_column_count))

        binding.recyclerView.setLayoutManager(manager)

        // The adapter starts with no cursor; rows arrive when onLoadFinished swaps the loaded
        // cursor in.
        adapter = RecyclerBinAdapter(this, null)
        binding.recyclerView.setAdapter(adapter)
        binding.recyclerView.addOnScrollListener(scrollListener)
        adapter!!.setPhotoListener(photoListener)
        adapter!!.setItemClickListener(itemClickListener)

        binding.selectAllCheckBox.setOnCheckedChangeListener(checkedChangeListener)
        binding.actionLayout.visibility = View.GONE
        binding.hintLayout.visibility = View.GONE
        binding.stateText.setText(StringRes.loading)
        // Starting the loader is posted so it runs after initView returns; hintLayout's inset is
        // likewise applied once the grid is posted.
        binding.toolBarBinding.tvTitle.post { startLoader() }
        binding.recyclerView.post { showHintAnimation() }
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(
                imgDeletedReceiver,
                IntentFilter("com.callalin_gif.secret_gallery.IMG_DELETED")
            )

        // The callbacks dereference progressDialog with !!, so it must exist before any delete or
        // recover can start.
        progressDialog = ProgressDialogHelper(this, false)
        AnalyticsUtil.logEvent("bin_page",this)

        helper.loadTrashFileList(this, false)
        bindClickListeners()
    }


    /**
     * In edit mode, system back only leaves edit mode; otherwise it closes the screen as usual.
     */
    override fun onBackPressed() {
        if (editMode) {
            toggleEditMode()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * count is fixed when the confirm dialog opens and becomes the dialog's maximum. progress
     * reports are then shown against it, for example 2 of 5.
     */
    private class DeleteCallback(private val activity: RecyclerBinActivity, private val count: Int) :
        ProcessListenerAdapter() {
        override fun onProgress(progress: Int) {
            activity.progressDialog!!.setProgress(progress)
        }

        override fun onStart() {
            activity.progressDialog!!.setMax(count)
            activity.progressDialog!!.show()
            activity.binding.deleteIcon.isEnabled = false
            AppUtils.logTagged(activity.logTag, " onStart")
        }

        /**
         * On success the progress dialog is closed, the success page is shown with the count, the
         * delete button is re-enabled and edit mode is toggled off.
         */
        override fun onSuccess(isSuccess: Boolean, vararg objects: Any?) {
            activity.progressDialog!!.dismiss()
            if (isSuccess) {
                val message =
                    activity.getString(StringRes.del_success_hint, count.toString())
                activity.showSuccessPage(message)
            }
            activity.binding.deleteIcon.isEnabled = true
            activity.toggleEditMode()
        }

        /**
         * On failure the selection is cleared but edit mode is left on, so the user can choose
         * again.
         */
        override fun onError(errorMsg: CopyInfo) {
            activity.progressDialog!!.dismiss()
            AppUtils.logTagged(activity.logTag, "onError =$errorMsg")
            AppUtils.handleCopyError(activity.mActivity, errorMsg)
            activity.binding.deleteIcon.isEnabled = true
            if (activity.adapter != null) {
                activity.adapter!!.clearSelection()
            }
        }
    }

    /**
     * Mirrors DeleteCallback for restoring files, disabling and re-enabling recoverIcon instead of
     * deleteIcon.
     */
    private class RecoverCallback(private val activity: RecyclerBinActivity, private val count: Int) :
        ProcessListenerAdapter() {
        override fun onProgress(progress: Int) {
            activity.progressDialog!!.setProgress(progress)
        }

        override fun onStart() {
            activity.progressDialog!!.setMax(count)
            activity.progressDialog!!.show()
            activity.binding.recoverIcon.isEnabled = false
            AppUtils.logTagged(activity.logTag, " onStart")
        }

        override fun onSuccess(isSuccess: Boolean, vararg objects: Any?) {
            AppUtils.logTagged(activity.logTag, "onShow isSuccess =$isSuccess")
            activity.progressDialog!!.dismiss()
            if (isSuccess) {
                val message =
                    activity.getString(StringRes.recover_success_hint, count.toString())
                activity.showSuccessPage(message)
            }
            activity.binding.recoverIcon.isEnabled = true
            activity.toggleEditMode()
        }

        override fun onError(errorMsg: CopyInfo) {
            activity.binding.recoverIcon.isEnabled = true
            activity.progressDialog!!.dismiss()
            if (activity.adapter != null) {
                activity.adapter!!.clearSelection()
            }
            AppUtils.handleCopyError(activity.mActivity, errorMsg)
            AppUtils.logTagged(activity.logTag, "onError =$errorMsg")
        }
    }

    /**
     * Leaving edit mode fades both panels to transparent over 500 ms, and only at the end of the
     * hint fade does hideEditPanels remove them and bring the toolbar back. Entering edit mode
     * shows the panels and hides the toolbar first, then fades them in.
     */
    private fun toggleEditMode() {
        editMode = !editMode
        adapter!!.setSelectionMode(editMode)
        if (!editMode) {
            binding.actionLayout.animate().alpha(0f).setDuration(500).start()
            binding.hintLayout.animate().alpha(0f).withEndAction { hideEditPanels() }
                .setDuration(500).start()
        } else {
            binding.actionLayout.visibility = View.VISIBLE
            binding.hintLayout.visibility = View.VISIBLE
            binding.toolBarBinding.toolbar.visibility = View.GONE
            binding.actionLayout.animate().alpha(1f).setDuration(500).start()
            binding.hintLayout.animate().alpha(1f).setDuration(500).start()
        }
    }

    private fun hideEditPanels() {
        binding.actionLayout.visibility = View.GONE
        binding.hintLayout.visibility = View.GONE
        binding.toolBarBinding.toolbar.visibility = View.VISIBLE
    }

    /**
     * initLoader reuses a loader already running under loaderId instead of making a new one;
     * destroyLoader in recycleData uses the same id.
     */
    private fun startLoader() {
        LoaderManager.getInstance(this).initLoader(loaderId, null, this)
    }

    private fun showDeleteConfirm() {
        // The count for the progress and success text is taken when the dialog opens, while the
        // list itself is read when the user confirms.
        val count: Int = adapter!!.selectedItems.size
        AppUtils.showDialogWithMessage(this, getString(StringRes.sure_to_delete), getString(StringRes.bin_del_hint)) { dialog: MaterialDialog, which: DialogAction ->
            try {
                val list: List<HiddenFileInfo> = adapter!!.selectedItems
                filePresenter.deleteHiddenFile("", list, DeleteCallback(this, count))
            } catch (e: StorageException) {
                e.printStackTrace()
                AppUtils.showDatabaseDeletedDialog(mActivity)
            }
        }
    }

    private fun showRecoverConfirm() {
        val count: Int = adapter!!.selectedItems.size
        AppUtils.showDialogWithMessage(this, getString(StringRes.sure_to_recover), getString(StringRes.sure_to_recover_hint)) { dialog: MaterialDialog, which: DialogAction ->
            try {
                filePresenter.recoverFileFromTrash(
                    "",
                    this.adapter!!.selectedItems,
                    RecoverCallback(
                        this,
                        count
                    )
                )
            } catch (e: StorageException) {
                e.printStackTrace()
                AppUtils.showDatabaseDeletedDialog(mActivity)
            }
        }
    }

    /**
     * Releases what initView set up: the loader by id, the broadcast receiver, the scroll
     * listener, and the adapter's resources.
     */
    override fun recycleData() {
        LoaderManager.getInstance(this).destroyLoader(loaderId)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(imgDeletedReceiver)
        binding.recyclerView.removeOnScrollListener(scrollListener)
        adapter!!.close()
    }

    override fun initData() {
    }

    /**
     * Pads hintLayout by the top system inset so the panel that replaces the toolbar in edit mode
     * is not drawn under the status bar.
     */
    private fun showHintAnimation() {
        val layout = binding.hintLayout
        EdgeToEdgeHelper.applyTopInset(layout)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        return HiddenDBHelper.getInstance().createDeletedLoader(applicationContext)
    }

    /**
     * Results are ignored once the activity is no longer alive, and a null cursor leaves the
     * adapter unchanged. Any non-null cursor is swapped in, even an empty one, and a count of 0
     * also shows the empty-bin text.
     */
    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        if (!AppUtils.isActivityAlive(mActivity)) {
            return
        }

        if (data == null) {
            AppUtils.logTagged(logTag, " data is null")
            return
        }
        AppUtils.logTagged(logTag, " data count =" + data.count)
        val count = data.count
        if (count == 0) {
            binding.stateText.setText(StringRes.recycler_bin_empty)
            binding.stateText.visibility = View.VISIBLE
        } else {
            binding.stateText.visibility = View.GONE
        }
        adapter!!.swapCursor(data)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(MenuRes.menu_reycler_bin, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The edit menu item toggles edit mode, and the result still comes from the superclass.
        if (item.itemId == ViewIds.action_edit) {
            toggleEditMode()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The exit-edit button toggles edit mode, while recover and delete open their confirm dialogs.
     */
    fun bindClickListeners() {
        binding.toolBarBinding.ivBack.setOnClickListener { v: View -> onBackClick(v) }
        binding.exitEditButton.setOnClickListener { v: View -> onEditClick(v) }
        binding.recoverIcon.setOnClickListener { v: View -> onRecoverClick(v) }
        binding.deleteIcon.setOnClickListener { v: View -> onDeleteClick(v) }
    }

    private fun onDeleteClick(v: View) {
        showDeleteConfirm()
    }

    /**
     * The back icon closes the screen at once, even in edit mode, unlike the system back handled
     * in onBackPressed.
     */
    private fun onBackClick(v: View) {
        finish()

    }

    private fun onEditClick(v: View) {
        toggleEditMode()

    }

    private fun onRecoverClick(v: View) {
        showRecoverConfirm()
    }

    /**
     * Enables or disables the delete and recover icons together; onChosen also sets the panel's
     * alpha to show the state.
     */
    private fun setButtonsEnabled(group: ViewGroup, enabled: Boolean) {
        binding.deleteIcon.isEnabled = enabled
        binding.recoverIcon.isEnabled = enabled
    }

}
