package holder

import app.resources.StringRes
import com.android.billingclient.api.Purchase
import com.callalin.application.SneakerApplication
import com.callalin.entity.PremiumTypeInfo
import com.callalin.entity.response.PlaceOrderResp
import com.callalin.interfaces.ActivityProvider
import com.callalin.util.google.GooglePlayPurchaseHelper
import com.callalin.util.pay.PayListener

/**
 * Pays for a plan through Google Play (GooglePlayPurchaseHelper) and reports to one PayListener.
 * The store purchase is handed on in a ValueHolder; the caller then has the order checked by the
 * server.
 */
class PayHelper(private val activityProvider: ActivityProvider) {
    private val purchaseHelper = GooglePlayPurchaseHelper(SneakerApplication.instance)
    private var listener: PayListener? = null

    /** The last purchase the store reported, handed on once it is acknowledged or restored. */
    private var purchase: Purchase? = null

    init {
        purchaseHelper.setPurchaseListener(object : GooglePlayPurchaseHelper.GooglePlayPurchaseListener {
            override fun onSkuDetailsResponse(premiumTypes: List<PremiumTypeInfo>) {
                listener?.onSkuDetailsResponse(premiumTypes)
            }

            override fun onStartConnect() {
                listener?.onStartPay()
            }

            override fun onConsumeOrAcknowledgeSuccess() {
                listener?.onSuccess(ValueHolder(purchase))
            }

            override fun onPurchaseSuccess(purchase: Purchase) {
                this@PayHelper.purchase = purchase
            }

            override fun onOtherMessage(code: Int, message: String) {
                listener?.onError(message)
            }

            override fun onProductQueried() {}

            override fun onRecoverSuccess() {
                listener?.onRecoverySuccess(ValueHolder(purchase))
            }
        })
    }

    fun registerListener(listener: PayListener) {
        this.listener = listener
    }

    /** Asks the store for the prices of these plans; the answer goes to onSkuDetailsResponse. */
    fun updateTypes(types: List<PremiumTypeInfo>?) {
        purchaseHelper.querySkuDetails(types)
    }

    /** Starts the store's payment for the plan of a placed order, from the current activity. */
    fun startPay(order: PlaceOrderResp, premiumTypeId: String, premiumType: Int) {
        val activity = activityProvider.getCurrentActivity()
        if (activity == null) {
            listener?.onError(SneakerApplication.instance.getString(StringRes.init_google_play_error))
            return
        }
        purchaseHelper.startPurchase(activity, premiumTypeId, order.orderId, premiumType)
    }

    /** Looks for subscriptions already bought with this store account. */
    fun restore() {
        purchaseHelper.restorePurchases()
    }

    fun release() {
        listener = null
        purchaseHelper.disconnect()
    }
}
