/*
 * Wraps a Google Play BillingClient to fetch subscription prices, start purchases, restore
 * subscriptions and finish them by consuming or acknowledging, and reports each outcome to one
 * GooglePlayPurchaseListener. The client is connected only from the constructor. A price query
 * made before the client is ready is parked in pendingTasks and replayed from
 * onBillingSetupFinished. Purchases from startPurchase (through the client's purchase listener)
 * and from restorePurchases both go through handlePurchaseResult and handlePurchase. The
 * recovering flag, set by restorePurchases and cleared by startPurchase, decides whether
 * completion is reported as onRecoverSuccess or onConsumeOrAcknowledgeSuccess.
 */
package com.callalin.util.google

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import app.helper.AnalyticsUtil
import app.helper.AppUtils
import app.helper.StoragePathUtil
import app.resources.StringRes
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.callalin.entity.PremiumTypeInfo
import com.callalin.util.UserHelper
import org.json.JSONObject
import trial.TrialPeriodFormatter
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList

/**
 * The constructor needs a non-null context, because init dereferences it with !! when building the
 * client. setPurchaseListener must be called before any query, purchase or restore, since the
 * listener is a lateinit field and reading it earlier throws.
 */
class GooglePlayPurchaseHelper(context: Context?) {
    /**
     * Kept nullable. The string lookups below use ?. so a missing message is skipped or
     * concatenated rather than thrown.
     */
    private var context: Context?
    private lateinit var googlePlayPurchaseListener: GooglePlayPurchaseListener

    /**
     * True after restorePurchases and false after startPurchase. handlePurchase,
     * handleConsumeResult and handleAcknowledgeResult read it to choose between onRecoverSuccess
     * and onConsumeOrAcknowledgeSuccess.
     */
    private var recovering = false
    /**
     * Holds at most one deferred querySkuDetails call. querySkuDetails clears the queue before
     * offering, so only the latest request survives until setup finishes.
     */
    private val pendingTasks = LinkedList<Runnable>()
    /**
     * Set from billType in startPurchase and read later by handlePurchase. The value 4 selects the
     * subscription path (SUBS query, acknowledgePurchase), and any other value selects the in-app
     * path (INAPP query, consumeAsync).
     */
    private var billingType = 1

    /**
     * Listener to the updated purchase events
     */
    private var purchasesUpdatedListener = PurchasesUpdatedListener { result, list ->
        onPurchasesUpdated(this, result, list)
    }

    /**
     * Listener for consume result
     */
    private var consumeListener = ConsumeResponseListener { result, s ->
        handleConsumeResult(this, result, s)
    }

    /**
     * Acknowledgement listener
     */
    private var acknowledgeListener =
        AcknowledgePurchaseResponseListener { result ->
            handleAcknowledgeResult(
                this,
                result
            )
        }

    /**
     * Billing client instance
     */
    private var billingClient: BillingClient

    /**
     * Interface for call back
     */
    interface GooglePlayPurchaseListener {
        fun onSkuDetailsResponse(premiumTypes: List<PremiumTypeInfo>)
        fun onStartConnect()
        fun onConsumeOrAcknowledgeSuccess()
        fun onPurchaseSuccess(purchase: Purchase)
        fun onOtherMessage(code: Int, message: String)
        fun onProductQueried()
        fun onRecoverSuccess()
    }

    /**
     * Listener to Billing client state
     */
    private val billingStateListener: BillingClientStateListener =
        object : BillingClientStateListener {
            // Invoked by the client once startConnection completes, whatever the response code.
            override fun onBillingSetupFinished(
                billingResult: BillingResult
            ) {
                AppUtils.logTagged(
                    "GooglePlayHelper", "onBillingSetupFinished result =   "
                            + billingResult.responseCode
                            + "  debugMessage" + billingResult.debugMessage
                )
                // Only one task is polled. If the client is still not ready when it runs,
                // querySkuDetails queues itself again rather than querying.
                if (pendingTasks.isNotEmpty()) {
                    val runnable = pendingTasks.poll()
                    runnable?.run()
                    AppUtils.logTagged("GooglePlayHelper", "re-query detail")
                }
            }

