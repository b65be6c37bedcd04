/*
 * Lists the user's directories in a RecyclerView and returns the chosen one to the caller as
 * RESULT_OK extras "dir_id" and "dir_name". A cursor loader with id 0 fills the adapter once the
 * toolbar has posted, and onLoadFinished switches between the list and an empty-state text.
 * Tapping an unlocked directory returns it at once. Tapping a locked one first opens
 * DirectoryLockActivity with request code 105 and keeps the directory in selectedDirectory until
 * onActivityResult confirms. The options menu opens a dialog that builds and stores a new unlocked
 * gallery directory through DirectoryRepository. recycleData destroys the loader and closes the
 * adapter's cursor.
 */
package com.callalin.activities.dir

import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.zenvaro.terence.sneaker.databinding.ActivityCustomDirPickerBinding
import com.callalin.activities.base.BaseActivity
import com.callalin.activities.lock.DirectoryLockActivity
import com.callalin.data.repository.directory.DirectoryRepository
import com.callalin.interfaces.ItemClickListener
import com.callalin.lock.app.AppLockManager
import com.callalin.provider.domain.DirectoryInfo
import com.callalin.provider.helper.DirectoryDao
import com.callalin.util.UserHelper
import app.resources.ViewIds as IdRes
import app.resources.LayoutRes
import app.resources.MenuRes
import app.resources.StringRes
import app.helper.AnalyticsUtil
import app.helper.AppUtils

