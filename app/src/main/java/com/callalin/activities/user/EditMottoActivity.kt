/*
 * Shows a screen for editing a motto and returns what was typed to the activity that opened it.
 * The toolbar's back icon only goes back. The send menu item puts the text into a result Intent
 * under the extra "motto" with RESULT_OK, then closes the screen. An empty field sets no result
 * and leaves the screen open.
 */
package com.callalin.activities.user

import android.app.Activity
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import app.resources.MenuRes
import app.resources.StringRes
import app.resources.ViewIds
import com.zenvaro.terence.sneaker.databinding.ActivityMottoEditBinding
import com.callalin.activities.base.BaseActivity

class EditMottoActivity : BaseActivity() , View.OnClickListener {

    private lateinit var binding : ActivityMottoEditBinding

    override fun initView() {
        binding = ActivityMottoEditBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Toolbar setup runs inside the try so an exception here cannot stop initExtra from
        // running afterwards.
        try {
            binding.layoutToolBar.tvTitle.setText(StringRes.edit_motto)
            binding.layoutToolBar.ivBack.setOnClickListener(this)
            setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))
            // The action bar title is blanked so the toolbar shows only the text set on tvTitle.
            supportActionBar?.title = ""
        } catch (e : Exception) {
            e.stackTrace
        }

        initExtra()
    }

    private fun initExtra() {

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
            val sz = binding.etMotto.text.toString()
            // The text is not trimmed, so input made only of spaces passes this check. Only ""
            // keeps the screen open.
            if (sz.isNotEmpty()) {
                Intent().apply {
                    putExtra("motto", sz)
                    // Inside apply, this is the Intent, while setResult resolves to the activity's
                    // method.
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
