/*
 * Sells premium plans: shows a privilege grid and a horizontal list of plan types, places an order
 * on the server, hands it to PayHelper for payment, then polls the server until the order settles.
 * Plan types come from a per-locale cache and then from the network, sorted by the two
 * comparators. PayHelper answers through payListener, which starts order polling after a purchase
 * and restore polling after a restore; both share retryCount and the main-thread handler. A
 * confirmed order, restore or free trial ends in refreshPremiumUserInfo, which saves premium state
 * and opens PremiumStateActivity. recycleData drops pending polls and releases PayHelper.
 */
package com.callalin.activities.premium

import android.app.Application
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import cloudstorage.CloudStorageHelper
import com.android.billingclient.api.Purchase
import app.resources.R
import com.zenvaro.terence.sneaker.databinding.ActivityBuyPremiumBinding
import com.callalin.activities.base.BaseActivity
import com.callalin.activities.login.LoginLauncher
import com.callalin.activities.pay.SelectPayTypeActivity
import com.callalin.application.SneakerApplication
import com.callalin.entity.PremiumTypeInfo
import com.callalin.entity.PrivilegeInfo
import com.callalin.entity.request.ApiRequest
import com.callalin.entity.request.GoogleRestoreOrderRequest
import com.callalin.entity.request.PlaceOrderRequest
import com.callalin.entity.request.PremiumFreeTrialRequest
import com.callalin.entity.request.PremiumTypeRequest
import com.callalin.entity.request.QueryOrderStateRequest
import com.callalin.entity.response.ApiResponse
import com.callalin.entity.response.PlaceOrderResp
import com.callalin.entity.response.PremiumTypeResp
import com.callalin.entity.response.PremiumUserInfoResp
import com.callalin.entity.response.QueryPremiumOrderResp
import com.callalin.interfaces.ActivityProvider
import com.callalin.interfaces.ApiResponseCallback
import com.callalin.interfaces.ItemClickListener
import com.callalin.util.GsonUtil
import com.callalin.util.PremiumHelper
import com.callalin.util.UserHelper
import com.callalin.util.pay.PayListener
import com.callalin.wiget.LinePagerIndicatorDecoration
import app.helper.AnalyticsUtil
import app.helper.AppUtils
import app.helper.ContactDialogHelper
import app.helper.MmkvPrefs
import app.helper.StoragePathUtil
import holder.PayHelper
import holder.ValueHolder
import network.ApiClient
import network.ResponseObserver
import java.util.Locale

class BuyPremiumActivity : BaseActivity() {
    private lateinit var mBinding: ActivityBuyPremiumBinding

    /**
     * Read from the QUERY_TYPE extra; the value 3 switches the buy button to the free-trial
     * request instead of placing an order, and it is also part of the plan-type cache key.
     */
    private var queryType: Int = 0
    /**
     * Shared by order polling and restore polling: 0 means the first query, which shows loading,
     * and each pending reply raises it by one until it reaches 3.
     */
    private var retryCount: Int = 0
    /**
     * Bound to the main looper so the delayed retries run on the UI thread and may touch views
     * directly.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    private var typeAdapter: PremiumTypeRecyclerAdapter? = null
    private var privilegeAdapter: PrivilegeAdapter? = null
    /**
     * The plan the next order or free trial is for; set to the first plan when a list is shown and
     * replaced on each tap.
     */
    private var selectedType: PremiumTypeInfo? = null
    private var premiumTypeList: List<PremiumTypeInfo> = ArrayList()
    private val privilegeList: ArrayList<PrivilegeInfo?> = ArrayList<PrivilegeInfo?>()

    /**
     * Set from the place-order reply and also saved under "order_id", so payListener.onSuccess can
     * read it back if this field is empty when the store reports.
     */
    private var orderId: String? = ""
    /**
     * Stays true until a non-empty plan list is shown; while true, back leaves without the give-up
     * dialog.
     */
    private var noTypes: Boolean = true
    /**
     * Replaced by the server's value in showPremiumTypes; until then, and for anything but
     * "GOOGLEPLAY", the buy button opens SelectPayTypeActivity.
     */
    private var supportedPayType: String? = "WX"

    private lateinit var payHelper: PayHelper
    /**
     * Set only by payListener from a store Purchase; order polling reads its product and token for
     * Google Play orders, and restore polling is built on it.
     */
    private lateinit var purchase: Purchase

