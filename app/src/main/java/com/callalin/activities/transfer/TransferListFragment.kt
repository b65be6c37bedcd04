/*
 * Shows transfer records in a RecyclerView, drawing on either the uploading or the uploaded record
 * source of TransferListVm, chosen by a flag set before the view is created. Pull-to-refresh runs
 * showDownloadTab, which reloads and replaces the adapter's items, while load-more runs
 * showUploadTab, which appends records. On the uploading page, a local broadcast for upload
 * progress triggers the same reload. Each load collects a flow run on the IO dispatcher inside
 * lifecycleScope.
 */
package com.callalin.activities.transfer

import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.helper.AppUtils
import app.resources.ColorRes
import app.resources.LayoutRes
import com.zenvaro.terence.sneaker.databinding.FragmentTransferListBinding
import com.callalin.activities.base.BaseVmFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

class TransferListFragment : BaseVmFragment() {

    companion object {}

    private lateinit var mBinding: FragmentTransferListBinding
    private lateinit var transferListVm: TransferListVm
    /**
     * Read in onViewCreated, so setUploadingPage must be called before then. It picks the record
     * source and whether the progress receiver is registered.
     */
    private var isUploadingPage: Boolean = false
    private var adapter: TransferListAdapter? = null
    /**
     * Kept as one instance per fragment, so the same object that was registered can later be
     * unregistered.
     */
    private val fileUploadProgressBroadcast = FileUploadProgressBroadcast { showDownloadTab() }

    fun setUploadingPage(isUploadingPage: Boolean) {
        this.isUploadingPage = isUploadingPage
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = inflateBinding(inflater, LayoutRes.fragment_transfer_list, container) as FragmentTransferListBinding
        transferListVm = obtainViewModel(TransferListVm::class.java)
        // Passes the view model and fragment to the layout's data-binding variables.
        mBinding.setVm(transferListVm)
        mBinding.setFragment(this)
        return mBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isUploadingPage) {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(fileUploadProgressBroadcast)
        }
    }

    override fun onDestroyView() {
        if (isUploadingPage) {
            // Pairs with the registration in onViewCreated, so each new view registers the
            // receiver afresh.
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(fileUploadProgressBroadcast)
        }
        super.onDestroyView()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adapter = TransferListAdapter(requireContext())
        this.adapter = adapter
        mBinding.recordList.layoutManager = LinearLayoutManager(requireContext())
        mBinding.recordList.adapter = adapter

        val dividerItemDecoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        // The cast to Drawable makes a missing resource throw here rather than pass null to
        // setDrawable.
        dividerItemDecoration.setDrawable(
            ContextCompat.getDrawable(
                requireContext(),
                ColorRes.grey_divider
            ) as Drawable
        )
        mBinding.recordList.addItemDecoration(dividerItemDecoration)

        // Load-more appends further records, and refresh reloads the list from the start.
        mBinding.refreshLayout.setOnLoadMoreListener { showUploadTab() }
        mBinding.refreshLayout.setOnRefreshListener { showDownloadTab() }

        AppUtils.logTagged("TransferListFragment", "isUploadingPage $isUploadingPage")

        if (isUploadingPage) {
            val filter = IntentFilter("com.callalin.FILE_UPLOAD_PROGRESS_ACTION")
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(fileUploadProgressBroadcast, filter)

        }

        // The initial fill uses the same path as refresh, so the first screen and a refresh behave
        // alike.
        showDownloadTab()
    }

    private fun showUploadTab() {
        // The load-more indicator stops at once, before the coroutine delivers any data.
        mBinding.refreshLayout.finishLoadMore()
        if (isUploadingPage) {
            lifecycleScope.launch {
                // The true argument is used only on this load-more path. Each emitted list is
                // appended, and the null-safe call skips it if no adapter exists yet.
                transferListVm.loadUploadingRecords(true).flowOn(Dispatchers.IO).collect {
                    adapter?.addItems(it)
                }
            }
        } else {
            lifecycleScope.launch {
                transferListVm.loadUploadedRecords(true).flowOn(Dispatchers.IO).collect {
                    adapter?.addItems(it)
                }
            }

        }


    }

    private fun showDownloadTab() {
        mBinding.refreshLayout.finishRefresh()
        if (isUploadingPage) {
            lifecycleScope.launch {
                transferListVm.loadUploadingRecords(false).flowOn(Dispatchers.IO).collect {
                    // On the uploading page, an empty result hides the list and shows the empty
                    // text. For example, after the last upload finishes, a progress broadcast
                    // leads here and the list is replaced by the empty message.
                    if (it.isNotEmpty()) {
                        mBinding.recordList.visibility = View.VISIBLE
                        mBinding.tvEmpty.visibility = View.GONE
                        adapter?.setItems(ArrayList<Any?>(it))
                    } else {
                        mBinding.recordList.visibility = View.GONE
                        mBinding.tvEmpty.visibility = View.VISIBLE
                    }
                }
            }
        } else {
            lifecycleScope.launch {
                (transferListVm.loadUploadedRecords(false).flowOn(Dispatchers.IO).collect {
                    // Here only the empty text is toggled. The list's visibility is left as it is,
                    // and an empty result keeps the adapter's current items.
                    if (it.isNotEmpty()) {
                        mBinding.tvEmpty.visibility = View.GONE
                        adapter?.setItems(ArrayList<Any?>(it))
                    } else {
                        mBinding.tvEmpty.visibility = View.VISIBLE
                    }
                })


            }
        }

    }

}
