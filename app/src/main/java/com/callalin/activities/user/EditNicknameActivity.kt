/*
 * Shows a screen for editing a nickname and hands the edited value back to the activity that
 * opened it. The send menu item reads the field through trim. If the value is non-empty, it is
 * returned under the extra "nick_name" with RESULT_OK and the screen finishes. Otherwise nothing
 * happens. The back icon only goes back.
 */
package com.callalin.activities.user

import android.app.Activity
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import app.resources.MenuRes
import app.resources.StringRes
import app.resources.ViewIds
import com.zenvaro.terence.sneaker.databinding.ActivityNicknameEditBinding
import com.callalin.activities.base.BaseActivity

class EditNicknameActivity : BaseActivity() , View.OnClickListener {

    private lateinit var binding : ActivityNicknameEditBinding

    override fun initView() {
        binding = ActivityNicknameEditBinding.inflate(layoutInflater)
        setContentView(binding.root)
        try {
            // Unlike the motto screen, the toolbar comes from the binding rather than
            // findViewById. Errors during setup are caught, so the inflated layout stays shown.
            setSupportActionBar(binding.layoutToolBar.toolbar)
            supportActionBar?.title = ""
            binding.layoutToolBar.tvTitle.setText(StringRes.edit_nickname)
            binding.layoutToolBar.ivBack.setOnClickListener(this)
        } catch (e : Exception) {
            e.stackTrace
        }
    }

    override fun onClick(view: View?) {
        onBackPressed()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(MenuRes.menu_edit_user_info, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == ViewIds.action_send) {
            val nickname: String = trim(binding.etNickname)
            // An empty value sets no result and does not finish, so the user stays on the screen
            // with no message.
            if (nickname.isNotEmpty()) {
                Intent().apply {
                    // "nick_name" is the key the calling activity must read from the returned
                    // Intent.
                    putExtra("nick_name", nickname)
                    setResult(Activity.RESULT_OK, this)
                }
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun initData() {

    }

    override fun recycleData() {

    }
}