    /**
     * Kept from placeOrder so queryOrderState knows whether to send the Google Play product id and
     * purchase token.
     */
    private var payType: String = ""

    /**
     * PayHelper calls these back: onStartPay shows loading, onSuccess and onRecoverySuccess start
     * server polling, onError restores the buttons and shows the message.
     */
    private val payListener: PayListener = object : PayListener {
        public override fun onSuccess(holder: ValueHolder) {
            showLoading(false)
            // Falls back to the id saved in placeOrder; with no id at all polling cannot start, so
            // only the buttons are re-enabled.
            if (TextUtils.isEmpty(orderId)) {
                orderId = MmkvPrefs.getStringWithContext("order_id", mActivity)
            }
            if (!TextUtils.isEmpty(orderId)) {
                // Starts the order poll from zero so the loading overlay is shown and three
                // retries are allowed.
                retryCount = 0

                val obj: Any? = holder.value
                if (obj is Purchase) {
                    purchase = obj
                }

                queryOrderState(orderId)
            } else {
                mBinding.tvNext.setEnabled(true)
                mBinding.tvRestore.setEnabled(true)
            }
        }

        public override fun onError(msg: String?) {
            showLoading(false)
            mBinding.tvNext.setEnabled(true)
            mBinding.tvRestore.setEnabled(true)
            if (!TextUtils.isEmpty(msg)) {
                AppUtils.showMessageDialog(this@BuyPremiumActivity, this@BuyPremiumActivity.getString(R.string.hello), msg, null)
            }
        }

        public override fun onStartPay() {
            showLoading(true)
        }

        // Refills the adapter with the list PayHelper reports and redraws the hint for the current
        // plan; premiumTypeList is not replaced here, so taps still index the list from
        // showPremiumTypes.
        public override fun onSkuDetailsResponse(premiumTypeInfoList: MutableList<PremiumTypeInfo?>) {
            typeAdapter?.setItems(premiumTypeInfoList)
            selectedType?.let { showSelectedType(it) }
            AppUtils.logTagged("PremiumStateActivity", "onSkuDetailsResponse")
        }

        // Restore runs only on a store Purchase; any other value just hides loading.
        public override fun onRecoverySuccess(holder: ValueHolder) {
            val obj: Any? = holder.value
            if (obj is Purchase) {
                purchase = obj
                resetRetryCount()
                queryRestoreOrder(purchase)
            } else {
                showLoading(false)
            }
        }
    }

    // Polls the order state again, at most three times.
    val orderPollTask: Runnable = Runnable { this@BuyPremiumActivity.resetRetryCounter(this@BuyPremiumActivity) }

    override fun initData() {
        queryType = intent.getIntExtra("QUERY_TYPE", 0)
    }

    /**
     * Builds the page, registers payListener on a PayHelper made from the application, then loads
     * plan types; the restore button is visible only when isSecretGalleryPackage is true for this
     * package. In setVisibility, 0 is View.VISIBLE and 8 is View.GONE.
     */
    override fun initView() {
        mBinding = ActivityBuyPremiumBinding.inflate(getLayoutInflater())
        setContentView(mBinding.getRoot())
        // The privilege grid has three columns.
        mBinding.recyclerView.setLayoutManager(GridLayoutManager(this, 3))
        AppUtils.setStatusBarColor(this, getResources().getColor(R.color.black))
        mBinding.progressBar.setVisibility(8)
        AnalyticsUtil.logEvent("premium_page", this)

        val application: Application = SneakerApplication.instance
        this.payHelper = PayHelper(application as ActivityProvider)
        this.payHelper.registerListener(payListener)

        this.queryType = intent.getIntExtra("QUERY_TYPE", 0)
        mBinding.tvNext.setText(getString(R.string.buy_now))
        mBinding.tvSubscriptionHint.setVisibility(0)
        mBinding.tvSubscriptionHint.setText(getString(R.string.loading))

        if (StoragePathUtil.isSecretGalleryPackage(packageName)) {
            mBinding.tvRestore.setVisibility(0)
        } else {
            mBinding.tvRestore.setVisibility(8)
        }

        setupRecyclerViews()
        bindClickListeners()
        loadPremiumTypes()
    }