            // Only logged; nothing reconnects here, so later calls see isReady false and report
            // init_google_play_error.
            override fun onBillingServiceDisconnected() {
                AppUtils.logTagged("GooglePlayHelper", "onBillingServiceDisconnected")
            }
        }


    /**
     * The context must be assigned before the builder runs, because the builder reads
     * this.context.
     */
    init {
        this.context = context
        billingClient = BillingClient.newBuilder(this.context!!)
            .enablePendingPurchases()
            .setListener(purchasesUpdatedListener)
            .build()
        // Connection is started only when the package passes this check. With any other package
        // the client is never connected by this class.
        if (StoragePathUtil.isSecretGalleryPackage(this.context?.packageName)) {
            connectBillingClient()
        }
    }

    /**
     * Disconnect google play billing client
     */
    fun disconnect() {
        // The pending queue is cleared as well, so a parked price query cannot fire after the
        // helper is torn down.
        if (billingClient.isReady) {
            billingClient.endConnection()
        }
        if (pendingTasks.isNotEmpty()) {
            pendingTasks.clear()
        }
    }

    /**
     * Handle purchase result
     */
    private fun handlePurchase(purchase: Purchase) {
        AppUtils.logTagged("GooglePlayHelper", "handlePurchase ")
        // A pending or unspecified purchase returns early, before onPurchaseSuccess, so the
        // listener is never told of success for it. It gets a message instead.
        if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
            val message = context?.getString(StringRes.payment_pending)
            if (message != null) {
                googlePlayPurchaseListener.onOtherMessage(6, message)
            }
            return
        }
        if (purchase.purchaseState == Purchase.PurchaseState.UNSPECIFIED_STATE) {
            val message = context?.getString(StringRes.unknown_payment_state)
            if (message != null) {
                googlePlayPurchaseListener.onOtherMessage(6, message)
            }
            return
        }
        // Reported before the consume or acknowledge step completes. The listener therefore sees
        // onPurchaseSuccess and then, separately, a completion or a consume_failure message.
        googlePlayPurchaseListener.onPurchaseSuccess(purchase)
        // An already acknowledged purchase needs no further call, so completion is signalled here
        // directly, using the same recovering rule as the async callbacks.
        if (purchase.isAcknowledged) {
            if (recovering) {
                googlePlayPurchaseListener.onRecoverSuccess()
            } else {
                googlePlayPurchaseListener.onConsumeOrAcknowledgeSuccess()
            }
            return
        }
        //订阅商品需要调用 acknowledgePurchase 进行处理
        //应用内购机商品需要调用 consumeAsync 进行处理
        if (billingType != 4) {
            val consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken).build()
            billingClient.consumeAsync(consumeParams, consumeListener)
        } else {
            val acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
            billingClient.acknowledgePurchase(
                acknowledgePurchaseParams, acknowledgeListener
            )
        }
    }

    /**
     * Handle purchase result
     */
    private fun handlePurchaseResult(
        result: BillingResult,
        list: List<Purchase>?
    ) {
        // Receives results both from the client's purchase listener and from handleRestoreResult.
        AppUtils.logTagged(
            "GooglePlayHelper",
            "handlePurchaseResult =" + result.responseCode + " p1 " + (list?.size)
        )
        // An OK code with a null list does not match here and falls through to the generic
        // payment_error branch.
        if (result.responseCode == BillingResponseCode.OK && list != null) {
            for (purchase in list) {
                handlePurchase(purchase)
            }
            // Logged once per call after all purchases are handled, regardless of whether any was
            // pending.
            AnalyticsUtil.logEvent("google_pay_purchase_success", context)
        } else if (result.responseCode == BillingResponseCode.USER_CANCELED) {
            googlePlayPurchaseListener.onOtherMessage(
                result.responseCode,
                context?.getString(StringRes.payment_cancelled) + "(" + result.responseCode + ")"
            )
            AnalyticsUtil.logEvent("google_pay_cancel", context)
            reportPaymentError(result)
        } else if (result.responseCode == BillingResponseCode.ITEM_ALREADY_OWNED) {
            AppUtils.logTagged(
                "GooglePlayHelper",
                "ITEM_ALREADY_OWNED response =" + result.responseCode + " message " + result.debugMessage
            )
            googlePlayPurchaseListener.onOtherMessage(
                result.responseCode,
                context?.getString(StringRes.payment_error) + "(" + result.responseCode + ")"
            )
            reportPaymentError(result)
        } else {
            googlePlayPurchaseListener.onOtherMessage(
                result.responseCode, context?.getString(StringRes.payment_error) +
                        "(" + result.responseCode + ")"
            )
            reportPaymentError(result)
        }
    }

    /**
     * Sends the numeric response code as a string and the debug message, under keys pay_resp_code
     * and pay_resp_msg.
     */
    private fun reportPaymentError(result: BillingResult) {
        val eventMap = HashMap<String?, String?>()
        eventMap["pay_resp_code"] = result.responseCode.toString()
        eventMap["pay_resp_msg"] = result.debugMessage
        AnalyticsUtil.trackEvent("google_pay_error", context, eventMap)
    }

    /**
     * Find the premium type with the given id
     */
    private fun findPremiumTypeById(
        id: String,
        list: List<PremiumTypeInfo>
    ): PremiumTypeInfo? {
        // Returns the first entry whose id matches. TextUtils.equals tolerates null ids, and null
        // is returned when nothing matches.
        for (premiumTypeInfo in list) {
            if (TextUtils.equals(id, premiumTypeInfo.premiumTypeId)) {
                return premiumTypeInfo
            }
        }
        return null
    }

    /**
     * Connect billing client if not
     */
    private fun connectBillingClient() {
        // Only this guard prevents a second startConnection while the client is already connected.
        if (!billingClient.isReady) {
            billingClient.startConnection(billingStateListener)
        }
    }

    /**
     * Query SKU details
     */
    fun querySkuDetails(premiumTypes: List<PremiumTypeInfo>?) {
        // When not ready, the request is deferred rather than failed, and the listener gets no
        // message. The parked task re-enters this method, so it goes through the same checks.
        if (!billingClient.isReady) {
            if (pendingTasks.isNotEmpty()) {
                pendingTasks.clear()
            }
            pendingTasks.offer(Runnable { retryQuerySkuDetails(this, premiumTypes) })
            return
        }
        // A null or empty list returns without any callback, so the listener waits for
        // onSkuDetailsResponse that never comes.
        if (AppUtils.isListEmpty(premiumTypes)) {
            return
        }
        val idList = ArrayList<String>()
        // The !! is covered by the emptiness check above, assuming isListEmpty treats null as
        // empty.
        for (info in premiumTypes!!) {
            idList.add(info.premiumTypeId)
        }
        //订阅品类只需要设置为 BillingClient.SkuType.SUBS
        //应用内购机需要设置为 BillingClient.SkuType.INAPP
        val queryParams = SkuDetailsParams
            .newBuilder()
            .setType(BillingClient.SkuType.SUBS)
            .setSkusList(idList)
            .build()
        //查询结果
        Log.i("GooglePlayHelper", "querySkuDetailsAsync")
        billingClient.querySkuDetailsAsync(
            queryParams,
            object : SkuDetailsResponseListener {
                override fun onSkuDetailsResponse(
                    billingResult: BillingResult,
                    list: List<SkuDetails>?
                ) {
                    // A non-OK result is reported with the init_google_play_error text followed by
                    // the code in parentheses.
                    if (billingResult.responseCode != BillingResponseCode.OK) {
                        googlePlayPurchaseListener.onOtherMessage(
                            billingResult.responseCode, context?.getString(StringRes.init_google_play_error)
                                    + "("
                                    + billingResult.responseCode + ")"
                        )
                        return
                    }
                    // An OK result with no details returns without calling onSkuDetailsResponse.
                    if (AppUtils.isListEmpty(list)) {
                        return
                    }
                    // The PremiumTypeInfo objects in the caller's list are changed in place.
                    // Details whose sku matches no entry are skipped, and entries with no matching
                    // detail keep their old values.
                    for (skuDetails in list!!) {
                        val info = findPremiumTypeForSku(this@GooglePlayPurchaseHelper, skuDetails.sku, premiumTypes)
                        if (info != null) {
                            info.currencyType = skuDetails.priceCurrencyCode
                            // The store's product name is read from the raw JSON. optString
                            // returns an empty string when the field is absent.
                            info.typeDesc = JSONObject(skuDetails.originalJson).optString("name")
                            info.promoteDesc = skuDetails.description
                            info.priceStr = skuDetails.price
                            // Joins the formatted price, a slash and the period text from
                            // TrialPeriodFormatter, for example price and period giving
                            // "price/period".
                            val priceWithPeriod =
                                skuDetails.price +
                                        "/" +
                                        context?.let {
                                            TrialPeriodFormatter.formatSubscriptionPeriod(it, skuDetails.subscriptionPeriod)
                                        }
                            info.priceStrWithPeriod = priceWithPeriod
                            // A formatter failure is caught, so freeTrialPeriod keeps its previous
                            // value and the remaining fields are still filled.
                            try {
                                // An empty trial period stores "" rather than null, so callers can
                                // treat an empty string as no trial.
                                val periodStr: String? = if (TextUtils.isEmpty(skuDetails.freeTrialPeriod)) {
                                    ""
                                } else {
                                    context?.let {
                                        TrialPeriodFormatter.formatFreeTrialPeriod(it, skuDetails.freeTrialPeriod)
                                    }
                                }
                                info.freeTrialPeriod = periodStr
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            AppUtils.logTagged("GooglePlayHelper", "sku id " + skuDetails.sku)
                            AppUtils.logTagged("GooglePlayHelper", "priceCurrencyCode " + skuDetails.priceCurrencyCode)
                            AppUtils.logTagged("GooglePlayHelper", "period " + skuDetails.subscriptionPeriod)
                            AppUtils.logTagged("GooglePlayHelper", "price " + skuDetails.price)
                            AppUtils.logTagged("GooglePlayHelper", "freeTrial Period " + info.freeTrialPeriod)
                            // micros to hundredths of the currency unit
                            val discountPrice = (skuDetails.priceAmountMicros / 10000).toInt()
                            info.discountPrice = discountPrice
                            // The original price is always derived as twice the discounted one, so
                            // 499 gives 998; it is not read from the store.
                            info.originalPrice = discountPrice * 2
                        }
                    }
                    // The same list that was passed in is handed back, now carrying the filled
                    // fields.
                    googlePlayPurchaseListener.onSkuDetailsResponse(premiumTypes)
                }
            })
    }

    /**
     * Restore purchase order
     */
    fun restorePurchases() {
        // A client that is not ready reports init_google_play_error with code 6 and does not try
        // to reconnect.
        val isReady = billingClient.isReady
        if (!isReady) {
            val message = context?.getString(StringRes.init_google_play_error)
            if (message != null) {
                googlePlayPurchaseListener.onOtherMessage(6, message)
            }
            return
        }
        // Set before the query so that any consume or acknowledge result from this restore is
        // reported as onRecoverSuccess.
        recovering = true
        googlePlayPurchaseListener.onStartConnect()
        // Only subscriptions are queried, so in-app purchases are never restored by this call.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS) { result, list ->
            handleRestoreResult(this, result, list)
        }
    }

    /**
     * Set call back listener
     */
    fun setPurchaseListener(googlePlayPurchaseListener: GooglePlayPurchaseListener) {
        this.googlePlayPurchaseListener = googlePlayPurchaseListener
    }

    /**
     * Start purchase
     *
     * @param skuId            productId
     * @param billType         billing type
     */
    fun startPurchase(
        context: Activity, skuId: String, customOrderId: String?,
        billType: Int
    ) {
        // The Activity parameter shadows the context field and supplies the error string here.
        val isReady = billingClient.isReady
        if (!isReady) {
            googlePlayPurchaseListener.onOtherMessage(
                6,
                context.getString(StringRes.init_google_play_error)
            )
            return
        }
        // Cleared so that completion from this purchase is reported as
        // onConsumeOrAcknowledgeSuccess even after an earlier restore.
        recovering = false
        AppUtils.logTagged("GooglePlayHelper", "skuId $skuId")
        AppUtils.logTagged("GooglePlayHelper", "customOrderId $customOrderId")
        // Stored before the flow starts, because handlePurchase runs later from the purchase
        // listener and needs the type.
        billingType = billType
        // onStartConnect comes first, then onProductQueried once the details query returns, then
        // the purchase outcome through the purchase listener.
        googlePlayPurchaseListener.onStartConnect()
        val idList = ArrayList<String>()
        idList.add(skuId)
        val queryParams = SkuDetailsParams.newBuilder()
        if (billType == 4) {
            queryParams.setSkusList(idList).setType(BillingClient.SkuType.SUBS)
        } else {
            queryParams.setSkusList(idList).setType(BillingClient.SkuType.INAPP)
        }
        // The details lookup must succeed first, because launchBillingFlow needs a SkuDetails
        // rather than a plain id.
        billingClient.querySkuDetailsAsync(queryParams.build()
        ) { result, list ->
            launchPurchaseFlow(
                this, context, result, list
            )
        }
    }

    companion object {
        /**
         * Routes the deferred queue entry back into querySkuDetails, which checks readiness again.
         */
        private fun retryQuerySkuDetails(
            helper: GooglePlayPurchaseHelper,
            list: List<PremiumTypeInfo>?
        ) {
            helper.querySkuDetails(list)
        }

        /**
         * Receives every purchase the client returns for SUBS.
         */
        private fun handleRestoreResult(
            helper: GooglePlayPurchaseHelper,
            result: BillingResult,
            p1: List<Purchase>
        ) {
            val purchasedSkuList = ArrayList<Purchase>()
            // Collects only purchases in the PURCHASED state, to decide whether anything can be
            // restored.
            for (purchase in p1) {
                if (Purchase.PurchaseState.PURCHASED == purchase.purchaseState) {
                    purchasedSkuList.add(purchase)
                }
            }
            if (!AppUtils.isListEmpty(purchasedSkuList)) {
                // The full list is passed on, not only the purchased ones, so handlePurchase still
                // reports any pending purchase. The response code is checked there.
                helper.handlePurchaseResult(result, p1)
            } else {
                // With no purchased entry, no_order_to_restore is reported together with the
                // response code.
                helper.googlePlayPurchaseListener.onOtherMessage(
                    result.responseCode, helper.context?.getString(StringRes.no_order_to_restore)
                            + "(" + result.responseCode + ")"
                )
            }
        }

        /**
         * Callback for every update event
         */
        private fun onPurchasesUpdated(
            helper: GooglePlayPurchaseHelper,
            result: BillingResult,
            list: List<Purchase>?
        ) {
            AppUtils.logTagged(
                "GooglePlayHelper",
                "onPurchasesUpdated response =" + result.responseCode + " message " + result.debugMessage
            )
            helper.handlePurchaseResult(result, list)
        }

        /**
         * A thin wrapper so the details callback can reach the private lookup.
         */
        private fun findPremiumTypeForSku(
            helper: GooglePlayPurchaseHelper,
            s: String,
            list: List<PremiumTypeInfo>
        ): PremiumTypeInfo? {
            return helper.findPremiumTypeById(s, list)
        }

        /**
         * Runs when the details query from startPurchase returns.
         */
        private fun launchPurchaseFlow(
            helper: GooglePlayPurchaseHelper,
            activity: Activity,
            billingResult: BillingResult,
            list: List<SkuDetails>?
        ) {
            // Called before the result is checked, so the listener learns the query finished even
            // when it failed.
            helper.googlePlayPurchaseListener.onProductQueried()
            if (billingResult.responseCode == BillingResponseCode.OK
                && list != null
            ) {
                // An OK result with an empty list is reported with query_product_error, the same
                // as a failed query.
                if (list.size <= 0) {
                    AnalyticsUtil.logEvent("google_pay_error", activity)
                    helper.googlePlayPurchaseListener.onOtherMessage(
                        billingResult.responseCode, activity.getString(StringRes.query_product_error)
                                + "(" + billingResult.responseCode + ")"
                    )
                    return
                }
                // Launch the billing flow for the first SKU only
                for (skuDetails in list) {
                    val sku = skuDetails.sku
                    AppUtils.logTagged("GooglePlayHelper", "sku detail $sku")
                    val builder = BillingFlowParams
                        .newBuilder()
                        .setSkuDetails(skuDetails)
                        .setObfuscatedAccountId(UserHelper.getUserId(activity))
                    // The returned result is only logged. The purchase outcome itself arrives
                    // through purchasesUpdatedListener.
                    val result = helper.billingClient.launchBillingFlow(activity, builder.build())
                    AppUtils.logTagged(
                        "GooglePlayHelper", "result code "
                                + result.responseCode
                                + " message "
                                + result.debugMessage
                    )
                    break
                }
            } else {
                AnalyticsUtil.logEvent("google_pay_error", activity)
                helper.googlePlayPurchaseListener.onOtherMessage(
                    billingResult.responseCode, activity.getString(StringRes.query_product_error)
                            + "(" + billingResult.responseCode + ")"
                )
            }
        }

        /**
         * Consume callback
         */
        private fun handleConsumeResult(
            helper: GooglePlayPurchaseHelper,
            result: BillingResult,
            s: String
        ) {
            AppUtils.logTagged(
                "GooglePlayHelper",
                "onConsumeResponse  result =" + result.responseCode + " p1=" + s
            )
            // Success is reported as a recovery or a completion according to recovering, and is
            // logged as google_pay_success.
            if (result.responseCode == BillingResponseCode.OK) {
                if (helper.recovering) {
                    helper.googlePlayPurchaseListener.onRecoverSuccess()
                } else {
                    helper.googlePlayPurchaseListener.onConsumeOrAcknowledgeSuccess()
                }
                AnalyticsUtil.logEvent("google_pay_success", helper.context)
            } else {
                // A failed consume is reported with consume_failure and the response code.
                AnalyticsUtil.logEvent("google_pay_consume_error", helper.context)

                helper.googlePlayPurchaseListener.onOtherMessage(
                    result.responseCode, helper.context?.getString(StringRes.consume_failure)
                            + "(" + result.responseCode + ")"
                )
            }
        }

        /**
         * Acknowledge result callback
         */
        private fun handleAcknowledgeResult(
            helper: GooglePlayPurchaseHelper,
            result: BillingResult
        ) {
            AppUtils.logTagged(
                "GooglePlayHelper", "onAcknowledgePurchaseResponse  result ="
                        + result.responseCode + " p0=" + result
            )
            if (result.responseCode == BillingResponseCode.OK) {
                if (helper.recovering) {
                    helper.googlePlayPurchaseListener.onRecoverSuccess()
                } else {
                    helper.googlePlayPurchaseListener.onConsumeOrAcknowledgeSuccess()
                }
                AnalyticsUtil.logEvent("google_pay_success", helper.context)
            } else {
                AnalyticsUtil.logEvent("google_pay_consume_error", helper.context)
                helper.googlePlayPurchaseListener.onOtherMessage(
                    result.responseCode,
                    helper.context?.getString(StringRes.consume_failure) + "(" + result.responseCode + ")"
                )
            }
        }
    }
}