class CustomDirPickerActivity : BaseActivity(), View.OnClickListener,
    LoaderManager.LoaderCallbacks<Cursor> {

    private val tag = "CustomDirPickerActivity"

    private val directoryRepository = DirectoryRepository()

    /**
     * Holds the tapped directory across the lock screen round trip, because the result Intent
     * carries no directory of its own.
     */
    private var selectedDirectory: DirectoryInfo? = null

    private var adapter: CustomDirectoryAdapter? = null

    private fun showCreateFolderDialog() {
        AnalyticsUtil.logEvent("create_folder", this)

        // The third input() argument is false, so MaterialDialogs keeps the positive button
        // disabled while the field is empty. The name is read again in onPositive, not in the
        // input callback.
        MaterialDialog.Builder(this)
            .input(StringRes.add_folder_hint, StringRes.str_empty, false) { dialog, input ->
                onFolderNameInput(dialog, input)
            }.title(StringRes.create_album).negativeText(StringRes.cancel)
            .positiveText(StringRes.confirm)
            .onPositive { dialog, which ->
                createDirectoryFromDialog(dialog, which)
            }.build().show()
    }

    private fun onFolderNameInput(dialog: MaterialDialog, input: CharSequence) {

    }

    /**
     * Builds a new directory with a fresh UUID, type "GALLERY", an empty password and no lock,
     * tagged with the current lock mode. The user id is set only when logged in, so anonymous
     * folders leave uid unset.
     */
    private fun createDirectoryFromDialog(dialog: MaterialDialog, which: DialogAction) {
        val input = dialog.inputEditText!!.text.toString()
        val model = DirectoryInfo()
        model.directoryName = input
        val directoryId = AppUtils.generateUuid()
        model.dirId = directoryId
        model.directoryType = "GALLERY"
        model.dirPassword = ""
        model.isLocked = false
        model.mode = AppLockManager.getModeName()

        if (UserHelper.isLoggedIn(this)) {
            model.uid = UserHelper.getUserId(this)
        }

        directoryRepository.createDirectory(this, model)
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onCancelClick(view: View) {
        finish()
    }

    private fun onDirectoryClick(directoryInfo: DirectoryInfo, position: Int) {
        selectedDirectory = directoryInfo

        // Locked directories pass their id, name and password to the lock screen. The result
        // arrives in onActivityResult under request code 105.
        if (directoryInfo.isLocked) {
            val intent = Intent()

            intent.putExtra("lock_directory_id", directoryInfo.dirId);
            intent.putExtra("lock_directory_name", directoryInfo.directoryName);
            intent.putExtra("lock_dir_password", directoryInfo.dirPassword);

            intent.setClass(mActivity, DirectoryLockActivity::class.java)
            startActivityForResult(intent, 105);
        } else {
            returnResult(directoryInfo)
        }
    }

    private fun startLoader() {
        LoaderManager.getInstance(this).initLoader(0, null, this)
    }

    private lateinit var binding: ActivityCustomDirPickerBinding

    /**
     * Closes the picker with RESULT_OK and the chosen directory's id and name as extras.
     */
    private fun returnResult(directoryInfo: DirectoryInfo) {
        val bundle = Bundle()

        AppUtils.logTagged(tag, "directory_id=" + directoryInfo.dirId + "directory_name" + directoryInfo.directoryName)

        bundle.putString("dir_id", directoryInfo.dirId)
        bundle.putString("dir_name", directoryInfo.directoryName)

        val intent = Intent()
        intent.putExtras(bundle)

        setResult(RESULT_OK, intent)

        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed unlock leaves the picker open. Only a successful code-105 result
        // returns the remembered directory.
        if (requestCode == 105 && resultCode == RESULT_OK) {
            selectedDirectory?.apply {
                returnResult(this)
            }
        }
    }

    override fun onClick(view: View) {
        finish()
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        // bail if the activity is no longer alive
        if (!AppUtils.isActivityAlive(mActivity)) {
            return
        }
        AppUtils.logTagged(tag, "load finished load_id=" + loader.getId())
        // On a null cursor, only the empty text is shown; the adapter keeps whatever cursor it
        // had.
        if (data == null) {
            AppUtils.logTagged(tag, "returning because is null")
            // data is null
            binding.tvPath.visibility = View.VISIBLE
            binding.tvPath.setText(StringRes.here_is_empty)
            return
        }
        // A cursor with zero rows still goes to the adapter, so an earlier list is replaced by an
        // empty one.
        if (data.getCount() == 0) {
            binding.tvPath.visibility = View.VISIBLE
            binding.tvPath.setText(StringRes.here_is_empty)
        } else {
            binding.tvPath.visibility = View.GONE
        }
        this.adapter!!.changeCursor(data)
    }

    override fun initData() {
    }

    /**
     * The adapter and its click listener are set before the loader starts. startLoader is posted
     * so it runs after the current setup pass.
     */
    override fun initView() {
        binding = DataBindingUtil.setContentView(this, LayoutRes.activity_custom_dir_picker)

        AnalyticsUtil.logEvent("custom_dir_page", this)
        this.adapter = CustomDirectoryAdapter(mActivity)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = this.adapter
        setSupportActionBar(binding.toolBar.toolbar)
        supportActionBar!!.setTitle("")
        binding.toolBar.tvTitle.setText(StringRes.please_select_dir)
        binding.toolBar.ivBack.setOnClickListener { view -> onBackClick(view) }
        // Tapping the title closes the picker, the same as the back arrow.
        binding.toolBar.tvTitle.setOnClickListener { view -> onCancelClick(view) }
        binding.tvPath.setText(StringRes.loading)
        this.adapter!!.setItemClickListener(ItemClickListener<DirectoryInfo> { mode, pos -> onDirectoryClick(mode, pos) })
        binding.toolBar.toolbar.post { this.startLoader() }
    }

    /**
     * Ignores id and args and always builds the directory cursor loader from DirectoryDao.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        AppUtils.logTagged(tag, "load start ")


        return DirectoryDao.getInstance()
            .createDirectoryCursorLoader(this)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater

        inflater.inflate(MenuRes.menu_custom_dir, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only add_new_folder is handled here; every item still falls through to the superclass.
        when (item.getItemId()) {
            IdRes.add_new_folder -> {
                showCreateFolderDialog()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun recycleData() {
        // Uses loader id 0, the same id passed to initLoader in startLoader.
        LoaderManager.getInstance(this).destroyLoader(0)
        adapter!!.closeCursor()
    }

    companion object {}
}