    private fun setupRecyclerViews() {
        this.privilegeAdapter = PrivilegeAdapter(this)
        mBinding.recyclerView.setAdapter(this.privilegeAdapter)
        this.privilegeList.addAll(buildPrivileges())
        this.privilegeAdapter?.setItems(this.privilegeList)

        // Orientation 0 is horizontal, for the swipeable plan list with its indicator dots.
        mBinding.typeRecyclerView.setLayoutManager(LinearLayoutManager(this, 0, false))
        this.typeAdapter = PremiumTypeRecyclerAdapter(this)

        val decoration = LinePagerIndicatorDecoration()
        decoration.setActiveColor(ContextCompat.getColor(this, R.color.gold))
        decoration.setInactiveColor(ContextCompat.getColor(this, R.color.dark_background))
        mBinding.typeRecyclerView.addItemDecoration(decoration)

        mBinding.typeRecyclerView.setAdapter(this.typeAdapter)
        // The tapped position, not the passed item, picks the plan; see onTypeSelected.
        this.typeAdapter!!.setItemClickListener(ItemClickListener<PremiumTypeInfo> { item: PremiumTypeInfo?, position: Int ->
            onTypeSelected(item, position)
        })
    }

    private fun bindClickListeners() {
        mBinding.ivBack.setOnClickListener { view: View -> onBackClick(view) }
        mBinding.tvNext.setOnClickListener { view: View -> onBuyClick(view) }
        mBinding.tvQuestion.setOnClickListener { view: View -> onServiceClick(view) }
        mBinding.tvRestore.setOnClickListener { view: View -> onPayButtonClick(view) }
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    private fun onServiceClick(view: View) {
        ContactDialogHelper.showContactDialog(mActivity)
    }

    /**
     * Handles the restore button: a user who is not logged in is sent to login, otherwise both
     * buttons are disabled until PayHelper reports back.
     */
    private fun onPayButtonClick(view: View) {
        if (!UserHelper.isLoggedIn(mActivity)) {
            LoginLauncher.startLoginForResult(this, 0)
            return
        }
        mBinding.tvRestore.setEnabled(false)
        mBinding.tvNext.setEnabled(false)
        payHelper.restore()
    }

    /**
     * Free-trial pages (queryType 3) claim the trial directly; other pages place an order, either
     * straight to Google Play or after the user picks a pay type on SelectPayTypeActivity, whose
     * answer comes back in onActivityResult under code 101.
     */
    private fun onBuyClick(view: View) {
        if (!UserHelper.isLoggedIn(mActivity)) {
            LoginLauncher.startLogin(this)
            return
        }
        if (queryType != 3) {
            if (!TextUtils.equals(this.supportedPayType, "GOOGLEPLAY")) {
                startActivityForResult(Intent(mActivity, SelectPayTypeActivity::class.java), 101)
                return
            }
            placeOrder("GOOGLEPLAY")
            return
        }
        showLoading(true)
        val request = PremiumFreeTrialRequest()
        request.setPremiumTypeId(this.selectedType?.premiumTypeId)
        // On success the premium state is reloaded and the page is replaced; on failure only a
        // toast is shown.
        ApiClient.getService().getFreeTrial(request).compose(ApiClient.getSchedulerTransformer()).subscribe(ResponseObserver(
            { o -> onFreeTrialSuccess(o) },
            { t -> onFreeTrialError(t as Throwable) }
        ))
    }

    private fun onFreeTrialSuccess(o: Any?) {
        AppUtils.logTagged("PremiumStateActivity", "success ")
        showLoading(false)
        AnalyticsUtil.logEvent("premium_free_trial_success", mActivity)
        refreshPremiumUserInfo()
    }

    private fun onFreeTrialError(it: Throwable) {
        showLoading(false)
        AnalyticsUtil.logEvent("premium_free_trial_fail", mActivity)
        AppUtils.showToastObject(mActivity, it)
    }

    private fun onTypeSelected(item: PremiumTypeInfo?, position: Int) {
        // The position wraps around the list size: with 3 plans, position 4 selects index 1.
        this.selectedType = this.premiumTypeList[position % this.premiumTypeList.size]
        showSelectedType(this.selectedType!!)
    }

    /**
     * Creates a server order for the selected plan, then starts payment with PayHelper; the
     * buttons stay disabled until payment or polling ends, or the order fails.
     */
    private fun placeOrder(payType: String) {
        mBinding.tvNext.setEnabled(false)
        mBinding.tvRestore.setEnabled(false)
        this.payType = payType
        showLoading(true)
        AnalyticsUtil.logEvent("premium_take_order", this)

        val request = PlaceOrderRequest()
        request.setPremiumTypeId(this.selectedType?.premiumTypeId)
        request.setPayType(payType)
        request.setDeviceInfo(AppUtils.getClientInfo())

        ApiClient.getService().placePremiumOrder(request).enqueue(object : ApiResponseCallback<ApiResponse<PlaceOrderResp>>() {
            public override fun onSuccess(response: ApiResponse<PlaceOrderResp>?) {
                if (AppUtils.isActivityAlive(mActivity)) {
                    showLoading(false)
                    val placeOrderResp = if (response != null) response.getData() else null
                    // The order id is persisted before startPay so the id survives until
                    // payListener.onSuccess reads it.
                    orderId = placeOrderResp!!.getOrderId()
                    MmkvPrefs.putStringWithContext("order_id", this@BuyPremiumActivity.orderId, mActivity)

                    val store = payHelper
                    val premiumTypeId = selectedType?.premiumTypeId
                    val premiumType = selectedType?.premiumType
                    // startPay returns nothing here; its result arrives through payListener.
                    store.startPay(placeOrderResp, premiumTypeId!!, premiumType!!)
                    AnalyticsUtil.logEvent("premium_take_order_success", this@BuyPremiumActivity)
                }
            }

            public override fun onError(code: Int, msg: String?) {
                if (AppUtils.isActivityAlive(mActivity)) {
                    showLoading(false)
                    mBinding.tvNext.setEnabled(true)
                    mBinding.tvRestore.setEnabled(true)

                    AppUtils.showToastMessage(mActivity, msg)
                    reportPlaceOrderFail(code, msg!!)
                }
            }

            // Hides loading before the base callback handles the expired session.
            public override fun onSessionExpired() {
                showLoading(false)
                super.onSessionExpired()
            }
        })
    }

    /**
     * Sends the failed order's response code and message as event parameters.
     */
    private fun reportPlaceOrderFail(code: Int, msg: String) {
        val map: MutableMap<String?, String?> = HashMap<String?, String?>()
        map["resp_code"] = code.toString()
        map["resp_msg"] = msg
        AnalyticsUtil.trackEvent("premium_take_order_fail", this, map)
    }

    /**
     * Fetches the user's premium state after a purchase, restore or trial, saves it when present,
     * refreshes cloud settings, and replaces this page with PremiumStateActivity.
     */
    private fun refreshPremiumUserInfo() {
        showLoading(true)
        val request = ApiRequest()
        ApiClient.getService().queryPremiumUserInfo(AppUtils.prepareRequest(mActivity, request) as ApiRequest).enqueue(object : ApiResponseCallback<ApiResponse<PremiumUserInfoResp>>() {
            public override fun onSuccess(response: ApiResponse<PremiumUserInfoResp>?) {
                if (AppUtils.isActivityAlive(mActivity)) {
                    showLoading(false)
                    val premiumUserInfo = if (response != null) response.getData() else null
                    if (premiumUserInfo != null) {
                        PremiumHelper.savePremiumInfo(mActivity, premiumUserInfo)
                    }
                    CloudStorageHelper.getInstance().fetchSettings(mActivity)
                    startActivity(Intent(this@BuyPremiumActivity, PremiumStateActivity::class.java))
                    finish()
                }
            }

            public override fun onError(code: Int, msg: String?) {
                showLoading(false)
                AppUtils.showToastMessage(mActivity, msg)
            }
        })
    }

    /**
     * Shows a cached list at once, then asks the server and shows the sorted answer; the network
     * list is also passed to PayHelper.
     */
    private fun loadPremiumTypes() {
        mBinding.progressBar.setVisibility(0)
        // Cached per locale and query type so the list shows before the network answers.
        val cacheKey = Locale.getDefault().toString() + this.queryType
        val cachedJson = MmkvPrefs.getStringWithContext(cacheKey, this)
        if (cachedJson!!.length > 0) {
            val typeResp = GsonUtil.fromJson(cachedJson, PremiumTypeResp::class.java)
            if (typeResp != null) {
                showPremiumTypes(typeResp)
            }
        }
        val request = PremiumTypeRequest()
        request.setQueryType(this.queryType)
        request.setAppPackageName(packageName)
        ApiClient.getService().getPremiumTypes(request).enqueue(object : ApiResponseCallback<ApiResponse<PremiumTypeResp>>() {
            public override fun onSuccess(response: ApiResponse<PremiumTypeResp>?) {
                if (AppUtils.isActivityAlive(mActivity)) {
                    // The server data is cached before sorting, so on the next visit the cached
                    // list appears in server order until the network answer replaces it.
                    MmkvPrefs.putStringWithContext(cacheKey, GsonUtil.toJson(if (response != null) response.getData() else null), this@BuyPremiumActivity)
                    if (response != null) {
                        val typeResp = response.getData()
                        if (typeResp != null) {
                            // Super levels first, then longer periods first.
                            val sorted = typeResp.getPremiumTypeInfoList().sortedWith(MonthFallbackComparator(PremiumLevelComparator()))
                            typeResp.setPremiumTypeInfoList(sorted)
                            AppUtils.logTagged("PremiumStateActivity", "premiumTypes = " + typeResp.getPremiumTypeInfoList())
                            showPremiumTypes(typeResp)
                            payHelper.updateTypes(typeResp.getPremiumTypeInfoList())
                        }
                    }
                }
            }

            public override fun onError(code: Int, msg: String?) {
                if (AppUtils.isActivityAlive(mActivity)) {
                    mBinding.progressBar.setVisibility(8)
                    AppUtils.showToastMessage(mActivity, msg)
                }
            }
        })
    }

    /**
     * Picks the pay route from the response and, for a non-empty list, selects the first plan; an
     * empty list shows the not-available text and hides the buy, hint and question views.
     */
    private fun showPremiumTypes(resp: PremiumTypeResp) {
        this.supportedPayType = resp.getSupportedPayType()
        mBinding.progressBar.setVisibility(8)
        val typeList = resp.getPremiumTypeInfoList()
        if (typeList!!.isNotEmpty()) {
            typeAdapter?.setItems(typeList)
            noTypes = false
            selectedType = typeList[0]
            typeAdapter?.setSelectedPosition(0)
            premiumTypeList = typeList
            mBinding.tvNext.setVisibility(0)
            mBinding.tvSubscriptionHint.setVisibility(0)
            mBinding.tvTypeHint.setVisibility(0)
            mBinding.tvQuestion.setVisibility(0)
            showSelectedType(typeList[0]!!)
            return
        }
        noTypes = true
        AnalyticsUtil.logEvent("premium_type_unavailable", this)
        mBinding.tvNotAvailable.setVisibility(0)
        mBinding.tvNext.setVisibility(8)
        mBinding.tvTypeHint.setVisibility(8)
        mBinding.tvQuestion.setVisibility(8)
    }

    /**
     * Asks the server for the order state and, while it is pending, retries through orderPollTask
     * one second later. Trace: the first call (retryCount 0) shows loading; pending replies raise
     * the count to 1, 2, then 3; the reply to that third retry hides loading, and the task posted
     * then sees 3 and stops, so at most four queries are sent.
     */
    private fun queryOrderState(orderId: String?) {
        if (retryCount == 0) {
            showLoading(true)
        }
        val request = QueryOrderStateRequest()
        request.setOrderId(orderId)
        // Only Google Play orders with at least one product carry the first product id and the
        // purchase token.
        if (TextUtils.equals(payType, "GOOGLEPLAY") && !AppUtils.isListEmpty(purchase.getProducts())) {
            request.setProductId(purchase.getProducts().get(0))
            request.setPurchaseToken(purchase.getPurchaseToken())
        }
        ApiClient.getService().queryPremiumOrderState(request).enqueue(object : ApiResponseCallback<ApiResponse<QueryPremiumOrderResp>>() {
            public override fun onSuccess(response: ApiResponse<QueryPremiumOrderResp>?) {
                if (AppUtils.isActivityAlive(mActivity)) {
                    if (retryCount >= 3) {
                        showLoading(false)
                    }
                    val stateResp = response!!.getData()
                    // A confirmed payment re-enables the buttons and reloads premium state, which
                    // leaves this page.
                    if (stateResp.isSuccess()) {
                        showLoading(false)
                        AppUtils.showToastRes(mActivity, R.string.payment_success)
                        mBinding.tvNext.setEnabled(true)
                        mBinding.tvRestore.setEnabled(true)
                        refreshPremiumUserInfo()
                        AnalyticsUtil.logEvent("buy_premium_success", mActivity)
                        return
                    }
                    if (TextUtils.equals("FAIL", stateResp.getState())) {
                        mBinding.tvNext.setEnabled(true)
                        mBinding.tvRestore.setEnabled(true)
                        showLoading(false)
                        AppUtils.showToastRes(mActivity, R.string.payment_fail)
                        return
                    }
                    // "USED" shows the server's state description in a dialog instead of a toast.
                    if (TextUtils.equals("USED", stateResp.getState())) {
                        mBinding.tvNext.setEnabled(true)
                        mBinding.tvRestore.setEnabled(true)
                        showLoading(false)
                        AppUtils.showMessageDialog(this@BuyPremiumActivity, this@BuyPremiumActivity.getString(R.string.hello), stateResp.getStateDesc(), null)
                        return
                    }
                    // Any other state counts as pending and is queried again after one second.
                    handler.postDelayed(orderPollTask, 1000)
                }
            }

            // A failed request re-enables only the buy button, shows the message, and still
            // schedules the next retry.
            public override fun onError(code: Int, msg: String?) {
                if (AppUtils.isActivityAlive(mActivity)) {
                    if (retryCount >= 3) {
                        showLoading(false)
                    }
                    mBinding.tvNext.setEnabled(true)
                    AppUtils.showToastMessage(mActivity, msg)
                    handler.postDelayed(orderPollTask, 1000)
                }
            }
        })
    }

    /**
     * Same polling shape as queryOrderState, for a restored store purchase: success reloads
     * premium state, "FAIL" stops, and any other state or error retries after one second while
     * retryCount is below 3. There is no "USED" branch.
     */
    private fun queryRestoreOrder(purchase: Purchase) {
        if (retryCount == 0) {
            showLoading(true)
        }
        val request = GoogleRestoreOrderRequest()
        // A purchase with no products is sent without product id and token; device info is always
        // sent.
        if (!AppUtils.isListEmpty(purchase.getProducts())) {
            request.setProductId(purchase.getProducts().get(0))
            request.setPurchaseToken(purchase.getPurchaseToken())
        }
        request.setDeviceInfo(AppUtils.getClientInfo())
        ApiClient.getService().queryRestoreOrderState(request).enqueue(object : ApiResponseCallback<ApiResponse<QueryPremiumOrderResp>>() {
            public override fun onSuccess(response: ApiResponse<QueryPremiumOrderResp>?) {
                if (AppUtils.isActivityAlive(mActivity)) {
                    if (retryCount >= 3) {
                        showLoading(false)
                    }
                    val stateResp = response!!.getData()
                    if (stateResp.isSuccess()) {
                        showLoading(false)
                        AppUtils.showToastRes(mActivity, R.string.restore_purchase_success)
                        mBinding.tvNext.setEnabled(true)
                        mBinding.tvRestore.setEnabled(true)
                        refreshPremiumUserInfo()
                        AnalyticsUtil.logEvent("buy_premium_success", mActivity)
                        return
                    }
                    if (TextUtils.equals("FAIL", stateResp.getState())) {
                        mBinding.tvNext.setEnabled(true)
                        mBinding.tvRestore.setEnabled(true)
                        showLoading(false)
                        AppUtils.showToastRes(mActivity, R.string.payment_fail)
                        return
                    }
                    handler.postDelayed({
                        if (retryCount < 3) {
                            retryCount++
                            queryRestoreOrder(purchase)
                        }
                    }, 1000)
                }
            }

            public override fun onError(code: Int, msg: String?) {
                if (AppUtils.isActivityAlive(mActivity)) {
                    if (retryCount >= 3) {
                        showLoading(false)
                    }
                    mBinding.tvNext.setEnabled(true)
                    mBinding.tvRestore.setEnabled(true)
                    AppUtils.showToastMessage(mActivity, msg)
                    handler.postDelayed({
                        if (retryCount < 3) {
                            retryCount++
                            queryRestoreOrder(purchase)
                        }
                    }, 1000)
                }
            }
        })
    }

    /**
     * Despite its name, this raises retryCount and queries the saved order again only while the
     * count is below 3; at 3 it does nothing, which ends order polling.
     */
    private fun resetRetryCounter(activity: BuyPremiumActivity) {
        if (activity.retryCount < 3) {
            activity.retryCount += 1
            activity.queryOrderState(activity.orderId)
        }
    }

    /**
     * Called before restore polling so it starts with loading shown and three retries.
     */
    private fun resetRetryCount() {
        this.retryCount = 0
    }

    /**
     * The cloud entry must stay first, since showSelectedType rewrites privilegeList[0] for the
     * selected plan's storage.
     */
    private fun buildPrivileges(): ArrayList<PrivilegeInfo?> {
        val list = ArrayList<PrivilegeInfo?>()
        list.add(PrivilegeInfo(R.drawable.ic_premium_cloud, getString(R.string.cloud_sync)))
        list.add(PrivilegeInfo(R.drawable.ic_premium_no_ad, getString(R.string.no_ad)))
        list.add(PrivilegeInfo(R.drawable.ic_premium_finger_print, getString(R.string.pro_privileges_finger_print)))
        list.add(PrivilegeInfo(R.drawable.ic_premium_folder_lock, getString(R.string.folder_lock)))
        list.add(PrivilegeInfo(R.drawable.ic_premium_random_keyboard, getString(R.string.random_password_keyboard)))
        list.add(PrivilegeInfo(R.drawable.ic_premium_dark_mode, getString(R.string.dark_mode)))
        return list
    }

    /**
     * "NORMAL" gives the pro name and any other level, null included, the super name; the period
     * label comes from premiumMonth.
     */
    private fun buildTypeHint(info: PremiumTypeInfo?): String {
        val vipName: String = if (TextUtils.equals("NORMAL", info?.premiumLevel)) {
            getString(R.string.pro)
        } else {
            getString(R.string.super_pro)
        }
        val activity = mActivity
        val period: String = AppUtils.getPeriodLabel(activity, info!!.premiumMonth)
        return getString(R.string.type_select_hint, vipName + period)
    }

    /**
     * Updates the hint, the cloud privilege and the buy button for one plan. Storage 0 shows the
     * plain cloud text with index 0 selected in the privilege adapter; other storage shows the
     * formatted size and index -1.
     */
    private fun showSelectedType(setItem: PremiumTypeInfo) {
        mBinding.tvTypeHint.setText(buildTypeHint(setItem))
        AppUtils.logTagged("PremiumStateActivity", "free trial  " + setItem.freeTrialPeriod)

        val cloudPrivilege = privilegeList[0]
        if (setItem.storage == 0L) {
            cloudPrivilege!!.text = getString(R.string.cloud_sync)
            privilegeAdapter?.setSelectedIndex(0)
        } else {
            cloudPrivilege!!.text = getString(R.string.cloud_sync_with_storage, AppUtils.formatFileSize(setItem.storage))
            privilegeAdapter?.setSelectedIndex(-1)
        }

        // Without a free-trial period the button reads "buy now"; with one, the button shows the
        // trial period and the hint shows the price with its period.
        if (TextUtils.isEmpty(setItem.freeTrialPeriod)) {
            mBinding.tvNext.setText(getString(R.string.buy_now))
            return
        }
        mBinding.tvSubscriptionHint.setVisibility(0)
        mBinding.tvSubscriptionHint.setText(getString(R.string.tv_subscription_hint, setItem.priceStrWithPeriod))
        mBinding.tvNext.setText(setItem.freeTrialPeriod)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 101 is the SelectPayTypeActivity request and -1 is Activity.RESULT_OK; an empty pay type
        // places no order.
        if (requestCode == 101 && resultCode == -1 && data != null) {
            val payType = data.getStringExtra("pay_type_key")
            if (!TextUtils.isEmpty(payType)) {
                placeOrder(payType!!)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Leaves at once for a user with valid premium or when no plans were found; otherwise the user
     * must confirm giving up.
     */
    override fun onBackPressed() {
        if (PremiumHelper.isPremiumValid(this) || noTypes) {
            super.onBackPressed()
            return
        }
        AppUtils.showConfirmDialog(this, R.string.hello, R.string.sure_to_give_up) { _, _ ->
            this@BuyPremiumActivity.onGiveUpConfirmed()
        }
    }

    private fun onGiveUpConfirmed() {
        finish()
    }

    /**
     * Removing all callbacks and messages cancels pending order and restore retries, so none query
     * after teardown; PayHelper is released after the listener was registered in initView.
     */
    override fun recycleData() {
        handler.removeCallbacksAndMessages(null)
        handler.removeCallbacks(orderPollTask)
        payHelper.release()
    }

    companion object {}
}
